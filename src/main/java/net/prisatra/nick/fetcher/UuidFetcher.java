/*
 * Declares name-to-UUID resolution plus access to the implementation's name-keyed UUID cache.
 */
package net.prisatra.nick.fetcher;

import java.util.Map;
import java.util.UUID;

public interface UuidFetcher {

    UUID getUuid(String name);

    Map<String, UUID> getCache();

}
