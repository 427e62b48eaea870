/*
 * Looks up a two-string result for a nick, either from a per-instance cache or by fetching JSON
 * over HTTP, and keeps its string constants in a masked table that is unmasked in two stages. The
 * static initializer XORs chunks of two packed sources with a repeating 7-value key and hands the
 * resulting 9-entry array, plus an empty 9-slot cache, to ae. Later, decode unscrambles single
 * entries of that array on first use. Most library calls go through private call helpers that each
 * link a CallSite once, store it in a shared AtomicReferenceArray slot, and invoke its target with
 * invokeExact. Haoshokua builds a URL from two decoded pieces around the nick, reads the response
 * with Gson, cuts an embedded JSON text out of it and returns two of its fields.
 */
package net.prisatra.nick;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Instances carry only the nick cache; the string table and the linked call sites are static and
 * shared by every instance.
 */
public class Haoshokuh {
    /**
     * Map from nick to a two-element result array, created empty for each instance.
     */
    private Map<String, String[]> Haoshokua = new HashMap<>();
    private static String[] a;
    private static String[] b;

    // Unmasks the packed string table chunk by chunk and hands it to ae.
    static {
        // Receives up to 9 unmasked strings, with count as the next free slot, so the two packed
        // sources together must yield at most 9 chunks or the store throws
        // ArrayIndexOutOfBoundsException.
        String[] decoded = new String[9];
        int count = 0;
        String packed;
        // packedLength bounds the walk over the first packed source; it is replaced when the walk
        // moves to the second source.
        int packedLength = callPackedLength(packed = Haoshokun$Haoshokut.A(""));
        // The first chunk is '\r', that is 13 characters long. Each later length comes from the
        // value callChunkLength or callNextChunkLength returns for the position just after the
        // previous chunk.
        char chunkLength = '\r';
        // Starts at -1 because every round increments position before cutting a chunk, so the
        // first chunk begins at 0. Later increments step over the one character whose value gave
        // the chunk length.
        int position = -1;
        // The label lets the inner loop either restart with the next chunk of the first source
        // (continue) or end the whole unmasking (break).
        chunks:
        while (true) {
            position++;
            // Takes the span from position to position + chunkLength. For the first chunk that is
            // 0 to 13.
            String chunk = callChunk(packed, position, position + chunkLength);
            // A phase of -1 means chunks still come from the first source. A phase of 0 means they
            // come from the second source, which changes what happens once a chunk is stored.
            int phase = -1;
            // Repeats once for each chunk of the second source. Chunks of the first source leave
            // it through continue chunks.
            while (true) {
                char[] chars = (char[])callToCharArray(chunk);
                int index = 0;
                // As a do-while this touches chars[0] before any length check, so every chunk must
                // hold at least one character.
                do {
                    // The key repeats every 7 characters. For example, index 9 gives 9 % 7 = 2, so
                    // that character is XORed with 122. Because XOR undoes itself, the same key
                    // sequence both masks and unmasks.
                    int key = switch (index % 7) {
                        case 0 -> 112;
                        case 1 -> 66;
                        case 2 -> 122;
                        case 3 -> 111;
                        case 4 -> 107;
                        case 5 -> 100;
                        default -> 18;
                    };
                    chars[index] = (char)(chars[index] ^ key);
                    index++;
                } while (index < chars.length);
                // The unmasked chunk is interned through callIntern and then stored at the next
                // free slot.
                String value = callIntern(new String(chars));
                decoded[count++] = value;
                if (phase == 0) {
                    // Once the position reaches the end of the second source, the table is
                    // complete. The unmasked strings go to ae under -1016677727, and a fresh
                    // 9-slot array goes under -432162144. decode reads these same two ids as its
                    // source and its cache.
                    if ((position += chunkLength) >= packedLength) {
                        ae.S(-1016677727, decoded);
                        ae.S(-432162144, new String[9]);
                        break chunks;
                    }
                    // The second source continues, and the next chunk length is taken at the
                    // current position inside it.
                    chunkLength = callNextChunkLength(packed, position);
                }
                else {
                    // Inside the first source, if data remains, the next length is read and the
                    // outer loop restarts. That restart increments position past the length
                    // character before cutting.
                    if ((position += chunkLength) < packedLength) {
                        chunkLength = callChunkLength(packed, position);
                        continue chunks;
                    }
                    packedLength = callSecondPackedLength(packed = Haoshokun$Haoshokut.A(""));
                    chunkLength = '\u02ac';
                    position = -1;
                }
                // Steps past the length character, or from -1 to 0 on the switch, before cutting
                // from the second source. Setting phase to 0 routes the next stored chunk to the
                // second-source branch.
                position++;
                chunk = callSecondChunk(packed, position, position + chunkLength);
                phase = 0;
            }
        }
    }

    /**
     * Returns the result for nick, in the order {second field, first field}. A nick already in the
     * map is answered from the map. Otherwise one HTTP fetch is made, and a successful result is
     * cached. Any exception during the fetch returns a fallback pair of decoded strings instead.
     * Throwables outside that inner try are rethrown unchanged.
     */
    public String[] Haoshokua(String nick) {
        try {
            // When the flag read from ae under -1608729962 is true, no fetch happens and the
            // method returns whatever the map holds, which may be null for a nick never stored.
            boolean cachedOnly = (Boolean)ae.q(-1608729962);
            if (!cachedOnly) {
                // Only a nick missing from the map triggers a fetch. A nick stored by an earlier
                // successful fetch falls through to the lookup at the end.
                if (!((Map)ae.B(this, -1151483347)).containsKey(nick)) {
                    String[] returns;
                    try {
                        // The URL text is a decoded prefix, then the nick appended unchanged, then
                        // a decoded suffix, joined through StringBuilder append calls. It is
                        // opened and the connection is cast to HttpURLConnection.
                        HttpURLConnection httpConnection = (HttpURLConnection)callOpenConnection(new URL(callBuildUrl(callAppendSuffix(callAppendNick(callAppendPrefix(new StringBuilder(), decode(26247, -29611)), nick), decode(26252, -12482)))));
                        // The 2000 value is applied to the connection before the input stream is
                        // requested, so it already applies to the read on the next line.
                        callSetTimeout(httpConnection, 2000);
                        // Parses the response stream as JSON, takes it as an object and turns it
                        // back into text. The cuts below work on that text, not on the parsed
                        // tree.
                        String result = callJsonToString(callAsJsonObject(callParseReader(new JsonParser(), new InputStreamReader((InputStream)callGetInputStream(httpConnection)))));
                        // Keeps the text starting 13 characters after the index found for a
                        // decoded marker. For example, if the marker is found at 40, the kept text
                        // starts at 53.
                        String jsonRaw = callSubstringFrom(result, callIndexOf(result, decode(26244, -11816)) + 13);
                        // Two decoded fragments are removed, one after the other, before the
                        // remaining text is parsed again.
                        jsonRaw = callReplaceFirst(jsonRaw, decode(26242, -12658), "");
                        jsonRaw = callReplaceSecond(jsonRaw, decode(26240, -13092), "");
                        // The cleaned text must itself parse as a JSON object. If it does not, the
                        // exception sends control to the fallback pair.
                        JsonObject innerObject = callInnerAsJsonObject(callParseInner(new JsonParser(), jsonRaw));
                        // Reads a field by a decoded key, takes it as a string and removes the
                        // string given by Haoshokun$Haoshokum.O(""). The next line does the same
                        // for a second key.
                        String firstField = callStripFirstField(callFirstFieldAsString(callGetFirstField(innerObject, decode(26241, -5229))), Haoshokun$Haoshokum.O(""), "");
                        String secondField = callStripSecondField(callSecondFieldAsString(callGetSecondField(innerObject, decode(26245, 8095))), Haoshokun$Haoshokum.O(""), "");
                        // The second field comes first in the returned array, and callers index by
                        // this order.
                        returns = new String[]{secondField, firstField};
                        // Caching here makes later calls for the same nick skip the network.
                        Object previous = ((Map)ae.B(this, -1151483347)).put(nick, returns);
                        if (cachedOnly) {
                            return (String[])previous;
                        }
                    }
                    catch (Exception ignored) {
                        // The fallback pair is not cached, so a nick whose fetch failed is fetched
                        // again on the next call.
                        returns = new String[]{decode(26246, -30223), decode(26243, 20663)};
                    }
                    if (cachedOnly) {
                        ae.S(-1737770241, (Integer)ae.q(-1737770241) + 1);
                    }
                    return returns;
                }
            }
            return (String[])((Map)ae.B(this, -1151483347)).get(nick);
        }
        catch (Throwable throwable) {
            // Rethrows any Throwable as it is, checked ones included, without wrapping it.
            throw sneakyThrow(throwable);
        }
    }

    // Decodes one entry of the string table on first use and caches it.
    private static String decode(int id, int seed) {
        // The low 16 bits of id XOR 0x6684 give the table slot. For example, 26247 is 0x6687, and
        // 0x6687 ^ 0x6684 = 3. The ids used in this class all fall in the 9-slot range.
        int index = (id ^ 0x6684) & 0xffff;
        // A null slot in the cache array held by ae under -432162144 means the entry has not been
        // decoded yet. Each entry is decoded at most once per filled slot.
        if (((String[])ae.q(-432162144))[index] == null) {
            // The masked text comes from the table the static initializer stored under
            // -1016677727.
            char[] chars = (char[])callDecodeToCharArray(((String[])ae.q(-1016677727))[index]);
            // The low byte of the first character picks a shift from this 256-case table, so the
            // source string must be non-empty. For example, a low byte of 3 gives 222. The first
            // character is itself unmasked by the loop below.
            int shift = switch (chars[0] & 0xff) {
                case 0 -> 119;
                case 1 -> 84;
                case 2 -> 137;
                case 3 -> 222;
                case 4 -> 188;
                case 5 -> 144;
                case 6 -> 94;
                case 7 -> 167;
                case 8 -> 247;
                case 9 -> 216;
                case 10 -> 56;
                case 11 -> 162;
                case 12 -> 14;
                case 13 -> 79;
                case 14 -> 165;
                case 15 -> 8;
                case 16 -> 37;
                case 17 -> 110;
                case 18 -> 50;
                case 19 -> 19;
                case 20 -> 55;
                case 21 -> 148;
                case 22 -> 158;
                case 23 -> 6;
                case 24 -> 128;
                case 25 -> 184;
                case 26 -> 207;
                case 27 -> 135;
                case 28 -> 61;
                case 29 -> 71;
                case 30 -> 239;
                case 31 -> 59;
                case 32 -> 18;
                case 33 -> 138;
                case 34 -> 202;
                case 35 -> 67;
                case 36 -> 112;
                case 37 -> 4;
                case 38 -> 34;
                case 39 -> 38;
                case 40 -> 219;
                case 41 -> 87;
                case 42 -> 211;
                case 43 -> 97;
                case 44 -> 132;
                case 45 -> 46;
                case 46 -> 113;
                case 47 -> 248;
                case 48 -> 22;
                case 49 -> 65;
                case 50 -> 210;
                case 51 -> 189;
                case 52 -> 233;
                case 53 -> 64;
                case 54 -> 100;
                case 55 -> 187;
                case 56 -> 105;
                case 57 -> 164;
                case 58 -> 224;
                case 59 -> 231;
                case 60 -> 223;
                case 61 -> 153;
                case 62 -> 77;
                case 63 -> 20;
                case 64 -> 206;
                case 65 -> 80;
                case 66 -> 170;
                case 67 -> 9;
                case 68 -> 186;
                case 69 -> 16;
                case 70 -> 201;
                case 71 -> 190;
                case 72 -> 106;
                case 73 -> 53;
                case 74 -> 78;
                case 75 -> 142;
                case 76 -> 156;
                case 77 -> 226;
                case 78 -> 32;
                case 79 -> 35;
                case 80 -> 114;
                case 81 -> 66;
                case 82 -> 199;
                case 83 -> 149;
                case 84 -> 25;
                case 85 -> 83;
                case 86 -> 175;
                case 87 -> 225;
                case 88 -> 122;
                case 89 -> 27;
                case 90 -> 108;
                case 91 -> 215;
                case 92 -> 242;
                case 93 -> 220;
                case 94 -> 130;
                case 95 -> 41;
                case 96 -> 26;
                case 97 -> 192;
                case 98 -> 253;
                case 99 -> 163;
                case 100 -> 116;
                case 101 -> 146;
                case 102 -> 136;
                case 103 -> 42;
                case 104 -> 62;
                case 105 -> 181;
                case 106 -> 213;
                case 107 -> 7;
                case 108 -> 123;
                case 109 -> 203;
                case 110 -> 74;
                case 111 -> 195;
                case 112 -> 244;
                case 113 -> 140;
                case 114 -> 205;
                case 115 -> 90;
                case 116 -> 178;
                case 117 -> 197;
                case 118 -> 221;
                case 119 -> 243;
                case 120 -> 109;
                case 121 -> 28;
                case 122 -> 40;
                case 123 -> 176;
                case 124 -> 249;
                case 125 -> 150;
                case 126 -> 127;
                case 127 -> 129;
                case 128 -> 198;
                case 129 -> 104;
                case 130 -> 2;
                case 131 -> 39;
                case 132 -> 89;
                case 133 -> 193;
                case 134 -> 133;
                case 135 -> 63;
                case 136 -> 209;
                case 137 -> 166;
                case 138 -> 155;
                case 139 -> 168;
                case 140 -> 154;
                case 141 -> 118;
                case 142 -> 21;
                case 143 -> 43;
                case 144 -> 229;
                case 145 -> 102;
                case 146 -> 214;
                case 147 -> 246;
                case 148 -> 236;
                case 149 -> 235;
                case 150 -> 240;
                case 151 -> 29;
                case 152 -> 250;
                case 153 -> 12;
                case 154 -> 177;
                case 155 -> 117;
                case 156 -> 255;
                case 157 -> 0;
                case 158 -> 73;
                case 159 -> 96;
                case 160 -> 191;
                case 161 -> 75;
                case 162 -> 107;
                case 163 -> 183;
                case 164 -> 169;
                case 165 -> 58;
                case 166 -> 57;
                case 167 -> 121;
                case 168 -> 254;
                case 169 -> 69;
                case 170 -> 174;
                case 171 -> 120;
                case 172 -> 17;
                case 173 -> 45;
                case 174 -> 237;
                case 175 -> 31;
                case 176 -> 185;
                case 177 -> 172;
                case 178 -> 251;
                case 179 -> 160;
                case 180 -> 111;
                case 181 -> 143;
                case 182 -> 238;
                case 183 -> 24;
                case 184 -> 228;
                case 185 -> 72;
                case 186 -> 208;
                case 187 -> 161;
                case 188 -> 49;
                case 189 -> 76;
                case 190 -> 92;
                case 191 -> 81;
                case 192 -> 227;
                case 193 -> 232;
                case 194 -> 60;
                case 195 -> 212;
                case 196 -> 30;
                case 197 -> 218;
                case 198 -> 93;
                case 199 -> 245;
                case 200 -> 173;
                case 201 -> 204;
                case 202 -> 241;
                case 203 -> 103;
                case 204 -> 15;
                case 205 -> 196;
                case 206 -> 44;
                case 207 -> 99;
                case 208 -> 134;
                case 209 -> 85;
                case 210 -> 95;
                case 211 -> 182;
                case 212 -> 11;
                case 213 -> 141;
                case 214 -> 151;
                case 215 -> 139;
                case 216 -> 230;
                case 217 -> 98;
                case 218 -> 86;
                case 219 -> 51;
                case 220 -> 52;
                case 221 -> 234;
                case 222 -> 10;
                case 223 -> 159;
                case 224 -> 5;
                case 225 -> 124;
                case 226 -> 145;
                case 227 -> 3;
                case 228 -> 36;
                case 229 -> 91;
                case 230 -> 157;
                case 231 -> 13;
                case 232 -> 23;
                case 233 -> 152;
                case 234 -> 126;
                case 235 -> 47;
                case 236 -> 70;
                case 237 -> 125;
                case 238 -> 1;
                case 239 -> 147;
                case 240 -> 194;
                case 241 -> 48;
                case 242 -> 115;
                case 243 -> 171;
                case 244 -> 54;
                case 245 -> 101;
                case 246 -> 33;
                case 247 -> 88;
                case 248 -> 131;
                case 249 -> 180;
                case 250 -> 82;
                case 251 -> 200;
                case 252 -> 252;
                case 253 -> 217;
                case 254 -> 179;
                default -> 68;
            };
            // The even-position key is the seed's low byte minus the shift, wrapped into 0..255.
            // With seed -29611 (0x8C55 in its low 16 bits) and shift 222, it is 85 - 222 = -137,
            // which wraps to 119.
            int evenKey = (seed & 0xff) - shift;
            if (evenKey < 0) {
                evenKey += 256;
            }
            // The odd-position key uses the seed's second byte. In the same example that is 140 -
            // 222 = -82, which wraps to 174.
            int oddKey = ((seed & 0xffff) >>> 8) - shift;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions each keep their own key. After each character, that key is
            // rotated right by 3 within 8 bits and XORed with the just-unmasked character, so each
            // output depends on the earlier outputs in the same lane. For example, a key of 1
            // rotates to 32.
            for (int i = 0; i < chars.length; i++) {
                char c = chars[i];
                if (i % 2 == 0) {
                    chars[i] = (char)(c ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char)(c ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            ((String[])ae.q(-432162144))[index] = callDecodeIntern(new String(chars));
        }
        // Returns the cached entry, which is the same interned string on every call for this id.
        return ((String[])ae.q(-432162144))[index];
    }

    // Bootstrap for the linked calls: the target method is resolved through ae from a base-32 id.
    private static Object Zd(Object lookup, Object name, Object type) {
        // Parses the call-site name as a base-32 integer and passes it to ae.U. The reflected
        // result is unreflected and adapted to the call-site type, and the ConstantCallSite then
        // keeps that target for good.
        try {
            if (false) {
                throw (ClassNotFoundException)null;
            }
            return new ConstantCallSite(((MethodHandles.Lookup)lookup).unreflect(ae.U(Integer.valueOf((String)name, 32))).asType((MethodType)type));
        }
        catch (ClassNotFoundException | IllegalAccessException reflectiveOperationException) {
            // Reflective failures surface as BootstrapMethodError, which is a LinkageError, so the
            // call helpers can store it in their slot.
            throw new BootstrapMethodError(reflectiveOperationException);
        }
    }

    /**
     * The cast to an erased type variable is not checked, so the original throwable propagates
     * unchanged. The RuntimeException return type lets callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    /**
     * Links slot 0 on first use with type (Object)int, then invokes it. The static initializer
     * uses it for the first source's length. A LinkageError during linking is stored in place of
     * the site, and every later call rethrows it through get.
     */
    private static int callPackedLength(Object target) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToInt()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact type (Object)int. CallSiteLinkage.site has already
            // checked that the target has that type, so the call here matches.
            return (int)((CallSite)linked.get()).getTarget().invokeExact(target);
        }
        catch (Throwable error) {
            // Any throwable from the target propagates unchanged through pass instead of being
            // wrapped.
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Caches in slot 1 a static handle on this class with type (Object, Object, Object)Object,
     * which every helper uses to build its CallSite.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(Haoshokuh.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // ReflectiveOperationException is not a LinkageError, so failure converts it
                // before it can be stored in the slot.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linked.get();
    }

    /**
     * Three Object parameters and an Object result: the type the bootstrap handle is looked up
     * with.
     */
    private static MethodType bootstrapType() {
        Class<?>[] classArray = new Class[]{Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, classArray);
    }

    /**
     * (Object)int, shared by slots 0 and 7.
     */
    private static MethodType typeObjectToInt() {
        Class<?>[] classArray = new Class[]{Object.class};
        return MethodType.methodType(int.class, classArray);
    }

    /**
     * Slot 2, with type (Object, int, int)String, cuts chunks out of the first packed source.
     */
    private static String callChunk(Object target, int start, int end) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectIntIntToString()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(target, start, end);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Shared by slots 2 and 8, both of which take a start and an end position.
     */
    private static MethodType typeObjectIntIntToString() {
        Class<?>[] classArray = new Class[]{Object.class, int.class, int.class};
        return MethodType.methodType(String.class, classArray);
    }

    /**
     * Slot 3 produces the char array the static initializer unmasks in place, and the initializer
     * casts the result to char[].
     */
    private static Object callToCharArray(Object target) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToObject()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (Object)((CallSite)linked.get()).getTarget().invokeExact(target);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * (Object)Object, used where the caller casts the result itself: slots 3, 18 and 31.
     */
    private static MethodType typeObjectToObject() {
        Class<?>[] classArray = new Class[]{Object.class};
        return MethodType.methodType(Object.class, classArray);
    }

    /**
     * Slot 4 interns each unmasked chunk before it is stored in the table.
     */
    private static String callIntern(Object target) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToString()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(target);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * (Object)String, shared by slots 4, 10, 15, 26, 29 and 32.
     */
    private static MethodType typeObjectToString() {
        Class<?>[] classArray = new Class[]{Object.class};
        return MethodType.methodType(String.class, classArray);
    }

    /**
     * Slot 5 supplies chunk lengths while walking the second packed source. The result is a char,
     * so a length can be at most 65535.
     */
    private static char callNextChunkLength(Object target, int index) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectIntToChar()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(5, null, linkageError);
            }
        }
        try {
            return (char)((CallSite)linked.get()).getTarget().invokeExact(target, index);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * (Object, int)char, shared by slots 5 and 6.
     */
    private static MethodType typeObjectIntToChar() {
        Class<?>[] classArray = new Class[]{Object.class, int.class};
        return MethodType.methodType(char.class, classArray);
    }

    /**
     * Slot 6 supplies chunk lengths while walking the first packed source.
     */
    private static char callChunkLength(Object target, int index) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectIntToChar()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(6, null, linkageError);
            }
        }
        try {
            return (char)((CallSite)linked.get()).getTarget().invokeExact(target, index);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Slot 7 gives the second source's length. It is linked apart from slot 0 although its type is
     * the same.
     */
    private static int callSecondPackedLength(Object target) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToInt()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(7, null, linkageError);
            }
        }
        try {
            return (int)((CallSite)linked.get()).getTarget().invokeExact(target);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Slot 8 cuts chunks out of the second packed source.
     */
    private static String callSecondChunk(Object target, int start, int end) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectIntIntToString()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(target, start, end);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Slot 9 opens the connection for the URL, and Haoshokua casts the result to
     * HttpURLConnection.
     */
    private static URLConnection callOpenConnection(Object target) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToConnection()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(9, null, linkageError);
            }
        }
        try {
            return (URLConnection)((CallSite)linked.get()).getTarget().invokeExact(target);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * (Object)URLConnection, used only by slot 9.
     */
    private static MethodType typeObjectToConnection() {
        Class<?>[] classArray = new Class[]{Object.class};
        return MethodType.methodType(URLConnection.class, classArray);
    }

    /**
     * Slot 10 turns the assembled StringBuilder into the URL text.
     */
    private static String callBuildUrl(Object target) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToString()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(10, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(target);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Slot 11 appends the decoded suffix as the last piece of the URL.
     */
    private static StringBuilder callAppendSuffix(Object target, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectObjectToBuilder()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(11, null, linkageError);
            }
        }
        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(target, argument);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * (Object, Object)StringBuilder, shared by the three append slots, 11 to 13.
     */
    private static MethodType typeObjectObjectToBuilder() {
        Class<?>[] classArray = new Class[]{Object.class, Object.class};
        return MethodType.methodType(StringBuilder.class, classArray);
    }

    /**
     * Slot 12 appends the nick between the prefix and the suffix.
     */
    private static StringBuilder callAppendNick(Object target, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectObjectToBuilder()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(12, null, linkageError);
            }
        }
        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(target, argument);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Slot 13 appends the decoded prefix to the empty StringBuilder first.
     */
    private static StringBuilder callAppendPrefix(Object target, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectObjectToBuilder()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(13, null, linkageError);
            }
        }
        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(target, argument);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Slot 14 has type (Object, int)void and applies the 2000 value to the connection.
     */
    private static void callSetTimeout(Object target, int timeout) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectIntToVoid()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(14, null, linkageError);
            }
        }
        try {
            ((CallSite)linked.get()).getTarget().invokeExact(target, timeout);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * (Object, int)void, used only by slot 14.
     */
    private static MethodType typeObjectIntToVoid() {
        Class<?>[] classArray = new Class[]{Object.class, int.class};
        return MethodType.methodType(void.class, classArray);
    }

    /**
     * Slot 15 turns the parsed response object back into text for the cuts that follow.
     */
    private static String callJsonToString(Object target) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToString()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(15, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(target);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Slot 16 takes the first parsed element as a JsonObject.
     */
    private static JsonObject callAsJsonObject(Object target) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToJsonObject()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(16, null, linkageError);
            }
        }
        try {
            return (JsonObject)((CallSite)linked.get()).getTarget().invokeExact(target);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * (Object)JsonObject, shared by slots 16 and 23.
     */
    private static MethodType typeObjectToJsonObject() {
        Class<?>[] classArray = new Class[]{Object.class};
        return MethodType.methodType(JsonObject.class, classArray);
    }

    /**
     * Slot 17 parses the response Reader with a fresh JsonParser passed as the target.
     */
    private static JsonElement callParseReader(Object target, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectObjectToJsonElement()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(17, null, linkageError);
            }
        }
        try {
            return (JsonElement)((CallSite)linked.get()).getTarget().invokeExact(target, argument);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * (Object, Object)JsonElement, shared by the two parse slots and the two field lookups.
     */
    private static MethodType typeObjectObjectToJsonElement() {
        Class<?>[] classArray = new Class[]{Object.class, Object.class};
        return MethodType.methodType(JsonElement.class, classArray);
    }

    /**
     * Slot 18 fetches the response stream, which Haoshokua wraps in an InputStreamReader.
     */
    private static Object callGetInputStream(Object target) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToObject()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(18, null, linkageError);
            }
        }
        try {
            return (Object)((CallSite)linked.get()).getTarget().invokeExact(target);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Slot 19 removes the second decoded fragment, after slot 20 has removed the first.
     */
    private static String callReplaceSecond(Object target, Object from, Object to) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeThreeObjectsToString()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(19, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(target, from, to);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Three Object parameters and a String result, shared by the two fragment removals and the two
     * field strips.
     */
    private static MethodType typeThreeObjectsToString() {
        Class<?>[] classArray = new Class[]{Object.class, Object.class, Object.class};
        return MethodType.methodType(String.class, classArray);
    }

    /**
     * Slot 20 removes the first decoded fragment from the cut text.
     */
    private static String callReplaceFirst(Object target, Object from, Object to) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeThreeObjectsToString()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(20, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(target, from, to);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Slot 21 keeps the text from a start index onward.
     */
    private static String callSubstringFrom(Object target, int start) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectIntToString()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(21, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(target, start);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * (Object, int)String, used only by slot 21.
     */
    private static MethodType typeObjectIntToString() {
        Class<?>[] classArray = new Class[]{Object.class, int.class};
        return MethodType.methodType(String.class, classArray);
    }

    /**
     * Slot 22 gives the index that, plus 13, starts the cut.
     */
    private static int callIndexOf(Object target, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectObjectToInt()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(22, null, linkageError);
            }
        }
        try {
            return (int)((CallSite)linked.get()).getTarget().invokeExact(target, argument);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * (Object, Object)int, used only by slot 22.
     */
    private static MethodType typeObjectObjectToInt() {
        Class<?>[] classArray = new Class[]{Object.class, Object.class};
        return MethodType.methodType(int.class, classArray);
    }

    /**
     * Slot 23 takes the reparsed inner element as a JsonObject.
     */
    private static JsonObject callInnerAsJsonObject(Object target) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToJsonObject()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(23, null, linkageError);
            }
        }
        try {
            return (JsonObject)((CallSite)linked.get()).getTarget().invokeExact(target);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Slot 24 parses the cleaned inner text with its own JsonParser.
     */
    private static JsonElement callParseInner(Object target, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectObjectToJsonElement()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(24, null, linkageError);
            }
        }
        try {
            return (JsonElement)((CallSite)linked.get()).getTarget().invokeExact(target, argument);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Slot 25 strips a string from the first field's text.
     */
    private static String callStripFirstField(Object target, Object from, Object to) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeThreeObjectsToString()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(25, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(target, from, to);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Slot 26 reads the first field's element as a string.
     */
    private static String callFirstFieldAsString(Object target) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToString()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(26, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(target);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Slot 27 looks up the first field by its decoded key.
     */
    private static JsonElement callGetFirstField(Object target, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectObjectToJsonElement()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(27, null, linkageError);
            }
        }
        try {
            return (JsonElement)((CallSite)linked.get()).getTarget().invokeExact(target, argument);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Slot 28 strips a string from the second field's text.
     */
    private static String callStripSecondField(Object target, Object from, Object to) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeThreeObjectsToString()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(28, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(target, from, to);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Slot 29 reads the second field's element as a string.
     */
    private static String callSecondFieldAsString(Object target) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToString()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(29, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(target);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Slot 30 looks up the second field by its decoded key.
     */
    private static JsonElement callGetSecondField(Object target, Object argument) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectObjectToJsonElement()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(30, null, linkageError);
            }
        }
        try {
            return (JsonElement)((CallSite)linked.get()).getTarget().invokeExact(target, argument);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Slot 31 gives decode the char array of a masked entry, which decode casts to char[].
     */
    private static Object callDecodeToCharArray(Object target) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToObject()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(31, null, linkageError);
            }
        }
        try {
            return (Object)((CallSite)linked.get()).getTarget().invokeExact(target);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Slot 32 interns each decoded entry before decode caches it.
     */
    private static String callDecodeIntern(Object target) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToString()), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(32, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(target);
        }
        catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * An immutable cell holding either a linked value or the LinkageError raised while linking it.
     * Once a slot holds a cell, it is never replaced.
     */
    private static final class CallSiteLinkage {
        /**
         * 33 slots: slot 1 for the bootstrap handle and one slot for each of the 32 call helpers.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(33);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty slot. When threads race, every caller gets back the
         * cell that won, and a losing thread drops its own result.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage)cells.get(index);
        }

        /**
         * A stored error is thrown on every use, so a failed link fails the same way each time
         * without being retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type). It rejects results that are not a
         * CallSite, and targets whose type differs from args[2], so the later invokeExact calls
         * match exactly. Errors pass through, and other throwables become BootstrapMethodError.
         */
        static Object site(MethodHandle creator, Object ... args) {
            try {
                Object made = creator.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle creator, Object ... args) {
            try {
                if (creator.type().parameterCount() < 2 || creator.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)args[2]).invoke(creator.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * Turns a reflective exception into a LinkageError that a slot can store. A cause that is
         * already a LinkageError is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            }
            // IllegalAccessError, NoSuchMethodError and NoSuchFieldError all extend
            // IncompatibleClassChangeError, so one variable can hold whichever matches, with this
            // as the default.
            IncompatibleClassChangeError linkage = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(error.getMessage());
            }
            // The cause is set to the original cause, or to the exception itself when it has none,
            // so the reflective detail stays visible.
            linkage.initCause(error.getCause() == null ? error : error.getCause());
            return linkage;
        }

        /**
         * Throws the target's throwable as it is through an unchecked cast. The return type only
         * exists so call sites can write throw pass(error).
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T)error;
        }
    }
}
