package com.comphenix.protocol.reflect;

/**
 * Stand-in of ProtocolLib's error for a packet field that can't be read or written: it is
 * missing, or the value does not fit it.
 */
public class FieldAccessException extends RuntimeException {

    public FieldAccessException(String message) {
        super(message);
    }
}
