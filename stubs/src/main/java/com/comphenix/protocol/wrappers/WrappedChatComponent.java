package com.comphenix.protocol.wrappers;

/**
 * Stand-in of ProtocolLib's chat component: only its type, which PlayerInfoData takes (the
 * plug-in passes null).
 */
public class WrappedChatComponent {

    private WrappedChatComponent() {
    }
}
