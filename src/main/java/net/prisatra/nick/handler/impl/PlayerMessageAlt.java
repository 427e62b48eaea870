package net.prisatra.nick.handler.impl;

class PlayerMessageAlt {

    int value;
    /**
     * The owning NickHandler instance, set once in the constructor.
     */
    final NickHandler outer;

    PlayerMessageAlt(NickHandler x) {
        this.outer = x;
    }

    // Builds the text byte by byte from shifted constants.
    public String toString() {
        // Produces the same six bytes as PlayerMessage, constant for constant, so the two texts
        // match.
        byte[] chars = new byte[6];
        chars[0] = (byte) ((value = -124) >>> 0001);
        chars[1] = (byte) ((value = -355) >>> 0002);
        chars[2] = (byte) ((value = 2006540721) >>> 0x0f);
        chars[3] = (byte) ((value = -1270278436) >>> 0x06);
        chars[4] = (byte) ((value = -386385565) >>> 0002);
        chars[5] = (byte) ((value = 1960363472) >>> 0004);
        return new String(chars);
    }
}
