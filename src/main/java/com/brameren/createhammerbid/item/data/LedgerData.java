/*
 * Immutable ledger state for one stack: an owner id, a display name and two independent optional
 * positions. Each with/without method returns a new record that changes exactly one position and
 * copies the rest. Callers must store the returned value back on the stack for the change to take
 * effect.
 */
package com.brameren.createhammerbid.item.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Data on an Auction Ledger: who owns it, the receiving Item Vault and the bound case, if any.
 */
public record LedgerData(UUID owner, String ownerName, Optional<GlobalPos> receivingVault,
                         Optional<GlobalPos> boundCase) {
    /**
     * Both positions use optionalFieldOf, so a saved ledger missing either key decodes with that
     * position empty. The owner and the name are required.
     */
    public static final Codec<LedgerData> CODEC = RecordCodecBuilder.create(i -> i.group(
            UUIDUtil.CODEC.fieldOf("owner").forGetter(LedgerData::owner),
            Codec.STRING.fieldOf("owner_name").forGetter(LedgerData::ownerName),
            GlobalPos.CODEC.optionalFieldOf("receiving_vault").forGetter(LedgerData::receivingVault),
            GlobalPos.CODEC.optionalFieldOf("bound_case").forGetter(LedgerData::boundCase)
    ).apply(i, LedgerData::new));

    /**
     * The network field order is owner, name, receiving vault, bound case. Each optional position
     * is preceded by a presence flag.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, LedgerData> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, LedgerData::owner,
            ByteBufCodecs.STRING_UTF8, LedgerData::ownerName,
            ByteBufCodecs.optional(GlobalPos.STREAM_CODEC), LedgerData::receivingVault,
            ByteBufCodecs.optional(GlobalPos.STREAM_CODEC), LedgerData::boundCase,
            LedgerData::new
    );

    public LedgerData withReceivingVault(GlobalPos pos) {
        return new LedgerData(owner, ownerName, Optional.of(pos), boundCase);
    }

    public LedgerData withoutReceivingVault() {
        return new LedgerData(owner, ownerName, Optional.empty(), boundCase);
    }

    public LedgerData withBoundCase(GlobalPos pos) {
        return new LedgerData(owner, ownerName, receivingVault, Optional.of(pos));
    }

    public LedgerData withoutBoundCase() {
        return new LedgerData(owner, ownerName, receivingVault, Optional.empty());
    }
}
