/*
 * Wraps one dye colour and stores it as the dye's integer id, both on disk and over the network.
 */
package com.brameren.createhammerbid.item.data;

import com.mojang.serialization.Codec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.DyeColor;

/** The dye colour of a drapery, stored by dye id. */
public record DraperyColorData(DyeColor color) {
    /**
     * Decoding maps the stored id back to a colour through DyeColor.byId.
     */
    public static final Codec<DraperyColorData> CODEC =
            Codec.INT.xmap(id -> new DraperyColorData(DyeColor.byId(id)), d -> d.color().getId());

    public static final StreamCodec<RegistryFriendlyByteBuf, DraperyColorData> STREAM_CODEC = StreamCodec.of(
            (b, v) -> b.writeVarInt(v.color().getId()),
            b -> new DraperyColorData(DyeColor.byId(b.readVarInt()))
    );
}
