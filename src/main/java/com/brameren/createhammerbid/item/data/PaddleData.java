/*
 * Immutable paddle state for one stack, keyed by a paddle id and an owner, with a paddle number
 * and an optional joined auction. joining and cleared each return a new record. Both keep the id,
 * owner and name, and replace the number and the auction together.
 */
package com.brameren.createhammerbid.item.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Per-stack data for a paddle: its id, owner, paddle number and the auction it has joined.
 * {@link #joining} sets the auction and number; {@link #cleared} resets both.
 */
public record PaddleData(UUID paddleId, UUID owner, String ownerName, int paddleNumber, Optional<UUID> activeAuction) {
    /**
     * paddle_number defaults to 0 when its key is absent, which is the value cleared writes. A
     * paddle that never joined and a cleared paddle therefore decode alike. active_auction is
     * likewise optional.
     */
    public static final Codec<PaddleData> CODEC = RecordCodecBuilder.create(i -> i.group(
            UUIDUtil.CODEC.fieldOf("paddle_id").forGetter(PaddleData::paddleId),
            UUIDUtil.CODEC.fieldOf("owner").forGetter(PaddleData::owner),
            Codec.STRING.fieldOf("owner_name").forGetter(PaddleData::ownerName),
            // 0 = no number assigned.
            Codec.INT.optionalFieldOf("paddle_number", 0).forGetter(PaddleData::paddleNumber),
            UUIDUtil.CODEC.optionalFieldOf("active_auction").forGetter(PaddleData::activeAuction)
    ).apply(i, PaddleData::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, PaddleData> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, PaddleData::paddleId,
            UUIDUtil.STREAM_CODEC, PaddleData::owner,
            ByteBufCodecs.STRING_UTF8, PaddleData::ownerName,
            ByteBufCodecs.VAR_INT, PaddleData::paddleNumber,
            ByteBufCodecs.optional(UUIDUtil.STREAM_CODEC), PaddleData::activeAuction,
            PaddleData::new
    );

    /**
     * The number passed in, including 0, is stored as given alongside the auction.
     */
    public PaddleData joining(UUID auctionId, int paddleNumber) {
        return new PaddleData(paddleId, owner, ownerName, paddleNumber, Optional.of(auctionId));
    }

    public PaddleData cleared() {
        return new PaddleData(paddleId, owner, ownerName, 0, Optional.empty());
    }
}
