/*
 * Immutable record of one bid: the bidder's id and display name, the amount, and the game time it
 * was placed.
 */
package com.brameren.createhammerbid.auction;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;

/**
 * One entry in an {@link Auction}'s bid history.
 */
public record Bid(UUID bidder, String bidderName, long amount, long gameTime) {

    /**
     * All four keys are required, so decoding an entry that lacks any of them fails.
     */
    public static final Codec<Bid> CODEC = RecordCodecBuilder.create(instance -> instance
            .group(
                    UUIDUtil.CODEC.fieldOf("bidder").forGetter(Bid::bidder),
                    Codec.STRING.fieldOf("bidder_name").forGetter(Bid::bidderName),
                    Codec.LONG.fieldOf("amount").forGetter(Bid::amount),
                    Codec.LONG.fieldOf("game_time").forGetter(Bid::gameTime)
            )
            .apply(instance, Bid::new));
}
