// Stand-in for Minecraft's GlobalPos: only what this mod calls.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** A block position in a given dimension. */
public record GlobalPos(ResourceKey<Level> dimension, BlockPos pos) {
    public static final Codec<GlobalPos> CODEC = RecordCodecBuilder.create(i -> i.group(
            ResourceKey.codec(Level.DIMENSION).fieldOf("dimension").forGetter(GlobalPos::dimension),
            BlockPos.CODEC.fieldOf("pos").forGetter(GlobalPos::pos)).apply(i, GlobalPos::of));
    public static final StreamCodec<ByteBuf, GlobalPos> STREAM_CODEC = new StreamCodec<>() {
        private final StreamCodec<ByteBuf, ResourceKey<Level>> dim = ResourceKey.streamCodec(Level.DIMENSION);
        @Override public GlobalPos decode(ByteBuf buf) { return new GlobalPos(dim.decode(buf), BlockPos.STREAM_CODEC.decode(buf)); }
        @Override public void encode(ByteBuf buf, GlobalPos p) { dim.encode(buf, p.dimension); BlockPos.STREAM_CODEC.encode(buf, p.pos); }
    };

    public static GlobalPos of(ResourceKey<Level> dimension, BlockPos pos) { return new GlobalPos(dimension, pos); }
}
