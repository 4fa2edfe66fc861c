// Stand-in for Minecraft's ByteBufCodecs: only what this mod calls.
package net.minecraft.network.codec;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Optional;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.RegistryOps;

/** Stream codecs for primitives (var-ints as 7-bit groups), strings, NBT, optionals and collections. */
public interface ByteBufCodecs {
    int MAX_STRING_LENGTH = 32767;

    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Byte> BYTE = StreamCodec.of((b, v) -> b.writeByte(v), ByteBuf::readByte);

    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of((b, v) -> {
        int value = v;
        while ((value & ~0x7F) != 0) { b.writeByte(value & 0x7F | 0x80); value >>>= 7; }
        b.writeByte(value);
    }, b -> {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte in = b.readByte();
            value |= (in & 0x7F) << shift;
            if ((in & 0x80) == 0) return value;
        }
    });

    StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of((b, v) -> {
        long value = v;
        while ((value & ~0x7FL) != 0) { b.writeByte((int) (value & 0x7F) | 0x80); value >>>= 7; }
        b.writeByte((int) value);
    }, b -> {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 70) throw new IllegalStateException("VarLong too big");
            byte in = b.readByte();
            value |= (long) (in & 0x7F) << shift;
            if ((in & 0x80) == 0) return value;
        }
    });

    StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(MAX_STRING_LENGTH);

    /** Any NBT tag: type byte then payload (no name). */
    StreamCodec<ByteBuf, Tag> TAG = StreamCodec.of((b, tag) -> {
        try { NbtIo.writeAnyTagPayload(tag, new ByteBufOutputStream(b)); } catch (IOException e) { throw new UncheckedIOException(e); }
    }, b -> {
        try {
            ByteBufInputStream in = new ByteBufInputStream(b);
            return NbtIo.readPayload(in.readByte(), in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    });

    StreamCodec<ByteBuf, CompoundTag> COMPOUND_TAG = TAG.map(t -> {
        if (t instanceof CompoundTag c) return c;
        throw new IllegalStateException("Not a compound tag: " + t);
    }, c -> c);
    /**
     * Same codec as COMPOUND_TAG, and both read through TAG with no size quota; in Minecraft only
     * TRUSTED_COMPOUND_TAG reads without a limit, while TAG and COMPOUND_TAG stop at a fixed NBT
     * byte budget.
     */
    StreamCodec<ByteBuf, CompoundTag> TRUSTED_COMPOUND_TAG = COMPOUND_TAG;

    /** A string as its UTF-8 byte count (var-int) and bytes; longer than maxLength chars is refused. */
    static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of((b, s) -> {
            if (s.length() > maxLength) throw new IllegalStateException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
            byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
            VAR_INT.encode(b, bytes.length);
            b.writeBytes(bytes);
        }, b -> {
            int n = VAR_INT.decode(b);
            // Bad lengths throw IllegalStateException in this stub, where Minecraft throws Netty's
            // DecoderException on read and EncoderException on write.
            if (n > maxLength * 3 || n < 0 || n > b.readableBytes()) throw new IllegalStateException("Bad string length " + n);
            String s = b.toString(b.readerIndex(), n, StandardCharsets.UTF_8);
            b.skipBytes(n);
            if (s.length() > maxLength) throw new IllegalStateException("String too big (" + s.length() + " > " + maxLength + ")");
            return s;
        });
    }

    /** A presence flag, then the value if present. */
    static <B extends ByteBuf, V> StreamCodec<B, Optional<V>> optional(StreamCodec<B, V> codec) {
        return StreamCodec.of((b, o) -> {
            b.writeBoolean(o.isPresent());
            o.ifPresent(v -> codec.encode(b, v));
        }, b -> b.readBoolean() ? Optional.of(codec.decode(b)) : Optional.empty());
    }

    /** A value sent as the NBT its codec makes, with the buffer's registries available to the codec. */
    static <T> StreamCodec<RegistryFriendlyByteBuf, T> fromCodecWithRegistries(Codec<T> codec) {
        return StreamCodec.of((b, v) -> fromCodec(codec, RegistryOps.create(NbtOps.INSTANCE, b.registryAccess())).encode(b, v),
                b -> fromCodec(codec, RegistryOps.create(NbtOps.INSTANCE, b.registryAccess())).decode(b));
    }

    private static <T> StreamCodec<ByteBuf, T> fromCodec(Codec<T> codec, DynamicOps<Tag> ops) {
        return TAG.map(t -> codec.parse(ops, t).getOrThrow(e -> new IllegalStateException("Failed to decode: " + e + " " + t)),
                v -> codec.encodeStart(ops, v).getOrThrow(e -> new IllegalStateException("Failed to encode: " + e + " " + v)));
    }
}
