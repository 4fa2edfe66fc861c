/*
 * Holds the record of a finished auction sale and defines two ways to serialize it: a Codec with
 * named fields for saved data and a StreamCodec for network buffers. The Codec maps each component
 * to a snake_case key. The StreamCodec writes the eight components in declaration order and
 * rebuilds the record by reading them back in that same order. Both item stacks go through the
 * optional stack codecs, so an empty sold or payment item survives a round trip.
 */
package com.brameren.createhammerbid.item.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

/**
 * Record of a finished auction sale: who won, who sold, the sold item, the payment item, the final
 * price and the game time of the sale. Both item stacks may be empty.
 */
public record TicketData(
        UUID auctionId,
        UUID winner,
        String winnerName,
        String sellerName,
        ItemStack soldItem,
        ItemStack paymentItem,
        long finalPrice,
        long soldGameTime
) {
    /**
     * Every key uses fieldOf, so decoding reports an error when any of the eight is absent; only
     * the two stacks may hold an empty value.
     */
    public static final Codec<TicketData> CODEC = RecordCodecBuilder.create(b -> b.group(
            UUIDUtil.CODEC.fieldOf("auction_id").forGetter(TicketData::auctionId),
            UUIDUtil.CODEC.fieldOf("winner").forGetter(TicketData::winner),
            Codec.STRING.fieldOf("winner_name").forGetter(TicketData::winnerName),
            Codec.STRING.fieldOf("seller_name").forGetter(TicketData::sellerName),
            ItemStack.OPTIONAL_CODEC.fieldOf("sold_item").forGetter(TicketData::soldItem),
            ItemStack.OPTIONAL_CODEC.fieldOf("payment_item").forGetter(TicketData::paymentItem),
            Codec.LONG.fieldOf("final_price").forGetter(TicketData::finalPrice),
            Codec.LONG.fieldOf("sold_game_time").forGetter(TicketData::soldGameTime)
    ).apply(b, TicketData::new));

    /**
     * The encoder and decoder must stay in lockstep: the constructor arguments below are evaluated
     * left to right in the same order as these writes, so changing one side alone misreads every
     * later field.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TicketData> STREAM_CODEC = StreamCodec.of(
            (buf, d) -> {
                UUIDUtil.STREAM_CODEC.encode(buf, d.auctionId());
                UUIDUtil.STREAM_CODEC.encode(buf, d.winner());
                buf.writeUtf(d.winnerName());
                buf.writeUtf(d.sellerName());
                ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, d.soldItem());
                ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, d.paymentItem());
                // Price and sale time are written as variable-length longs, which take fewer bytes
                // for small values; the decoder must read them with readVarLong to match.
                buf.writeVarLong(d.finalPrice());
                buf.writeVarLong(d.soldGameTime());
            },
            buf -> new TicketData(
                    UUIDUtil.STREAM_CODEC.decode(buf),
                    UUIDUtil.STREAM_CODEC.decode(buf),
                    buf.readUtf(),
                    buf.readUtf(),
                    ItemStack.OPTIONAL_STREAM_CODEC.decode(buf),
                    ItemStack.OPTIONAL_STREAM_CODEC.decode(buf),
                    buf.readVarLong(),
                    buf.readVarLong()
            )
    );
}
