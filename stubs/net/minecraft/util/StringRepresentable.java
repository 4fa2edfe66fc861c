// Stand-in for Minecraft's StringRepresentable: only what this mod calls.
package net.minecraft.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/** Something with a stable serialized name (enum constants saved by name). */
public interface StringRepresentable {
    String getSerializedName();

    /** Codec of an enum by serialized name; an unknown name is an error. */
    static <E extends Enum<E> & StringRepresentable> Codec<E> fromEnum(Supplier<E[]> values) {
        Map<String, E> byName = Arrays.stream(values.get()).collect(Collectors.toMap(StringRepresentable::getSerializedName, Function.identity()));
        return Codec.STRING.comapFlatMap(s -> {
            E e = byName.get(s);
            return e != null ? DataResult.success(e) : DataResult.error(() -> "Unknown element name: " + s);
        }, StringRepresentable::getSerializedName);
    }
}
