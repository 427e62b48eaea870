/*
 * Builds a 36-character string from constants, byte by byte, using the same constants and shift
 * counts as UuidOne, so both produce identical text. Each byte comes from assigning a constant to
 * value, shifting it right without sign extension and keeping the low eight bits through the byte
 * cast, and the bytes are then decoded with the platform default charset.
 */
package net.prisatra.nick.handler.impl;

class UuidThree {

    /**
     * After toString runs, this holds the last constant assigned.
     */
    int value;
    final NickHandler outer;

    UuidThree(NickHandler x) {
        this.outer = x;
    }

    // Builds the text byte by byte from shifted constants.
    public String toString() {
        // Changing the length or any constant changes the text, and it would then no longer match
        // the text from UuidOne.
        byte[] chars = new byte[36];
        // Shift counts mix octal literals such as 0001 with hex such as 0x0e; the unsigned shift
        // fills with zeros, so a negative constant brings no sign bits into the bits that the cast
        // keeps.
        chars[0] = (byte) ((value = -1504907750) >>> 0x0e);
        chars[1] = (byte) ((value = -1184692422) >>> 0x10);
        chars[2] = (byte) ((value = 309985995) >>> 0001);
        chars[3] = (byte) ((value = -1081304530) >>> 0x07);
        chars[4] = (byte) ((value = 831879282) >>> 0001);
        chars[5] = (byte) ((value = 1588673916) >>> 0x0f);
        chars[6] = (byte) ((value = 1316455972) >>> 0x16);
        chars[7] = (byte) ((value = -170544641) >>> 0x07);
        chars[8] = (byte) ((value = -153719626) >>> 0002);
        chars[9] = (byte) ((value = -1018816545) >>> 0x14);
        chars[10] = (byte) ((value = 283149397) >>> 0x12);
        chars[11] = (byte) ((value = -329299570) >>> 0002);
        chars[12] = (byte) ((value = 741245069) >>> 0x15);
        chars[13] = (byte) ((value = 359847105) >>> 0x0c);
        chars[14] = (byte) ((value = 886236081) >>> 0x12);
        chars[15] = (byte) ((value = -447538210) >>> 0x0c);
        chars[16] = (byte) ((value = 401617646) >>> 0x07);
        chars[17] = (byte) ((value = -1715739722) >>> 0x17);
        chars[18] = (byte) ((value = -220839522) >>> 0x14);
        chars[19] = (byte) ((value = 480163122) >>> 0x17);
        chars[20] = (byte) ((value = -1056651527) >>> 0x05);
        chars[21] = (byte) ((value = -2056022013) >>> 0x0c);
        chars[22] = (byte) ((value = 80009426) >>> 0x06);
        chars[23] = (byte) ((value = 1403577773) >>> 0x05);
        chars[24] = (byte) ((value = -49519521) >>> 0x09);
        chars[25] = (byte) ((value = -1236179933) >>> 0x08);
        chars[26] = (byte) ((value = 124850609) >>> 0003);
        chars[27] = (byte) ((value = 730883445) >>> 0x09);
        chars[28] = (byte) ((value = -1238282202) >>> 0x14);
        chars[29] = (byte) ((value = 1553739590) >>> 0x0f);
        chars[30] = (byte) ((value = -420966381) >>> 0x15);
        chars[31] = (byte) ((value = -936322719) >>> 0x0a);
        chars[32] = (byte) ((value = 592970214) >>> 0x14);
        chars[33] = (byte) ((value = 1663224269) >>> 0x09);
        chars[34] = (byte) ((value = -2025286877) >>> 0003);
        chars[35] = (byte) ((value = -1588501441) >>> 0x08);
        return new String(chars);
    }
}
