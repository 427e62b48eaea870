/*
 * Wraps a ProtocolLib PacketContainer so that an int ID and a brigadier Suggestions value can be
 * read and written at index 0 of their structures. Each step goes through a private static
 * accessor that links a call site on first use via bootstrapHandle() and bootstrap, then invokes
 * it with invokeExact. Linkage caches one result or linkage error per slot in a 13-slot atomic
 * array, with slot 1 holding the bootstrap handle itself. Getters chain a structure lookup on the
 * container with an index read, and setters chain a structure lookup with an index write.
 */
package net.prisatra.nick;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.reflect.StructureModifier;
import com.mojang.brigadier.suggestion.Suggestions;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * ProtocolLib wrapper for a packet carrying an ID and command suggestions.
 */
public class SuggestionsPacket extends Haoshokuo {
    public static PacketType Haoshokub;

    static {
        // Runs once at class initialization, before either constructor reads key -924466747. It
        // hands ae.S the PacketType that the registrar reads under key 743946888.
        ae.S(-924466747, (PacketType) ae.q(743946888));
    }

    public SuggestionsPacket() {
        // The container is created for the same packet type that is passed to super.
        super(new PacketContainer((PacketType) ae.q(-924466747)), (PacketType) ae.q(-924466747));
        // Runs the structureOf target and then the modifierFor target on the container obtained
        // through ae.B with key -1763524156. The StructureModifier returned is not kept.
        modifierFor(structureOf((PacketContainer) ae.B(this, -1763524156)));
    }

    public SuggestionsPacket(PacketContainer handle) {
        // Wraps an existing container without running the structure calls of the no-argument
        // constructor.
        super(handle, (PacketType) ae.q(-924466747));
    }

    /**
     * Retrieve ID.
     *
     * @return The current ID
     */
    public int getId() {
        // Reads index 0 of the structure from integerStructure and casts it to Integer before
        // readInt, so a value of another type throws ClassCastException, and null reaches readInt
        // unchanged.
        return readInt((Integer) readValueAt(integerStructure((PacketContainer) ae.B(this, -1763524156)), 0));
    }

    /**
     * Set ID.
     *
     * @param value - new value.
     */
    public void setId(int value) {
        // The int is boxed through boxInt and written at index 0. The write structure comes from
        // its own slot 7, not from the getter's slot 5.
        writeValueAt(integerStructureForWrite((PacketContainer) ae.B(this, -1763524156)), 0, boxInt(value));
    }

    /**
     * Retrieve Suggestions.
     *
     * @return The current Suggestions
     */
    public Suggestions getSuggestions() {
        // Passes Suggestions.class as the field type for typedStructureAt, then casts the value at
        // index 0. A wrong type throws ClassCastException.
        return (Suggestions) readValueAtIndex(typedStructureAt((PacketContainer) ae.B(this, -1763524156), Suggestions.class), 0);
    }

    /**
     * Set Suggestions.
     *
     * @param value - new value.
     */
    public void setSuggestions(Suggestions value) {
        // value is passed to the linked write unchanged, null included.
        writeValueAtIndex(typedStructureForWrite((PacketContainer) ae.B(this, -1763524156), Suggestions.class), 0, value);
    }

    // Resolves an encoded method id into a constant call site of the requested type.
    private static Object bootstrap(Object lookup, Object symbol, Object type) {
        try {
            // The unreachable throw makes ClassNotFoundException something the try block can
            // throw, which lets the multi-catch below name it.
            if (false) {
                throw (ClassNotFoundException) null;
            }
            // The symbol is parsed as a signed base-32 int and handed to ae.U. The member is
            // unreflected under the caller's lookup and adapted with asType to the requested type.
            // A malformed symbol throws NumberFormatException, which site() wraps in
            // BootstrapMethodError.
            return new ConstantCallSite(((java.lang.invoke.MethodHandles.Lookup) lookup).unreflect(ae.U(Integer.valueOf((String) symbol, 32))).asType((java.lang.invoke.MethodType) type));
        } catch (ClassNotFoundException | IllegalAccessException error) {
            throw new BootstrapMethodError(error);
        }
    }

    /**
     * Uses slot 0 and the type (Object)StructureModifier. container is declared as Object, so the
     * invokeExact descriptor matches that type.
     */
    private static StructureModifier modifierFor(Object container) {
        Linkage slot = Linkage.cells.get(0);
        if (slot == null) {
            try {
                slot = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-f9cfgr", structureModifierOfObjectType()), null);
            } catch (LinkageError error) {
                // A failed link is cached, and every later call rethrows it from slot.get()
                // without retrying.
                slot = Linkage.keep(0, null, error);
            }
        }
        try {
            return (StructureModifier) ((CallSite) slot.get()).getTarget().invokeExact(container);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * All twelve other accessors depend on this slot. They call it only while their own slot is
     * empty, so a failure here stops each of them that is not yet linked.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage slot = Linkage.cells.get(1);
        if (slot == null) {
            try {
                slot = Linkage.keep(1, MethodHandles.lookup().findStatic(SuggestionsPacket.class, "bootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions become the matching LinkageError so they can be cached
                // like the other failures.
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

    private static MethodType structureModifierOfObjectType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(StructureModifier.class, parameters);
    }

    /**
     * Same shape as modifierFor, but with slot 2 and its own symbol, so the two link different
     * targets of the same type.
     */
    private static StructureModifier structureOf(Object container) {
        Linkage slot = Linkage.cells.get(2);
        if (slot == null) {
            try {
                slot = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-9g6fki", structureModifierOfObjectType()), null);
            } catch (LinkageError error) {
                slot = Linkage.keep(2, null, error);
            }
        }
        try {
            return (StructureModifier) ((CallSite) slot.get()).getTarget().invokeExact(container);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Links with the type (Object)int. The explicit (Object) argument cast and the (int) result
     * cast together give invokeExact exactly that descriptor, and changing either throws
     * WrongMethodTypeException.
     */
    private static int readInt(Object value) {
        Linkage slot = Linkage.cells.get(3);
        if (slot == null) {
            try {
                slot = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1m98fhj", intOfObjectType()), null);
            } catch (LinkageError error) {
                slot = Linkage.keep(3, null, error);
            }
        }
        try {
            return (int) ((CallSite) slot.get()).getTarget().invokeExact((Object) value);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static MethodType intOfObjectType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Slot 4, with the type (Object,int)Object. The index stays an int, not an Integer, so it
     * matches the int parameter exactly.
     */
    private static Object readValueAt(Object modifier, int index) {
        Linkage slot = Linkage.cells.get(4);
        if (slot == null) {
            try {
                slot = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1tmpek4", objectOfObjectIntType()), null);
            } catch (LinkageError error) {
                slot = Linkage.keep(4, null, error);
            }
        }
        try {
            return (Object) ((CallSite) slot.get()).getTarget().invokeExact(modifier, index);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static MethodType objectOfObjectIntType() {
        Class<?>[] parameters = {Object.class, int.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Slot 5 links the same symbol and type as integerStructureForWrite, but it is cached
     * separately and linked on its own first use.
     */
    private static StructureModifier integerStructure(Object container) {
        Linkage slot = Linkage.cells.get(5);
        if (slot == null) {
            try {
                slot = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "eq3gdm", structureModifierOfObjectType()), null);
            } catch (LinkageError error) {
                slot = Linkage.keep(5, null, error);
            }
        }
        try {
            return (StructureModifier) ((CallSite) slot.get()).getTarget().invokeExact((Object) container);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Slot 6, with the type (Object,int,Object)StructureModifier. It shares its symbol with
     * writeValueAtIndex in slot 11, and each slot links independently.
     */
    private static StructureModifier writeValueAt(Object modifier, int index, Object value) {
        Linkage slot = Linkage.cells.get(6);
        if (slot == null) {
            try {
                slot = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-b1mfh2", structureModifierOfObjectIntObjectType()), null);
            } catch (LinkageError error) {
                slot = Linkage.keep(6, null, error);
            }
        }
        try {
            return (StructureModifier) ((CallSite) slot.get()).getTarget().invokeExact(modifier, index, value);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static MethodType structureModifierOfObjectIntObjectType() {
        Class<?>[] parameters = {Object.class, int.class, Object.class};
        return MethodType.methodType(StructureModifier.class, parameters);
    }

    /**
     * Slot 7. A linkage failure here affects only setId, even though the symbol matches slot 5.
     */
    private static StructureModifier integerStructureForWrite(Object container) {
        Linkage slot = Linkage.cells.get(7);
        if (slot == null) {
            try {
                slot = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "eq3gdm", structureModifierOfObjectType()), null);
            } catch (LinkageError error) {
                slot = Linkage.keep(7, null, error);
            }
        }
        try {
            return (StructureModifier) ((CallSite) slot.get()).getTarget().invokeExact((Object) container);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Slot 8, with the type (int)Integer. The int argument and the Integer cast must stay as they
     * are for invokeExact.
     */
    private static Integer boxInt(int value) {
        Linkage slot = Linkage.cells.get(8);
        if (slot == null) {
            try {
                slot = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-otgfhk", integerOfIntType()), null);
            } catch (LinkageError error) {
                slot = Linkage.keep(8, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) slot.get()).getTarget().invokeExact(value);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static MethodType integerOfIntType() {
        Class<?>[] parameters = {int.class};
        return MethodType.methodType(Integer.class, parameters);
    }

    /**
     * Slot 9 links the same symbol and type as readValueAt in slot 4. It serves getSuggestions, so
     * its cache is separate from getId's.
     */
    private static Object readValueAtIndex(Object modifier, int index) {
        Linkage slot = Linkage.cells.get(9);
        if (slot == null) {
            try {
                slot = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1tmpek4", objectOfObjectIntType()), null);
            } catch (LinkageError error) {
                slot = Linkage.keep(9, null, error);
            }
        }
        try {
            return (Object) ((CallSite) slot.get()).getTarget().invokeExact(modifier, index);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Slot 10, with the type (Object,Object)StructureModifier. The Class argument travels as an
     * Object, so the descriptor matches.
     */
    private static StructureModifier typedStructureAt(Object container, Object type) {
        Linkage slot = Linkage.cells.get(10);
        if (slot == null) {
            try {
                slot = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "4jgeb", objectObjectStructureType()), null);
            } catch (LinkageError error) {
                slot = Linkage.keep(10, null, error);
            }
        }
        try {
            return (StructureModifier) ((CallSite) slot.get()).getTarget().invokeExact(container, type);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static MethodType objectObjectStructureType() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(StructureModifier.class, parameters);
    }

    /**
     * Slot 11 serves setSuggestions and mirrors writeValueAt's symbol and type.
     */
    private static StructureModifier writeValueAtIndex(Object modifier, int index, Object value) {
        Linkage slot = Linkage.cells.get(11);
        if (slot == null) {
            try {
                slot = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-b1mfh2", structureModifierOfObjectIntObjectType()), null);
            } catch (LinkageError error) {
                slot = Linkage.keep(11, null, error);
            }
        }
        try {
            return (StructureModifier) ((CallSite) slot.get()).getTarget().invokeExact(modifier, index, value);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Slot 12 serves setSuggestions' structure lookup and uses the same symbol as slot 10.
     */
    private static StructureModifier typedStructureForWrite(Object container, Object type) {
        Linkage slot = Linkage.cells.get(12);
        if (slot == null) {
            try {
                slot = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "4jgeb", objectObjectStructureType()), null);
            } catch (LinkageError error) {
                slot = Linkage.keep(12, null, error);
            }
        }
        try {
            return (StructureModifier) ((CallSite) slot.get()).getTarget().invokeExact(container, type);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    // Caches each linked call site (or its linkage failure) per slot.
    private static final class Linkage {
        /**
         * Length 13 covers indexes 0 to 12. Each index belongs to exactly one accessor, so a new
         * accessor needs a new index and a larger array.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(13);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            // Only the first compareAndSet on an empty slot wins. A racing thread's result is
            // discarded, and both threads return the stored one.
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
                // arguments[2] is the requested MethodType. Matching it here ensures that the
                // accessor's invokeExact, such as (Object,int)Object for slot 4, fits the target.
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
                // Requires at least two parameters, the first exactly Lookup. The result is then
                // cast by identity to the Class in arguments[2].
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) throw new java.lang.BootstrapMethodError();
                return java.lang.invoke.MethodHandles.identity((java.lang.Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (java.lang.Error error) {
                throw error;
            } catch (java.lang.Throwable throwable) {
                throw new java.lang.BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            // An underlying LinkageError cause is returned as is. For example, an
            // IllegalAccessException with no cause becomes an IllegalAccessError whose cause is
            // that exception, and unmatched types fall back to IncompatibleClassChangeError.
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
         * from targets escape undeclared and unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(java.lang.Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
