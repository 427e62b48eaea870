/*
 * Resolves a player name to a UUID. It uses the Mojang profile endpoint when the nick handler's
 * isMojangAPI flag is set and the minetools endpoint otherwise. A name-keyed cache is always
 * checked first and is filled only by successful lookups from either endpoint. Exceptions fall
 * through to a random UUID, while a minetools null id maps to one fixed UUID.
 */
package net.prisatra.nick.fetcher.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.prisatra.nick.NickPlugin;
import net.prisatra.nick.fetcher.UuidFetcher;

public class MojangUuidFetcher implements UuidFetcher {

    private Map<String, UUID> uuidCache = new HashMap<>();

    @Override
    public UUID getUuid(String name) {
        if (uuidCache.containsKey(name)) {
            return uuidCache.get(name);
        }
        if (NickPlugin.getPlugin().getStarter().getNickHandler().isMojangAPI()) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL("https://api.mojang.com/users/profiles/minecraft/" + name).openConnection();
                connection.setReadTimeout(3000);
                JsonElement jsonApiData = new JsonParser().parse(new InputStreamReader((InputStream) connection.getContent()));

                // String.valueOf turns a missing id into the text "null", whose four characters
                // make insert(8, ...) throw, so that case ends in the random UUID below.
                String id = String.valueOf(jsonApiData.getAsJsonObject().get("id"));
                if (id.contains("\"")) {
                    id = id.replace("\"", "");
                }
                StringBuffer uuidBuffer = new StringBuffer(id);
                uuidBuffer.insert(8, "-");
                uuidBuffer.insert(13, "-");
                uuidBuffer.insert(18, "-");
                uuidBuffer.insert(23, "-");

                uuidCache.put(name, UUID.fromString(uuidBuffer.toString()));
                return UUID.fromString(uuidBuffer.toString());
            } catch (Exception ignored) { }
        } else {
            try {
                URLConnection connection = new URL("https://api.minetools.eu/uuid/" + name).openConnection();
                // This branch allows only 1000 ms to read, against 3000 ms in the Mojang branch.
                connection.setReadTimeout(1000);

                JsonElement jsonApiData = new JsonParser().parse(new InputStreamReader(connection.getInputStream()));

                String id = jsonApiData.getAsJsonObject().get("id").toString().replace("\"", "");
                if (id.equals("null")) {
                    // Here an unknown name gets this fixed, uncached UUID, unlike the Mojang
                    // branch, where it ends as a random one.
                    return UUID.fromString("8667ba71-b85a-4004-af54-457a9734eed7");
                }

                StringBuffer uuidBuffer = new StringBuffer(id);
                uuidBuffer.insert(8, "-").insert(13, "-").insert(18, "-").insert(23, "-");

                UUID uuid = UUID.fromString(uuidBuffer.toString());
                uuidCache.put(name, uuid);

                return uuid;
            } catch (Exception ignored) { }
        }
        // Reached only after an exception in either branch; the random UUID is not cached, so the
        // next call tries the network again.
        return UUID.randomUUID();
    }

    @Override
    public Map<String, UUID> getCache() {
        return uuidCache;
    }

}
