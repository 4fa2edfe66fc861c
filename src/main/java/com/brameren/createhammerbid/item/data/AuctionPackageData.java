/*
 * Record stored on a won-auction package, with two serialisers that must describe the same six
 * fields: a named-field Codec for saved data and a hand-written StreamCodec for the network. The
 * stream writer and reader both depend on field order, so adding or reordering a field means
 * changing both together.
 */
package com.brameren.createhammerbid.item.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

/** Data of a won auction package: the auction, winner, seller, payment item and final price. */
public record AuctionPackageData(UUID auctionId, UUID winner, String winnerName, String sellerName, ItemStack paymentItem, long finalPrice) {
    /**
     * Every field uses fieldOf and is required, so saved data missing any key fails to decode. The
     * payment item uses the optional item codec, so an empty stack can be stored.
     */
    public static final Codec<AuctionPackageData> CODEC = RecordCodecBuilder.create(i -> i.group(
            UUIDUtil.CODEC.fieldOf("auction_id").forGetter(AuctionPackageData::auctionId),
            UUIDUtil.CODEC.fieldOf("winner").forGetter(AuctionPackageData::winner),
            Codec.STRING.fieldOf("winner_name").forGetter(AuctionPackageData::winnerName),
            Codec.STRING.fieldOf("seller_name").forGetter(AuctionPackageData::sellerName),
            ItemStack.OPTIONAL_CODEC.fieldOf("payment_item").forGetter(AuctionPackageData::paymentItem),
            Codec.LONG.fieldOf("final_price").forGetter(AuctionPackageData::finalPrice)
    ).apply(i, AuctionPackageData::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, AuctionPackageData> STREAM_CODEC = StreamCodec.of(
            (b, v) -> {
                // The writer and the reader below follow the same order: auction id, winner,
                // winner name, seller name, payment item, price. The decoder reads in that order
                // because Java evaluates constructor arguments left to right.
                UUIDUtil.STREAM_CODEC.encode(b, v.auctionId());
                UUIDUtil.STREAM_CODEC.encode(b, v.winner());
                b.writeUtf(v.winnerName());
                b.writeUtf(v.sellerName());
                ItemStack.OPTIONAL_STREAM_CODEC.encode(b, v.paymentItem());
                b.writeVarLong(v.finalPrice());
            },
            b -> new AuctionPackageData(
                    UUIDUtil.STREAM_CODEC.decode(b),
                    UUIDUtil.STREAM_CODEC.decode(b),
                    b.readUtf(),
                    b.readUtf(),
                    ItemStack.OPTIONAL_STREAM_CODEC.decode(b),
                    b.readVarLong()
            ));
}
