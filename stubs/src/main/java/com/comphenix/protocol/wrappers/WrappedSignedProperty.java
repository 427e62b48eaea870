package com.comphenix.protocol.wrappers;

/**
 * Stand-in of ProtocolLib's profile property: a name, a value and the value's signature. Written
 * into a game profile, it becomes an authlib property of that profile's kind.
 */
public class WrappedSignedProperty {

    private final String name;
    private final String value;
    private final String signature;

    public WrappedSignedProperty(String name, String value, String signature) {
        this.name = name;
        this.value = value;
        this.signature = signature;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "WrappedSignedProperty{name=" + name + ", value=" + value + ", signature=" + signature + "}";
    }
}
