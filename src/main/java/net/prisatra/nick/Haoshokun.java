/*
 * Registers three packet listeners with a protocol manager, each built from this object, a plugin
 * instance, a listener priority and a packet type fetched from ae.q by number, and may then bump a
 * counter stored through ae.S. The plugin and protocol-manager instances are reached through
 * lazily linked constant call sites rather than direct calls. Each getter links its call site once
 * through the mv bootstrap and caches either the result or the linkage error in one slot of a
 * shared atomic array. Later calls reuse that slot and invoke its target, so a failed link
 * rethrows the same error instead of retrying.
 */
package net.prisatra.nick;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.ListenerPriority;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class Haoshokun {

    public static int Haoshokua;

    /**
     * Adds the listeners in the fixed order A, B, C, and all three share the priority looked up
     * under the same key; each getter pair links its own call-site slots on first use.
     */
    public void Haoshokua() {
        getProtocolManagerA().addPacketListener(new Haoshokua(this, getPluginA(), (ListenerPriority) ae.q(1652538003), (PacketType) ae.q(-610354542)));
        // Read between the first two registrations and kept in i, so only this value decides
        // whether the counter below is updated.
        int n = (Integer) ae.q(1172093577);

        getProtocolManagerB().addPacketListener(new Haoshokub(this, getPluginB(), (ListenerPriority) ae.q(1652538003), (PacketType) ae.q(743946888)));
        int i = n;

        getProtocolManagerC().addPacketListener(new Haoshokuc(this, getPluginC(), (ListenerPriority) ae.q(1652538003), (PacketType) ae.q(1491384975)));
        // When the value is non-zero, the counter is read, incremented and written back under the
        // same key; for example, a stored 4 becomes 5.
        if (i != 0) {
            int count = (Integer) ae.q(-1737770241);
            count++;
            ae.S(-1737770241, count);
        }
    }

    // Bootstrap: resolves a base-32 encoded member id into a constant call site of the requested type.
    private static Object mv(Object lookup, Object name, Object type) {
        try {
            if (false) {
                throw (ClassNotFoundException) null;
            } else {
                // The name is parsed in radix 32 before ae.U resolves it; for example, "10" parses
                // to 32. The member is unreflected with the caller's lookup and adapted to the
                // requested type, so the call site's target type equals that type.
                return new ConstantCallSite(((MethodHandles.Lookup) lookup).unreflect(ae.U(Integer.valueOf((String) name, 32))).asType((MethodType) type));
            }
        } catch (ClassNotFoundException | IllegalAccessException e) {
            // Only these two checked exceptions are wrapped; any Error from ae.U or asType
            // propagates unchanged.
            throw new BootstrapMethodError(e);
        }
    }

    /**
     * Slot 0 holds this call site, and invokeExact needs the target type to be exactly
     * ()NickPlugin, which Linkage.callSite checks before the site is stored.
     */
    private static NickPlugin getPluginA() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "1n39enr", pluginType()), null);
            } catch (LinkageError error) {
                // The error is cached so that every later call rethrows it from Linkage.get
                // without linking again.
                linked = Linkage.keep(0, null, error);
            }
        }

        try {
            return (NickPlugin) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // Rethrows whatever the target throws, checked or not, without wrapping it.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the handle to mv that every call-site getter uses as its bootstrap.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Haoshokun.class, "mv", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError so that
                // they can be cached like any other linkage error.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * Three Object parameters and an Object result match mv exactly, which findStatic requires.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType pluginType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(NickPlugin.class, parameters);
    }

    private static ProtocolManager getProtocolManagerA() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "-8k6hbb", protocolManagerType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }

        try {
            return (ProtocolManager) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType protocolManagerType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(ProtocolManager.class, parameters);
    }

    /**
     * Same linking as getPluginA, but in slot 3, so the second listener gets its own call site.
     */
    private static NickPlugin getPluginB() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "1n39enr", pluginType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }

        try {
            return (NickPlugin) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Links in slot 4 with the same name and type as the other protocol-manager getters.
     */
    private static ProtocolManager getProtocolManagerB() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "-8k6hbb", protocolManagerType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }

        try {
            return (ProtocolManager) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 5; the name and type match the other plugin getters.
     */
    private static NickPlugin getPluginC() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "1n39enr", pluginType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }

        try {
            return (NickPlugin) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 6, the last index in the seven-slot array.
     */
    private static ProtocolManager getProtocolManagerC() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "-8k6hbb", protocolManagerType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }

        try {
            return (ProtocolManager) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Holds one cached link result, either a value or an error, per array slot.
     */
    private static final class Linkage {
        /**
         * Indices 0 to 6 are the only slots used, and a null slot means it has not been linked
         * yet.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the entry only while the slot is still null. If another thread
         * got there first, its entry is returned, so every caller uses the same link.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error takes priority, so a failed slot never yields its null value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the MethodType passed by the getters, and the created site is rejected
         * unless its target has exactly that type.
         */
        static Object callSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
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
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * If the reflective exception has a LinkageError cause, that cause is returned as is.
         * Otherwise the error type follows the exception type: for example, a
         * NoSuchMethodException with no cause becomes a NoSuchMethodError with the same message,
         * and its cause is the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The cast to T is erased, so any throwable is rethrown unchecked. The declared return
         * type lets callers write throw so the compiler treats the path as ending.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
