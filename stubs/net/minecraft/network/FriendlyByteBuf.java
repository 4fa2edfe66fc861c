// Stand-in for Minecraft's FriendlyByteBuf: only what this mod calls.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.SwappedByteBuf;
import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;

/**
 * A netty ByteBuf with the game's helpers. It delegates every ByteBuf call to the wrapped buffer
 * (sharing its indexes) by swapping the byte order twice, which leaves the order unchanged.
 */
@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends SwappedByteBuf {
    public FriendlyByteBuf(ByteBuf source) { super(new SwappedByteBuf(source)); }

    public FriendlyByteBuf writeVarInt(int v) { ByteBufCodecs.VAR_INT.encode(this, v); return this; }
    public int readVarInt() { return ByteBufCodecs.VAR_INT.decode(this); }
    public FriendlyByteBuf writeVarLong(long v) { ByteBufCodecs.VAR_LONG.encode(this, v); return this; }
    public long readVarLong() { return ByteBufCodecs.VAR_LONG.decode(this); }
    public FriendlyByteBuf writeUtf(String s) { return writeUtf(s, ByteBufCodecs.MAX_STRING_LENGTH); }
    public FriendlyByteBuf writeUtf(String s, int maxLength) { ByteBufCodecs.stringUtf8(maxLength).encode(this, s); return this; }
    public String readUtf() { return readUtf(ByteBufCodecs.MAX_STRING_LENGTH); }
    public String readUtf(int maxLength) { return ByteBufCodecs.stringUtf8(maxLength).decode(this); }
    public FriendlyByteBuf writeBlockPos(BlockPos pos) { BlockPos.STREAM_CODEC.encode(this, pos); return this; }
    public BlockPos readBlockPos() { return BlockPos.STREAM_CODEC.decode(this); }
}
