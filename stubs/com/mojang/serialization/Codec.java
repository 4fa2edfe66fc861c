// Stand-in for Mojang DataFixerUpper's Codec: only what this mod calls.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

/** Encodes values of A into any {@link DynamicOps} format and decodes them back. */
public interface Codec<A> {
    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    Codec<String> STRING = primitive("string", DynamicOps::getStringValue, DynamicOps::createString);
    Codec<Boolean> BOOL = primitive("bool", DynamicOps::getBooleanValue, DynamicOps::createBoolean);
    Codec<Integer> INT = number(Number::intValue, DynamicOps::createInt);
    Codec<Long> LONG = number(Number::longValue, DynamicOps::createLong);
    Codec<Float> FLOAT = number(Number::floatValue, DynamicOps::createFloat);
    Codec<Double> DOUBLE = number(Number::doubleValue, DynamicOps::createDouble);

    /** Reader of one primitive kind of value. */
    interface Reader<A> { <T> DataResult<A> read(DynamicOps<T> ops, T input); }
    /** Writer of one primitive kind of value. */
    interface Writer<A> { <T> T write(DynamicOps<T> ops, A value); }

    private static <A> Codec<A> primitive(String name, Reader<A> reader, Writer<A> writer) {
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
                return input == null ? DataResult.error(() -> "Null " + name) : DataResult.success(writer.write(ops, input));
            }
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return reader.read(ops, input); }
            // Gives the lower-case name passed in, and "number" for all four numeric codecs,
            // whereas the library's primitive codecs each give their own capitalised type name,
            // such as Int or String.
            public String toString() { return name; }
        };
    }

    private static <A extends Number> Codec<A> number(Function<Number, A> convert, Writer<A> writer) {
        return primitive("number", new Reader<>() {
            public <T> DataResult<A> read(DynamicOps<T> ops, T input) { return ops.getNumberValue(input).map(convert); }
        }, writer);
    }

    /** A map with keys written as strings (the key codec must encode to a string). */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Map<K, V> input) {
                Map<String, T> out = new LinkedHashMap<>();
                List<String> errors = new ArrayList<>();
                input.forEach((k, v) -> {
                    DataResult<String> key = keyCodec.encodeStart(ops, k).flatMap(ops::getStringValue);
                    DataResult<T> value = valueCodec.encodeStart(ops, v);
                    if (key.isError() || value.isError()) errors.add(key.isError() ? key.error().get().message() : value.error().get().message());
                    else out.put(key.getOrThrow(), value.getOrThrow());
                });
                T map = ops.createMap(out);
                return errors.isEmpty() ? DataResult.success(map) : DataResult.error(() -> String.join("; ", errors), map);
            }

            public <T> DataResult<Map<K, V>> parse(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(m -> {
                    Map<K, V> out = new LinkedHashMap<>();
                    List<String> errors = new ArrayList<>();
                    m.forEach((k, v) -> {
                        DataResult<K> key = keyCodec.parse(ops, ops.createString(k));
                        DataResult<V> value = valueCodec.parse(ops, v);
                        if (key.isError() || value.isError()) errors.add(key.isError() ? key.error().get().message() : value.error().get().message());
                        else out.put(key.getOrThrow(), value.getOrThrow());
                    });
                    return errors.isEmpty() ? DataResult.success(out) : DataResult.error(() -> String.join("; ", errors), out);
                });
            }
        };
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @SuppressWarnings("unchecked")
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, S input) {
                return ((DataResult<A>) from.apply(input)).flatMap(a -> self.encodeStart(ops, a));
            }
            @SuppressWarnings("unchecked")
            public <T> DataResult<S> parse(DynamicOps<T> ops, T input) {
                return self.parse(ops, input).flatMap(a -> (DataResult<S>) to.apply(a));
            }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    /** A list; a bad element makes an error whose partial value holds the good ones. */
    default Codec<List<A>> listOf() {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<A> input) {
                List<T> out = new ArrayList<>();
                List<String> errors = new ArrayList<>();
                for (A a : input) self.encodeStart(ops, a).ifSuccess(out::add).ifError(e -> errors.add(e.message()));
                T list = ops.createList(out.stream());
                return errors.isEmpty() ? DataResult.success(list) : DataResult.error(() -> String.join("; ", errors), list);
            }

            public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(s -> {
                    List<A> out = new ArrayList<>();
                    List<String> errors = new ArrayList<>();
                    s.forEach(t -> self.parse(ops, t).ifSuccess(out::add).ifError(e -> errors.add(e.message())));
                    List<A> list = List.copyOf(out);
                    return errors.isEmpty() ? DataResult.success(list) : DataResult.error(() -> String.join("; ", errors), list);
                });
            }
        };
    }

    /** A required field of a map. */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                if (value == null) return DataResult.error(() -> "No key " + name + " in " + input);
                return self.parse(ops, value).mapError(e -> name + ": " + e);
            }

            public <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> prefix) {
                if (input == null) return DataResult.error(() -> "Null value for field " + name);
                return self.encodeStart(ops, input).mapError(e -> name + ": " + e).map(t -> { prefix.put(name, t); return prefix; });
            }
        };
    }

    /** An optional field: absent reads as empty, empty is not written; a present bad value is an error. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                return value == null ? DataResult.success(Optional.empty()) : self.parse(ops, value).map(Optional::of).mapError(e -> name + ": " + e);
            }

            public <T> DataResult<Map<String, T>> encode(Optional<A> input, DynamicOps<T> ops, Map<String, T> prefix) {
                if (input.isEmpty()) return DataResult.success(prefix);
                return self.encodeStart(ops, input.get()).mapError(e -> name + ": " + e).map(t -> { prefix.put(name, t); return prefix; });
            }
        };
    }

    /** An optional field with a default: absent reads as the default, the default is not written. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue), a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }
}
