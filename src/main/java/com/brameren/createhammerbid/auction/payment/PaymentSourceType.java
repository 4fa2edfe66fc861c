package com.brameren.createhammerbid.auction.payment;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import java.util.Locale;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.StringRepresentable;

/**
 * Where the bidder pays from. Recorded on every {@link PaymentReservation}.
 */
public enum PaymentSourceType implements StringRepresentable {
    /** Direct extraction from the bidder's own inventory. */
    PLAYER_INVENTORY,
    /** Extraction from a vault reached through the bidder's card. */
    VAULT_CARD;

    /**
     * Saved data stores the lowercase name, e.g. "vault_card", so renaming a constant breaks
     * decoding of existing reservations.
     */
    public static final Codec<PaymentSourceType> CODEC = StringRepresentable.fromEnum(PaymentSourceType::values);
    /**
     * The network form is the ordinal byte. Reordering or inserting constants changes what each
     * byte means, and an out-of-range byte throws.
     */
    public static final StreamCodec<ByteBuf, PaymentSourceType> STREAM_CODEC =
            ByteBufCodecs.BYTE.map(b -> values()[b], t -> (byte) t.ordinal());

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
