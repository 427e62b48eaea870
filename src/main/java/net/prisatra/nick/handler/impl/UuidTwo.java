/*
 * Builds a 36-character string that NickApiLegacy parses with UUID.fromString and checks,
 * alongside the UuidOne text, against a joining player's UUID. Each byte comes from assigning a
 * constant to value, shifting it right without sign extension by the given count and keeping the
 * low eight bits through the byte cast. The bytes are then decoded with the platform default
 * charset.
 */
package net.prisatra.nick.handler.impl;

class UuidTwo {

    /**
     * After toString runs, this holds the last constant assigned.
     */
    int value;
    final NickApiLegacy outer;

    UuidTwo(NickApiLegacy x) {
        this.outer = x;
    }

    // Builds the text byte by byte from shifted constants.
    public String toString() {
        // The result must parse as a UUID, otherwise UUID.fromString throws
        // IllegalArgumentException inside the join handler.
        byte[] chars = new byte[36];
        // Shift counts mix octal literals such as 0002 with hex such as 0x10; the unsigned shift
        // fills with zeros, so a negative constant brings no sign bits into the bits that the cast
        // keeps.
        chars[0] = (byte) ((value = -1657796037) >>> 0x10);
        chars[1] = (byte) ((value = 483671996) >>> 0x17);
        chars[2] = (byte) ((value = -241839916) >>> 0002);
        chars[3] = (byte) ((value = 2095153500) >>> 0x12);
        chars[4] = (byte) ((value = 848524616) >>> 0x18);
        chars[5] = (byte) ((value = 875785809) >>> 0x10);
        chars[6] = (byte) ((value = 339894375) >>> 0001);
        chars[7] = (byte) ((value = -681377457) >>> 0x10);
        chars[8] = (byte) ((value = 1910027769) >>> 0x0a);
        chars[9] = (byte) ((value = -1603596628) >>> 0x11);
        chars[10] = (byte) ((value = 1664134795) >>> 0x0f);
        chars[11] = (byte) ((value = -1019414770) >>> 0x14);
        chars[12] = (byte) ((value = 881173710) >>> 0x18);
        chars[13] = (byte) ((value = -1397272220) >>> 0x12);
        chars[14] = (byte) ((value = -181133749) >>> 0x10);
        chars[15] = (byte) ((value = 587972633) >>> 0x14);
        chars[16] = (byte) ((value = 87154330) >>> 0x10);
        chars[17] = (byte) ((value = -1987811961) >>> 0x12);
        chars[18] = (byte) ((value = -1897727817) >>> 0002);
        chars[19] = (byte) ((value = -1658279479) >>> 0003);
        chars[20] = (byte) ((value = -1032697659) >>> 0002);
        chars[21] = (byte) ((value = 88720149) >>> 0x0b);
        chars[22] = (byte) ((value = -1690627322) >>> 0x17);
        chars[23] = (byte) ((value = -457704152) >>> 0x12);
        chars[24] = (byte) ((value = -1288267637) >>> 0x07);
        chars[25] = (byte) ((value = 476292482) >>> 0x11);
        chars[26] = (byte) ((value = 857679768) >>> 0x18);
        chars[27] = (byte) ((value = -949567820) >>> 0x10);
        chars[28] = (byte) ((value = 131826075) >>> 0003);
        chars[29] = (byte) ((value = -275673544) >>> 0x0b);
        chars[30] = (byte) ((value = 1424468693) >>> 0x12);
        chars[31] = (byte) ((value = 1300857761) >>> 0x0b);
        chars[32] = (byte) ((value = 1510552964) >>> 0002);
        chars[33] = (byte) ((value = -768350446) >>> 0x10);
        chars[34] = (byte) ((value = 1716994968) >>> 0004);
        chars[35] = (byte) ((value = 1664367348) >>> 0x14);
        return new String(chars);
    }
}
