/*
 * Wraps a ProtocolLib PacketContainer and exposes a PlayerInfoAction getter and setter plus a
 * PlayerInfoData list getter and setter. Each accessor passes the container obtained from ae.B
 * through two private helpers. Each helper calls a method handle that is resolved on first use:
 * getBootstrap finds Om, Linkage.site runs it with an encoded id and an expected MethodType, and
 * the resulting call site is cached in one of Linkage's eleven slots. A linkage failure is cached
 * in its slot as well, so later calls through that slot rethrow the same error instead of
 * retrying.
 */
package net.prisatra.nick;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.PlayerInfoData;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Both constructors hand Haoshokuo a container together with the PacketType cast from
 * ae.q(-1128087064).
 */
public class Haoshokup
    extends Haoshokuo {

    public static PacketType Haoshokub;

    static {
        // Runs once at class load and passes the PacketType cast from ae.q(-610354542) to ae.S
        // under key -1128087064, the same key the constructors pass to ae.q.
        ae.S(-1128087064, (PacketType) ae.q(-610354542));
    }

    public Haoshokup() {
        // Builds a new container for the PacketType under key -1128087064 and passes that same
        // type to the superclass.
        super(new PacketContainer((PacketType) ae.q(-1128087064)), (PacketType) ae.q(-1128087064));
        // The Integer cast from ae.q(1208664535) is captured before the helper chain runs, and
        // only this captured value is used for the increment below.
        int count = (Integer) ae.q(1208664535);
        // The container from ae.B(this, 1886830959) goes through newModifier, and that result goes
        // through toModifier; the final result is discarded.
        toModifier(newModifier((PacketContainer) ae.B(this, 1886830959)));
        int updated = count;
        // Only when ae.q(-1737770241) is nonzero is count + 1 passed to ae.S under key 1208664535;
        // for example, a captured 4 is sent back as 5.
        if ((Integer) ae.q(-1737770241) != 0) {
            updated = count + 1;
            ae.S(1208664535, updated);
        }
    }

    public Haoshokup(PacketContainer container) {
        // Wraps an existing container without creating one; the type still comes from key
        // -1128087064.
        super(container, (PacketType) ae.q(-1128087064));
    }

    public EnumWrappers.PlayerInfoAction Haoshokua() {
        // Reads element 0 from the object returned by getActionModifier and casts it to
        // PlayerInfoAction; a value of another type fails with ClassCastException here.
        return (EnumWrappers.PlayerInfoAction) readObject(getActionModifier((PacketContainer) ae.B(this, 1886830959)), 0);
    }

    public void Haoshokua(EnumWrappers.PlayerInfoAction action) {
        // Writes the action at element 0 of the object returned by setActionModifier; the returned
        // StructureModifier is ignored.
        writeObject(setActionModifier((PacketContainer) ae.B(this, 1886830959)), 0, action);
    }

    public List<PlayerInfoData> Haoshokub_2() {
        // The unchecked cast only affects compile-time generics, so a mismatched element type
        // shows up later, when elements are used.
        return (List<PlayerInfoData>) readList(getDataModifier((PacketContainer) ae.B(this, 1886830959)), 0);
    }

    public void Haoshokua(List<PlayerInfoData> list) {
        // Writes the list at element 0 through the pair setDataModifier and writeList, which
        // mirrors the read path.
        writeList(setDataModifier((PacketContainer) ae.B(this, 1886830959)), 0, list);
    }

    // Bootstrap: resolves an encoded method id into a constant call site of the given type
    private static Object Om(Object lookup,
                             Object encodedId,
                             Object type) {
        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // Integer.valueOf with radix 32 accepts an optional minus sign and the digits 0-9 and
            // a-v; the parsed number goes to ae.U, the result is unreflected with the caller's
            // lookup, and asType adapts it to the requested type.
            return new ConstantCallSite(((java.lang.invoke.MethodHandles.Lookup) lookup)
                .unreflect(
                    ae.U(
                        Integer.valueOf(
                            (String) encodedId,
                            32
                        )
                    )
                )
                .asType((java.lang.invoke.MethodType) type));
        } catch (ClassNotFoundException | IllegalAccessException e) {
            // Wrapping the failure as a BootstrapMethodError makes it a LinkageError, which the
            // slot helpers catch and cache.
            throw new BootstrapMethodError(e);
        }
    }

    private static StructureModifier toModifier(Object object) {
        // Slot 0 belongs only to this helper; each helper owns its own fixed index.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The call site is built from getBootstrap, this class's lookup, the encoded id
                // and modifierType, which is the shape the invokeExact below needs.
                linked = Linkage.keep(
                    0,
                    Linkage.site(
                        getBootstrap(),
                        MethodHandles.lookup(),
                        "-f9cfgr",
                        modifierType()
                    ),
                    null
                );
            } catch (LinkageError error) {
                // Caching the error means the next call rethrows it from get() without running the
                // bootstrap again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's symbolic type (Object)StructureModifier to match the
            // target exactly; Linkage.site checks this, so a mismatch fails during linkage, not
            // here.
            return (StructureModifier) ((CallSite) linked.get()).getTarget().invokeExact(object);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw without wrapping it, including checked
            // exceptions.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle getBootstrap() {
        // Slot 1 holds the bootstrap handle that all the other slots share.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                    1,
                    MethodHandles.lookup().findStatic(
                        Haoshokup.class,
                        "Om",
                        bootstrapType()
                    ),
                    null
                );
            } catch (ReflectiveOperationException error) {
                // A failed lookup is turned into a LinkageError so that it can be stored in the
                // slot.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Throws the cached error if resolving Om failed.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // findStatic matches signatures exactly, so these three Object parameters and the Object
        // return type must match Om's declaration.
        Class[] parameters = new Class[]{
            Object.class,
            Object.class,
            Object.class
        };
        return MethodType.methodType(
            Object.class,
            parameters
        );
    }

    private static MethodType modifierType() {
        // One Object parameter returning StructureModifier; the helpers in slots 0, 2, 4, 6, 8 and
        // 10 call with this shape.
        Class[] parameters = new Class[]{Object.class};
        return MethodType.methodType(
            StructureModifier.class,
            parameters
        );
    }

    private static StructureModifier newModifier(Object object) {
        // Slot 2, resolved separately from slot 0 even though both use modifierType.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                    2,
                    Linkage.site(
                        getBootstrap(),
                        MethodHandles.lookup(),
                        "-9g6fki",
                        modifierType()
                    ),
                    null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (StructureModifier) ((CallSite) linked.get()).getTarget().invokeExact(object);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Object readObject(Object object,
                                     int index) {
        // Uses readType, so the object and an int index go in and a plain Object comes back for
        // the caller to cast.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                    3,
                    Linkage.site(
                        getBootstrap(),
                        MethodHandles.lookup(),
                        "1tmpek4",
                        readType()
                    ),
                    null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return ((CallSite) linked.get()).getTarget().invokeExact(object, index);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType readType() {
        // The second parameter is a primitive int, so the index is passed unboxed.
        Class[] parameters = new Class[]{
            Object.class,
            Integer.TYPE
        };
        return MethodType.methodType(
            Object.class,
            parameters
        );
    }

    private static StructureModifier getActionModifier(Object object) {
        // Slot 4 shares its encoded id with slot 6 but links its own call site.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                    4,
                    Linkage.site(
                        getBootstrap(),
                        MethodHandles.lookup(),
                        "-876hbr",
                        modifierType()
                    ),
                    null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (StructureModifier) ((CallSite) linked.get()).getTarget().invokeExact(object);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static StructureModifier writeObject(Object object,
                                                 int index,
                                                 Object value) {
        // Slot 5 shares its encoded id with slot 9.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                    5,
                    Linkage.site(
                        getBootstrap(),
                        MethodHandles.lookup(),
                        "-b1mfh2",
                        writeType()
                    ),
                    null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (StructureModifier) ((CallSite) linked.get()).getTarget().invokeExact(object, index, value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Object, int and Object in, StructureModifier out; this is the shape for writeObject and
     * writeList.
     */
    private static MethodType writeType() {
        Class[] parameters = new Class[]{
            Object.class,
            Integer.TYPE,
            Object.class
        };
        return MethodType.methodType(
            StructureModifier.class,
            parameters
        );
    }

    private static StructureModifier setActionModifier(Object object) {
        // Same encoded id as getActionModifier, cached separately in slot 6.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                    6,
                    Linkage.site(
                        getBootstrap(),
                        MethodHandles.lookup(),
                        "-876hbr",
                        modifierType()
                    ),
                    null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (StructureModifier) ((CallSite) linked.get()).getTarget().invokeExact(object);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Object readList(Object object,
                                   int index) {
        // Slot 7 reuses slot 3's encoded id and readType.
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                    7,
                    Linkage.site(
                        getBootstrap(),
                        MethodHandles.lookup(),
                        "1tmpek4",
                        readType()
                    ),
                    null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return ((CallSite) linked.get()).getTarget().invokeExact(object, index);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static StructureModifier getDataModifier(Object object) {
        // Slot 8 shares its encoded id with slot 10.
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                    8,
                    Linkage.site(
                        getBootstrap(),
                        MethodHandles.lookup(),
                        "193nekb",
                        modifierType()
                    ),
                    null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (StructureModifier) ((CallSite) linked.get()).getTarget().invokeExact(object);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static StructureModifier writeList(Object object,
                                               int index,
                                               Object value) {
        // Slot 9 mirrors slot 5's encoded id and writeType.
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                    9,
                    Linkage.site(
                        getBootstrap(),
                        MethodHandles.lookup(),
                        "-b1mfh2",
                        writeType()
                    ),
                    null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (StructureModifier) ((CallSite) linked.get()).getTarget().invokeExact(object, index, value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static StructureModifier setDataModifier(Object object) {
        // Slot 10 is the last index, and it fits in the array of 11 slots.
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                    10,
                    Linkage.site(
                        getBootstrap(),
                        MethodHandles.lookup(),
                        "193nekb",
                        modifierType()
                    ),
                    null
                );
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (StructureModifier) ((CallSite) linked.get()).getTarget().invokeExact(object);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites, cached per slot together with any linkage failure
    private static final class Linkage {

        /**
         * Index i holds the outcome of linking helper i; a null slot means not yet linked.
         */
        static final AtomicReferenceArray<Linkage> cells;
        /**
         * The linked CallSite or MethodHandle, or null when linking failed.
         */
        final Object value;
        /**
         * Non-null only for a failed link; get() checks it first.
         */
        final LinkageError error;

        static {
            // Eleven slots, indexes 0 through 10, one for each helper.
            cells = new AtomicReferenceArray<>(11);
        }

        Linkage(Object object,
                LinkageError linkageError) {
            super();
            this.value = object;
            this.error = linkageError;
        }

        static Linkage keep(int index,
                            Object object,
                            LinkageError linkageError) {
            // compareAndSet only installs into an empty slot, so when two threads link at the same
            // time the first entry wins and the other result is dropped.
            cells.compareAndSet(
                index,
                null,
                new Linkage(
                    object,
                    linkageError
                )
            );
            // Returns the entry actually stored, which may be another thread's entry and not the
            // one just created.
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                // A cached failure is thrown on every access.
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap,
                           Object... operands) {
            try {
                // The operands are passed as the bootstrap's three arguments: lookup, encoded id
                // and MethodType.
                Object made = bootstrap.invokeWithArguments(operands);
                // A bootstrap that returns something other than a CallSite is rejected here.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // operands[2] is the expected MethodType; comparing it with the target's type
                // makes the later invokeExact calls valid.
                if (!((CallSite) made).getTarget().type().equals(operands[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors, including the ClassCastException's wrapper path excluded, pass through
                // as they are so the caller's LinkageError catch sees them directly.
                throw error;
            } catch (Throwable thrown) {
                // Any other throwable, such as the ClassCastException or WrongMethodTypeException
                // above, is wrapped so it becomes a LinkageError.
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap,
                               Object... operands) {
            try {
                // Accepts only a bootstrap with at least two parameters whose first parameter type
                // is Lookup.
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type()
                    .parameterType(0) == MethodHandles.Lookup.class) {
                    // Passing the result through identity for the class in operands[2] casts it to
                    // that class, so a wrong type fails here.
                    return MethodHandles.identity((Class) operands[2]).invoke(bootstrap.invokeWithArguments(operands));
                }
                // Any other bootstrap shape is rejected outright.
                throw new BootstrapMethodError();
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            LinkageError cause;
            // A LinkageError already carried as the cause is reused unchanged.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                cause = (LinkageError) reflectiveOperationException.getCause();
            } else {
                // The default is IncompatibleClassChangeError; the checks below replace it with a
                // more specific error for the three matching exception types.
                cause = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
                if (reflectiveOperationException instanceof IllegalAccessException) {
                    cause = new IllegalAccessError(reflectiveOperationException.getMessage());
                }
                if (reflectiveOperationException instanceof NoSuchMethodException) {
                    cause = new NoSuchMethodError(reflectiveOperationException.getMessage());
                }
                if (reflectiveOperationException instanceof NoSuchFieldException) {
                    cause = new NoSuchFieldError(reflectiveOperationException.getMessage());
                }
                // The cause chain points at the underlying cause, or at the exception itself when
                // it has no cause.
                cause.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            }
            return cause;
        }

        static <T extends Throwable> RuntimeException pass(Throwable object) throws T {
            // The cast to T is erased, so any throwable, checked or not, is thrown unchanged; the
            // RuntimeException return type lets callers write throw pass(...).
            throw (T) object;
        }
    }
}
