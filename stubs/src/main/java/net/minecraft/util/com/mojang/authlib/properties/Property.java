package net.minecraft.util.com.mojang.authlib.properties;

/**
 * Stand-in of an authlib profile property (1.7.10 copy): a name, a value and the value's signature.
 */
public class Property {

    private final String name;
    private final String value;
    private final String signature;

    public Property(String name, String value, String signature) {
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
        return "Property{name=" + name + ", value=" + value + ", signature=" + signature + "}";
    }
}
