package com.comphenix.protocol.reflect;

import com.google.common.primitives.Primitives;

import java.util.Arrays;
import java.util.function.BiPredicate;
import java.util.function.Supplier;
import java.util.stream.IntStream;

/**
 * Stand-in of ProtocolLib's structure modifier: reads and writes the fields of a packet that have
 * one kind, by their index among those fields. Each field has a name, a declared type and a
 * default. The modifier that a packet creates holds the values; the modifiers got from it with
 * {@link #withFields} share them.
 */
public class StructureModifier<T> {

    private final String[] names;
    private final Class<?>[] types;
    private final Supplier<?>[] defaults;
    private final Object[] values;
    /** The fields this modifier reaches, as indices into the arrays above. */
    private final int[] reached;
    /** Null: values are read and written as they are held. */
    private final EquivalentConverter<T> converter;

    /**
     * Stand-in host: a modifier over new fields with these names, declared types and defaults,
     * each set to its default.
     */
    public StructureModifier(String[] names, Class<?>[] types, Supplier<?>[] defaults) {
        this(names.clone(), types.clone(), defaults.clone(), new Object[names.length],
                IntStream.range(0, names.length).toArray(), null);
        writeDefaults();
    }

    private StructureModifier(String[] names, Class<?>[] types, Supplier<?>[] defaults, Object[] values,
            int[] reached, EquivalentConverter<T> converter) {
        this.names = names;
        this.types = types;
        this.defaults = defaults;
        this.values = values;
        this.reached = reached;
        this.converter = converter;
    }

    /**
     * Stand-in host: the fields of this modifier whose name and declared type pass the test, seen
     * through the converter (null: as they are held).
     */
    public <R> StructureModifier<R> withFields(BiPredicate<String, Class<?>> test, EquivalentConverter<R> converter) {
        int[] chosen = Arrays.stream(reached).filter(field -> test.test(names[field], types[field])).toArray();
        return new StructureModifier<>(names, types, defaults, values, chosen, converter);
    }

    @SuppressWarnings("unchecked")
    public T read(int index) {
        Object value = values[field(index)];
        if (converter == null) {
            return (T) value;
        }
        return value == null ? null : converter.getSpecific(value);
    }

    public StructureModifier<T> write(int index, T value) {
        int field = field(index);
        Object held = converter == null || value == null ? value : converter.getGeneric(value);
        if (held == null ? types[field].isPrimitive() : !Primitives.wrap(types[field]).isInstance(held)) {
            throw new FieldAccessException("field " + names[field] + " of type " + types[field].getName()
                    + " can't hold " + (held == null ? "null" : "a " + held.getClass().getName()));
        }
        values[field] = held;
        return this;
    }

    /** Writes the value if this modifier has a field at this index, else does nothing. */
    public StructureModifier<T> writeSafely(int index, T value) {
        if (index >= 0 && index < reached.length) {
            write(index, value);
        }
        return this;
    }

    /** Sets every field this modifier reaches to its default. */
    public StructureModifier<T> writeDefaults() {
        for (int field : reached) {
            values[field] = defaults[field].get();
        }
        return this;
    }

    public int size() {
        return reached.length;
    }

    private int field(int index) {
        if (index < 0 || index >= reached.length) {
            throw new FieldAccessException("no field at index " + index + ": this modifier reaches "
                    + reached.length + " field(s)");
        }
        return reached[index];
    }
}
