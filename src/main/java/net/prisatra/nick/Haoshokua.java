/*
 * Rewrites outgoing player-list packets so that listed players whose UUID is a key of a map held
 * through NickPlugin are shown under a replacement UUID and name, while the receiving player's own
 * entry is kept. onPacketSending is the entry point: it reads the action at packet index 0, stops
 * unless it matches one PlayerInfoAction, rebuilds each qualifying PlayerInfoData, records the
 * rebuilt entry, and writes the list back into the packet. Most calls it makes on the event,
 * packet, profiles and maps go through private static wrappers. Each wrapper links a dynamic call
 * site through bootstrap on first use and caches either the site or the linkage error in its own
 * slot of Linkage.cells. A static initializer runs once at class load, unmasking a character array
 * and handing the resulting text to ae.S.
 */
package net.prisatra.nick;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.EnumWrappers.NativeGameMode;
import com.comphenix.protocol.wrappers.EnumWrappers.PlayerInfoAction;
import com.comphenix.protocol.wrappers.PlayerInfoData;
import com.comphenix.protocol.wrappers.WrappedGameProfile;
import com.comphenix.protocol.wrappers.WrappedSignedProperty;
import com.google.common.collect.Multimap;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * A ProtocolLib PacketAdapter, so the library calls onPacketSending for each outgoing packet whose
 * type was passed to the constructor; the class holds no per-packet state of its own.
 */
class Haoshokua extends PacketAdapter {

    /**
     * The Haoshokun passed at construction, fixed for the adapter's lifetime since the field is
     * final.
     */
    final Haoshokun haoshokun;

    private static String decodedText;

    static {
        // The value from Haoshokun.Haoshokut.A goes through the cell 0 call site, and the cast to
        // char[] relies on that target returning a char array; the array is then changed in place
        // rather than copied.
        char[] chars = (char[]) decryptChars(Haoshokun.Haoshokut.A(""));
        int length = chars.length;
        int index = 0;
        // XOR every character with a rotating seven-value key
        while (true) {
            // The key position is index % 7, so the key repeats every seven characters: index 9
            // gives 9 % 7 = 2 and is XORed with 45, and index 14 gives 0 and is XORed with 10.
            chars[index] ^= (int) switch (index % 7) {
                case 0 -> 10;
                case 1 -> 106;
                case 2 -> 45;
                case 3 -> 54;
                case 4 -> 60;
                case 5 -> 109;
                default -> 94;
            };
            index++;
            // The body runs once before this bound test, so the array must hold at least one
            // character for chars[0] to exist; the loop ends after the last index, length - 1.
            if (index < length) {
                continue;
            }
            break;
        }
        // The unmasked text passes through toText (cell 2) and is handed to ae.S with -36912670,
        // the same number onPacketSending later passes to ae.q to get the property key it copies
        // between profiles.
        ae.S(-36912670, toText(new String(chars)));
    }

    /**
     * Plugin, priority and packet types go straight to PacketAdapter, which decides which outgoing
     * packets reach onPacketSending; only the Haoshokun is kept here.
     */
    Haoshokua(Haoshokun HaoshokunInstance, Plugin plugin, ListenerPriority listenerPriority, PacketType... packetTypes) {
        super(plugin, listenerPriority, packetTypes);
        haoshokun = HaoshokunInstance;
    }

    /**
     * Runs once per outgoing packet of the registered types and edits the event's packet in place;
     * the shown code never cancels the event, so the packet is always sent, changed or not.
     */
    @Override
    public void onPacketSending(PacketEvent event) {
        // Nested calls evaluate innermost first: eventPacket (cell 5) gets the PacketContainer,
        // actionModifier (cell 4) a StructureModifier on it, and readAction (cell 3) reads the
        // value at index 0.
        Object action = readAction(actionModifier(eventPacket(event)), 0);
        // An identity test against the PlayerInfoAction from ae.q(-247088373); enum constants are
        // unique, so == is enough, and any other action returns before the list is touched.
        if (action != (PlayerInfoAction) ae.q(-247088373)) {
            return;
        }
        // The entry list is read at index 0 of a second modifier fetched through cells 6 to 8; the
        // unchecked cast assumes every element is a PlayerInfoData, and a wrong element would fail
        // at the get below.
        List<PlayerInfoData> playerInfoDataList = (List<PlayerInfoData>) readPlayerList(listModifier(listEventPacket(event)), 0);

        // An index loop is needed because entries are replaced with set(i) during the pass; set
        // never changes the size, so size() and i stay aligned throughout.
        for (int i = 0; i < playerInfoDataList.size(); i++) {
            PlayerInfoData playerInfoData = playerInfoDataList.get(i);

            // The receiver's own entry is left as it is
            if (uuidsEqual(eventPlayer(event).getUniqueId(), profileUuid(dataProfile(playerInfoData)))
                    || namesEqual(namedPlayer(event).getName(), profileName(dataProfile2(playerInfoData)))) {
                continue;
            }
            // An entry is rewritten only when its profile UUID is a key of the map reached through
            // NickPlugin, Haoshokug, Haoshokuf and Map (cells 22 down to 19); entries absent from
            // it pass through unchanged.
            if (!haoshokufMap1(haoshokugHaoshokuf1(nickPluginHaoshokug1(nickPlugin1()))).containsKey(profileUuid2(dataProfile3(playerInfoData)))) {
                continue;
            }

            // Reuse the stored replacement UUID, or create and store a new one
            UUID uuid;
            // Each lookup rebuilds the whole chain through fresh cells, here 23 to 28, because
            // every wrapper owns exactly one call site even when the calls read alike.
            if (haoshokufMap2(haoshokugHaoshokuf2(nickPluginHaoshokug2(nickPlugin2()))).containsKey(profileUuid3(dataProfile4(playerInfoData)))) {
                // The raw Map from cells 29 to 32 returns Object, so the cast assumes only UUIDs
                // are stored as values; the key comes from cells 33 and 34.
                uuid = (UUID) haoshokufMap3(haoshokugHaoshokuf3(nickPluginHaoshokug3(nickPlugin3()))).get(profileUuid4(dataProfile5(playerInfoData)));
            } else {
                // randomUuid (cell 35) runs only when no UUID is stored yet, and the put through
                // cells 36 to 41 stores it under the entry's UUID so a later lookup in that map
                // finds it instead of drawing a new one.
                uuid = randomUuid();
                haoshokufMap4(haoshokugHaoshokuf4(nickPluginHaoshokug4(nickPlugin4()))).put(
                        profileUuid5(dataProfile6(playerInfoData)),
                        uuid
                );
            }
            // The profile whose properties are copied comes from the map reached through cells 44
            // to 47, keyed by the entry's UUID from cells 42 and 43, not from the entry's own
            // profile.
            WrappedGameProfile wrappedGameProfile = (WrappedGameProfile) haoshokufMap5(haoshokugHaoshokuf5(nickPluginHaoshokug5(nickPlugin5()))).get(profileUuid6(dataProfile7(playerInfoData)));

            // The stored name is used when the map from cells 48 to 51 holds the entry's UUID;
            // otherwise profileName2 (cells 60 and 61) keeps the entry's own profile name, so a
            // player with a UUID but no stored name is shown under a new UUID and the same name.
            String nickName = haoshokufMap6(haoshokugHaoshokuf6(nickPluginHaoshokug6(nickPlugin6()))).containsKey(profileUuid7(dataProfile8(playerInfoData)))
                    ? (String) haoshokufMap7(haoshokugHaoshokuf7(nickPluginHaoshokug7(nickPlugin7()))).get(profileUuid8(dataProfile9(playerInfoData)))
                    : profileName2(dataProfile10(playerInfoData));

            // A profile built from a UUID and a name alone carries none of the stored profile's
            // properties, which is why the property under the ae.q key is added explicitly below.
            WrappedGameProfile newWrappedGameProfile = new WrappedGameProfile(uuid, nickName);

            // Both strings keep these starting values when the stored profile has no property
            // under the key, and the new property is then built from them.
            String propertyValue = "";
            String propertySignature = "";

            // The last property stored under the decoded key is carried over
            Iterator iterator = profileProperties(wrappedGameProfile).get((String) ae.q(-36912670)).iterator();
            // Each pass overwrites both strings: with properties P1 then P2 under the key, the
            // loop ends holding P2's value and P2's signature, never a mix of the two.
            while (iterator.hasNext()) {
                WrappedSignedProperty property = (WrappedSignedProperty) iterator.next();
                propertyValue = propertyValue(property);
                propertySignature = propertySignature(property);
            }

            // removeAll before put leaves exactly one property under the key, since put on a
            // multimap adds next to any value already present rather than replacing it.
            profileProperties2(newWrappedGameProfile).removeAll((String) ae.q(-36912670));
            // The same ae.q key serves as both the multimap key and the property's own name, so
            // the two agree in the new profile.
            profileProperties3(newWrappedGameProfile).put((String) ae.q(-36912670), new WrappedSignedProperty((String) ae.q(-36912670), propertyValue, propertySignature));

            // Latency (cell 67) and game mode (cell 68) are copied from the entry being replaced;
            // the last argument, the display-name component, is passed as null.
            PlayerInfoData newPlayerInfoData = new PlayerInfoData(
                    newWrappedGameProfile,
                    latencyOf(playerInfoData),
                    gameModeOf(playerInfoData),
                    null
            );

            // The rebuilt entry is recorded in the map reached through cells 71 to 74 under the
            // entry's UUID from cells 69 and 70, so it is stored under the UUID the client never
            // sees.
            haoshokufMap8(haoshokugHaoshokuf8(nickPluginHaoshokug8(nickPlugin8()))).put(profileUuid9(dataProfile11(playerInfoData)), newPlayerInfoData);
            // Replacing at i keeps the list order, so the rewritten entry sits where the replaced
            // one was and the loop goes on to i + 1.
            playerInfoDataList.set(i, newPlayerInfoData);
        }

        // The packet is fetched again through cell 77 rather than reusing earlier results, since
        // each wrapper is bound to its own call site.
        PacketContainer packet = eventPacket3(event);
        // Writing the list back at index 0 through cells 76 and 75 makes the packet carry the
        // edited list whether or not the read handed out the packet's own list; it also runs when
        // every entry was skipped.
        writeField(packetModifier(packet), 0, playerInfoDataList);
    }

    // Resolves the target method from a base-32 index and adapts it to the call site type
    private static Object bootstrap(Object lookup, Object name, Object type) {
        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // The call site name is parsed in base 32, so "1f" gives 1 × 32 + 15 = 47, the number
            // passed to ae.U; unreflect turns the returned Method into a handle, and asType adapts
            // it to the site type the wrapper requested.
            return new ConstantCallSite(
                    ((MethodHandles.Lookup) lookup).unreflect(
                            ae.U(Integer.valueOf((String) name, 32))
                    ).asType(
                            (MethodType) type
                    )
            );
        } catch (ClassNotFoundException | IllegalAccessException e) {
            // BootstrapMethodError is a LinkageError, so the calling wrapper's LinkageError
            // handler stores it in that wrapper's cell and later calls rethrow the same error.
            throw new BootstrapMethodError(e);
        }
    }

    /**
     * Cell 0 wrapper with site type (Object)Object; an empty cell is linked through Linkage.site
     * and stored with keep, and a LinkageError is stored instead so later calls rethrow it rather
     * than linking again.
     */
    private static Object decryptChars(Object receiver) {
        Linkage linkage = Linkage.cells.get(0);
        // Two threads can both find the cell empty and link; keep's compareAndSet lets only the
        // first store win, and both go on with the Linkage it returns.
        if (linkage == null)
            try {
                linkage = Linkage.keep(
                        0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(0, null, error);
            }
        try {
            // invokeExact needs the call's static type to match the site type exactly, which is
            // why the argument is typed Object and the result is cast to Object; changing either
            // throws WrongMethodTypeException.
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            // pass rethrows the target's exception unchanged, checked or not, and never returns;
            // the throw keyword is there only so the compiler sees the method end.
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 1 holds the handle every other wrapper uses to link its site; it is looked up once with
     * the three-Object signature from bootstrapType and then shared by all 77 other cells.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null)
            try {
                linkage = Linkage.keep(
                        1,
                        MethodHandles.lookup().findStatic(Haoshokua.class, "", bootstrapType()),
                        null
                );
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // failure turns the reflective exception into a LinkageError, so a missing or
                // inaccessible method is cached like any other link failure.
                linkage = Linkage.keep(
                        1,
                        null,
                        Linkage.failure(reflectiveOperationException)
                );
            } catch (LinkageError error) {
                // A LinkageError thrown by findStatic itself is stored as it is.
                linkage = Linkage.keep(1, null, error);
            }
        // get rethrows a cached error on every call; a wrapper's LinkageError handler then stores
        // it in that wrapper's cell too, so one failed lookup makes every later link fail.
        return (MethodHandle) linkage.get();
    }

    /**
     * Three Object parameters and an Object result, matching bootstrap's lookup, name and type
     * parameters; findStatic needs this exact type to find it.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Site type (Object)Object, used only by decryptChars.
     */
    private static MethodType objectType() {
        Class<?>[] parameters = new Class[]{Object.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Cell 2 wrapper with site type (Object)String, used once by the static initializer to turn
     * the unmasked text into the String given to ae.S.
     */
    private static String toText(Object receiver) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null)
            try {
                linkage = Linkage.keep(
                        2,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(2, null, error);
            }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Site type (Object)String, shared by toText, profileName, profileName2, propertyValue and
     * propertySignature, which still link separate sites.
     */
    private static MethodType stringType() {
        Class<?>[] parameters = new Class[]{Object.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 3 wrapper taking a modifier and an index; it returns what the target reads at that
     * index, here the action compared in onPacketSending.
     */
    private static Object readAction(Object modifier, int index) {
        Linkage linkage = Linkage.cells.get(3);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        3,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", readType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(3, null, error);
            }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(modifier, index);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * (Object, int)Object for the two index reads; Integer.TYPE is the primitive int, so the index
     * must be passed as int, not Integer, for invokeExact to match.
     */
    private static MethodType readType() {
        Class<?>[] parameters = new Class[]{Object.class, Integer.TYPE};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Cell 4 wrapper returning the StructureModifier from which readAction takes the action.
     */
    private static StructureModifier actionModifier(Object receiver) {
        Linkage linkage = Linkage.cells.get(4);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        4,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", modifierType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(4, null, error);
            }
        try {
            return (StructureModifier) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Site type (Object)StructureModifier, used by actionModifier, listModifier and packetModifier
     * in cells 4, 7 and 76.
     */
    private static MethodType modifierType() {
        Class<?>[] parameters = new Class[]{Object.class};
        return MethodType.methodType(StructureModifier.class, parameters);
    }

    /**
     * Cell 5 wrapper returning the PacketContainer for the event, the first call made in
     * onPacketSending.
     */
    private static PacketContainer eventPacket(Object receiver) {
        Linkage linkage = Linkage.cells.get(5);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        5,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", packetType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(5, null, error);
            }
        try {
            return (PacketContainer) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Site type (Object)PacketContainer, used by eventPacket, listEventPacket and eventPacket3 in
     * cells 5, 8 and 77.
     */
    private static MethodType packetType() {
        Class<?>[] parameters = new Class[]{Object.class};
        return MethodType.methodType(PacketContainer.class, parameters);
    }

    /**
     * Cell 6 wrapper with the same type as readAction but its own site, used to read the entry
     * list at index 0.
     */
    private static Object readPlayerList(Object modifier, int index) {
        Linkage linkage = Linkage.cells.get(6);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        6,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", readType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(6, null, error);
            }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(modifier, index);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 7 wrapper returning the modifier that readPlayerList reads from.
     */
    private static StructureModifier listModifier(Object receiver) {
        Linkage linkage = Linkage.cells.get(7);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        7,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", modifierType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(7, null, error);
            }
        try {
            return (StructureModifier) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 8 wrapper giving the PacketContainer used for the list read, linked apart from cell 5.
     */
    private static PacketContainer listEventPacket(Object receiver) {
        Linkage linkage = Linkage.cells.get(8);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        8,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", packetType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(8, null, error);
            }
        try {
            return (PacketContainer) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 9 wrapper with site type (Object, Object)boolean, comparing the receiving player's UUID
     * with the entry's profile UUID; the (boolean) cast keeps the primitive result exact.
     */
    private static boolean uuidsEqual(Object first, Object second) {
        Linkage linkage = Linkage.cells.get(9);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        9,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", equalityType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(9, null, error);
            }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(first, second);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Boolean.TYPE is the primitive boolean, so callers must cast to boolean, not Boolean; shared
     * by cells 9 and 13.
     */
    private static MethodType equalityType() {
        Class<?>[] parameters = new Class[]{Object.class, Object.class};
        return MethodType.methodType(Boolean.TYPE, parameters);
    }

    /**
     * Cell 10 wrapper returning the Player whose getUniqueId is compared in the skip test.
     */
    private static Player eventPlayer(Object receiver) {
        Linkage linkage = Linkage.cells.get(10);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        10,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                playerType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(10, null, error);
            }
        try {
            return (Player) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Site type (Object)Player, used by cells 10 and 14.
     */
    private static MethodType playerType() {
        Class<?>[] parameters = new Class[]{Object.class};
        return MethodType.methodType(Player.class, parameters);
    }

    /**
     * Cell 11 wrapper returning the UUID of the profile from cell 12, the second operand of the
     * UUID test.
     */
    private static UUID profileUuid(Object receiver) {
        Linkage linkage = Linkage.cells.get(11);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        11,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", uuidType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(11, null, error);
            }
        try {
            return (UUID) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Site type (Object)UUID, shared by cells 11, 17, 27, 33, 36, 42, 52, 58 and 69, each reading
     * the UUID of a profile.
     */
    private static MethodType uuidType() {
        Class<?>[] parameters = new Class[]{Object.class};
        return MethodType.methodType(UUID.class, parameters);
    }

    /**
     * Cell 12 wrapper returning the WrappedGameProfile of the entry for the UUID test.
     */
    private static WrappedGameProfile dataProfile(Object receiver) {
        Linkage linkage = Linkage.cells.get(12);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        12,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", profileType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(12, null, error);
            }
        try {
            return (WrappedGameProfile) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Site type (Object)WrappedGameProfile, shared by cells 12, 16, 18, 28, 34, 37, 43, 53, 59, 61
     * and 70.
     */
    private static MethodType profileType() {
        Class<?>[] parameters = new Class[]{Object.class};
        return MethodType.methodType(WrappedGameProfile.class, parameters);
    }

    /**
     * Cell 13 wrapper with the same two-Object boolean type as cell 9, used for the name test;
     * either test being true skips the entry.
     */
    private static boolean namesEqual(Object first, Object second) {
        Linkage linkage = Linkage.cells.get(13);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        13,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", equalityType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(13, null, error);
            }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(first, second);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 14 wrapper returning the Player whose getName is compared with the entry's profile
     * name.
     */
    private static Player namedPlayer(Object receiver) {
        Linkage linkage = Linkage.cells.get(14);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        14,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                playerType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(14, null, error);
            }
        try {
            return (Player) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 15 wrapper returning the profile name from cell 16, used only in the skip test.
     */
    private static String profileName(Object receiver) {
        Linkage linkage = Linkage.cells.get(15);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        15,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(15, null, error);
            }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 16 wrapper returning the entry's profile for the name test.
     */
    private static WrappedGameProfile dataProfile2(Object receiver) {
        Linkage linkage = Linkage.cells.get(16);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        16,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", profileType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(16, null, error);
            }
        try {
            return (WrappedGameProfile) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 17 wrapper giving the UUID tested against the map from cells 19 to 22 to decide whether
     * the entry is rewritten.
     */
    private static UUID profileUuid2(Object receiver) {
        Linkage linkage = Linkage.cells.get(17);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        17,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", uuidType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(17, null, error);
            }
        try {
            return (UUID) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 18 wrapper returning the profile whose UUID cell 17 reads.
     */
    private static WrappedGameProfile dataProfile3(Object receiver) {
        Linkage linkage = Linkage.cells.get(18);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        18,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", profileType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(18, null, error);
            }
        try {
            return (WrappedGameProfile) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 19 wrapper returning a raw Map from the Haoshokuf of cell 20; only containsKey is
     * called on it.
     */
    private static Map haoshokufMap1(Object receiver) {
        Linkage linkage = Linkage.cells.get(19);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        19,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", mapType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(19, null, error);
            }
        try {
            return (Map) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Site type (Object)Map, shared by cells 19, 23, 29, 38, 44, 48, 54 and 71; the raw type is
     * why the values read from these maps are cast.
     */
    private static MethodType mapType() {
        Class<?>[] parameters = new Class[]{Object.class};
        return MethodType.methodType(Map.class, parameters);
    }

    /**
     * Cell 20 wrapper returning the Haoshokuf taken from the Haoshokug of cell 21.
     */
    private static Haoshokuf haoshokugHaoshokuf1(Object receiver) {
        Linkage linkage = Linkage.cells.get(20);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        20,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", haoshokufType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(20, null, error);
            }
        try {
            return (Haoshokuf) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Site type (Object)Haoshokuf for the eight Haoshokuf steps, cells 20, 24, 30, 39, 45, 49, 55
     * and 72.
     */
    private static MethodType haoshokufType() {
        Class<?>[] parameters = new Class[]{Object.class};
        return MethodType.methodType(Haoshokuf.class, parameters);
    }

    /**
     * Cell 21 wrapper returning the Haoshokug reached from the NickPlugin of cell 22.
     */
    private static Haoshokug nickPluginHaoshokug1(Object receiver) {
        Linkage linkage = Linkage.cells.get(21);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        21,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", haoshokugType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(21, null, error);
            }
        try {
            return (Haoshokug) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Site type (Object)Haoshokug for the eight Haoshokug steps, cells 21, 25, 31, 40, 46, 50, 56
     * and 73.
     */
    private static MethodType haoshokugType() {
        Class<?>[] parameters = new Class[]{Object.class};
        return MethodType.methodType(Haoshokug.class, parameters);
    }

    /**
     * Cell 22 wrapper with no arguments, the start of each map chain; invokeExact is called with
     * an empty argument list to match the site type.
     */
    private static NickPlugin nickPlugin1() {
        Linkage linkage = Linkage.cells.get(22);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        22,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", nickPluginType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(22, null, error);
            }
        try {
            return (NickPlugin) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Site type ()NickPlugin with no parameters, shared by cells 22, 26, 32, 41, 47, 51, 57 and
     * 74.
     */
    private static MethodType nickPluginType() {
        Class<?>[] parameters = new Class[]{};
        return MethodType.methodType(NickPlugin.class, parameters);
    }

    /**
     * Cell 23 wrapper returning the map whose containsKey decides between reusing a UUID and
     * drawing a new one.
     */
    private static Map haoshokufMap2(Object receiver) {
        Linkage linkage = Linkage.cells.get(23);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        23,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", mapType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(23, null, error);
            }
        try {
            return (Map) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 24 wrapper, the Haoshokuf step of the cell 23 chain.
     */
    private static Haoshokuf haoshokugHaoshokuf2(Object receiver) {
        Linkage linkage = Linkage.cells.get(24);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        24,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", haoshokufType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(24, null, error);
            }
        try {
            return (Haoshokuf) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 25 wrapper, the Haoshokug step of the cell 23 chain.
     */
    private static Haoshokug nickPluginHaoshokug2(Object receiver) {
        Linkage linkage = Linkage.cells.get(25);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        25,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", haoshokugType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(25, null, error);
            }
        try {
            return (Haoshokug) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 26 wrapper, the NickPlugin that starts the cell 23 chain.
     */
    private static NickPlugin nickPlugin2() {
        Linkage linkage = Linkage.cells.get(26);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        26,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", nickPluginType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(26, null, error);
            }
        try {
            return (NickPlugin) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 27 wrapper giving the key for the containsKey test on the cell 23 map.
     */
    private static UUID profileUuid3(Object receiver) {
        Linkage linkage = Linkage.cells.get(27);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        27,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", uuidType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(27, null, error);
            }
        try {
            return (UUID) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 28 wrapper returning the profile that cell 27 reads.
     */
    private static WrappedGameProfile dataProfile4(Object receiver) {
        Linkage linkage = Linkage.cells.get(28);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        28,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", profileType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(28, null, error);
            }
        try {
            return (WrappedGameProfile) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 29 wrapper returning the map the stored UUID is read from when the test on the cell 23
     * map succeeded.
     */
    private static Map haoshokufMap3(Object receiver) {
        Linkage linkage = Linkage.cells.get(29);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        29,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", mapType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(29, null, error);
            }
        try {
            return (Map) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 30 wrapper, the Haoshokuf step of the cell 29 chain.
     */
    private static Haoshokuf haoshokugHaoshokuf3(Object receiver) {
        Linkage linkage = Linkage.cells.get(30);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        30,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", haoshokufType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(30, null, error);
            }
        try {
            return (Haoshokuf) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 31 wrapper, the Haoshokug step of the cell 29 chain.
     */
    private static Haoshokug nickPluginHaoshokug3(Object receiver) {
        Linkage linkage = Linkage.cells.get(31);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        31,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", haoshokugType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(31, null, error);
            }
        try {
            return (Haoshokug) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 32 wrapper, the NickPlugin that starts the cell 29 chain.
     */
    private static NickPlugin nickPlugin3() {
        Linkage linkage = Linkage.cells.get(32);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        32,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", nickPluginType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(32, null, error);
            }
        try {
            return (NickPlugin) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 33 wrapper giving the key for the get on the cell 29 map.
     */
    private static UUID profileUuid4(Object receiver) {
        Linkage linkage = Linkage.cells.get(33);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        33,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", uuidType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(33, null, error);
            }
        try {
            return (UUID) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 34 wrapper returning the profile that cell 33 reads.
     */
    private static WrappedGameProfile dataProfile5(Object receiver) {
        Linkage linkage = Linkage.cells.get(34);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        34,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", profileType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(34, null, error);
            }
        try {
            return (WrappedGameProfile) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 35 wrapper taking no arguments and returning a UUID; it is reached only on the branch
     * where no replacement UUID is stored.
     */
    private static UUID randomUuid() {
        Linkage linkage = Linkage.cells.get(35);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        35,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", randomUuidType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(35, null, error);
            }
        try {
            return (UUID) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Site type ()UUID with no parameters, used only by cell 35.
     */
    private static MethodType randomUuidType() {
        Class<?>[] parameters = new Class[]{};
        return MethodType.methodType(UUID.class, parameters);
    }

    /**
     * Cell 36 wrapper giving the key under which the new UUID is put.
     */
    private static UUID profileUuid5(Object receiver) {
        Linkage linkage = Linkage.cells.get(36);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        36,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", uuidType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(36, null, error);
            }
        try {
            return (UUID) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 37 wrapper returning the profile that cell 36 reads.
     */
    private static WrappedGameProfile dataProfile6(Object receiver) {
        Linkage linkage = Linkage.cells.get(37);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        37,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", profileType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(37, null, error);
            }
        try {
            return (WrappedGameProfile) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 38 wrapper returning the map that receives the new UUID.
     */
    private static Map haoshokufMap4(Object receiver) {
        Linkage linkage = Linkage.cells.get(38);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        38,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", mapType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(38, null, error);
            }
        try {
            return (Map) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 39 wrapper, the Haoshokuf step of the cell 38 chain.
     */
    private static Haoshokuf haoshokugHaoshokuf4(Object receiver) {
        Linkage linkage = Linkage.cells.get(39);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        39,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", haoshokufType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(39, null, error);
            }
        try {
            return (Haoshokuf) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 40 wrapper, the Haoshokug step of the cell 38 chain.
     */
    private static Haoshokug nickPluginHaoshokug4(Object receiver) {
        Linkage linkage = Linkage.cells.get(40);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        40,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", haoshokugType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(40, null, error);
            }
        try {
            return (Haoshokug) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 41 wrapper, the NickPlugin that starts the cell 38 chain.
     */
    private static NickPlugin nickPlugin4() {
        Linkage linkage = Linkage.cells.get(41);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        41,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", nickPluginType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(41, null, error);
            }
        try {
            return (NickPlugin) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 42 wrapper giving the key for reading the stored profile.
     */
    private static UUID profileUuid6(Object receiver) {
        Linkage linkage = Linkage.cells.get(42);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        42,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", uuidType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(42, null, error);
            }
        try {
            return (UUID) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 43 wrapper returning the profile that cell 42 reads.
     */
    private static WrappedGameProfile dataProfile7(Object receiver) {
        Linkage linkage = Linkage.cells.get(43);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        43,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", profileType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(43, null, error);
            }
        try {
            return (WrappedGameProfile) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 44 wrapper returning the map the stored WrappedGameProfile is read from; its value is
     * cast, as the map is raw.
     */
    private static Map haoshokufMap5(Object receiver) {
        Linkage linkage = Linkage.cells.get(44);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        44,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", mapType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(44, null, error);
            }
        try {
            return (Map) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 45 wrapper, the Haoshokuf step of the cell 44 chain.
     */
    private static Haoshokuf haoshokugHaoshokuf5(Object receiver) {
        Linkage linkage = Linkage.cells.get(45);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        45,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", haoshokufType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(45, null, error);
            }
        try {
            return (Haoshokuf) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 46 wrapper, the Haoshokug step of the cell 44 chain.
     */
    private static Haoshokug nickPluginHaoshokug5(Object receiver) {
        Linkage linkage = Linkage.cells.get(46);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        46,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", haoshokugType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(46, null, error);
            }
        try {
            return (Haoshokug) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 47 wrapper, the NickPlugin that starts the cell 44 chain.
     */
    private static NickPlugin nickPlugin5() {
        Linkage linkage = Linkage.cells.get(47);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        47,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", nickPluginType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(47, null, error);
            }
        try {
            return (NickPlugin) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 48 wrapper returning the map whose containsKey chooses between the stored name and the
     * entry's own name.
     */
    private static Map haoshokufMap6(Object receiver) {
        Linkage linkage = Linkage.cells.get(48);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        48,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", mapType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(48, null, error);
            }
        try {
            return (Map) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 49 wrapper, the Haoshokuf step of the cell 48 chain.
     */
    private static Haoshokuf haoshokugHaoshokuf6(Object receiver) {
        Linkage linkage = Linkage.cells.get(49);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        49,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", haoshokufType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(49, null, error);
            }
        try {
            return (Haoshokuf) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 50 wrapper, the Haoshokug step of the cell 48 chain.
     */
    private static Haoshokug nickPluginHaoshokug6(Object receiver) {
        Linkage linkage = Linkage.cells.get(50);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        50,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", haoshokugType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(50, null, error);
            }
        try {
            return (Haoshokug) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 51 wrapper, the NickPlugin that starts the cell 48 chain.
     */
    private static NickPlugin nickPlugin6() {
        Linkage linkage = Linkage.cells.get(51);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        51,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", nickPluginType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(51, null, error);
            }
        try {
            return (NickPlugin) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 52 wrapper giving the key for the name test on the cell 48 map.
     */
    private static UUID profileUuid7(Object receiver) {
        Linkage linkage = Linkage.cells.get(52);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        52,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", uuidType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(52, null, error);
            }
        try {
            return (UUID) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 53 wrapper returning the profile that cell 52 reads.
     */
    private static WrappedGameProfile dataProfile8(Object receiver) {
        Linkage linkage = Linkage.cells.get(53);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        53,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", profileType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(53, null, error);
            }
        try {
            return (WrappedGameProfile) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 54 wrapper returning the map the stored name is read from, cast to String, only when
     * that test succeeded.
     */
    private static Map haoshokufMap7(Object receiver) {
        Linkage linkage = Linkage.cells.get(54);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        54,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", mapType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(54, null, error);
            }
        try {
            return (Map) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 55 wrapper, the Haoshokuf step of the cell 54 chain.
     */
    private static Haoshokuf haoshokugHaoshokuf7(Object receiver) {
        Linkage linkage = Linkage.cells.get(55);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        55,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", haoshokufType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(55, null, error);
            }
        try {
            return (Haoshokuf) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 56 wrapper, the Haoshokug step of the cell 54 chain.
     */
    private static Haoshokug nickPluginHaoshokug7(Object receiver) {
        Linkage linkage = Linkage.cells.get(56);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        56,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", haoshokugType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(56, null, error);
            }
        try {
            return (Haoshokug) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 57 wrapper, the NickPlugin that starts the cell 54 chain.
     */
    private static NickPlugin nickPlugin7() {
        Linkage linkage = Linkage.cells.get(57);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        57,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", nickPluginType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(57, null, error);
            }
        try {
            return (NickPlugin) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 58 wrapper giving the key for reading the stored name.
     */
    private static UUID profileUuid8(Object receiver) {
        Linkage linkage = Linkage.cells.get(58);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        58,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", uuidType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(58, null, error);
            }
        try {
            return (UUID) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 59 wrapper returning the profile that cell 58 reads.
     */
    private static WrappedGameProfile dataProfile9(Object receiver) {
        Linkage linkage = Linkage.cells.get(59);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        59,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", profileType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(59, null, error);
            }
        try {
            return (WrappedGameProfile) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 60 wrapper returning the entry's own profile name, the fallback when no stored name
     * exists; linked apart from cell 15 though the type is the same.
     */
    private static String profileName2(Object receiver) {
        Linkage linkage = Linkage.cells.get(60);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        60,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(60, null, error);
            }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 61 wrapper returning the profile that cell 60 reads the name from.
     */
    private static WrappedGameProfile dataProfile10(Object receiver) {
        Linkage linkage = Linkage.cells.get(61);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        61,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", profileType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(61, null, error);
            }
        try {
            return (WrappedGameProfile) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 62 wrapper returning the property multimap of the stored profile, the one read from,
     * not written to.
     */
    private static Multimap profileProperties(Object receiver) {
        Linkage linkage = Linkage.cells.get(62);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        62,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", multimapType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(62, null, error);
            }
        try {
            return (Multimap) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Site type (Object)Multimap, shared by cells 62, 65 and 66; the raw Multimap is why get,
     * removeAll and put take the key cast to String.
     */
    private static MethodType multimapType() {
        Class<?>[] parameters = new Class[]{Object.class};
        return MethodType.methodType(Multimap.class, parameters);
    }

    /**
     * Cell 63 wrapper returning a property's value string, overwritten on each loop pass.
     */
    private static String propertyValue(Object receiver) {
        Linkage linkage = Linkage.cells.get(63);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        63,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(63, null, error);
            }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 64 wrapper returning a property's signature string, read right after its value so both
     * come from the same property.
     */
    private static String propertySignature(Object receiver) {
        Linkage linkage = Linkage.cells.get(64);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        64,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(64, null, error);
            }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 65 wrapper returning the new profile's property multimap for removeAll.
     */
    private static Multimap profileProperties2(Object receiver) {
        Linkage linkage = Linkage.cells.get(65);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        65,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", multimapType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(65, null, error);
            }
        try {
            return (Multimap) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 66 wrapper returning the new profile's property multimap for put, linked apart from
     * cell 65.
     */
    private static Multimap profileProperties3(Object receiver) {
        Linkage linkage = Linkage.cells.get(66);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        66,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", multimapType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(66, null, error);
            }
        try {
            return (Multimap) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 67 wrapper returning the entry's latency as a primitive int, copied into the rebuilt
     * entry.
     */
    private static int latencyOf(Object receiver) {
        Linkage linkage = Linkage.cells.get(67);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        67,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(67, null, error);
            }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Site type (Object)int; Integer.TYPE is the primitive, so the result is cast to int, not
     * Integer, to match invokeExact.
     */
    private static MethodType intType() {
        Class<?>[] parameters = new Class[]{Object.class};
        return MethodType.methodType(Integer.TYPE, parameters);
    }

    /**
     * Cell 68 wrapper returning the entry's NativeGameMode, copied into the rebuilt entry.
     */
    private static NativeGameMode gameModeOf(Object receiver) {
        Linkage linkage = Linkage.cells.get(68);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        68,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", gameModeType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(68, null, error);
            }
        try {
            return (NativeGameMode) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Site type (Object)NativeGameMode, used only by cell 68.
     */
    private static MethodType gameModeType() {
        Class<?>[] parameters = new Class[]{Object.class};
        return MethodType.methodType(NativeGameMode.class, parameters);
    }

    /**
     * Cell 69 wrapper giving the key under which the rebuilt entry is recorded.
     */
    private static UUID profileUuid9(Object receiver) {
        Linkage linkage = Linkage.cells.get(69);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        69,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", uuidType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(69, null, error);
            }
        try {
            return (UUID) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 70 wrapper returning the profile that cell 69 reads, still the entry's profile since
     * the list slot is replaced only afterwards.
     */
    private static WrappedGameProfile dataProfile11(Object receiver) {
        Linkage linkage = Linkage.cells.get(70);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        70,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                profileType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(70, null, error);
            }
        try {
            return (WrappedGameProfile) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 71 wrapper returning the map that records each rebuilt PlayerInfoData.
     */
    private static Map haoshokufMap8(Object receiver) {
        Linkage linkage = Linkage.cells.get(71);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        71,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                mapType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(71, null, error);
            }
        try {
            return (Map) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 72 wrapper, the Haoshokuf step of the cell 71 chain.
     */
    private static Haoshokuf haoshokugHaoshokuf8(Object receiver) {
        Linkage linkage = Linkage.cells.get(72);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        72,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                haoshokufType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(72, null, error);
            }
        try {
            return (Haoshokuf) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 73 wrapper, the Haoshokug step of the cell 71 chain.
     */
    private static Haoshokug nickPluginHaoshokug8(Object receiver) {
        Linkage linkage = Linkage.cells.get(73);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        73,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                haoshokugType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(73, null, error);
            }
        try {
            return (Haoshokug) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 74 wrapper, the NickPlugin that starts the cell 71 chain.
     */
    private static NickPlugin nickPlugin8() {
        Linkage linkage = Linkage.cells.get(74);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        74,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                nickPluginType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(74, null, error);
            }
        try {
            return (NickPlugin) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 75 wrapper taking modifier, index and value; its StructureModifier result is ignored by
     * onPacketSending.
     */
    private static StructureModifier writeField(Object modifier, int index, Object value) {
        Linkage linkage = Linkage.cells.get(75);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        75,
                        Linkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                writeType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(75, null, error);
            }
        try {
            return (StructureModifier) ((CallSite) linkage.get()).getTarget().invokeExact(modifier, index, value);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * (Object, int, Object)StructureModifier; the value is typed Object, so the list is passed
     * without a cast.
     */
    private static MethodType writeType() {
        Class<?>[] parameters = new Class[]{Object.class, Integer.TYPE, Object.class};
        return MethodType.methodType(StructureModifier.class, parameters);
    }

    /**
     * Cell 76 wrapper returning the modifier the edited list is written through.
     */
    private static StructureModifier packetModifier(Object receiver) {
        Linkage linkage = Linkage.cells.get(76);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        76,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", modifierType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(76, null, error);
            }
        try {
            return (StructureModifier) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 77 wrapper returning the PacketContainer used for the write, the last wrapper in the
     * cell order.
     */
    private static PacketContainer eventPacket3(Object receiver) {
        Linkage linkage = Linkage.cells.get(77);
        if ((linkage) == null)
            try {
                linkage = Linkage.keep(
                        77,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", packetType()),
                        null
                );
            } catch (LinkageError error) {
                linkage = Linkage.keep(77, null, error);
            }
        try {
            return (PacketContainer) ((CallSite) linkage.get()).getTarget().invokeExact(receiver);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    // Links each call site once and caches either its result or the linkage error
    private static final class Linkage {

        /**
         * 78 slots, one per wrapper with indices 0 to 77; a new wrapper needs a new index and a
         * larger array, and two wrappers on one index would share a linked site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(78);

        /**
         * The linked result: a CallSite for most cells and a MethodHandle for cell 1; null when
         * linking failed.
         */
        final Object value;

        /**
         * Set when linking failed, in which case value is null.
         */
        final LinkageError error;

        /**
         * In every call shown, one of the two arguments is null, so a Linkage is either a success
         * or a failure.
         */
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet fills only an empty slot, so the first Linkage stored for a cell is
         * permanent; the reread returns that first one, which may come from another thread.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is rethrown on every call, so a wrapper whose link failed fails the
         * same way each time, without retrying.
         */
        Object get() {
            if (error != null)
                throw error;

            return value;
        }

        /**
         * arguments are the lookup, the site name and the MethodType, so arguments[2] is the type
         * the wrapper will invoke with.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                // ClassCastException and the WrongMethodTypeException below are not Errors, so
                // they fall to the Throwable catch and leave as BootstrapMethodError, which the
                // wrappers cache as a LinkageError.
                if (!(result instanceof CallSite))
                    throw new ClassCastException();

                // A site whose target type differs from the requested one is rejected here, at
                // link time, rather than at the first invokeExact.
                if (!((CallSite) result).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();

                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();

                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError: an existing LinkageError cause is returned
         * as it is, otherwise IncompatibleClassChangeError is the default that the three
         * instanceof tests may replace.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError)
                return (LinkageError) thrown.getCause();

            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());

            if (thrown instanceof IllegalAccessException)
                error = new IllegalAccessError(thrown.getMessage());

            if (thrown instanceof NoSuchMethodException)
                error = new NoSuchMethodError(thrown.getMessage());

            if (thrown instanceof NoSuchFieldException)
                error = new NoSuchFieldError(thrown.getMessage());

            // The cause is the exception's own cause if there is one, else the exception itself: a
            // NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
            // exception.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * T is inferred as RuntimeException at each call and the cast is unchecked under erasure,
         * so any Throwable, checked ones included, leaves unwrapped; the return type only lets
         * callers write throw Linkage.pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
