/*
 * Wraps a ProtocolLib PacketContainer of one PacketType and gives typed getters and setters for
 * three double positions, two float positions and one Set of Haoshokue position, each reached
 * through a StructureModifier obtained from the container. Almost every call, including the
 * library calls and boxing, goes through a private static helper that links a call site on first
 * use through a bootstrap method and keeps it, or its linkage failure, in its own cell of the
 * shared Linkage.cells array. The static initializer must run before any instance exists: it
 * splits a packed string into XOR-masked chunks, unmasks them into two strings and resolves a
 * Class from them. It then passes values to ae.S together with the numbers that the constructors
 * and setModifier later give to ae.q. Instance methods reach their container by casting ae.B(this,
 * -995900949) to PacketContainer.
 */
package net.prisatra.nick;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.reflect.EquivalentConverter;
import com.comphenix.protocol.reflect.StructureModifier;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Both constructors hand the superclass a container together with the PacketType cast from
 * ae.q(-1873886748), so the type given to Haoshokuo and the type a fresh container is built with
 * come from the same number.
 */
public class Haoshokuq extends Haoshokuo {
    public static PacketType Haoshokub;
    private static Class<?> Haoshokuc;

    static {
        // Holds the unmasked chunks in the order they appear in the packed string; there are two
        // slots and the forName call below reads both, with decoded[0] being the chunk at the
        // start and decoded[1] the one after it.
        String[] decoded = new String[2];
        int count = 0;
        String packed;
        // The packed text's length comes through cell 0, whose target has type (Object)int; the
        // loop finishes once the running offset reaches this length.
        int packedLength = stringLength(packed = Haoshokun$Haoshokut.A(""));
        // Length of the first chunk, taken as the char's code value, which is 45 for this literal;
        // every later chunk's length is instead read from the single char that sits right before
        // that chunk in the packed string.
        char chunkLength = '-';
        // Starts one below zero because the outer loop increments before reading, so the first
        // chunk begins at index 0; on later rounds that same increment steps over the length char.
        int offset = -1;
        outer:
        while (true) {
            offset++;
            // Cuts the current chunk with substring through cell 3 and turns it into a char array
            // through cell 2; the masking below edits this array in place and builds the string
            // from it afterward.
            char[] chars = (char[]) toCharArray(substring(packed, offset, offset + chunkLength));
            int length = chars.length;
            int index = 0;
            // chunks of at most one char are decoded before the first bounds check
            boolean checked = length > 1;
            // Alternates two steps: a pass with checked false masks chars[index] and advances
            // index, and a pass with checked true tests whether the chunk is done. For a chunk of
            // length 3 the order is test, mask 0, test, mask 1, test, mask 2, test and finish.
            while (true) {
                if (!checked) {
                    int key;
                    // The mask value cycles through seven values by position within the chunk and
                    // restarts at each chunk: index 0 uses 101, index 9 gives 9 % 7 = 2 and uses
                    // 43, and index 13 gives 6 and falls to the default 97.
                    switch (index % 7) {
                        case 0:
                            key = 101;
                            break;
                        case 1:
                            key = 50;
                            break;
                        case 2:
                            key = 43;
                            break;
                        case 3:
                            key = 65;
                            break;
                        case 4:
                            key = 21;
                            break;
                        case 5:
                            key = 42;
                            break;
                        default:
                            key = 97;
                            break;
                    }
                    // XOR with the position's value; because index restarts at zero for each
                    // chunk, the same offset in two different chunks always gets the same value.
                    chars[index] = (char) (chars[index] ^ key);
                    index++;
                    checked = true;
                    continue;
                }
                // index reaches length only after every position from 0 to length - 1 has been
                // masked exactly once, since each mask pass advances index by one.
                if (length <= index) {
                    // The masked array becomes a new String, which cell 4 interns before it is
                    // stored, and count moves on to the next slot.
                    decoded[count++] = intern(new String(chars));
                    // Moves offset to the first char after the chunk. Example: the first chunk
                    // spans 0 to 44, so offset becomes 0 + 45 = 45; if the packed string is
                    // longer, the char at 45 gives the next length, say 12, the break returns to
                    // the outer loop whose increment makes offset 46, and the next substring is 46
                    // to 58.
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = charAt(packed, offset);
                        break;
                    }
                    // Reached only when no chars follow the last chunk; the PacketType cast from
                    // ae.q(-1165639239) is passed to ae.S with -1873886748, the same number both
                    // constructors later give ae.q for their packet type.
                    ae.S(-1873886748, (PacketType) ae.q(-1165639239));
                    // Resolves a Class through cell 6 from decoded[1] and a one-element array
                    // holding decoded[0], and passes it to ae.S with -648494660, the number
                    // setModifier later gives ae.q when it builds its converter.
                    ae.S(-648494660, forName(decoded[1], new String[] { decoded[0] }));
                    // Leaves both loops, so nothing else runs in the initializer after the last
                    // chunk.
                    break outer;
                }
                // The chunk is not finished, so the next pass masks chars[index].
                checked = false;
            }
        }
    }

    /**
     * Builds a new container of the packet type cast from ae.q(-1873886748) and passes it with
     * that same type to the superclass.
     */
    public Haoshokuq() {
        super(new PacketContainer((PacketType) ae.q(-1873886748)),
                (PacketType) ae.q(-1873886748));
        // Runs after super has returned: the container from ae.B(this, -995900949) goes through
        // cell 8, and the StructureModifier that comes back goes through cell 7; the final result
        // is not kept.
        prepare(modifier((PacketContainer) ae.B(this, -995900949)));
    }

    /**
     * Wraps a container the caller already has, with the superclass packet type again from
     * ae.q(-1873886748), and skips the cell 8 then cell 7 calls that the no-argument constructor
     * makes.
     */
    public Haoshokuq(
            PacketContainer container) {
        super(container, (PacketType) ae.q(-1873886748));
    }

    /**
     * Reads double position 0: cell 11 turns the container into a StructureModifier, cell 10 reads
     * position 0 from it, the result is cast to Double and cell 9 turns it into a primitive; a
     * value of another type at that position fails at the cast with ClassCastException.
     */
    public double Haoshokua_2() {
        return unboxDouble((Double) readField(
                modifier11((PacketContainer) ae.B(this, -995900949)), 0));
    }

    /**
     * Writes double position 0: cell 13 supplies the modifier, cell 14 boxes d and cell 12 writes
     * it; the StructureModifier that cell 12 returns is ignored.
     */
    public void Haoshokua(double d) {
        write(modifier13((PacketContainer) ae.B(this, -995900949)),
                0,
                boxDouble(d));
    }

    /**
     * Same chain as the position 0 getter, through cells 17, 16 and 15 and position 1; every
     * accessor owns its own cells, so each accessor's first call links its own three sites.
     */
    public double Haoshokub_2() {
        return unboxDouble15((Double) readField16(
                modifier17((PacketContainer) ae.B(this, -995900949)), 1));
    }

    /**
     * Writes double position 1 through cells 19 for the modifier, 20 for boxing and 18 for the
     * write.
     */
    public void Haoshokub(double d) {
        write18(modifier19((PacketContainer) ae.B(this, -995900949)),
                1,
                boxDouble20(d));
    }

    /**
     * Reads double position 2 through cells 23, 22 and 21; the method shares its name with the
     * static field Haoshokuc, which Java allows because fields and methods are looked up
     * separately.
     */
    public double Haoshokuc() {
        return unboxDouble21((Double) readField22(
                modifier23((PacketContainer) ae.B(this, -995900949)), 2));
    }

    /**
     * Writes double position 2 through cells 25 for the modifier, 26 for boxing and 24 for the
     * write.
     */
    public void Haoshokuc(double d) {
        write24(modifier25((PacketContainer) ae.B(this, -995900949)),
                2,
                boxDouble26(d));
    }

    /**
     * Reads float position 0 through cells 29, 28 and 27; the modifier here comes from a different
     * cell than in the double accessors, so float position 0 and double position 0 need not be the
     * same slot of the packet.
     */
    public float Haoshokud() {
        return unboxFloat((Float) readField28(
                modifier29((PacketContainer) ae.B(this, -995900949)), 0));
    }

    /**
     * Writes float position 0 through cells 31, 32 and 30; overload resolution picks this version
     * for a float or int argument, since float is the more specific widening of int, and the
     * double version for a double argument.
     */
    public void Haoshokua(float f) {
        write30(modifier31((PacketContainer) ae.B(this, -995900949)),
                0,
                boxFloat(f));
    }

    /**
     * Reads float position 1 through cells 35, 34 and 33.
     */
    public float Haoshokue() {
        return unboxFloat33((Float) readField34(
                modifier35((PacketContainer) ae.B(this, -995900949)), 1));
    }

    /**
     * Writes float position 1 through cells 37, 38 and 36; as with the Haoshokua overloads, an int
     * argument selects this float version over Haoshokub(double).
     */
    public void Haoshokub(float f) {
        write36(modifier37((PacketContainer) ae.B(this, -995900949)),
                1,
                boxFloat38(f));
    }

    /**
     * Builds the modifier for the Set position: cell 40 makes an EquivalentConverter from the
     * Class cast from ae.q(-648494660) and Haoshokue.class, and cell 39 pairs the container with
     * it. Nothing is kept, so every get and set builds a new converter and modifier.
     */
    private StructureModifier<Set<Haoshokue>> setModifier() {
        return modifierFor((PacketContainer) ae.B(this, -995900949),
                converterFor((Class) ae.q(-648494660),
                        Haoshokue.class));
    }

    /**
     * Reads Set position 0; the raw Set cast is unchecked, so an element of another type shows up
     * only when that element is used.
     */
    public Set<Haoshokue> Haoshokug() {
        return (Set) readField41(setModifier(), 0);
    }

    /**
     * Writes the given set at Set position 0 through cell 42; the returned modifier is ignored.
     */
    public void Haoshokua(
            Set<Haoshokue> set) {
        write42(setModifier(), 0, set);
    }

    // Bootstrap for the call sites below: resolves the target method by its key and adapts it to the site type
    private static Object tR(Object lookup,
            Object key,
            Object type) {
        try {
            if (false)
                throw (ClassNotFoundException) null;
            // The key is read as a radix-32 integer, so digits run 0 to 9 then a to v; for example
            // "1v" is 1 * 32 + 31 = 63. The Method from ae.U becomes a handle with the given
            // lookup's access, and asType adapts it to the requested type, which lets the exact
            // type check in Linkage.site pass.
            return new ConstantCallSite(
                    ((MethodHandles.Lookup) lookup)
                            .unreflect(ae
                                    .U(Integer
                                            .valueOf((String) key,
                                                    32)))
                            .asType((MethodType) type));
        } catch (ClassNotFoundException
                | IllegalAccessException exception) {
            // Access and class-loading failures become BootstrapMethodError, a LinkageError, which
            // the calling site helper then caches in its cell.
            throw new BootstrapMethodError(exception);
        }
    }

    /**
     * Links the cell 0 site on first use and then calls it with type (Object)int; every helper
     * below that reads a Linkage.cells index follows this same pattern with its own index and
     * type.
     */
    private static int stringLength(Object argument) {
        // Plain read of the shared cell; two threads may both see null and both link, but keep
        // lets only the first stored Linkage stay and both threads then use that one.
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                // The bootstrap receives this class's lookup, the site name and the exact type the
                // invokeExact below uses; bootstrapHandle is evaluated first, so if it throws its
                // cached LinkageError, that error is caught just below and cached in this cell as
                // well.
                linkage = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                countType()),
                        null);
            } catch (LinkageError error) {
                // The failure is stored instead of thrown here, so this and every later call fail
                // the same way through Linkage.get without trying to link again.
                linkage = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to equal the target's type, here
            // (Object)int from countType; changing the argument's declared type or the int cast
            // would make the call throw WrongMethodTypeException.
            return (int) ((CallSite) linkage.get())
                    .getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            // pass rethrows the original throwable without wrapping, checked or not, including a
            // cached LinkageError from get.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 differs from the others: it caches the bootstrap MethodHandle itself rather than a
     * CallSite, and every site helper asks for it while linking.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                // Looks up a static method of this class whose type is (Object, Object,
                // Object)Object, the shape tR declares.
                linkage = Linkage.keep(1,
                        MethodHandles.lookup()
                                .findStatic(Haoshokuq.class,
                                        "",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException exception) {
                // Reflective failures are cached as the matching LinkageError so the site helpers,
                // which catch only LinkageError, handle them in the same way as other link
                // failures.
                linkage = Linkage.keep(1,
                        null,
                        Linkage.failure(exception));
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(1, null, linkageError);
            }
        }
        // Throws the cached error on every call after a failed lookup.
        return (MethodHandle) linkage.get();
    }

    /**
     * Lookup, name and type are all declared as Object, matching tR's parameters, and Linkage.site
     * passes them through invokeWithArguments.
     */
    private static MethodType bootstrapType() {
        Class<?>[] classArray =

                new Class[3];
        classArray[0] = Object.class;
        classArray[1] = Object.class;
        classArray[2] = Object.class;
        return MethodType.methodType(
                Object.class, classArray);
    }

    /**
     * (Object)int, the type the cell 0 site is linked and invoked with.
     */
    private static MethodType countType() {
        Class<?>[] classArray;
        classArray = new Class[] { Object.class };
        return MethodType
                .methodType(int.class, classArray);
    }

    /**
     * Cell 0's neighbour cell 2, type (Object)Object; the static initializer casts the result to
     * char[] and masks it in place.
     */
    private static Object toCharArray(
            Object argument) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                objectType()),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(2, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get())
                    .getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * (Object)Object, used only by the cell 2 site.
     */
    private static MethodType objectType() {
        Class<?>[] classArray;
        classArray = new Class[] { Object.class };
        return MethodType.methodType(
                Object.class, classArray);
    }

    /**
     * Cell 3, type (Object, int, int)String; begin and end stay primitive ints so the call matches
     * substringType exactly without boxing.
     */
    private static String substring(
            Object text,
            int begin,
            int end) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                substringType()),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get())
                    .getTarget().invokeExact(text,
                            begin,
                            end);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * (Object, int, int)String, used only by the cell 3 site.
     */
    private static MethodType substringType() {
        Class<?>[] classArray =

                new Class[3];
        classArray[0] = Object.class;
        classArray[1] = int.class;
        classArray[2] = int.class;
        return MethodType.methodType(
                String.class, classArray);
    }

    /**
     * Cell 4, type (Object)String; the static initializer sends each finished chunk through it
     * before storing it.
     */
    private static String intern(
            Object argument) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                internType()),
                        null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(4,
                        null,
                        linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get())
                    .getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType internType() {
        return MethodType.methodType(
                String.class, new Class[] { Object.class });
    }

    /**
     * Cell 5, type (Object, int)char; the returned char is used by its code value as the length of
     * the next chunk.
     */
    private static char charAt(
            Object text,
            int index) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                charAtType()),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(5, null, error);
            }
        }
        try {
            return (char) ((CallSite) linkage.get())
                    .getTarget().invokeExact(text,
                            index);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType charAtType() {
        Class<?>[] classArray =

                new Class[2];
        classArray[0] = Object.class;
        classArray[1] = int.class;
        return MethodType.methodType(
                char.class, classArray);
    }

    /**
     * Cell 6, type (Object, String[])Class; the static initializer passes decoded[1] and an array
     * holding decoded[0], then passes the result to ae.S.
     */
    private static Class forName(
            Object name,
            String[] names) {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                forName_2()),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(6, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get())
                    .getTarget().invokeExact(name,
                            names);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType forName_2() {
        Class<?>[] classArray =

                new Class[2];
        classArray[0] = Object.class;
        classArray[1] = String[].class;
        return MethodType.methodType(Class.class, classArray);
    }

    /**
     * Cell 7, type (Object)StructureModifier; only the no-argument constructor calls it, with the
     * result of cell 8.
     */
    private static StructureModifier prepare(Object argument) {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                modifierType()),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(7, null, error);
            }
        }
        try {
            return (StructureModifier) ((CallSite) linkage.get())
                    .getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * (Object)StructureModifier, shared by the twelve sites 7, 8, 11, 13, 17, 19, 23, 25, 29, 31,
     * 35 and 37; a new MethodType is built on each call, and Linkage.site compares types with
     * equals, so equal shapes still match.
     */
    private static MethodType modifierType() {
        Class<?>[] classArray = { Object.class };
        return MethodType.methodType(
                StructureModifier.class, classArray);
    }

    /**
     * Cell 8, type (Object)StructureModifier; the no-argument constructor's first step on its own
     * container.
     */
    private static StructureModifier modifier(Object argument) {
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(8,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                modifierType()),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(8, null, error);
            }
        }
        try {
            return (StructureModifier) ((CallSite) linkage.get())
                    .getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9, type (Object)double; turns the Double read at double position 0 into a primitive.
     */
    private static double unboxDouble(Object argument) {
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(9,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                unboxDoubleType()),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(9, null, error);
            }
        }
        try {
            return (double) ((CallSite) linkage.get())
                    .getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * (Object)double, shared by cells 9, 15 and 21.
     */
    private static MethodType unboxDoubleType() {
        return MethodType
                .methodType(double.class,
                        new Class[] { Object.class });
    }

    /**
     * Cell 10, type (Object, int)Object; the read for the double position 0 getter.
     */
    private static Object readField(Object target, int index) {
        Linkage linkage = Linkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(10,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                readFieldType()),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(10, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get())
                    .getTarget().invokeExact(target, index);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * (Object, int)Object, shared by the read sites 10, 16, 22, 28, 34 and 41.
     */
    private static MethodType readFieldType() {
        Class<?>[] classArray =

                new Class[2];
        classArray[0] = Object.class;
        classArray[1] = int.class;
        return MethodType.methodType(
                Object.class, classArray);
    }

    /**
     * Cell 11, the modifier for the double position 0 getter.
     */
    private static StructureModifier modifier11(Object argument) {
        Linkage linkage = Linkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(11,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                modifierType()),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(11, null, error);
            }
        }
        try {
            return (StructureModifier) ((CallSite) linkage.get())
                    .getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12, type (Object, int, Object)StructureModifier; the write for double position 0.
     */
    private static StructureModifier write(Object target, int index, Object value) {
        Linkage linkage = Linkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(12,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                writeType()),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(12, null, error);
            }
        }
        try {
            return (StructureModifier) ((CallSite) linkage.get())
                    .getTarget().invokeExact(target,
                            index,
                            value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * (Object, int, Object)StructureModifier, shared by the write sites 12, 18, 24, 30, 36 and 42.
     */
    private static MethodType writeType() {
        Class<?>[] classArray;
        classArray = new Class[] {
                Object.class, int.class,
                Object.class };
        return MethodType.methodType(
                StructureModifier.class, classArray);
    }

    /**
     * Cell 13, the modifier for the double position 0 setter; it is a separate site from cell 11,
     * so the getter and setter link independently.
     */
    private static StructureModifier modifier13(Object argument) {
        Linkage linkage = Linkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(13,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                modifierType()),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(13, null, error);
            }
        }
        try {
            return (StructureModifier) ((CallSite) linkage
                    .get()).getTarget()
                    .invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14, type (double)Double; boxes the double position 0 value before cell 12 writes it.
     */
    private static Double boxDouble(
            double value) {
        Linkage linkage = Linkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(14,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                boxDoubleType()),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(14, null, error);
            }
        }
        try {
            return (Double) ((CallSite) linkage.get())
                    .getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * (double)Double, shared by cells 14, 20 and 26; the primitive parameter means the value
     * crosses the call unboxed and the target does the boxing.
     */
    private static MethodType boxDoubleType() {
        Class<?>[] classArray = { double.class };
        return MethodType.methodType(
                Double.class, classArray);
    }

    /**
     * Cell 15, unboxing for double position 1.
     */
    private static double unboxDouble15(Object argument) {
        Linkage linkage = Linkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(15,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                unboxDoubleType()),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(15, null, error);
            }
        }
        try {
            return (double) ((CallSite) linkage.get()).getTarget()
                    .invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16, the read for double position 1.
     */
    private static Object readField16(Object target,
            int index) {
        Linkage linkage = Linkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(16,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                readFieldType()),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(16, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget()
                    .invokeExact(target, index);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 17, the modifier for the double position 1 getter.
     */
    private static StructureModifier modifier17(Object argument) {
        Linkage linkage = Linkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(17,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                modifierType()),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(17, null, error);
            }
        }
        try {
            return (StructureModifier) ((CallSite) linkage
                    .get()).getTarget()
                    .invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 18, the write for double position 1.
     */
    private static StructureModifier write18(Object target,
            int index,
            Object value) {
        Linkage linkage = Linkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(18,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                writeType()),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(18, null, error);
            }
        }
        try {
            return (StructureModifier) ((CallSite) linkage
                    .get()).getTarget()
                    .invokeExact(target, index, value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 19, the modifier for the double position 1 setter.
     */
    private static StructureModifier modifier19(Object argument) {
        Linkage linkage = Linkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(19,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                modifierType()),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(19, null, error);
            }
        }
        try {
            return (StructureModifier) ((CallSite) linkage
                    .get()).getTarget()
                    .invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 20, boxing for double position 1.
     */
    private static Double boxDouble20(
            double value) {
        Linkage linkage = Linkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(20,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                boxDoubleType()),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(20, null, error);
            }
        }
        try {
            return (Double) ((CallSite) linkage.get())
                    .getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 21, unboxing for double position 2.
     */
    private static double unboxDouble21(Object argument) {
        Linkage linkage = Linkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(21,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                unboxDoubleType()),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(21, null, error);
            }
        }
        try {
            return (double) ((CallSite) linkage.get()).getTarget()
                    .invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 22, the read for double position 2.
     */
    private static Object readField22(Object target,
            int index) {
        Linkage linkage = Linkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(22,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                readFieldType()),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(22, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget()
                    .invokeExact(target, index);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 23, the modifier for the double position 2 getter.
     */
    private static StructureModifier modifier23(Object argument) {
        Linkage linkage = Linkage.cells.get(23);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(23,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                modifierType()),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(23, null, error);
            }
        }
        try {
            return (StructureModifier) ((CallSite) linkage
                    .get()).getTarget()
                    .invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 24, the write for double position 2.
     */
    private static StructureModifier write24(Object target,
            int index,
            Object value) {
        Linkage linkage = Linkage.cells.get(24);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(24,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                writeType()),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(24, null, error);
            }
        }
        try {
            return (StructureModifier) ((CallSite) linkage
                    .get()).getTarget()
                    .invokeExact(target, index, value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 25, the modifier for the double position 2 setter.
     */
    private static StructureModifier modifier25(Object argument) {
        Linkage linkage = Linkage.cells.get(25);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(25,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                modifierType()),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(25, null, error);
            }
        }
        try {
            return (StructureModifier) ((CallSite) linkage
                    .get()).getTarget()
                    .invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 26, boxing for double position 2.
     */
    private static Double boxDouble26(
            double value) {
        Linkage linkage = Linkage.cells.get(26);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(26,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                boxDoubleType()),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(26, null, error);
            }
        }
        try {
            return (Double) ((CallSite) linkage.get())
                    .getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 27, type (Object)float; unboxing for float position 0.
     */
    private static float unboxFloat(Object argument) {
        Linkage linkage = Linkage.cells.get(27);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(27,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                unboxFloatType()),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(27, null, error);
            }
        }
        try {
            return (float) ((CallSite) linkage.get())
                    .getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * (Object)float, shared by cells 27 and 33.
     */
    private static MethodType unboxFloatType() {
        return MethodType.methodType(
                float.class, new Class[] { Object.class });
    }

    /**
     * Cell 28, the read for float position 0.
     */
    private static Object readField28(Object target,
            int index) {
        Linkage linkage = Linkage.cells.get(28);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(28,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                readFieldType()),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(28, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get())
                    .getTarget().invokeExact(target, index);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 29, the modifier for the float position 0 getter.
     */
    private static StructureModifier modifier29(Object argument) {
        Linkage linkage = Linkage.cells.get(29);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(29,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                modifierType()),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(29, null, error);
            }
        }
        try {
            return (StructureModifier) ((CallSite) linkage
                    .get()).getTarget()
                    .invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 30, the write for float position 0.
     */
    private static StructureModifier write30(Object target,
            int index,
            Object value) {
        Linkage linkage = Linkage.cells.get(30);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(30,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                writeType()),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(30, null, error);
            }
        }
        try {
            return (StructureModifier) ((CallSite) linkage
                    .get()).getTarget()
                    .invokeExact(target, index, value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 31, the modifier for the float position 0 setter.
     */
    private static StructureModifier modifier31(Object argument) {
        Linkage linkage = Linkage.cells.get(31);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(31,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                modifierType()),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(31, null, error);
            }
        }
        try {
            return (StructureModifier) ((CallSite) linkage
                    .get()).getTarget()
                    .invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 32, type (float)Float; boxing for float position 0.
     */
    private static Float boxFloat(float value) {
        Linkage linkage = Linkage.cells.get(32);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(32,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                boxFloatType()),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(32, null, error);
            }
        }
        try {
            return (Float) ((CallSite) linkage.get())
                    .getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * (float)Float, shared by cells 32 and 38.
     */
    private static MethodType boxFloatType() {
        Class<?>[] classArray = { float.class };
        return MethodType.methodType(
                Float.class, classArray);
    }

    /**
     * Cell 33, unboxing for float position 1.
     */
    private static float unboxFloat33(Object argument) {
        Linkage linkage = Linkage.cells.get(33);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(33,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                unboxFloatType()),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(33, null, error);
            }
        }
        try {
            return (float) ((CallSite) linkage.get())
                    .getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 34, the read for float position 1.
     */
    private static Object readField34(Object target,
            int index) {
        Linkage linkage = Linkage.cells.get(34);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(34,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                readFieldType()),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(34, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get())
                    .getTarget().invokeExact(target, index);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 35, the modifier for the float position 1 getter.
     */
    private static StructureModifier modifier35(Object argument) {
        Linkage linkage = Linkage.cells.get(35);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(35,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                modifierType()),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(35, null, error);
            }
        }
        try {
            return (StructureModifier) ((CallSite) linkage
                    .get())
                    .getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 36, the write for float position 1.
     */
    private static StructureModifier write36(Object target,
            int index,
            Object value) {
        Linkage linkage = Linkage.cells.get(36);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(36,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                writeType()),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(36, null, error);
            }
        }
        try {
            return (StructureModifier) ((CallSite) linkage
                    .get())
                    .getTarget().invokeExact(target, index, value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 37, the modifier for the float position 1 setter.
     */
    private static StructureModifier modifier37(Object argument) {
        Linkage linkage = Linkage.cells.get(37);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(37,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                modifierType()),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(37, null, error);
            }
        }
        try {
            return (StructureModifier) ((CallSite) linkage
                    .get())
                    .getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 38, boxing for float position 1.
     */
    private static Float boxFloat38(float value) {
        Linkage linkage = Linkage.cells.get(38);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(38,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                boxFloatType()),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(38, null, error);
            }
        }
        try {
            return (Float) ((CallSite) linkage.get())
                    .getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 39, type (Object, Object)StructureModifier; takes the container and the converter from
     * cell 40 and yields the modifier that both Set accessors use.
     */
    private static StructureModifier modifierFor(Object container,
            Object converter) {
        Linkage linkage = Linkage.cells.get(39);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(39,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                modifierForType()),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(39, null, error);
            }
        }
        try {
            return (StructureModifier) ((CallSite) linkage
                    .get()).getTarget()
                    .invokeExact(container, converter);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * (Object, Object)StructureModifier, used only by the cell 39 site.
     */
    private static MethodType modifierForType() {
        Class<?>[] classArray = new Class[] {
                Object.class,
                Object.class };
        return MethodType.methodType(
                StructureModifier.class, classArray);
    }

    /**
     * Cell 40, type (Object, Object)EquivalentConverter; receives the Class cast from
     * ae.q(-648494660) first and Haoshokue.class second.
     */
    private static EquivalentConverter converterFor(Object setClass,
            Object elementClass) {
        Linkage linkage = Linkage.cells.get(40);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(40,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                converterForType()),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(40, null, error);
            }
        }
        try {
            return (EquivalentConverter) ((CallSite) linkage
                    .get())
                    .getTarget().invokeExact(setClass, elementClass);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * (Object, Object)EquivalentConverter, used only by the cell 40 site.
     */
    private static MethodType converterForType() {
        return MethodType.methodType(
                EquivalentConverter.class,
                new Class[] { Object.class, Object.class });
    }

    /**
     * Cell 41, the read for Set position 0.
     */
    private static Object readField41(Object target,
            int index) {
        Linkage linkage = Linkage.cells.get(41);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(41,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                readFieldType()),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(41, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get())
                    .getTarget().invokeExact(target,
                            index);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 42, the highest index in Linkage.cells; the write for Set position 0.
     */
    private static StructureModifier write42(Object target,
            int index,
            Object value) {
        Linkage linkage = Linkage.cells.get(42);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(42,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                writeType()),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(42, null, error);
            }
        }
        try {
            return (StructureModifier) ((CallSite) linkage
                    .get())
                    .getTarget().invokeExact(target, index, value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites, one cell per site; a failed link is cached and rethrown on every use
    private static final class Linkage {
        /**
         * One slot per site index, 0 through 42, each used by exactly one helper; the
         * AtomicReferenceArray makes a filled cell visible across threads and lets keep fill it
         * with compareAndSet.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(
                43);
        /**
         * The linked object: a CallSite for every cell except 1, which holds the bootstrap
         * MethodHandle; null when error is set.
         */
        final Object value;
        /**
         * Non-null marks a failed link, and get rethrows it on each use.
         */
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Installs a Linkage only while the cell is still empty and returns whatever the cell
         * holds afterward, so a thread that loses the race drops its own result and uses the
         * winner's; a cached success is never replaced by a later failure, nor the reverse.
         */
        static Linkage keep(int index,
                Object value,
                LinkageError error) {
            cells.compareAndSet(index,
                    null,
                    new Linkage(value, error));
            return cells.get(index);
        }

        /**
         * Throwing the same LinkageError instance each time keeps the stack trace of the first
         * failure across all later calls.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with lookup, name and type, then checks the result before any helper
         * caches it.
         */
        static Object site(
                MethodHandle bootstrap,
                Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(
                        arguments);
                // A bootstrap result that is not a CallSite fails here, and the catch below wraps
                // the ClassCastException in BootstrapMethodError.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; requiring the target's type to equal
                // it is what lets the helpers use invokeExact, so a target of type (Object)Object
                // offered for an (Object)int site is refused.
                if (!((CallSite) made).getTarget()
                        .type()
                        .equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                // Errors pass through unchanged; the calling helper caches one only when it is a
                // LinkageError, such as a BootstrapMethodError from tR, and any other Error
                // reaches the caller uncached.
                throw e;
            } catch (Throwable cause) {
                // Checked and runtime exceptions, such as the WrongMethodTypeException above, are
                // wrapped so the helper's LinkageError catch receives them.
                throw new BootstrapMethodError(cause);
            }
        }

        static Object constant(MethodHandle bootstrap,
                Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type()
                                .parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles
                        .identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(
                                arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * Maps a reflective lookup failure to the LinkageError a linked call would throw; for
         * example a NoSuchMethodException without a cause becomes a NoSuchMethodError with the
         * same message and that exception as its cause.
         */
        static LinkageError failure(
                ReflectiveOperationException exception) {
            // A cause that is already a LinkageError is returned as it is, without a wrapper.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            // IncompatibleClassChangeError covers any other ReflectiveOperationException, such as
            // ClassNotFoundException; the checks below replace it with a more specific error for
            // three subtypes.
            LinkageError linkageError = new IncompatibleClassChangeError(
                    exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(
                        exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(
                        exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(
                        exception.getMessage());
            }
            // The cause is the exception's own cause when there is one, otherwise the exception
            // itself, so the original detail stays reachable from the error.
            linkageError.initCause(exception.getCause() == null ? exception
                    : exception.getCause());
            return linkageError;
        }

        /**
         * Rethrows t without wrapping: T is erased, so the cast does nothing at run time and a
         * checked exception leaves unchanged; the RuntimeException return type only lets callers
         * write throw Linkage.pass(t) so the compiler sees that path end.
         */
        static <T extends Throwable> RuntimeException pass(
                Throwable t) throws T {
            throw (T) t;
        }
    }
}
