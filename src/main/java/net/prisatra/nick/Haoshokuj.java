package net.prisatra.nick;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.PluginDescriptionFile;

public class Haoshokuj implements Listener {
    private static String[] names;
    private static String[] keys;

    // Unpacks the encoded string table and registers it together with an empty cache.
    static {
        String raw = Haoshokun$Haoshokum.O("");
        String[] out = new String[6];
        int idx = 0;
        int len = firstLength(raw);
        int klLen = 12;
        int off = 0;
        int k = -1;
        String eKey = substring(raw, off, off + klLen);
        decode:
        while (true) {
            char[] arr = (char[]) toChars(eKey);
            int n = arr.length, i = 0;
            // the first character is always decoded, even for a single-character chunk
            do {
                int mask;
                switch (i % 7) {
                    case 0: mask = 60; break;
                    case 1: mask = 4; break;
                    case 2: mask = 68; break;
                    case 3: mask = 57; break;
                    case 4: mask = 61; break;
                    case 5: mask = 16; break;
                    default: mask = 80; break;
                }
                arr[i] = (char) (arr[i] ^ mask);
                i++;
            } while (i < n);
            String s = toText(new String(arr));
            switch (k) {
                case 0:
                    out[idx++] = s;
                    if ((off += klLen) < len) {
                        klLen = charAt(raw, off);
                        break;
                    }
                    ae.S(1287830138, out);
                    ae.S(1058388593, new String[6]);
                    break decode;
                default:
                    out[idx++] = s;
                    if ((off += klLen) < len) {
                        klLen = charAtNext(raw, off);
                        off++;
                        eKey = substring(raw, off, off + klLen);
                        continue decode;
                    }
                    raw = Haoshokun$Haoshokum.O("");
                    len = nextLength(raw);
                    klLen = 9;
                    off = -1;
                    break;
            }
            off++;
            eKey = substringNext(raw, off, off + klLen);
            k = 0;
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void Haoshokua(PlayerCommandPreprocessEvent event) {
        int flag = (Integer) ae.q(-1954301319);
        Player player = playerOf(event);
        String message = lowerCase(getMessage(event));
        boolean command = matches(message, decrypt(0x6e60, -4480));
        if (flag == 0) {
            if (!command)
                command = matchesA(message, decrypt(0x6e65, 16784));
            if (!command)
                command = matchesB(message, decrypt(0x6e64, 19143));
            if (!command)
                command = matchesC(message, decrypt(0x6e63, 10003));
            if (!command) return;
            command = getUuids(getStore(getSettings(getPlugin()))).contains(player.getUniqueId());
        }
        if (!command) return;
        setCancelled(event, true);
        player.sendMessage(buildString(appendLast(appendSecond(appendFirst(new StringBuilder(), decrypt(0x6e61, 1949)), getName(getDescription(getPluginAgain()))), decrypt(0x6e62, -2985))));
    }

    private static String decrypt(int id, int salt) {
        int index = (id ^ 0x6e60) & 0xFFFF;
        if (((String[]) ae.q(1058388593))[index] == null) {
            char[] data = (char[]) toCharsOf(((String[]) ae.q(1287830138))[index]);
            int k;
            switch (data[0] & 0xFF) {
                case 0: k = 15; break;
                case 1: k = 124; break;
                case 2: k = 234; break;
                case 3: k = 204; break;
                case 4: k = 91; break;
                case 5: k = 225; break;
                case 6: k = 253; break;
                case 7: k = 179; break;
                case 8: k = 200; break;
                case 9: k = 24; break;
                case 10: k = 112; break;
                case 11: k = 65; break;
                case 12: k = 140; break;
                case 13: k = 42; break;
                case 14: k = 120; break;
                case 15: k = 66; break;
                case 16: k = 39; break;
                case 17: k = 0; break;
                case 18: k = 214; break;
                case 19: k = 53; break;
                case 20: k = 226; break;
                case 21: k = 198; break;
                case 22: k = 22; break;
                case 23: k = 67; break;
                case 24: k = 173; break;
                case 25: k = 137; break;
                case 26: k = 88; break;
                case 27: k = 74; break;
                case 28: k = 82; break;
                case 29: k = 27; break;
                case 30: k = 72; break;
                case 31: k = 64; break;
                case 32: k = 216; break;
                case 33: k = 206; break;
                case 34: k = 172; break;
                case 35: k = 57; break;
                case 36: k = 249; break;
                case 37: k = 134; break;
                case 38: k = 143; break;
                case 39: k = 245; break;
                case 40: k = 89; break;
                case 41: k = 155; break;
                case 42: k = 209; break;
                case 43: k = 208; break;
                case 44: k = 201; break;
                case 45: k = 16; break;
                case 46: k = 79; break;
                case 47: k = 25; break;
                case 48: k = 13; break;
                case 49: k = 10; break;
                case 50: k = 99; break;
                case 51: k = 50; break;
                case 52: k = 132; break;
                case 53: k = 239; break;
                case 54: k = 231; break;
                case 55: k = 223; break;
                case 56: k = 127; break;
                case 57: k = 203; break;
                case 58: k = 90; break;
                case 59: k = 160; break;
                case 60: k = 26; break;
                case 61: k = 35; break;
                case 62: k = 174; break;
                case 63: k = 130; break;
                case 64: k = 20; break;
                case 65: k = 163; break;
                case 66: k = 254; break;
                case 67: k = 176; break;
                case 68: k = 3; break;
                case 69: k = 69; break;
                case 70: k = 62; break;
                case 71: k = 213; break;
                case 72: k = 14; break;
                case 73: k = 84; break;
                case 74: k = 55; break;
                case 75: k = 193; break;
                case 76: k = 97; break;
                case 77: k = 80; break;
                case 78: k = 146; break;
                case 79: k = 47; break;
                case 80: k = 244; break;
                case 81: k = 70; break;
                case 82: k = 113; break;
                case 83: k = 54; break;
                case 84: k = 236; break;
                case 85: k = 218; break;
                case 86: k = 186; break;
                case 87: k = 185; break;
                case 88: k = 153; break;
                case 89: k = 41; break;
                case 90: k = 96; break;
                case 91: k = 150; break;
                case 92: k = 5; break;
                case 93: k = 85; break;
                case 94: k = 147; break;
                case 95: k = 122; break;
                case 96: k = 135; break;
                case 97: k = 168; break;
                case 98: k = 77; break;
                case 99: k = 230; break;
                case 100: k = 45; break;
                case 101: k = 222; break;
                case 102: k = 104; break;
                case 103: k = 126; break;
                case 104: k = 145; break;
                case 105: k = 86; break;
                case 106: k = 12; break;
                case 107: k = 157; break;
                case 108: k = 114; break;
                case 109: k = 19; break;
                case 110: k = 18; break;
                case 111: k = 190; break;
                case 112: k = 241; break;
                case 113: k = 108; break;
                case 114: k = 178; break;
                case 115: k = 246; break;
                case 116: k = 152; break;
                case 117: k = 59; break;
                case 118: k = 242; break;
                case 119: k = 81; break;
                case 120: k = 149; break;
                case 121: k = 235; break;
                case 122: k = 170; break;
                case 123: k = 105; break;
                case 124: k = 243; break;
                case 125: k = 37; break;
                case 126: k = 73; break;
                case 127: k = 31; break;
                case 128: k = 106; break;
                case 129: k = 68; break;
                case 130: k = 100; break;
                case 131: k = 32; break;
                case 132: k = 164; break;
                case 133: k = 220; break;
                case 134: k = 52; break;
                case 135: k = 7; break;
                case 136: k = 98; break;
                case 137: k = 211; break;
                case 138: k = 109; break;
                case 139: k = 252; break;
                case 140: k = 191; break;
                case 141: k = 141; break;
                case 142: k = 210; break;
                case 143: k = 17; break;
                case 144: k = 102; break;
                case 145: k = 196; break;
                case 146: k = 175; break;
                case 147: k = 29; break;
                case 148: k = 133; break;
                case 149: k = 111; break;
                case 150: k = 34; break;
                case 151: k = 158; break;
                case 152: k = 128; break;
                case 153: k = 138; break;
                case 154: k = 228; break;
                case 155: k = 229; break;
                case 156: k = 255; break;
                case 157: k = 195; break;
                case 158: k = 136; break;
                case 159: k = 148; break;
                case 160: k = 171; break;
                case 161: k = 116; break;
                case 162: k = 2; break;
                case 163: k = 94; break;
                case 164: k = 23; break;
                case 165: k = 56; break;
                case 166: k = 60; break;
                case 167: k = 197; break;
                case 168: k = 4; break;
                case 169: k = 207; break;
                case 170: k = 21; break;
                case 171: k = 101; break;
                case 172: k = 75; break;
                case 173: k = 219; break;
                case 174: k = 48; break;
                case 175: k = 188; break;
                case 176: k = 11; break;
                case 177: k = 87; break;
                case 178: k = 215; break;
                case 179: k = 71; break;
                case 180: k = 156; break;
                case 181: k = 119; break;
                case 182: k = 212; break;
                case 183: k = 248; break;
                case 184: k = 107; break;
                case 185: k = 151; break;
                case 186: k = 125; break;
                case 187: k = 51; break;
                case 188: k = 118; break;
                case 189: k = 83; break;
                case 190: k = 30; break;
                case 191: k = 36; break;
                case 192: k = 144; break;
                case 193: k = 251; break;
                case 194: k = 6; break;
                case 195: k = 217; break;
                case 196: k = 165; break;
                case 197: k = 177; break;
                case 198: k = 93; break;
                case 199: k = 117; break;
                case 200: k = 49; break;
                case 201: k = 183; break;
                case 202: k = 63; break;
                case 203: k = 161; break;
                case 204: k = 238; break;
                case 205: k = 237; break;
                case 206: k = 121; break;
                case 207: k = 233; break;
                case 208: k = 103; break;
                case 209: k = 129; break;
                case 210: k = 110; break;
                case 211: k = 224; break;
                case 212: k = 28; break;
                case 213: k = 33; break;
                case 214: k = 187; break;
                case 215: k = 43; break;
                case 216: k = 167; break;
                case 217: k = 182; break;
                case 218: k = 199; break;
                case 219: k = 181; break;
                case 220: k = 40; break;
                case 221: k = 184; break;
                case 222: k = 46; break;
                case 223: k = 247; break;
                case 224: k = 169; break;
                case 225: k = 95; break;
                case 226: k = 154; break;
                case 227: k = 38; break;
                case 228: k = 166; break;
                case 229: k = 159; break;
                case 230: k = 8; break;
                case 231: k = 189; break;
                case 232: k = 61; break;
                case 233: k = 221; break;
                case 234: k = 9; break;
                case 235: k = 44; break;
                case 236: k = 78; break;
                case 237: k = 227; break;
                case 238: k = 240; break;
                case 239: k = 131; break;
                case 240: k = 123; break;
                case 241: k = 232; break;
                case 242: k = 1; break;
                case 243: k = 92; break;
                case 244: k = 194; break;
                case 245: k = 76; break;
                case 246: k = 115; break;
                case 247: k = 142; break;
                case 248: k = 202; break;
                case 249: k = 205; break;
                case 250: k = 180; break;
                case 251: k = 250; break;
                case 252: k = 162; break;
                case 253: k = 58; break;
                case 254: k = 139; break;
                default: k = 192; break;
            }
            int r0 = (salt & 0xFF) - k;
            if (r0 < 0) r0 += 256;
            int r1 = (salt >>> 8 & 0xFF) - k;
            if (r1 < 0) r1 += 256;
            for (int i = 0; i < data.length; i++) {
                if ((i & 1) == 0) {
                    data[i] ^= r0;
                    r0 = ((r0 << 5 | r0 >>> 3) ^ data[i]) & 0xFF;
                } else {
                    data[i] ^= r1;
                    r1 = ((r1 << 5 | r1 >>> 3) ^ data[i]) & 0xFF;
                }
            }
            ((String[]) ae.q(1058388593))[index] = finish(new String(data));
        }
        return ((String[]) ae.q(1058388593))[index];
    }

    private static Object bootstrap(Object l, Object n, Object t) {
        try {
            // keeps the checked exception catchable
            if (false) {
                throw (ClassNotFoundException) null;
            }
            return new ConstantCallSite(((MethodHandles.Lookup) l).unreflect(ae.U(Integer.valueOf((String) n, 32))).asType((MethodType) t));
        } catch (ClassNotFoundException | IllegalAccessException e) {
            throw new BootstrapMethodError(e);
        }
    }

    private static int firstLength(Object p0) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", lengthType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(0, null, error);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(Haoshokuj.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType lengthType() {
        Class<?>[] parameters = new Class<?>[]{Object.class};
        return MethodType.methodType(int.class, parameters);
    }

    private static String substring(Object p0, int p1, int p2) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", substringType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static MethodType substringType() {
        Class<?>[] parameters = new Class<?>[]{Object.class, int.class, int.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static Object toChars(Object p0) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(3, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static MethodType objectType() {
        Class<?>[] parameters = new Class<?>[]{Object.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static String toText(Object p0) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static MethodType stringType() {
        Class<?>[] parameters = new Class<?>[]{Object.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static char charAt(Object p0, int p1) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", charAtType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(5, null, error);
            }
        }
        try {
            return (char) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static MethodType charAtType() {
        Class<?>[] parameters = new Class<?>[]{Object.class, int.class};
        return MethodType.methodType(char.class, parameters);
    }

    private static char charAtNext(Object p0, int p1) {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", charAtType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(6, null, error);
            }
        }
        try {
            return (char) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static int nextLength(Object p0) {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", lengthType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(7, null, error);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String substringNext(Object p0, int p1, int p2) {
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(8, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", substringType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static Player playerOf(Object p0) {
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(9, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", playerType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(9, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static MethodType playerType() {
        Class<?>[] parameters = new Class<?>[]{Object.class};
        return MethodType.methodType(Player.class, parameters);
    }

    private static String lowerCase(Object p0) {
        Linkage linkage = Linkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(10, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String getMessage(Object p0) {
        Linkage linkage = Linkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(11, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static boolean matches(Object p0, Object p1) {
        Linkage linkage = Linkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(12, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", booleanType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(12, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static MethodType booleanType() {
        Class<?>[] parameters = new Class<?>[]{Object.class, Object.class};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static boolean matchesA(Object p0, Object p1) {
        Linkage linkage = Linkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(13, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", booleanType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(13, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static List getUuids(Object p0) {
        Linkage linkage = Linkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(14, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", listType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(14, null, error);
            }
        }
        try {
            return (List) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static MethodType listType() {
        Class<?>[] parameters = new Class<?>[]{Object.class};
        return MethodType.methodType(List.class, parameters);
    }

    private static Haoshokuf getStore(Object p0) {
        Linkage linkage = Linkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(15, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", storeType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(15, null, error);
            }
        }
        try {
            return (Haoshokuf) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static MethodType storeType() {
        Class<?>[] parameters = new Class<?>[]{Object.class};
        return MethodType.methodType(Haoshokuf.class, parameters);
    }

    private static Haoshokug getSettings(Object p0) {
        Linkage linkage = Linkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(16, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", settingsType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(16, null, error);
            }
        }
        try {
            return (Haoshokug) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static MethodType settingsType() {
        Class<?>[] parameters = new Class<?>[]{Object.class};
        return MethodType.methodType(Haoshokug.class, parameters);
    }

    private static NickPlugin getPlugin() {
        Linkage linkage = Linkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(17, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", pluginType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(17, null, error);
            }
        }
        try {
            return (NickPlugin) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static MethodType pluginType() {
        Class<?>[] parameters = new Class<?>[]{};
        return MethodType.methodType(NickPlugin.class, parameters);
    }

    private static boolean matchesB(Object p0, Object p1) {
        Linkage linkage = Linkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(18, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", booleanType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(18, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static boolean matchesC(Object p0, Object p1) {
        Linkage linkage = Linkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(19, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", booleanType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(19, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static void setCancelled(Object p0, boolean p1) {
        Linkage linkage = Linkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(20, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", voidType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(20, null, error);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static MethodType voidType() {
        Class<?>[] parameters = new Class<?>[]{Object.class, boolean.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static String buildString(Object p0) {
        Linkage linkage = Linkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(21, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static StringBuilder appendLast(Object p0, Object p1) {
        Linkage linkage = Linkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(22, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(22, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static MethodType appendType() {
        Class<?>[] parameters = new Class<?>[]{Object.class, Object.class};
        return MethodType.methodType(StringBuilder.class, parameters);
    }

    private static StringBuilder appendSecond(Object p0, Object p1) {
        Linkage linkage = Linkage.cells.get(23);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(23, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(23, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static StringBuilder appendFirst(Object p0, Object p1) {
        Linkage linkage = Linkage.cells.get(24);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(24, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", appendType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(24, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String getName(Object p0) {
        Linkage linkage = Linkage.cells.get(25);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(25, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static PluginDescriptionFile getDescription(Object p0) {
        Linkage linkage = Linkage.cells.get(26);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(26, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", descriptionType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(26, null, error);
            }
        }
        try {
            return (PluginDescriptionFile) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static MethodType descriptionType() {
        Class<?>[] parameters = new Class<?>[]{Object.class};
        return MethodType.methodType(PluginDescriptionFile.class, parameters);
    }

    private static NickPlugin getPluginAgain() {
        Linkage linkage = Linkage.cells.get(27);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(27, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", pluginType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(27, null, error);
            }
        }
        try {
            return (NickPlugin) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static Object toCharsOf(Object p0) {
        Linkage linkage = Linkage.cells.get(28);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(28, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(28, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String finish(Object p0) {
        Linkage linkage = Linkage.cells.get(29);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(29, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(30);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object link(MethodHandle bootstrap, Object... arguments) {
            try {
                Object value = bootstrap.invokeWithArguments(arguments);
                if (!(value instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) value).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) return (LinkageError) error.getCause();
            LinkageError converted = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) converted = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException) converted = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException) converted = new NoSuchFieldError(error.getMessage());
            converted.initCause(error.getCause() == null ? error : error.getCause());
            return converted;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

}
