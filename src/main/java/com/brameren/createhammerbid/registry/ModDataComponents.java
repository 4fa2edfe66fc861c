/*
 * Registers seven item data component types under create_hammer_bid: ledger, paddle, vault card,
 * ticket, auction package, drapery color and specimen. Each pairs a persistent Codec, used when
 * the stack is saved, with a StreamCodec, used when the stack is sent between server and client.
 * Both codecs come from the matching data class.
 */
package com.brameren.createhammerbid.registry;

import com.brameren.createhammerbid.item.data.AuctionPackageData;
import com.brameren.createhammerbid.item.data.DraperyColorData;
import com.brameren.createhammerbid.item.data.LedgerData;
import com.brameren.createhammerbid.item.data.PaddleData;
import com.brameren.createhammerbid.item.data.SpecimenData;
import com.brameren.createhammerbid.item.data.TicketData;
import com.brameren.createhammerbid.item.data.VaultCardData;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModDataComponents {
    /**
     * createDataComponents gives a register whose registerComponentType takes a builder callback,
     * so each component is configured without building the type by hand.
     */
    public static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "create_hammer_bid");

    /**
     * Without persistent, the ledger data would be dropped when the stack is saved, and without
     * networkSynchronized, clients would not receive it. The same pairing is repeated for every
     * component below.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<LedgerData>> LEDGER_DATA =
            COMPONENTS.registerComponentType("ledger_data", builder -> builder
                    .persistent(LedgerData.CODEC)
                    .networkSynchronized(LedgerData.STREAM_CODEC));

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<PaddleData>> PADDLE_DATA =
            COMPONENTS.registerComponentType("paddle_data", builder -> builder
                    .persistent(PaddleData.CODEC)
                    .networkSynchronized(PaddleData.STREAM_CODEC));

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<VaultCardData>> VAULT_CARD_DATA =
            COMPONENTS.registerComponentType("vault_card_data", builder -> builder
                    .persistent(VaultCardData.CODEC)
                    .networkSynchronized(VaultCardData.STREAM_CODEC));

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<TicketData>> TICKET_DATA =
            COMPONENTS.registerComponentType("ticket_data", builder -> builder
                    .persistent(TicketData.CODEC)
                    .networkSynchronized(TicketData.STREAM_CODEC));

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<AuctionPackageData>> AUCTION_PACKAGE_DATA =
            COMPONENTS.registerComponentType("auction_package_data", builder -> builder
                    .persistent(AuctionPackageData.CODEC)
                    .networkSynchronized(AuctionPackageData.STREAM_CODEC));

    /**
     * The id drapery_color differs from the other ids, which end in _data. The id is the key saved
     * stacks use for the component, so renaming any of these would leave existing stacks' data
     * unread.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<DraperyColorData>> DRAPERY_COLOR =
            COMPONENTS.registerComponentType("drapery_color", builder -> builder
                    .persistent(DraperyColorData.CODEC)
                    .networkSynchronized(DraperyColorData.STREAM_CODEC));

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<SpecimenData>> SPECIMEN_DATA =
            COMPONENTS.registerComponentType("specimen_data", builder -> builder
                    .persistent(SpecimenData.CODEC)
                    .networkSynchronized(SpecimenData.STREAM_CODEC));

    private ModDataComponents() {
    }

    /**
     * Does nothing; calling it loads the class so the static fields above register their
     * components on COMPONENTS.
     */
    public static void register() {
    }
}
