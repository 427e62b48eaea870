package net.prisatra.nick;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.utility.MinecraftVersion;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

class Haoshokub extends PacketAdapter {

    final Haoshokun Haoshokua;

    Haoshokub(Haoshokun haoshokun, Plugin plugin, ListenerPriority listenerPriority, PacketType... packetTypes) {
        super(plugin, listenerPriority, packetTypes);
        this.Haoshokua = haoshokun;
    }

    @Override
    public void onPacketSending(PacketEvent event) {

        if (modeOf(asHaoshokuf(asHaoshokug(getNickPlugin()))) == 0)
            return;

        if (modeOfB(asHaoshokufB(asHaoshokugB(getNickPluginB()))) == -1) {
            setCancelled(event, true);
            return;
        }

        if (!equalsVersion(versionString(getMinecraftVersion()), decrypt(-21007, -10743))
                && !equalsVersionB(stringFrom(getMinecraftVersionB()), decrypt(-21008, -4075)))
            return;

        List<String> names = new ArrayList<>();

        for (Object name : asList((String[]) elementAt(asStructureModifier(asPacketContainer(event)), 0)))
            names.add((String) name);

        if (modeOfC(asHaoshokufC(asHaoshokugC(getNickPluginC()))) == 1) {

            for (Object uuid : mapOf(asHaoshokufD(asHaoshokugD(getNickPluginD()))).keySet()) {

                Player players = asPlayer((UUID) uuid);

                if (players != null) {

                    if (names.contains(players.getName()))
                        names.remove(players.getName());

                }

            }

            String[] filtered = new String[names.size()];

            for (int h = 0; h < names.size(); h++)
                filtered[h] = names.get(h);

            writeStrings(asStructureModifierB(asPacketContainerB(event)), 0, filtered);

        }

        if (modeOfD(asHaoshokufE(asHaoshokugE(getNickPluginE()))) != 2)
            return;

        boolean online = false;

        for (Object players : onlinePlayers()) {

            if (names.contains(((Player) players).getName()))
                online = true;

        }

        if (online) {

            names.clear();

            for (Object entry : onlinePlayersB()) {

                Player players = (Player) entry;

                // nicked players are listed under their nickname
                if (mapOfB(asHaoshokufF(asHaoshokugF(getNickPluginF()))).containsKey(players.getUniqueId()))
                    names.add((String) mapOfC(asHaoshokufG(asHaoshokugG(getNickPluginG()))).get(players.getUniqueId()));
                else
                    names.add(players.getName());

            }

        }

        String[] arr = new String[names.size()];

        for (int h = 0; h < names.size(); h++)
            arr[h] = names.get(h);

        writeStringsB(asStructureModifierC(asPacketContainerC(event)), 0, arr);

    }

    // unpacks the length-prefixed, masked string table
    static {

        String[] encoded = new String[2];
        int count = 0;
        String packed = Haoshokun.Haoshokum.O("");
        int packedLength = lengthOf(packed);
        char chunkLength = '\u000b';
        int position = -1;

        while (true) {

            position++;
            char[] chars = (char[]) asObject(substring(packed, position, position + chunkLength));

            for (int j = 0; j < chars.length; j++) {

                int mask;

                switch (j % 7) {
                    case 0:
                        mask = 96;
                        break;
                    case 1:
                        mask = 78;
                        break;
                    case 2:
                        mask = 25;
                        break;
                    case 3:
                        mask = 75;
                        break;
                    case 4:
                        mask = 8;
                        break;
                    case 5:
                        mask = 5;
                        break;
                    default:
                        mask = 104;
                        break;
                }

                chars[j] = (char) (chars[j] ^ mask);
            }

            encoded[count++] = newString(new String(chars));

            if ((position += chunkLength) < packedLength) {
                chunkLength = charAt(packed, position);
                continue;
            }

            break;
        }

        ae.S(1128055258, encoded);
        ae.S(-1696022063, new String[2]);

    }

    private static String decrypt(int id1, int id2) {

        int id = (id1 ^ 0xffffadf1) & 0xffff;

        if (((String[]) ae.q(-1696022063))[id] == null) {

            char[] chars = (char[]) decodeObject(((String[]) ae.q(1128055258))[id]);

            int seed;

            switch (chars[0] & 0xff) {

                case 0:
                seed = 115;
                break;

                case 1:
                seed = 172;
                break;

                case 2:
                seed = 155;
                break;

                case 3:
                seed = 145;
                break;

                case 4:
                seed = 226;
                break;

                case 5:
                seed = 63;
                break;

                case 6:
                seed = 124;
                break;

                case 7:
                seed = 174;
                break;

                case 8:
                seed = 216;
                break;

                case 9:
                seed = 82;
                break;

                case 10:
                seed = 95;
                break;

                case 11:
                seed = 170;
                break;

                case 12:
                seed = 106;
                break;

                case 13:
                seed = 28;
                break;

                case 14:
                seed = 139;
                break;

                case 15:
                seed = 32;
                break;

                case 16:
                seed = 49;
                break;

                case 17:
                seed = 20;
                break;

                case 18:
                seed = 188;
                break;

                case 19:
                seed = 114;
                break;

                case 20:
                seed = 206;
                break;

                case 21:
                seed = 113;
                break;

                case 22:
                seed = 38;
                break;

                case 23:
                seed = 26;
                break;

                case 24:
                seed = 215;
                break;

                case 25:
                seed = 148;
                break;

                case 26:
                seed = 125;
                break;

                case 27:
                seed = 122;
                break;

                case 28:
                seed = 197;
                break;

                case 29:
                seed = 185;
                break;

                case 30:
                seed = 194;
                break;

                case 31:
                seed = 183;
                break;

                case 32:
                seed = 25;
                break;

                case 33:
                seed = 250;
                break;

                case 34:
                seed = 88;
                break;

                case 35:
                seed = 47;
                break;

                case 36:
                seed = 220;
                break;

                case 37:
                seed = 27;
                break;

                case 38:
                seed = 165;
                break;

                case 39:
                seed = 60;
                break;

                case 40:
                seed = 110;
                break;

                case 41:
                seed = 157;
                break;

                case 42:
                seed = 46;
                break;

                case 43:
                seed = 229;
                break;

                case 44:
                seed = 8;
                break;

                case 45:
                seed = 6;
                break;

                case 46:
                seed = 150;
                break;

                case 47:
                seed = 78;
                break;

                case 48:
                seed = 239;
                break;

                case 49:
                seed = 58;
                break;

                case 50:
                seed = 192;
                break;

                case 51:
                seed = 65;
                break;

                case 52:
                seed = 107;
                break;

                case 53:
                seed = 134;
                break;

                case 54:
                seed = 76;
                break;

                case 55:
                seed = 4;
                break;

                case 56:
                seed = 10;
                break;

                case 57:
                seed = 118;
                break;

                case 58:
                seed = 79;
                break;

                case 59:
                seed = 227;
                break;

                case 60:
                seed = 128;
                break;

                case 61:
                seed = 137;
                break;

                case 62:
                seed = 151;
                break;

                case 63:
                seed = 100;
                break;

                case 64:
                seed = 17;
                break;

                case 65:
                seed = 36;
                break;

                case 66:
                seed = 163;
                break;

                case 67:
                seed = 190;
                break;

                case 68:
                seed = 91;
                break;

                case 69:
                seed = 111;
                break;

                case 70:
                seed = 108;
                break;

                case 71:
                seed = 202;
                break;

                case 72:
                seed = 236;
                break;

                case 73:
                seed = 41;
                break;

                case 74:
                seed = 225;
                break;

                case 75:
                seed = 51;
                break;

                case 76:
                seed = 15;
                break;

                case 77:
                seed = 176;
                break;

                case 78:
                seed = 231;
                break;

                case 79:
                seed = 23;
                break;

                case 80:
                seed = 19;
                break;

                case 81:
                seed = 40;
                break;

                case 82:
                seed = 69;
                break;

                case 83:
                seed = 161;
                break;

                case 84:
                seed = 101;
                break;

                case 85:
                seed = 93;
                break;

                case 86:
                seed = 62;
                break;

                case 87:
                seed = 232;
                break;

                case 88:
                seed = 252;
                break;

                case 89:
                seed = 68;
                break;

                case 90:
                seed = 130;
                break;

                case 91:
                seed = 96;
                break;

                case 92:
                seed = 201;
                break;

                case 93:
                seed = 84;
                break;

                case 94:
                seed = 45;
                break;

                case 95:
                seed = 133;
                break;

                case 96:
                seed = 16;
                break;

                case 97:
                seed = 177;
                break;

                case 98:
                seed = 143;
                break;

                case 99:
                seed = 146;
                break;

                case 100:
                seed = 253;
                break;

                case 101:
                seed = 214;
                break;

                case 102:
                seed = 103;
                break;

                case 103:
                seed = 72;
                break;

                case 104:
                seed = 169;
                break;

                case 105:
                seed = 136;
                break;

                case 106:
                seed = 208;
                break;

                case 107:
                seed = 243;
                break;

                case 108:
                seed = 181;
                break;

                case 109:
                seed = 159;
                break;

                case 110:
                seed = 92;
                break;

                case 111:
                seed = 77;
                break;

                case 112:
                seed = 129;
                break;

                case 113:
                seed = 167;
                break;

                case 114:
                seed = 234;
                break;

                case 115:
                seed = 116;
                break;

                case 116:
                seed = 178;
                break;

                case 117:
                seed = 241;
                break;

                case 118:
                seed = 126;
                break;

                case 119:
                seed = 189;
                break;

                case 120:
                seed = 141;
                break;

                case 121:
                seed = 144;
                break;

                case 122:
                seed = 48;
                break;

                case 123:
                seed = 98;
                break;

                case 124:
                seed = 184;
                break;

                case 125:
                seed = 212;
                break;

                case 126:
                seed = 89;
                break;

                case 127:
                seed = 195;
                break;

                case 128:
                seed = 180;
                break;

                case 129:
                seed = 97;
                break;

                case 130:
                seed = 179;
                break;

                case 131:
                seed = 31;
                break;

                case 132:
                seed = 193;
                break;

                case 133:
                seed = 33;
                break;

                case 134:
                seed = 156;
                break;

                case 135:
                seed = 121;
                break;

                case 136:
                seed = 99;
                break;

                case 137:
                seed = 186;
                break;

                case 138:
                seed = 175;
                break;

                case 139:
                seed = 30;
                break;

                case 140:
                seed = 238;
                break;

                case 141:
                seed = 73;
                break;

                case 142:
                seed = 0;
                break;

                case 143:
                seed = 198;
                break;

                case 144:
                seed = 132;
                break;

                case 145:
                seed = 80;
                break;

                case 146:
                seed = 11;
                break;

                case 147:
                seed = 50;
                break;

                case 148:
                seed = 37;
                break;

                case 149:
                seed = 86;
                break;

                case 150:
                seed = 74;
                break;

                case 151:
                seed = 21;
                break;

                case 152:
                seed = 255;
                break;

                case 153:
                seed = 149;
                break;

                case 154:
                seed = 102;
                break;

                case 155:
                seed = 43;
                break;

                case 156:
                seed = 44;
                break;

                case 157:
                seed = 105;
                break;

                case 158:
                seed = 3;
                break;

                case 159:
                seed = 221;
                break;

                case 160:
                seed = 119;
                break;

                case 161:
                seed = 233;
                break;

                case 162:
                seed = 53;
                break;

                case 163:
                seed = 42;
                break;

                case 164:
                seed = 35;
                break;

                case 165:
                seed = 168;
                break;

                case 166:
                seed = 75;
                break;

                case 167:
                seed = 138;
                break;

                case 168:
                seed = 213;
                break;

                case 169:
                seed = 147;
                break;

                case 170:
                seed = 120;
                break;

                case 171:
                seed = 1;
                break;

                case 172:
                seed = 246;
                break;

                case 173:
                seed = 245;
                break;

                case 174:
                seed = 182;
                break;

                case 175:
                seed = 81;
                break;

                case 176:
                seed = 112;
                break;

                case 177:
                seed = 2;
                break;

                case 178:
                seed = 142;
                break;

                case 179:
                seed = 52;
                break;

                case 180:
                seed = 5;
                break;

                case 181:
                seed = 83;
                break;

                case 182:
                seed = 18;
                break;

                case 183:
                seed = 199;
                break;

                case 184:
                seed = 196;
                break;

                case 185:
                seed = 235;
                break;

                case 186:
                seed = 171;
                break;

                case 187:
                seed = 55;
                break;

                case 188:
                seed = 207;
                break;

                case 189:
                seed = 251;
                break;

                case 190:
                seed = 240;
                break;

                case 191:
                seed = 90;
                break;

                case 192:
                seed = 66;
                break;

                case 193:
                seed = 153;
                break;

                case 194:
                seed = 13;
                break;

                case 195:
                seed = 94;
                break;

                case 196:
                seed = 203;
                break;

                case 197:
                seed = 7;
                break;

                case 198:
                seed = 200;
                break;

                case 199:
                seed = 22;
                break;

                case 200:
                seed = 34;
                break;

                case 201:
                seed = 249;
                break;

                case 202:
                seed = 59;
                break;

                case 203:
                seed = 12;
                break;

                case 204:
                seed = 54;
                break;

                case 205:
                seed = 248;
                break;

                case 206:
                seed = 70;
                break;

                case 207:
                seed = 228;
                break;

                case 208:
                seed = 237;
                break;

                case 209:
                seed = 160;
                break;

                case 210:
                seed = 254;
                break;

                case 211:
                seed = 210;
                break;

                case 212:
                seed = 242;
                break;

                case 213:
                seed = 85;
                break;

                case 214:
                seed = 154;
                break;

                case 215:
                seed = 135;
                break;

                case 216:
                seed = 87;
                break;

                case 217:
                seed = 230;
                break;

                case 218:
                seed = 109;
                break;

                case 219:
                seed = 14;
                break;

                case 220:
                seed = 164;
                break;

                case 221:
                seed = 247;
                break;

                case 222:
                seed = 67;
                break;

                case 223:
                seed = 204;
                break;

                case 224:
                seed = 123;
                break;

                case 225:
                seed = 127;
                break;

                case 226:
                seed = 173;
                break;

                case 227:
                seed = 29;
                break;

                case 228:
                seed = 39;
                break;

                case 229:
                seed = 222;
                break;

                case 230:
                seed = 158;
                break;

                case 231:
                seed = 217;
                break;

                case 232:
                seed = 24;
                break;

                case 233:
                seed = 152;
                break;

                case 234:
                seed = 205;
                break;

                case 235:
                seed = 57;
                break;

                case 236:
                seed = 131;
                break;

                case 237:
                seed = 166;
                break;

                case 238:
                seed = 104;
                break;

                case 239:
                seed = 191;
                break;

                case 240:
                seed = 56;
                break;

                case 241:
                seed = 9;
                break;

                case 242:
                seed = 209;
                break;

                case 243:
                seed = 64;
                break;

                case 244:
                seed = 219;
                break;

                case 245:
                seed = 187;
                break;

                case 246:
                seed = 211;
                break;

                case 247:
                seed = 223;
                break;

                case 248:
                seed = 61;
                break;

                case 249:
                seed = 244;
                break;

                case 250:
                seed = 71;
                break;

                case 251:
                seed = 224;
                break;

                case 252:
                seed = 117;
                break;

                case 253:
                seed = 218;
                break;

                case 254:
                seed = 162;
                break;

                default:
                seed = 140;
                break;
            }

            int evenKey = (id2 & 255) - seed;

            // keep both keys within 0..255
            if (evenKey < 0) {
                evenKey += 256;
            }

            int oddKey = ((id2 & 65535) >>> 8) - seed;

            if (oddKey < 0) {
                oddKey += 256;
            }

            for (int position = 0; position < chars.length; position++) {

                if (position % 2 == 0) {

                    chars[position] = (char) (chars[position] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 255;
                }

                else {
                    chars[position] = (char) (chars[position] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 255;
                }
            }

            ((String[]) ae.q(-1696022063))[id] = decodeString(new String(chars));

        }

        return ((String[]) ae.q(-1696022063))[id];

    }

    private static Object Zo(Object caller, Object invokedName, Object invokedType) {
        try {
            // lets the catch clause below name ClassNotFoundException
            if (false) {
                throw (ClassNotFoundException) null;
            }
            return new ConstantCallSite(((MethodHandles.Lookup) caller).unreflect(ae.U(Integer.valueOf((String) invokedName, 32)))
                    .asType((MethodType) invokedType));
        } catch (ClassNotFoundException | IllegalAccessException e) {
            throw new BootstrapMethodError(e);
        }
    }

    private static int lengthOf(Object target) {

        Linkage linkage = Linkage.cells.get(0);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(0, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.intFromObjectType()), null);
            }
        } catch (LinkageError t) {
            linkage = Linkage.keep(0, null, t);
        }
        try {
            return ((int) ((CallSite) linkage.get()).getTarget().invokeExact(target));

        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }

    }

    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        try {


            if (linkage == null) {
                MethodHandle h1;
                h1 = MethodHandles.lookup().findStatic(Haoshokub.class, "", Haoshokub.bootstrapMethodType());
                linkage = Linkage.keep(1, h1, null);
            }


        }
        catch (ReflectiveOperationException r) {
            linkage = Linkage.keep(1, null, Linkage.failure(r));
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(1, null, t);
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapMethodType() {

        Class<?>[] types = new Class<?>[3];
        types[0] = Object.class;
        types[1] = Object.class;
        types[2] = Object.class;

        return MethodType.methodType(Object.class,
                types);
    }

    private static MethodType intFromObjectType() {

        Class<?>[] types = new Class<?>[1];
        types[0] = Object.class;

        return MethodType.methodType(int.class,
                types);
    }



    private static Object asObject(Object target) {

        Linkage linkage = Linkage.cells.get(2);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(2, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.objToObjType()), null);
            }
        } catch (LinkageError t) {
            linkage = Linkage.keep(2, null, t);
        }
        try {
            return ((Object) ((CallSite) linkage.get()).getTarget().invokeExact(target));
        }
        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static MethodType objToObjType() {

        Class<?>[] types = new Class<?>[1];
        types[0] = Object.class;

        return MethodType.methodType(Object.class, types);
    }

    private static String substring(Object target, int begin, int end) {

        Linkage linkage = Linkage.cells.get(3);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(3, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.substringType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(3, null, t);
        }
        try {
            return ((String) ((CallSite) linkage.get()).getTarget().invokeExact(target, begin, end));
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static MethodType substringType() {

        Class<?>[] types = new Class<?>[3];
        types[0] = Object.class;
        types[1] = int.class;
        types[2] = int.class;

        return MethodType.methodType(String.class, types);
    }

    private static String newString(Object target) {

        Linkage linkage = Linkage.cells.get(4);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(4, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.objToStringType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(4, null, t);
        }
        try {
            return ((String) ((CallSite) linkage.get()).getTarget().invokeExact(target));
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static MethodType objToStringType() {

        Class<?>[] types = new Class<?>[1];
        types[0] = Object.class;

        return MethodType.methodType(String.class, types);
    }


    private static char charAt(Object target, int index) {

        Linkage linkage = Linkage.cells.get(5);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(5, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.charAtType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(5, null, t);
        }
        try {
            return ((char) ((CallSite) linkage.get()).getTarget().invokeExact(target, index));
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static MethodType charAtType() {

        Class<?>[] types = new Class<?>[2];
        types[0] = Object.class;
        types[1] = int.class;

        return MethodType.methodType(char.class, types);
    }

    private static int modeOf(Object target) {

        Linkage linkage = Linkage.cells.get(6);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(6, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.intFromObjectType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(6, null, t);
        }
        try {
            return ((int) ((CallSite) linkage.get()).getTarget().invokeExact(target));
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static Haoshokuf asHaoshokuf(Object target) {

        Linkage linkage = Linkage.cells.get(7);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(7, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.objToHaoshokufType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(7, null, t);
        }
        try {
            return ((Haoshokuf) ((CallSite) linkage.get()).getTarget().invokeExact(target));
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static MethodType objToHaoshokufType() {

        Class<?>[] types = new Class<?>[1];
        types[0] = Object.class;

        return MethodType.methodType(Haoshokuf.class, types);
    }

    private static Haoshokug asHaoshokug(Object target) {

        Linkage linkage = Linkage.cells.get(8);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(8, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.objToHaoshokugType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(8, null, t);
        }
        try {
            return ((Haoshokug) ((CallSite) linkage.get()).getTarget().invokeExact(target));
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static MethodType objToHaoshokugType() {

        Class<?>[] types = new Class<?>[1];
        types[0] = Object.class;

        return MethodType.methodType(Haoshokug.class, types);
    }

    private static NickPlugin getNickPlugin() {

        Linkage linkage = Linkage.cells.get(9);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(9, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.nickPluginType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(9, null, t);
        }
        try {
            return ((NickPlugin) ((CallSite) linkage.get()).getTarget().invokeExact());
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static MethodType nickPluginType() {

        Class<?>[] types = new Class<?>[0];


        return MethodType.methodType(NickPlugin.class, types);
    }

    private static int modeOfB(Object target) {

        Linkage linkage = Linkage.cells.get(10);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(10, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.intFromObjectType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(10, null, t);
        }
        try {
            return ((int) ((CallSite) linkage.get()).getTarget().invokeExact(target));
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static Haoshokuf asHaoshokufB(Object target) {

        Linkage linkage = Linkage.cells.get(11);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(11, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.objToHaoshokufType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(11, null, t);
        }
        try {
            return ((Haoshokuf) ((CallSite) linkage.get()).getTarget().invokeExact(target));
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static Haoshokug asHaoshokugB(Object target) {

        Linkage linkage = Linkage.cells.get(12);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(12, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.objToHaoshokugType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(12, null, t);
        }
        try {
            return ((Haoshokug) ((CallSite) linkage.get()).getTarget().invokeExact(target));
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static NickPlugin getNickPluginB() {

        Linkage linkage = Linkage.cells.get(13);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(13, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.nickPluginType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(13, null, t);
        }
        try {
            return ((NickPlugin) ((CallSite) linkage.get()).getTarget().invokeExact());
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static void setCancelled(Object target, boolean flag) {

        Linkage linkage = Linkage.cells.get(14);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(14, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.setCancelledType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(14, null, t);
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(target, flag);
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static MethodType setCancelledType() {

        Class<?>[] types = new Class<?>[2];
        types[0] = Object.class;
        types[1] = boolean.class;

        return MethodType.methodType(void.class, types);
    }

    private static String versionString(Object target) {

        Linkage linkage = Linkage.cells.get(15);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(15, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.objToStringType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(15, null, t);
        }
        try {
            return ((String) ((CallSite) linkage.get()).getTarget().invokeExact(target));
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static MinecraftVersion getMinecraftVersion() {

        Linkage linkage = Linkage.cells.get(16);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(16, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.minecraftVersionType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(16, null, t);
        }
        try {
            return ((MinecraftVersion) ((CallSite) linkage.get()).getTarget().invokeExact());
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static MethodType minecraftVersionType() {

        Class<?>[] types = new Class<?>[0];

        return MethodType.methodType(MinecraftVersion.class, types);
    }

    private static boolean equalsVersion(Object target, Object other) {

        Linkage linkage = Linkage.cells.get(17);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(17, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.equalsType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(17, null, t);
        }
        try {
            return ((boolean) ((CallSite) linkage.get()).getTarget().invokeExact(target, other));
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static MethodType equalsType() {

        Class<?>[] types = new Class<?>[2];
        types[0] = Object.class;
        types[1] = Object.class;

        return MethodType.methodType(boolean.class, types);
    }

    private static String stringFrom(Object target) {

        Linkage linkage = Linkage.cells.get(18);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(18, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.objToStringType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(18, null, t);
        }
        try {
            return ((String) ((CallSite) linkage.get()).getTarget().invokeExact(target));
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static MinecraftVersion getMinecraftVersionB() {

        Linkage linkage = Linkage.cells.get(19);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(19, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.minecraftVersionType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(19, null, t);
        }
        try {
            return ((MinecraftVersion) ((CallSite) linkage.get()).getTarget().invokeExact());
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static boolean equalsVersionB(Object target, Object other) {

        Linkage linkage = Linkage.cells.get(20);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(20, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.equalsType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(20, null, t);
        }
        try {
            return ((boolean) ((CallSite) linkage.get()).getTarget().invokeExact(target, other));
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static Object elementAt(Object target, int index) {

        Linkage linkage = Linkage.cells.get(21);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(21, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.elementType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(21, null, t);
        }
        try {
            return ((Object) ((CallSite) linkage.get()).getTarget().invokeExact(target, index));
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static MethodType elementType() {

        Class<?>[] types = new Class<?>[2];
        types[0] = Object.class;
        types[1] = int.class;

        return MethodType.methodType(Object.class, types);
    }

    private static StructureModifier asStructureModifier(Object target) {

        Linkage linkage = Linkage.cells.get(22);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(22, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.structureType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(22, null, t);
        }
        try {
            return ((StructureModifier) ((CallSite) linkage.get()).getTarget().invokeExact(target));
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static MethodType structureType() {

        Class<?>[] types = new Class<?>[1];
        types[0] = Object.class;

        return MethodType.methodType(StructureModifier.class, types);
    }

    private static PacketContainer asPacketContainer(Object target) {

        Linkage linkage = Linkage.cells.get(23);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(23, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.containerType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(23, null, t);
        }
        try {
            return ((PacketContainer) ((CallSite) linkage.get()).getTarget().invokeExact(target));
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static MethodType containerType() {

        Class<?>[] types = new Class<?>[1];
        types[0] = Object.class;

        return MethodType.methodType(PacketContainer.class, types);
    }

    private static List asList(Object[] target) {

        Linkage linkage = Linkage.cells.get(24);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(24, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.listType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(24, null, t);
        }
        try {
            return ((List) ((CallSite) linkage.get()).getTarget().invokeExact(target));
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static MethodType listType() {

        Class<?>[] types = new Class<?>[1];
        types[0] = Object[].class;

        return MethodType.methodType(List.class, types);
    }

    private static Haoshokug asHaoshokugC(Object target) {

        Linkage linkage = Linkage.cells.get(26);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(26, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.objToHaoshokugType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(26, null, t);
        }
        try {
            return ((Haoshokug) ((CallSite) linkage.get()).getTarget().invokeExact(target));
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static Haoshokuf asHaoshokufC(Object target) {

        Linkage linkage = Linkage.cells.get(25);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(25, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.objToHaoshokufType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(25, null, t);
        }
        try {
            return ((Haoshokuf) ((CallSite) linkage.get()).getTarget().invokeExact(target));
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static NickPlugin getNickPluginC() {

        Linkage linkage = Linkage.cells.get(27);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(27, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.nickPluginType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(27, null, t);
        }
        try {
            return ((NickPlugin) ((CallSite) linkage.get()).getTarget().invokeExact());
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static int modeOfC(Object target) {

        Linkage linkage = Linkage.cells.get(28);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(28, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.intFromObjectType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(28, null, t);
        }
        try {
            return ((int) ((CallSite) linkage.get()).getTarget().invokeExact(target));
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static Haoshokuf asHaoshokufD(Object target) {

        Linkage linkage = Linkage.cells.get(29);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(29, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.objToHaoshokufType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(29, null, t);
        }
        try {
            return ((Haoshokuf) ((CallSite) linkage.get()).getTarget().invokeExact(target));
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static Haoshokug asHaoshokugD(Object target) {

        Linkage linkage = Linkage.cells.get(30);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(30, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.objToHaoshokugType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(30, null, t);
        }
        try {
            return ((Haoshokug) ((CallSite) linkage.get()).getTarget().invokeExact(target));
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static NickPlugin getNickPluginD() {

        Linkage linkage = Linkage.cells.get(31);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(31, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.nickPluginType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(31, null, t);
        }
        try {
            return ((NickPlugin) ((CallSite) linkage.get()).getTarget().invokeExact());
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static Map mapOf(Object target) {

        Linkage linkage = Linkage.cells.get(32);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(32, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.mapType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(32, null, t);
        }
        try {
            return ((Map) ((CallSite) linkage.get()).getTarget().invokeExact(target));
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static MethodType mapType() {

        Class<?>[] types = new Class<?>[1];
        types[0] = Object.class;

        return MethodType.methodType(Map.class, types);
    }

    private static Player asPlayer(Object target) {

        Linkage linkage = Linkage.cells.get(33);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(33, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.playerType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(33, null, t);
        }
        try {
            return ((Player) ((CallSite) linkage.get()).getTarget().invokeExact(target));
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static MethodType playerType() {

        Class<?>[] types = new Class<?>[1];
        types[0] = Object.class;

        return MethodType.methodType(Player.class, types);
    }

    private static StructureModifier writeStrings(Object target, int index, Object value) {

        Linkage linkage = Linkage.cells.get(34);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(34, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.writeType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(34, null, t);
        }
        try {
            return ((StructureModifier) ((CallSite) linkage.get()).getTarget().invokeExact(target, index, value));
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static MethodType writeType() {

        Class<?>[] types = new Class<?>[3];
        types[0] = Object.class;
        types[1] = int.class;
        types[2] = Object.class;

        return MethodType.methodType(StructureModifier.class, types);
    }

    private static StructureModifier asStructureModifierB(Object target) {

        Linkage linkage = Linkage.cells.get(35);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(35, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.structureType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(35, null, t);
        }
        try {
            return ((StructureModifier) ((CallSite) linkage.get()).getTarget().invokeExact(target));
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static PacketContainer asPacketContainerB(Object target) {

        Linkage linkage = Linkage.cells.get(36);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(36, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.containerType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(36, null, t);
        }
        try {
            return ((PacketContainer) ((CallSite) linkage.get()).getTarget().invokeExact(target));
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static int modeOfD(Object target) {

        Linkage linkage = Linkage.cells.get(37);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(37, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.intFromObjectType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(37, null, t);
        }
        try {
            return ((int) ((CallSite) linkage.get()).getTarget().invokeExact(target));
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static Haoshokuf asHaoshokufE(Object target) {

        Linkage linkage = Linkage.cells.get(38);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(38, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.objToHaoshokufType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(38, null, t);
        }
        try {
            return ((Haoshokuf) ((CallSite) linkage.get()).getTarget().invokeExact(target));
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static Haoshokug asHaoshokugE(Object target) {

        Linkage linkage = Linkage.cells.get(39);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(39, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.objToHaoshokugType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(39, null, t);
        }
        try {
            return ((Haoshokug) ((CallSite) linkage.get()).getTarget().invokeExact(target));
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static NickPlugin getNickPluginE() {

        Linkage linkage = Linkage.cells.get(40);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(40, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.nickPluginType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(40, null, t);
        }
        try {
            return ((NickPlugin) ((CallSite) linkage.get()).getTarget().invokeExact());
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static Collection onlinePlayers() {

        Linkage linkage = Linkage.cells.get(41);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(41, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.collectionType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(41, null, t);
        }
        try {
            return ((Collection) ((CallSite) linkage.get()).getTarget().invokeExact());
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static MethodType collectionType() {

        Class<?>[] types = new Class<?>[0];

        return MethodType.methodType(Collection.class, types);
    }

    private static Collection onlinePlayersB() {

        Linkage linkage = Linkage.cells.get(42);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(42, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.collectionType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(42, null, t);
        }
        try {
            return ((Collection) ((CallSite) linkage.get()).getTarget().invokeExact());
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static Map mapOfB(Object target) {

        Linkage linkage = Linkage.cells.get(43);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(43, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.mapType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(43, null, t);
        }
        try {
            return ((Map) ((CallSite) linkage.get()).getTarget().invokeExact(target));
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static Haoshokuf asHaoshokufF(Object target) {

        Linkage linkage = Linkage.cells.get(44);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(44, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.objToHaoshokufType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(44, null, t);
        }
        try {
            return ((Haoshokuf) ((CallSite) linkage.get()).getTarget().invokeExact(target));
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static Haoshokug asHaoshokugF(Object target) {

        Linkage linkage = Linkage.cells.get(45);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(45, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.objToHaoshokugType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(45, null, t);
        }
        try {
            return ((Haoshokug) ((CallSite) linkage.get()).getTarget().invokeExact(target));
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static NickPlugin getNickPluginF() {

        Linkage linkage = Linkage.cells.get(46);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(46, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.nickPluginType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(46, null, t);
        }
        try {
            return ((NickPlugin) ((CallSite) linkage.get()).getTarget().invokeExact());
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static Map mapOfC(Object target) {

        Linkage linkage = Linkage.cells.get(47);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(47, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.mapType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(47, null, t);
        }
        try {
            return ((Map) ((CallSite) linkage.get()).getTarget().invokeExact(target));
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static Haoshokuf asHaoshokufG(Object target) {

        Linkage linkage = Linkage.cells.get(48);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(48, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.objToHaoshokufType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(48, null, t);
        }
        try {
            return ((Haoshokuf) ((CallSite) linkage.get()).getTarget().invokeExact(target));
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static Haoshokug asHaoshokugG(Object target) {

        Linkage linkage = Linkage.cells.get(49);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(49, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.objToHaoshokugType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(49, null, t);
        }
        try {
            return ((Haoshokug) ((CallSite) linkage.get()).getTarget().invokeExact(target));
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static NickPlugin getNickPluginG() {

        Linkage linkage = Linkage.cells.get(50);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(50, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.nickPluginType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(50, null, t);
        }
        try {
            return ((NickPlugin) ((CallSite) linkage.get()).getTarget().invokeExact());
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static StructureModifier writeStringsB(Object target, int index, Object value) {

        Linkage linkage = Linkage.cells.get(51);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(51, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.writeType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(51, null, t);
        }
        try {
            return ((StructureModifier) ((CallSite) linkage.get()).getTarget().invokeExact(target, index, value));
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static StructureModifier asStructureModifierC(Object target) {

        Linkage linkage = Linkage.cells.get(52);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(52, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.structureType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(52, null, t);
        }
        try {
            return ((StructureModifier) ((CallSite) linkage.get()).getTarget().invokeExact(target));
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static PacketContainer asPacketContainerC(Object target) {

        Linkage linkage = Linkage.cells.get(53);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(53, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.containerType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(53, null, t);
        }
        try {
            return ((PacketContainer) ((CallSite) linkage.get()).getTarget().invokeExact(target));
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static Object decodeObject(Object target) {

        Linkage linkage = Linkage.cells.get(54);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(54, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.objToObjType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(54, null, t);
        }
        try {
            return ((Object) ((CallSite) linkage.get()).getTarget().invokeExact(target));
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String decodeString(Object target) {

        Linkage linkage = Linkage.cells.get(55);

        try {
            if (linkage == null) {
                linkage = Linkage.keep(55, Linkage.site(Haoshokub.bootstrapHandle(), MethodHandles.lookup(), "", Haoshokub.objToStringType()), null);
            }
        }
        catch (LinkageError t) {
            linkage = Linkage.keep(55, null, t);
        }
        try {
            return ((String) ((CallSite) linkage.get()).getTarget().invokeExact(target));
        }

        catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(56);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            Linkage kept = new Linkage(value, error);
            cells.compareAndSet(index, null, kept);
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object value = bsm.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                MethodType actual = ((CallSite) value).getTarget().type();
                Object expected = args[2];
                if (!actual.equals(expected)) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2
                        || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            Throwable cause = e.getCause();
            if (cause instanceof LinkageError) {
                return (LinkageError) cause;
            }
            LinkageError mapped = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                mapped = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                mapped = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                mapped = new NoSuchFieldError(e.getMessage());
            }
            mapped.initCause(cause == null ? e : cause);
            return mapped;
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

}
