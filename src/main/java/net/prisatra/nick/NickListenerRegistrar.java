/*
 * Registers a Haoshokud packet listener with ProtocolLib, reaching the plugin instance and the
 * ProtocolManager through lazily linked method handles instead of direct calls. register() drives
 * the flow. plugin() and protocolManager() each link their call site on first use by running
 * bootstrap through bootstrapHandle(), then invoke the linked target. Linkage keeps one cached
 * result per slot in a shared atomic array (0 plugin, 1 bootstrap handle, 2 protocol manager), so
 * later calls skip linking. A linkage failure is cached and rethrown on every later call rather
 * than retried.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

public class NickListenerRegistrar {
    public static int Haoshokua;

    public void register() {
        // The int is read before the listener is added, so whether the trailing update runs
        // depends on the value at entry.
        int resume = (Integer) ae.q(-456932918);
        // plugin() and protocolManager() may link their call sites here on first use, so
        // register() can throw a LinkageError, and any exception the linked targets throw is
        // rethrown unchanged.
        protocolManager().addPacketListener(new Haoshokud(this, plugin(), (ListenerPriority) ae.q(1652538003), (PacketType) ae.q(743946888)));
        // Any non-zero value, negative included, triggers the update; for example, 5 read under
        // key -1737770241 is passed back to ae.S as 6.
        if (resume != 0) {
            int value = (Integer) ae.q(-1737770241);
            // At Integer.MAX_VALUE the increment wraps to Integer.MIN_VALUE.
            value++;
            ae.S(-1737770241, value);
        }
    }

    // Resolves an encoded method id into a constant call site of the requested type.
    private static Object bootstrap(Object lookup, Object token, Object type) {
        try {
            // The unreachable throw makes ClassNotFoundException something the try block can
            // throw, which lets the multi-catch below name it.
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // The token is parsed as a signed base-32 int and handed to ae.U. The member is then
            // unreflected under the caller's lookup and adapted with asType to the exact type the
            // site will be invoked with. A malformed token throws NumberFormatException, which is
            // not caught here and which site() wraps in BootstrapMethodError.
            return new ConstantCallSite(((java.lang.invoke.MethodHandles.Lookup) lookup).unreflect(ae.U(Integer.valueOf((String) token, 32))).asType((java.lang.invoke.MethodType) type));
        } catch (ClassNotFoundException | IllegalAccessException error) {
            throw new BootstrapMethodError(error);
        }
    }

    /**
     * Links slot 0 on first use with token "1n39enr" and pluginType(), then invokes it with no
     * arguments. The NickPlugin cast must stay, because invokeExact requires the static descriptor
     * ()NickPlugin to equal the target type exactly.
     */
    private static NickPlugin plugin() {
        Linkage slot = Linkage.cells.get(0);
        if (slot == null) {
            try {
                slot = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1n39enr", pluginType()), null);
            } catch (LinkageError error) {
                // The failure is stored like a success, so each later call rethrows this same
                // error from slot.get().
                slot = Linkage.keep(0, null, error);
            }
        }
        try {
            return (NickPlugin) ((CallSite) slot.get()).getTarget().invokeExact();
        } catch (Throwable error) {
            // Rethrows whatever the target threw, checked or not, without wrapping.
            throw Linkage.pass(error);
        }
    }

    /**
     * Every other accessor calls this only while its own slot is empty, so a failure cached here
     * stops each not-yet-linked slot from linking.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage slot = Linkage.cells.get(1);
        if (slot == null) {
            try {
                slot = Linkage.keep(1, MethodHandles.lookup().findStatic(NickListenerRegistrar.class, "bootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are converted to the matching LinkageError so they can be
                // cached like the other failures.
                slot = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                slot = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) slot.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType pluginType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(NickPlugin.class, parameters);
    }

    private static ProtocolManager protocolManager() {
        Linkage slot = Linkage.cells.get(2);
        if (slot == null) {
            try {
                // Same scheme as plugin(), using slot 2, token "-8k6hbb" and the type
                // ()ProtocolManager.
                slot = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-8k6hbb", protocolManagerType()), null);
            } catch (LinkageError error) {
                slot = Linkage.keep(2, null, error);
            }
        }
        try {
            return (ProtocolManager) ((CallSite) slot.get()).getTarget().invokeExact();
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static MethodType protocolManagerType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(ProtocolManager.class, parameters);
    }

    // Caches each linked call site (or its linkage failure) per slot.
    private static final class Linkage {
        /**
         * Length 3 covers indexes 0 to 2. Each index belongs to exactly one accessor, which must
         * use it for both its get and its keep calls.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(3);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first compareAndSet on an empty slot wins. If two threads link at once, the
         * loser's result is discarded and both return the winner's.
         */
        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        /**
         * A cached error is thrown again as the same instance on each call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static java.lang.Object site(java.lang.invoke.MethodHandle bootstrap, java.lang.Object... arguments) {
            try {
                java.lang.Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof java.lang.invoke.CallSite)) throw new java.lang.ClassCastException();
                // arguments[2] is the MethodType the caller requested. Checking it here ensures
                // the later invokeExact descriptor, such as ()ProtocolManager for slot 2, matches
                // the target.
                if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(arguments[2])) throw new java.lang.invoke.WrongMethodTypeException();
                return result;
            } catch (java.lang.Error error) {
                throw error;
            } catch (java.lang.Throwable throwable) {
                throw new java.lang.BootstrapMethodError(throwable);
            }
        }

        static java.lang.Object constant(java.lang.invoke.MethodHandle bootstrap, java.lang.Object... arguments) {
            try {
                // Requires a bootstrap with at least two parameters whose first is exactly Lookup.
                // The result is then passed through identity for the Class in arguments[2], which
                // casts it to that class.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) throw new java.lang.BootstrapMethodError();
                return java.lang.invoke.MethodHandles.identity((java.lang.Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (java.lang.Error error) {
                throw error;
            } catch (java.lang.Throwable throwable) {
                throw new java.lang.BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            // An underlying LinkageError cause is returned as is. Otherwise
            // IncompatibleClassChangeError is the default, and a NoSuchMethodException with no
            // cause becomes a NoSuchMethodError whose cause is that exception.
            if (error.getCause() instanceof LinkageError) return (LinkageError) error.getCause();
            LinkageError error_ = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) error_ = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException) error_ = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException) error_ = new NoSuchFieldError(error.getMessage());
            error_.initCause(error.getCause() == null ? error : error.getCause());
            return error_;
        }

        /**
         * T is inferred as RuntimeException at each "throw pass(e)" call, so checked throwables
         * escape undeclared. The return type lets callers write throw, which ends the branch for
         * the compiler.
         */
        static <T extends Throwable> RuntimeException pass(java.lang.Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
