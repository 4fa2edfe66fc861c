/*
 * Holds a vault card's binding (owner UUID and name, the controller's dimension-qualified
 * position, and the game time of binding) and serializes it two ways: a Codec with named fields
 * for saved data and a StreamCodec for network buffers.
 */
package com.brameren.createhammerbid.item.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.UUID;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Payload of a vault card: its owner, the bound vault controller's position and the game time of
 * binding.
 */
public record VaultCardData(
        UUID owner,
        String ownerName,
        GlobalPos vaultController,
        long boundGameTime
) {
    public static final Codec<VaultCardData> CODEC = RecordCodecBuilder.create(b -> b.group(
            UUIDUtil.CODEC.fieldOf("owner").forGetter(VaultCardData::owner),
            Codec.STRING.fieldOf("owner_name").forGetter(VaultCardData::ownerName),
            GlobalPos.CODEC.fieldOf("vault_controller").forGetter(VaultCardData::vaultController),
            Codec.LONG.fieldOf("bound_game_time").forGetter(VaultCardData::boundGameTime)
    ).apply(b, VaultCardData::new));

    /**
     * composite encodes the four fields in the listed order and decodes them in the same order
     * into the canonical constructor; the binding time goes over the wire as a variable-length
     * long.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, VaultCardData> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, VaultCardData::owner,
            ByteBufCodecs.STRING_UTF8, VaultCardData::ownerName,
            GlobalPos.STREAM_CODEC, VaultCardData::vaultController,
            ByteBufCodecs.VAR_LONG, VaultCardData::boundGameTime,
            VaultCardData::new
    );
}
