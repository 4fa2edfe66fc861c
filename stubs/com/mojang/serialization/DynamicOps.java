// Stand-in for Mojang DataFixerUpper's DynamicOps: only what this mod calls.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/**
 * A data format the codecs write to and read from: numbers, booleans, strings, lists and maps with
 * string keys (stand-in simplification of the key/value map of the original).
 */
public interface DynamicOps<T> {
    T createNumeric(Number n);
    T createBoolean(boolean b);
    T createString(String s);
    T createList(Stream<T> values);
    /** A map from the given entries, in their order. */
    T createMap(Map<String, T> entries);

    DataResult<Number> getNumberValue(T input);
    DataResult<String> getStringValue(T input);
    DataResult<Stream<T>> getStream(T input);
    DataResult<Map<String, T>> getMap(T input);

    default T createByte(byte v) { return createNumeric(v); }
    default T createShort(short v) { return createNumeric(v); }
    default T createInt(int v) { return createNumeric(v); }
    default T createLong(long v) { return createNumeric(v); }
    default T createFloat(float v) { return createNumeric(v); }
    default T createDouble(double v) { return createNumeric(v); }
    default T createIntList(IntStream values) { return createList(values.mapToObj(this::createInt)); }

    default DataResult<Boolean> getBooleanValue(T input) { return getNumberValue(input).map(n -> n.byteValue() != 0); }

    default DataResult<IntStream> getIntStream(T input) {
        return getStream(input).flatMap(s -> {
            List<T> all = s.toList();
            int[] out = new int[all.size()];
            for (int i = 0; i < out.length; i++) {
                DataResult<Number> n = getNumberValue(all.get(i));
                if (n.isError()) return DataResult.error(() -> "Not an int list: " + input);
                out[i] = n.getOrThrow().intValue();
            }
            return DataResult.success(IntStream.of(out));
        });
    }

    /** Copies a value of this format into {@code out}'s format (maps, lists, strings, numbers, booleans). */
    default <U> U convertTo(DynamicOps<U> out, T input) {
        DataResult<Map<String, T>> map = getMap(input);
        if (map.isSuccess()) {
            Map<String, U> m = new LinkedHashMap<>();
            map.getOrThrow().forEach((k, v) -> m.put(k, convertTo(out, v)));
            return out.createMap(m);
        }
        DataResult<Stream<T>> list = getStream(input);
        if (list.isSuccess()) {
            List<U> l = new ArrayList<>();
            list.getOrThrow().forEach(v -> l.add(convertTo(out, v)));
            return out.createList(l.stream());
        }
        DataResult<String> s = getStringValue(input);
        if (s.isSuccess()) return out.createString(s.getOrThrow());
        DataResult<Number> n = getNumberValue(input);
        if (n.isSuccess()) return out.createNumeric(n.getOrThrow());
        return out.createBoolean(getBooleanValue(input).getOrThrow());
    }
}
