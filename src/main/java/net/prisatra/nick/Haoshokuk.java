/*
 * Handles player kick events: for the kicked player it sends an action through the plugin's
 * NickAPI, then removes the player's UUID from one or two maps. Those maps are reached through a
 * chain of plugin, then Haoshokug, then Haoshokuf, then Map. Every call goes through a private
 * accessor that links a method handle on first use via the bootstrap ym and caches the call site,
 * or the linkage failure, in its own numbered slot of Linkage.cells. Later calls in the same slot
 * reuse that result. Which steps run depends on an integer read through ae.q, and an incremented
 * copy may be written back through ae.S.
 */
package net.prisatra.nick;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.prisatra.nick.api.NickAPI;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerKickEvent;

public class Haoshokuk implements Listener {
    /**
     * Sends the first action, then checks the first map for the player's UUID. Only when the
     * stored value is 0 does it remove the player from that map, send the second action and
     * re-check the map reached by nickMap3. The final removal uses nickMap4, which links the same
     * member id as nickMap3 rather than the one used by nickMap. So with a nonzero stored value,
     * the check from nickMap decides whether nickMap4's map is updated.
     */
    @EventHandler
    public void Haoshokua(PlayerKickEvent event) {
        // The result is cast to Integer and unboxed, so a null result throws NullPointerException
        // before any action for the player runs.
        int stored = (Integer) ae.q(-1954301319);
        Player player = asPlayer(event);
        sendNickAction(nickApi(nickPlugin()), player);
        // flag keeps the value read at the start. Both the branch below and the write-back at the
        // end use it, even if later calls change what ae.q returns.
        int flag = stored;
        // Reads right to left: nickPlugin2 yields the plugin, entryOf and userOf walk to a
        // Haoshokuf, and nickMap returns the map that is queried by the player's UUID.
        boolean containsKey = nickMap(userOf(entryOf(nickPlugin2()))).containsKey(player.getUniqueId());
        if (flag == 0) {
            if (containsKey) {
                nickMap2(userOf2(entryOf2(nickPlugin3()))).remove(player.getUniqueId());
            }
            sendNickAction2(userOf3(entryOf3(nickPlugin4())), player);
            // Recomputed because the branch may have removed the UUID, and this check targets the
            // map linked under a different member id from the one at the start.
            containsKey = nickMap3(userOf4(entryOf4(nickPlugin5()))).containsKey(player.getUniqueId());
        }
        if (containsKey) {
            nickMap4(userOf5(entryOf5(nickPlugin6()))).remove(player.getUniqueId());
        }
        // The write-back is gated by a second key. It stores flag + 1 under the key read at the
        // start, so a stored 0 is written back as 1.
        if (((Integer) ae.q(-1737770241)).intValue() != 0) {
            ae.S(-1954301319, flag + 1);
        }
    }

    // Bootstrap for the call sites below: resolves the encoded member id to a constant call site.
    private static Object ym(Object lookup, Object memberId, Object type) {
        try {
            // keeps the ClassNotFoundException catch legal when the resolver does not declare it
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // The member id string is parsed as a base-32 integer ("10" would give 32) and passed
            // to ae.U. The resulting method is unreflected with the caller's lookup and adapted
            // with asType to the requested type. That adaptation is what lets each accessor call
            // invokeExact with its own static types. A malformed id throws NumberFormatException,
            // which Linkage.site wraps in BootstrapMethodError.
            return new ConstantCallSite(((MethodHandles.Lookup) lookup).unreflect(ae.U(Integer.valueOf((String) memberId, 32))).asType((MethodType) type));
        } catch (ClassNotFoundException | IllegalAccessException e) {
            // Checked failures become BootstrapMethodError, an Error, so Linkage.site rethrows it
            // unchanged instead of wrapping it again.
            throw new BootstrapMethodError(e);
        }
    }

    /**
     * Every accessor follows this pattern with its own slot, member id and type. If the slot is
     * empty, it links a call site through Linkage.site and stores it with keep. A LinkageError
     * raised while linking is stored instead, so every later call in that slot rethrows the same
     * error rather than retrying.
     */
    private static Player asPlayer(Object target) {
        Linkage linked = Linkage.cells.get(0);
        // Two threads may both find the slot empty and both link. keep makes the first stored
        // result win, and both threads continue with that one.
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1n1ejg", asPlayerType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // The Object argument and the cast to Player make the call's symbolic type
            // (Object)Player. This must equal asPlayerType exactly, or invokeExact throws
            // WrongMethodTypeException.
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            // Whatever the target throws, checked or unchecked, propagates unchanged to the event
            // handler.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 1 holds the handle to ym itself. Every other accessor calls this before linking, so its
     * first stored result, or error, is shared by all of them.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Haoshokuk.class, "ym", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure such as a missing ym is converted by failure into a
                // LinkageError so the slot can cache it like any other linkage error.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Three Object parameters match ym's declaration. When invokeWithArguments passes the
        // lookup, id string and MethodType, they are converted to Object.
        return MethodType.methodType(Object.class, new Class[]{Object.class, Object.class, Object.class});
    }

    private static MethodType asPlayerType() {
        return MethodType.methodType(Player.class, new Class[]{Object.class});
    }

    private static void sendNickAction(Object receiver, Object argument) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "9hvgi6", voidTwoType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType voidTwoType() {
        // Shared by both action senders, which differ only in member id and slot.
        return MethodType.methodType(Void.TYPE, new Class[]{Object.class, Object.class});
    }

    private static NickAPI nickApi(Object target) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1rotejn", nickApiType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (NickAPI) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType nickApiType() {
        return MethodType.methodType(NickAPI.class, new Class[]{Object.class});
    }

    private static MethodType noArgNickPluginType() {
        return MethodType.methodType(NickPlugin.class, new Class[0]);
    }

    /**
     * Slots 4, 8, 12, 16, 20 and 24 all link the same member id with the same no-argument type.
     * Each getter therefore resolves the same target, but each caches it separately.
     */
    private static NickPlugin nickPlugin() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1n39enr", noArgNickPluginType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (NickPlugin) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType mapType() {
        return MethodType.methodType(Map.class, new Class[]{Object.class});
    }

    /**
     * nickMap and nickMap2 share one member id; nickMap3 and nickMap4 share another. The handler
     * relies on which pair it calls for each check and removal.
     */
    private static Map nickMap(Object target) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-k4chb4", mapType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (Map) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType userType() {
        // Argument type Object with a Haoshokuf result; used by every userOf accessor, whose input
        // is the Haoshokug returned by an entryOf accessor.
        return MethodType.methodType(Haoshokuf.class, new Class[]{Object.class});
    }

    private static Haoshokuf userOf(Object target) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1b48fdm", userType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (Haoshokuf) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType entryType() {
        // Argument type Object with a Haoshokug result; every entryOf accessor receives a
        // NickPlugin from one of the no-argument plugin getters.
        return MethodType.methodType(Haoshokug.class, new Class[]{Object.class});
    }

    private static Haoshokug entryOf(Object target) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-14tuh86", entryType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (Haoshokug) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static NickPlugin nickPlugin2() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1n39enr", noArgNickPluginType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (NickPlugin) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Map nickMap2(Object target) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-k4chb4", mapType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (Map) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Haoshokuf userOf2(Object target) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1b48fdm", userType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (Haoshokuf) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Haoshokug entryOf2(Object target) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-14tuh86", entryType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (Haoshokug) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static NickPlugin nickPlugin3() {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1n39enr", noArgNickPluginType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (NickPlugin) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static void sendNickAction2(Object receiver, Object argument) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                // Same void (Object, Object) shape as sendNickAction, but a different member id,
                // and the receiver here is the Haoshokuf from userOf3 rather than the NickAPI.
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1iutgi7", voidTwoType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Haoshokuf userOf3(Object target) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1b48fdm", userType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (Haoshokuf) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Haoshokug entryOf3(Object target) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-14tuh86", entryType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (Haoshokug) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static NickPlugin nickPlugin4() {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1n39enr", noArgNickPluginType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (NickPlugin) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Map nickMap3(Object target) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1tlshat", mapType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (Map) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Haoshokuf userOf4(Object target) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1b48fdm", userType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (Haoshokuf) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Haoshokug entryOf4(Object target) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-14tuh86", entryType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (Haoshokug) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static NickPlugin nickPlugin5() {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1n39enr", noArgNickPluginType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (NickPlugin) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Map nickMap4(Object target) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1tlshat", mapType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (Map) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Haoshokuf userOf5(Object target) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1b48fdm", userType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (Haoshokuf) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Haoshokug entryOf5(Object target) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-14tuh86", entryType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (Haoshokug) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static NickPlugin nickPlugin6() {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1n39enr", noArgNickPluginType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (NickPlugin) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each linked call site (or its linkage failure) once per slot.
    private static final class Linkage {
        /**
         * A non-null error marks a slot whose linking failed. value is then null and get throws
         * instead of returning it.
         */
        final LinkageError error;
        final Object value;
        /**
         * There are 25 slots, indexes 0 to 24, one per accessor. A new accessor needs its own
         * unused index and a larger array; reusing an index would hand it another accessor's call
         * site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(25);

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet writes only into an empty slot. Reading the slot back means a thread
            // that lost the race discards its own result, including an error, and uses the
            // winner's.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                // The same cached error instance is thrown on every call for that slot.
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments[0] is the lookup, arguments[1] the member id and arguments[2] the
                // requested MethodType, matching the order the accessors pass them.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target's type must equal the requested type exactly, not just be
                // convertible. Otherwise a later invokeExact in the accessor would fail.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters, and its first must be
                // MethodHandles.Lookup; otherwise it is rejected before being invoked.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // arguments[2] is a Class here. The identity handle is called with invoke, not
                // invokeExact, so the bootstrap's result is cast or unboxed to that class.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is, so the original error surfaces unchanged.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // The default is IncompatibleClassChangeError. The checks below replace it with
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError for the matching exception
            // types.
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is the wrapped exception's own cause when there is one, otherwise the
            // exception itself, so the stack trace leads to the reflective failure.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        // Rethrows any throwable without wrapping it.
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The cast to T is erased, so a checked exception leaves without being declared. The
            // RuntimeException return type lets callers write throw pass(...), which tells the
            // compiler the path ends, though the method never returns.
            throw (T) thrown;
        }
    }
}
