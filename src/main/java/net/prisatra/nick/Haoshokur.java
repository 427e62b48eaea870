/*
 * Wraps a ProtocolLib PacketContainer with typed getters and setters for an int, a Difficulty, a
 * NativeGameMode and a WorldType, each at field index 0, plus a second int setter that goes
 * through different links. Each accessor takes the container from ae.B, turns it into a
 * StructureModifier with one private helper, then reads or writes with a second helper. Every
 * helper calls a method handle that it links lazily by running the bootstrap ip with a base-32
 * name and a MethodType. It caches the resulting CallSite, or the LinkageError, in its own slot of
 * the 24-slot Linkage.cells array. Slot 1 holds the bootstrap handle itself, which every other
 * slot needs before it can link.
 */
package net.prisatra.nick;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.EnumWrappers;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.bukkit.WorldType;

/**
 * Both constructors pass the superclass a container together with the PacketType cast from
 * ae.q(1402651056).
 */
public class Haoshokur extends Haoshokuo {

    public static PacketType Haoshokub;

    static {
        // Runs once at class initialization, before either constructor, and passes ae.S the same
        // key 1402651056 that the constructors later give to ae.q.
        ae.S(1402651056, (PacketType) ae.q(-1912290866));
    }

    public Haoshokur() {

        // Builds a fresh container from the same PacketType that is handed to super, so the
        // wrapped packet and the declared type agree.
        super(new PacketContainer((PacketType) ae.q(1402651056)), (PacketType) ae.q(1402651056));
        // The returned StructureModifier is dropped. The first construction links cells 2 and 0
        // (and cell 1 for the bootstrap), and later constructions reuse them.
        initStructure(structureOf((PacketContainer) ae.B(this, 481280439)));

    }

    public Haoshokur(PacketContainer packet) {

        // Wraps an existing packet without the initStructure step that the no-arg constructor
        // performs.
        super(packet, (PacketType) ae.q(1402651056));

    }

    public int Haoshokua_2() {

        // structureOfRead yields the modifier and readField reads index 0. The Integer cast throws
        // ClassCastException if another type comes back, and readInt then turns the boxed value
        // into an int.
        return readInt((Integer) readField(structureOfRead((PacketContainer) ae.B(this, 481280439)), 0));

    }

    public void Haoshokua(int value) {

        // boxInt boxes the value before writeField stores it at index 0. The StructureModifier
        // that writeField returns is discarded.
        writeField(structureOfWriteInt((PacketContainer) ae.B(this, 481280439)), 0, boxInt(value));

    }

    public EnumWrappers.Difficulty Haoshokub_2() {

        // Reads index 0 of the modifier from structureOfDifficulty. The cast throws
        // ClassCastException if the linked read returns something other than a Difficulty.
        return (EnumWrappers.Difficulty) readDifficultyField(structureOfDifficulty((PacketContainer) ae.B(this, 481280439)), 0);

    }

    public void Haoshokua(EnumWrappers.Difficulty value) {

        // The write goes through its own cells (11 and 12), separate from the getter's cells,
        // although the bootstrap names match those of readDifficultyField's neighbours.
        writeDifficultyField(structureOfDifficultyWrite((PacketContainer) ae.B(this, 481280439)), 0, value);

    }

    public EnumWrappers.NativeGameMode Haoshokuc() {

        // Same read path as the Difficulty getter, but through cells 13 and 14, and the result is
        // cast to NativeGameMode.
        return (EnumWrappers.NativeGameMode) readGameModeField(structureOfGameMode((PacketContainer) ae.B(this, 481280439)), 0);

    }

    public void Haoshokua(EnumWrappers.NativeGameMode value) {

        // Writes the game mode at index 0 of the modifier from structureOfGameModeWrite.
        writeGameModeField(structureOfGameModeWrite((PacketContainer) ae.B(this, 481280439)), 0, value);

    }

    public WorldType Haoshokud() {

        // Reads index 0 through cells 17 and 18 and casts the result to Bukkit's WorldType.
        return (WorldType) readWorldTypeField(structureOfWorldType((PacketContainer) ae.B(this, 481280439)), 0);

    }

    public void Haoshokua(WorldType value) {

        // Writes the WorldType at index 0 of the modifier from structureOfWorldTypeWrite.
        writeWorldTypeField(structureOfWorldTypeWrite((PacketContainer) ae.B(this, 481280439)), 0, value);

    }

    public void Haoshokub(int value) {

        // structureOfInt and writeIntField use bootstrap names that differ from those in
        // Haoshokua(int), so this setter's index 0 lies in whatever modifier structureOfInt links
        // to, not necessarily the one the other int accessors use.
        writeIntField(structureOfInt((PacketContainer) ae.B(this, 481280439)), 0, boxIntAlt(value));

    }

    // Bootstrap: resolves the base-32 method id and binds it as a constant call site.
    private static Object ip(Object lookupObject, Object name, Object typeObject) {

        CallSite callSite;
        try {
            // The branch never runs, but it makes ClassNotFoundException count as thrown inside
            // the try block, so the compiler accepts the multi-catch below whatever ae.U declares.
            if (false) {
                throw (ClassNotFoundException) null;
            }

            MethodHandles.Lookup lookup = (MethodHandles.Lookup) lookupObject;

            // The name is parsed with radix 32. A name that is not valid base-32 throws
            // NumberFormatException, which is not caught here; Linkage.site wraps it in
            // BootstrapMethodError.
            Method target = ae.U(Integer.valueOf((String) name, 32));

            MethodType type = (MethodType) typeObject;

            // asType adapts the handle to exactly the requested type, which is what lets the type
            // check in Linkage.site pass. For intType, (Object)int, it casts the Object argument
            // to the target's parameter type and converts the return value to int. A
            // ConstantCallSite's target never changes afterwards.
            callSite = new ConstantCallSite(lookup.unreflect(target).asType(type));

        } catch (ClassNotFoundException | IllegalAccessException e) {
            // BootstrapMethodError is a LinkageError, so the calling helper catches it and caches
            // it in its cell.
            throw new BootstrapMethodError(e);
        }

        return callSite;

    }

    private static StructureModifier initStructure(Object modifier) {

        // Each helper follows this pattern: read its cell, and link only while the cell is still
        // empty.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Passes the bootstrap handle, a lookup on this class, the name and the type to
                // Linkage.site. Two threads may both link here; keep retains whichever result was
                // stored first.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-f9cfgr", structureType()), null);
            } catch (LinkageError error) {
                // Because the failure is cached, every later call rethrows the same LinkageError
                // through get() and never retries the linking.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the static call type (Object)StructureModifier, which matches
            // structureType(). Changing the parameter's declared type or removing the cast would
            // throw WrongMethodTypeException.
            return (StructureModifier) ((CallSite) linked.get()).getTarget().invokeExact(modifier);
        } catch (Throwable thrown) {
            // pass rethrows the original throwable unchanged, checked ones included. Writing throw
            // in front of it tells the compiler that the method does not continue.
            throw Linkage.pass(thrown);
        }

    }

    private static MethodHandle bootstrapHandle() {

        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // findStatic matches only when bootstrapType() equals ip's declared signature
                // (Object,Object,Object)Object; otherwise it throws NoSuchMethodException.
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Haoshokur.class, "ip", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // failure turns the reflective exception into the matching LinkageError, so that
                // it can be cached like any other link failure.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // If the lookup failed, get() throws the cached error, so every helper that has not yet
        // linked fails with that same error.
        return (MethodHandle) linked.get();

    }

    private static MethodType bootstrapType() {

        // The three parameters receive the lookup, the name and the MethodType that Linkage.site
        // passes in.
        return MethodType.methodType(Object.class, (Class<?>[]) new Class[]{Object.class, Object.class, Object.class});

    }

    private static MethodType structureType() {

        // The call type shared by every helper that maps a container to a StructureModifier.
        return MethodType.methodType(StructureModifier.class, (Class<?>[]) new Class[]{Object.class});

    }

    private static StructureModifier structureOf(Object container) {

        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                // Uses a different bootstrap name from initStructure, so cells 0 and 2 may link to
                // different targets.
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-9g6fki", structureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (StructureModifier) ((CallSite) linked.get()).getTarget().invokeExact(container);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }

    }

    private static int readInt(Object boxed) {

        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1m98fhj", intType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            // The (int) cast together with the Object argument forms exactly intType(),
            // (Object)int, as invokeExact requires.
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(boxed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }

    }

    private static MethodType intType() {

        // Its return type is primitive int, so the handle from ip is converted with asType to
        // produce an int.
        return MethodType.methodType(int.class, (Class<?>[]) new Class[]{Object.class});

    }

    private static Object readField(Object modifier, int index) {

        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1tmpek4", objectIntType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            // The (Object) cast is needed: without it the call type would be void and would no
            // longer match objectIntType().
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(modifier, index);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }

    }

    private static MethodType objectIntType() {

        return MethodType.methodType(Object.class, (Class<?>[]) new Class[]{Object.class, int.class});

    }

    private static StructureModifier structureOfRead(Object container) {

        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                // Takes the same name and type as structureOfWriteInt, but links into its own cell
                // 5, so the bootstrap runs once for each of the two cells.
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "eq3gdm", structureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (StructureModifier) ((CallSite) linked.get()).getTarget().invokeExact(container);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }

    }

    private static StructureModifier writeField(Object modifier, int index, Object value) {

        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                // writeField, writeDifficultyField, writeGameModeField and writeWorldTypeField all
                // bootstrap with this name and writeType(), each in its own cell.
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-b1mfh2", writeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            // The argument types (Object, int, Object) and the StructureModifier cast must match
            // writeType() exactly.
            return (StructureModifier) ((CallSite) linked.get()).getTarget().invokeExact(modifier, index, value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }

    }

    private static MethodType writeType() {

        return MethodType.methodType(StructureModifier.class, (Class<?>[]) new Class[]{Object.class, int.class, Object.class});

    }

    private static StructureModifier structureOfWriteInt(Object container) {

        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "eq3gdm", structureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (StructureModifier) ((CallSite) linked.get()).getTarget().invokeExact(container);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }

    }

    private static Integer boxInt(int value) {

        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-otgfhk", boxType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            // The int argument and the (Integer) cast form boxType(), (int)Integer.
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }

    }

    private static MethodType boxType() {

        return MethodType.methodType(Integer.class, (Class<?>[]) new Class[]{int.class});

    }

    private static Object readDifficultyField(Object modifier, int index) {

        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                // Uses the same arguments as readField's cell 4; readGameModeField and
                // readWorldTypeField do likewise with cells 13 and 17.
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1tmpek4", objectIntType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(modifier, index);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }

    }

    private static StructureModifier structureOfDifficulty(Object container) {

        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                // structureOfDifficultyWrite in cell 12 links with the same name and type.
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1pdvgej", structureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (StructureModifier) ((CallSite) linked.get()).getTarget().invokeExact(container);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }

    }

    private static StructureModifier writeDifficultyField(Object modifier, int index, Object value) {

        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-b1mfh2", writeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (StructureModifier) ((CallSite) linked.get()).getTarget().invokeExact(modifier, index, value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }

    }

    private static StructureModifier structureOfDifficultyWrite(Object container) {

        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1pdvgej", structureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (StructureModifier) ((CallSite) linked.get()).getTarget().invokeExact(container);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }

    }

    private static Object readGameModeField(Object modifier, int index) {

        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1tmpek4", objectIntType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(modifier, index);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }

    }

    private static StructureModifier structureOfGameMode(Object container) {

        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                // Shared with structureOfGameModeWrite in cell 16.
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "mb3gei", structureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (StructureModifier) ((CallSite) linked.get()).getTarget().invokeExact(container);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }

    }

    private static StructureModifier writeGameModeField(Object modifier, int index, Object value) {

        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-b1mfh2", writeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (StructureModifier) ((CallSite) linked.get()).getTarget().invokeExact(modifier, index, value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }

    }

    private static StructureModifier structureOfGameModeWrite(Object container) {

        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "mb3gei", structureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (StructureModifier) ((CallSite) linked.get()).getTarget().invokeExact(container);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }

    }

    private static Object readWorldTypeField(Object modifier, int index) {

        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1tmpek4", objectIntType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(modifier, index);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }

    }

    private static StructureModifier structureOfWorldType(Object container) {

        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                // Shared with structureOfWorldTypeWrite in cell 20.
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-ltofhn", structureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (StructureModifier) ((CallSite) linked.get()).getTarget().invokeExact(container);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }

    }

    private static StructureModifier writeWorldTypeField(Object modifier, int index, Object value) {

        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-b1mfh2", writeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (StructureModifier) ((CallSite) linked.get()).getTarget().invokeExact(modifier, index, value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }

    }

    private static StructureModifier structureOfWorldTypeWrite(Object container) {

        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-ltofhn", structureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (StructureModifier) ((CallSite) linked.get()).getTarget().invokeExact(container);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }

    }

    private static StructureModifier writeIntField(Object modifier, int index, Object value) {

        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                // The only helper that bootstraps with this name; it uses writeType() like the
                // other write helpers.
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1o1afhh", writeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (StructureModifier) ((CallSite) linked.get()).getTarget().invokeExact(modifier, index, value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }

    }

    private static StructureModifier structureOfInt(Object container) {

        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                // The only helper that bootstraps with this name; Haoshokub(int) is its only
                // caller.
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "14b7ge8", structureType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (StructureModifier) ((CallSite) linked.get()).getTarget().invokeExact(container);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }

    }

    private static Integer boxIntAlt(int value) {

        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                // Same name and type as boxInt, but cached separately in cell 23.
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-otgfhk", boxType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }

    }

    /**
     * Holds the outcome of one linking attempt: either a value (a CallSite, or the bootstrap
     * MethodHandle in cell 1) or the LinkageError that stopped it.
     */
    private static final class Linkage {

        /**
         * Cells 0 through 23 each belong to exactly one helper in this class; a null cell means
         * that helper has not linked yet.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(24);

        final Object value;

        final LinkageError error;

        Linkage(Object value, LinkageError error) {

            this.value = value;
            this.error = error;

        }

        static Linkage keep(int cell, Object value, LinkageError error) {

            // compareAndSet stores a result only into an empty cell, so the first result stored
            // wins and a result from a thread that lost the race is thrown away. Reading the cell
            // back returns the winner to every caller.
            cells.compareAndSet(cell, null, new Linkage(value, error));

            return cells.get(cell);

        }

        Object get() {

            // A cached failure is rethrown on every call rather than retried.
            if (this.error != null) {
                throw this.error;
            }

            return this.value;

        }

        static Object site(MethodHandle bsm, Object... info) {

            try {
                // info holds the lookup, name and type in that order, which is the order of ip's
                // three parameters.
                Object result = bsm.invokeWithArguments(info);

                // Rejects any bootstrap result that is not a CallSite.
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // info[2] is the requested MethodType. The call site's target must have exactly
                // that type, or the invokeExact calls in the helpers would fail.
                if (!((CallSite) result).getTarget().type().equals(info[2])) {
                    throw new WrongMethodTypeException();
                }

                return result;

            } catch (Error error) {
                // Errors (LinkageErrors included) pass through unchanged; any other throwable,
                // such as NumberFormatException from ip, is wrapped in BootstrapMethodError.
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }

        }

        static Object constant(MethodHandle bsm, Object... info) {

            try {
                // Requires a bootstrap whose first parameter is a Lookup and that takes at least
                // two parameters.
                if ((bsm.type().parameterCount() < 2) || (bsm.type().parameterType(0) != MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }

                // info[2] is treated here as a Class. The identity handle for that class converts
                // the bootstrap's result to that type when invoked.
                MethodHandle target = MethodHandles.identity((Class<?>) info[2]);

                // invoke, unlike invokeExact, adapts the Object result of invokeWithArguments to
                // the identity handle's parameter type, so a result of the wrong type fails with
                // ClassCastException.
                return target.invoke(bsm.invokeWithArguments(info));

            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }

        }

        static LinkageError failure(ReflectiveOperationException exception) {

            // A LinkageError that is already the cause is returned as it is, without wrapping.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }

            // IncompatibleClassChangeError is the fallback, used when none of the three checks
            // below matches. The checks are on separate exception types, so at most one of them
            // replaces it.
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }

            // The new error was created without a cause, so initCause may be called once. It links
            // the underlying cause, or the exception itself when that has none.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());

            return error;

        }

        /**
         * The unchecked cast to T is erased at runtime, so a checked throwable leaves here
         * undeclared. The RuntimeException return type exists only so that callers can write throw
         * pass(...).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw ((T) error);
        }

    }
}
