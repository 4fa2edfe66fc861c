/*
 * Holds a bidder's reserved payment for one auction. It records the reservation, auction and
 * bidder ids, the bidder's name, which source type paid, the vault position when one is recorded,
 * the amount, and the actual stacks taken. The codec maps each component to a named key so the
 * reservation can be stored and read back whole.
 */
package com.brameren.createhammerbid.auction.payment;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.world.item.ItemStack;

/**
 * Records which payment items a bidder has set aside for a specific auction.
 */
public record PaymentReservation(
        UUID reservationId,
        UUID auctionId,
        UUID bidder,
        String bidderName,
        PaymentSourceType sourceType,
        Optional<GlobalPos> vaultPos,
        long amount,
        List<ItemStack> reservedStacks
) {
    /**
     * vault_pos is the only optional key and is left out when vaultPos is empty. The stacks list
     * uses the item codec that rejects empty stacks, so each stored entry must be a real item. The
     * amount is kept as its own field and is not derived from the stack counts.
     */
    public static final Codec<PaymentReservation> CODEC = RecordCodecBuilder.create(instance -> instance
            .group(
                    UUIDUtil.CODEC.fieldOf("id").forGetter(PaymentReservation::reservationId),
                    UUIDUtil.CODEC.fieldOf("auction").forGetter(PaymentReservation::auctionId),
                    UUIDUtil.CODEC.fieldOf("bidder").forGetter(PaymentReservation::bidder),
                    Codec.STRING.fieldOf("bidder_name").forGetter(PaymentReservation::bidderName),
                    PaymentSourceType.CODEC.fieldOf("source_type").forGetter(PaymentReservation::sourceType),
                    GlobalPos.CODEC.optionalFieldOf("vault_pos").forGetter(PaymentReservation::vaultPos),
                    Codec.LONG.fieldOf("amount").forGetter(PaymentReservation::amount),
                    ItemStack.CODEC.listOf().fieldOf("stacks").forGetter(PaymentReservation::reservedStacks)
            )
            .apply(instance, PaymentReservation::new));
}
