/*
 * Fetches a profile's signed skin property as a {value, signature} pair. On each call the nick
 * handler's isMojangAPI flag picks between the session server and the minetools profile endpoint.
 * Both sources share one cache keyed by the uuid string, and it is filled only after a successful
 * parse, so a failed lookup goes back to the network on the next call. On any exception, either
 * branch first falls back to the handler's configured texture pair. Next it tries a fixed default
 * profile's skin, fetched recursively at most once per instance or else read from the cache, and
 * finally returns two empty strings.
 */
package net.prisatra.nick.fetcher.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import net.prisatra.nick.NickPlugin;
import net.prisatra.nick.fetcher.SkinFetcher;

public class HybridSkinFetcher implements SkinFetcher {

    /**
     * Has no size limit and is checked before the isMojangAPI test, so an entry cached in one mode
     * is also served in the other.
     */
    private Map<String, String[]> skinCache = new HashMap<>();
    /**
     * Set on the first fallback to the default profile and never cleared in this class, so every
     * later failure skips the recursive attempt.
     */
    private boolean retried;

    @Override
    public String[] getSkinData(String uuid) {
        if (skinCache.containsKey(uuid)) {
            return skinCache.get(uuid);
        }
        if (NickPlugin.getPlugin().getStarter().getNickHandler().isMojangAPI()) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL("https://sessionserver.mojang.com/session/minecraft/profile/" + uuid + "?unsigned=false").openConnection();
                connection.setReadTimeout(2000);
                JsonElement jsonApiData = new JsonParser().parse(new InputStreamReader((InputStream) connection.getContent()));
                // The first object of the profile's properties array; other fields may follow it
                JsonObject object = jsonApiData.getAsJsonObject().get("properties").getAsJsonArray().get(0).getAsJsonObject();
                // Quotes are stripped because toString() on a JSON string includes them; a missing
                // field makes get() return null, and the toString() call then throws into the
                // catch.
                String signature = object.get("signature").toString().replace("\"", "");
                String value = object.get("value").toString().replace("\"", "");

                // Value comes first and signature second, and the same array instance is both
                // cached and returned.
                String[] strings = new String[]{value, signature};
                skinCache.put(uuid, strings);
                return strings;
            } catch (Exception exception) {
                // Both configured fields must be non-null; the texture name fills the value slot,
                // and the pair is not cached.
                if (NickPlugin.getPlugin().getStarter().getNickHandler().getTextureSignature() != null && NickPlugin.getPlugin().getStarter().getNickHandler().getTextureName() != null) {
                    return new String[]{NickPlugin.getPlugin().getStarter().getNickHandler().getTextureName(), NickPlugin.getPlugin().getStarter().getNickHandler().getTextureSignature()};
                }
                // Try the fixed default profile once, then reuse its cached skin
                if (!skinCache.containsKey("8667ba71b85a4004af54457a9734eed7") && !retried) {
                    retried = true;
                    return getSkinData("8667ba71b85a4004af54457a9734eed7");
                } else {
                    if (skinCache.containsKey("8667ba71b85a4004af54457a9734eed7")) {
                        return skinCache.get("8667ba71b85a4004af54457a9734eed7");
                    }
                    String[] strings = new String[]{"", ""};
                    System.out.println("[NickAPI] Received invalid skindata for " + uuid);
                    return strings;
                }
            }
        } else {
            try {
                // The minetools response nests the same properties array under a "raw" object, and
                // only its first element is read.
                URLConnection connection = new URL("https://api.minetools.eu/profile/" + uuid).openConnection();
                connection.setReadTimeout(2000);
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                JsonElement rawJson = new JsonParser().parse(bufferedReader).getAsJsonObject().get("raw").getAsJsonObject().get("properties").getAsJsonArray().get(0);

                String value = rawJson.getAsJsonObject().get("value").toString().replace("\"", "");
                String signature = rawJson.getAsJsonObject().get("signature").toString().replace("\"", "");

                skinCache.put(uuid, new String[]{value, signature});
                return new String[]{value, signature};
            } catch (Exception ignored) {
                // Same fallback chain as the session-server branch, sharing the retried flag and
                // the default profile's cache entry with it.
                if (NickPlugin.getPlugin().getStarter().getNickHandler().getTextureSignature() != null && NickPlugin.getPlugin().getStarter().getNickHandler().getTextureName() != null) {
                    return new String[]{NickPlugin.getPlugin().getStarter().getNickHandler().getTextureName(), NickPlugin.getPlugin().getStarter().getNickHandler().getTextureSignature()};
                }
                if (!skinCache.containsKey("8667ba71b85a4004af54457a9734eed7") && !retried) {
                    retried = true;
                    return getSkinData("8667ba71b85a4004af54457a9734eed7");
                } else {
                    if (skinCache.containsKey("8667ba71b85a4004af54457a9734eed7")) {
                        return skinCache.get("8667ba71b85a4004af54457a9734eed7");
                    }
                    String[] strings = new String[]{"", ""};
                    System.out.println("[NickAPI] Received invalid skindata for " + uuid);
                    return strings;
                }
            }
        }
    }

}
