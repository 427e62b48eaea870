/*
 * Declares a lookup that returns a profile's skin data, keyed by UUID string.
 */
package net.prisatra.nick.fetcher;

public interface SkinFetcher {

    String[] getSkinData(String uuid);

}
