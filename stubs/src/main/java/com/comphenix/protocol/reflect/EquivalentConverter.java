package com.comphenix.protocol.reflect;

/**
 * Stand-in of ProtocolLib's converter between a value as the server holds it (generic) and the
 * type a plug-in works with (specific).
 */
public interface EquivalentConverter<T> {

    T getSpecific(Object generic);

    Object getGeneric(T specific);

    Class<T> getSpecificType();
}
