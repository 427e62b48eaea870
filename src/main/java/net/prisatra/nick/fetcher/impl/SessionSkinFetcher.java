/*
 * Fetches a profile's signed skin property as a {value, signature} pair from the session server
 * and caches each success by uuid string. The cache read is skipped when nickapi.deactivate_cache
 * is true, but successful results are still stored. On any failure it returns the nick handler's
 * configured texture pair when both parts are set, and a built-in pair otherwise. Neither fallback
 * is cached, so the next call tries the network again.
 */
package net.prisatra.nick.fetcher.impl;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import net.prisatra.nick.NickPlugin;
import net.prisatra.nick.fetcher.SkinFetcher;

import org.bukkit.craftbukkit.libs.com.google.gson.JsonElement;
import org.bukkit.craftbukkit.libs.com.google.gson.JsonObject;
import org.bukkit.craftbukkit.libs.com.google.gson.JsonParser;

public class SessionSkinFetcher implements SkinFetcher {

    private Map<String, String[]> skinCache = new HashMap<>();

    @Override
    public String[] getSkinData(String uuid) {
        if (!NickPlugin.getPlugin().getConfig().getBoolean("nickapi.deactivate_cache")) {
            if (skinCache.containsKey(uuid)) {
                return skinCache.get(uuid);
            }
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("https://sessionserver.mojang.com/session/minecraft/profile/" + uuid + "?unsigned=false").openConnection();
            connection.setReadTimeout(2000);
            // The response stream comes from getContent() with a 2000 ms read timeout; a non-JSON
            // body, missing properties or an empty array all throw into the catch.
            JsonElement jsonApiData = new JsonParser().parse(new InputStreamReader((InputStream) connection.getContent()));
            // The first object of the profile's properties array; other fields may follow it
            JsonObject object = jsonApiData.getAsJsonObject().get("properties").getAsJsonArray().get(0).getAsJsonObject();
            // Quotes are stripped because toString() on a JSON string includes them.
            String signature = object.get("signature").toString().replace("\"", "");
            String value = object.get("value").toString().replace("\"", "");

            String[] strings = new String[]{value, signature};
            skinCache.put(uuid, strings);
            return strings;
        } catch (Exception exception) {
            // Both fields must be non-null; the texture name fills the value slot and the
            // signature fills the second slot.
            if(NickPlugin.getPlugin().getStarter().getNickHandler().getTextureSignature() != null && NickPlugin.getPlugin().getStarter().getNickHandler().getTextureName() != null) {
                return new String[]{NickPlugin.getPlugin().getStarter().getNickHandler().getTextureName(), NickPlugin.getPlugin().getStarter().getNickHandler().getTextureSignature()};
            }
            // Last resort when no texture is configured: a fixed value and signature in the same
            // order, in a new array built on each call.
            String[] strings = {"eyJ0aW1lc3RhbXAiOjE0ODQ2NjgyODA3OTcsInByb2ZpbGVJZCI6Ijg2NjdiYTcxYjg1YTQwMDRhZjU0NDU3YTk3MzRlZWQ3IiwicHJvZmlsZU5hbWUiOiJTdGV2ZSIsInRleHR1cmVzIjp7IlNLSU4iOnsidXJsIjoiaHR0cDovL3RleHR1cmVzLm1pbmVjcmFmdC5uZXQvdGV4dHVyZS80NTZlZWMxYzIxNjljOGM2MGE3YWU0MzZhYmNkMmRjNTQxN2Q1NmY4YWRlZjg0ZjExMzQzZGMxMTg4ZmUxMzgifSwiQ0FQRSI6eyJ1cmwiOiJodHRwOi8vdGV4dHVyZXMubWluZWNyYWZ0Lm5ldC90ZXh0dXJlL2I3NjdkNDgzMjVlYTUzMjQ1NjE0MDZiOGM4MmFiYmQ0ZTI3NTVmMTExNTNjZDg1YWIwNTQ1Y2MyIn19fQ==", "b/SstCj8qfhRVgeIr1CVQVSOTXpL0NUD/p12Ox5CbAimsW9nux33LTAIyf2AC+M9kjCp36hyCMtIf/0XNY2bzLnoCWucoNGEO2KDUcVGuYU18dF8TZJFbs9rhcfSgL8/Nc9oYz3F2TWBH9bSoYk8Gpr5RGqmNtxYkDsluukw2aalykSxJuD1/YVaVm4yG5jKnePD40BndWwaExq+3UysDG2soomwnGnU01WM+WwFxd7zknIz7aM83RnXSIn6mM2vvHJJPDZ5svHtlejhjFnx/DSyNKqWkU6mrzlqKxZe0Mlwg2fcHhlNDuNG1FS+c4JXlGA7WdRZvcZV84EvAKGPZxNicNNq+D2ebsCjDqMPut5b64xcoGJ5PbllcfBq9AHRaMgpFXXwWZy7c3Yt4NdFNXuJaPjMrDPepy8uwkRPPhrqQyXphvex8PYTkdl8N5tGhtVA/4X7b+dT5cg7GYHa8+un5O6xr9pkQWHf+PuFXWRh7q3akD3X3Yz9eeriOYyY2BEYaxcSSzqPiwHaU5zgsVbvdiVCPjfwu1s3ncSH36eTKsrdFocKLWWJRU++0bGTrd0P5u6vvoHRQaTW4de2Wmd9CDDHbFADSUbTiCmMnKeAssG3m11HjNSBLSAYIdsWpAmegtIMaahT/v7716ijgJdf/4a0JT38vewXfHPtStE="};
            return strings;
        }
    }

}
