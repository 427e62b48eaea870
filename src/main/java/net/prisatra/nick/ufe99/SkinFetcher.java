package net.prisatra.nick.ufe99;

/**
 * Returns the skin property for a UUID as {value, signature}, with the value first.
 */
public interface SkinFetcher {

    String[] getSkinData(String uuid);

}
