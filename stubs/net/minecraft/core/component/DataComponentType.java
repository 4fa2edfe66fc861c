// Stand-in for Minecraft's DataComponentType: only what this mod calls.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/** A kind of item data, with its codec (saving) and stream codec (network). */
public final class DataComponentType<T> {
    private final @Nullable Codec<T> codec;
    private final @Nullable StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

    private DataComponentType(@Nullable Codec<T> codec, @Nullable StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
        this.codec = codec;
        this.streamCodec = streamCodec;
    }

    public static <T> Builder<T> builder() { return new Builder<>(); }

    /** Null for a component that is not saved. */
    public @Nullable Codec<T> codec() { return codec; }
    public Codec<T> codecOrThrow() {
        if (codec == null) throw new IllegalStateException(this + " is not persistent");
        return codec;
    }
    public boolean isTransient() { return codec == null; }

    public StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec() {
        if (streamCodec == null) throw new IllegalStateException(this + " is not network synchronized");
        return streamCodec;
    }

    @Override public String toString() { return "DataComponentType[" + BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this) + "]"; }

    public static final class Builder<T> {
        private Codec<T> codec;
        private StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

        public Builder<T> persistent(Codec<T> codec) { this.codec = codec; return this; }
        public Builder<T> networkSynchronized(StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) { this.streamCodec = streamCodec; return this; }
        /**
         * A missing stream codec stays null here, so streamCodec() throws. Vanilla's builder
         * derives one from the persistent codec instead, and fails at build time only when neither
         * codec is set.
         */
        public DataComponentType<T> build() { return new DataComponentType<>(codec, streamCodec); }
    }
}
