package com.comphenix.protocol.wrappers;

import com.google.gson.JsonObject;

/**
 * Stand-in of ProtocolLib's chat component: the component's JSON text.
 */
public class WrappedChatComponent {

    private final String json;

    private WrappedChatComponent(String json) {
        this.json = json;
    }

    /** A component of this plain text. */
    public static WrappedChatComponent fromText(String text) {
        JsonObject component = new JsonObject();
        component.addProperty("text", text);
        return new WrappedChatComponent(component.toString());
    }

    public String getJson() {
        return json;
    }

    @Override
    public String toString() {
        return json;
    }
}
