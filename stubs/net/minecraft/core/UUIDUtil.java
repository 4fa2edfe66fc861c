// Stand-in for Minecraft's UUIDUtil: only what this mod calls.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import io.netty.buffer.ByteBuf;
import java.util.Arrays;
import java.util.UUID;
import net.minecraft.network.codec.StreamCodec;

/** UUID codecs: as four ints (NBT int array / JSON list), as a string, and as two longs on the wire. */
public final class UUIDUtil {
    private UUIDUtil() {}

    public static final Codec<UUID> CODEC = new Codec<>() {
        public <T> DataResult<T> encodeStart(com.mojang.serialization.DynamicOps<T> ops, UUID input) {
            return DataResult.success(ops.createIntList(Arrays.stream(uuidToIntArray(input))));
        }

        public <T> DataResult<UUID> parse(com.mojang.serialization.DynamicOps<T> ops, T input) {
            return ops.getIntStream(input).flatMap(s -> {
                int[] a = s.toArray();
                return a.length == 4 ? DataResult.success(uuidFromIntArray(a)) : DataResult.error(() -> "Input is not a list of 4 ints: " + input);
            });
        }
    };

    public static final Codec<UUID> STRING_CODEC = Codec.STRING.comapFlatMap(s -> {
        try { return DataResult.success(UUID.fromString(s)); }
        catch (IllegalArgumentException e) { return DataResult.error(() -> "Invalid UUID " + s + ": " + e.getMessage()); }
    }, UUID::toString);

    public static final StreamCodec<ByteBuf, UUID> STREAM_CODEC = StreamCodec.of(
            (buf, id) -> buf.writeLong(id.getMostSignificantBits()).writeLong(id.getLeastSignificantBits()),
            buf -> new UUID(buf.readLong(), buf.readLong()));

    public static int[] uuidToIntArray(UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        return new int[] {(int) (m >> 32), (int) m, (int) (l >> 32), (int) l};
    }

    public static UUID uuidFromIntArray(int[] a) {
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }
}
