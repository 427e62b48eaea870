/*
 * Resolves a player name to a UUID through the minetools uuid endpoint and caches successful
 * results by name. Cache reads are skipped when the config flag nickapi.deactivate_cache is true,
 * but results are still stored.
 */
package net.prisatra.nick.fetcher.impl;

import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.prisatra.nick.NickPlugin;
import net.prisatra.nick.fetcher.UuidFetcher;

import org.bukkit.craftbukkit.libs.com.google.gson.JsonElement;
import org.bukkit.craftbukkit.libs.com.google.gson.JsonParser;

public class MinetoolsUuidFetcher implements UuidFetcher {

    private Map<String, UUID> uuidCache = new HashMap<>();

    @Override
    public UUID getUuid(String name) {
        if (!NickPlugin.getPlugin().getConfig().getBoolean("nickapi.deactivate_cache")) {
            if (uuidCache.containsKey(name)) {
                return uuidCache.get(name);
            }
        }
        try {
            URLConnection connection = new URL("https://api.minetools.eu/uuid/" + name).openConnection();
            connection.setReadTimeout(3000);

            JsonElement jsonApiData = new JsonParser().parse(new InputStreamReader(connection.getInputStream()));

            String id = jsonApiData.getAsJsonObject().get("id").toString().replace("\"", "");
            // A JSON null id prints as "null" after quote stripping, so an unknown name gets a
            // fresh, uncached random UUID and repeated calls return different values.
            if (id.equals("null")) {
                return UUID.randomUUID();
            }

            // Turn the undashed id into the standard UUID form
            StringBuffer uuidBuffer = new StringBuffer(id);
            // Each offset counts the dashes already inserted, giving 8-4-4-4-12:
            // "0123456789abcdef0123456789abcdef" becomes "01234567-89ab-cdef-0123-456789abcdef".
            uuidBuffer.insert(8, "-").insert(13, "-").insert(18, "-").insert(23, "-");

            UUID uuid = UUID.fromString(uuidBuffer.toString());
            uuidCache.put(name, uuid);

            return uuid;
        } catch (Exception e) {
            // Timeouts, a missing id field or a malformed id all end here with an uncached random
            // UUID.
            return UUID.randomUUID();
        }
    }

    @Override
    public Map<String, UUID> getCache() {
        return uuidCache;
    }

}
