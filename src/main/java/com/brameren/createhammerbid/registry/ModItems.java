/*
 * Declares items: six drapery kits, drapery fabric, block items for the display case, packing
 * station, brass-framed set and containment blocks, the single-stack auction items, and four
 * specimen capsules. Kits and capsules go through the helpers draperyKit and capsule, which build
 * the id and properties; the other items register directly on CreateHammerBid.ITEMS. Static fields
 * run top to bottom when the class loads, each adding a deferred entry. getDraperyKit later maps a
 * width back to its registered kit.
 */
package com.brameren.createhammerbid.registry;

import com.brameren.createhammerbid.CreateHammerBid;
import com.brameren.createhammerbid.containment.CapsuleTier;
import com.brameren.createhammerbid.item.AuctionPackageItem;
import com.brameren.createhammerbid.item.AuctionTicketItem;
import com.brameren.createhammerbid.item.AuctioneerLedgerItem;
import com.brameren.createhammerbid.item.BidderPaddleItem;
import com.brameren.createhammerbid.item.DraperyKitItem;
import com.brameren.createhammerbid.item.SpecimenCapsuleItem;
import com.brameren.createhammerbid.item.VaultAccountCardItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DoubleHighBlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;

public final class ModItems {
    /**
     * Kit widths run from 4 to 14 in steps of two. getDraperyKit below accepts exactly these six
     * values, so adding a width means adding both a field and a switch case.
     */
    public static final DeferredItem<DraperyKitItem> AUCTION_DRAPERY_4_WIDE =
            draperyKit(4);
    public static final DeferredItem<DraperyKitItem> AUCTION_DRAPERY_6_WIDE =
            draperyKit(6);
    public static final DeferredItem<DraperyKitItem> AUCTION_DRAPERY_8_WIDE =
            draperyKit(8);
    public static final DeferredItem<DraperyKitItem> AUCTION_DRAPERY_10_WIDE =
            draperyKit(10);
    public static final DeferredItem<DraperyKitItem> AUCTION_DRAPERY_12_WIDE =
            draperyKit(12);
    public static final DeferredItem<DraperyKitItem> AUCTION_DRAPERY_14_WIDE =
            draperyKit(14);

    /**
     * Plain item with default properties, so it stacks to 64.
     */
    public static final DeferredItem<Item> DRAPERY_FABRIC = CreateHammerBid.ITEMS.register("drapery_fabric", () -> new Item(new Item.Properties()));

    /**
     * registerSimpleBlockItem takes the block holder rather than the block, so the block need not
     * exist yet when this field is initialized.
     */
    public static final DeferredItem<BlockItem> AUCTION_DISPLAY_CASE = CreateHammerBid.ITEMS.registerSimpleBlockItem("auction_display_case", ModBlocks.AUCTION_DISPLAY_CASE);
    public static final DeferredItem<BlockItem> AUCTION_PACKING_STATION = CreateHammerBid.ITEMS.registerSimpleBlockItem("auction_packing_station", ModBlocks.AUCTION_PACKING_STATION);

    public static final DeferredItem<BlockItem> BRASS_FRAMED_WOOD = CreateHammerBid.ITEMS.registerSimpleBlockItem("brass_framed_wood", ModBlocks.BRASS_FRAMED_WOOD);
    public static final DeferredItem<BlockItem> BRASS_FRAMED_PLANKS = CreateHammerBid.ITEMS.registerSimpleBlockItem("brass_framed_planks", ModBlocks.BRASS_FRAMED_PLANKS);
    public static final DeferredItem<BlockItem> BRASS_FRAMED_TRIM = CreateHammerBid.ITEMS.registerSimpleBlockItem("brass_framed_trim", ModBlocks.BRASS_FRAMED_TRIM);
    public static final DeferredItem<BlockItem> BRASS_FRAMED_PILLAR = CreateHammerBid.ITEMS.registerSimpleBlockItem("brass_framed_pillar", ModBlocks.BRASS_FRAMED_PILLAR);
    public static final DeferredItem<BlockItem> BRASS_FRAMED_GLASS = CreateHammerBid.ITEMS.registerSimpleBlockItem("brass_framed_glass", ModBlocks.BRASS_FRAMED_GLASS);
    public static final DeferredItem<BlockItem> BRASS_FRAMED_STAIRS = CreateHammerBid.ITEMS.registerSimpleBlockItem("brass_framed_stairs", ModBlocks.BRASS_FRAMED_STAIRS);
    public static final DeferredItem<BlockItem> BRASS_FRAMED_SLAB = CreateHammerBid.ITEMS.registerSimpleBlockItem("brass_framed_slab", ModBlocks.BRASS_FRAMED_SLAB);

    /**
     * Limited to one per stack, as are the paddle, card, ticket and package below.
     */
    public static final DeferredItem<AuctioneerLedgerItem> AUCTIONEER_LEDGER = CreateHammerBid.ITEMS.register("auctioneer_ledger", () -> new AuctioneerLedgerItem(new Item.Properties().stacksTo(1)));
    public static final DeferredItem<BidderPaddleItem> BIDDER_PADDLE = CreateHammerBid.ITEMS.register("bidder_paddle", () -> new BidderPaddleItem(new Item.Properties().stacksTo(1)));
    public static final DeferredItem<VaultAccountCardItem> VAULT_ACCOUNT_CARD = CreateHammerBid.ITEMS.register("vault_account_card", () -> new VaultAccountCardItem(new Item.Properties().stacksTo(1)));
    public static final DeferredItem<AuctionTicketItem> AUCTION_TICKET = CreateHammerBid.ITEMS.register("auction_ticket", () -> new AuctionTicketItem(new Item.Properties().stacksTo(1)));
    public static final DeferredItem<AuctionPackageItem> AUCTION_PACKAGE = CreateHammerBid.ITEMS.register("auction_package", () -> new AuctionPackageItem(new Item.Properties().stacksTo(1)));

    // Containment Chamber blocks
    public static final DeferredItem<BlockItem> CONTAINMENT_CHAMBER_CORE = CreateHammerBid.ITEMS.registerSimpleBlockItem("containment_chamber_core", ModBlocks.CONTAINMENT_CHAMBER_CORE);
    public static final DeferredItem<BlockItem> CONTAINMENT_WALL = CreateHammerBid.ITEMS.registerSimpleBlockItem("containment_wall", ModBlocks.CONTAINMENT_WALL);
    public static final DeferredItem<BlockItem> CONTAINMENT_GLASS = CreateHammerBid.ITEMS.registerSimpleBlockItem("containment_glass", ModBlocks.CONTAINMENT_GLASS);
    /**
     * Uses vanilla's DoubleHighBlockItem, the item class for two-block-tall blocks such as doors.
     * The door block is resolved inside the supplier because it only exists after block
     * registration.
     */
    public static final DeferredItem<DoubleHighBlockItem> CONTAINMENT_DOOR = CreateHammerBid.ITEMS.register(
            "containment_door",
            () -> new DoubleHighBlockItem(ModBlocks.CONTAINMENT_DOOR.get(), new Item.Properties()));
    public static final DeferredItem<BlockItem> CONTAINMENT_VENT = CreateHammerBid.ITEMS.registerSimpleBlockItem("containment_vent", ModBlocks.CONTAINMENT_VENT);
    public static final DeferredItem<BlockItem> CONTAINMENT_LAMP = CreateHammerBid.ITEMS.registerSimpleBlockItem("containment_lamp", ModBlocks.CONTAINMENT_LAMP);

    // Specimen Capsules — one per tier
    public static final DeferredItem<SpecimenCapsuleItem> ANDESITE_SPECIMEN_CAPSULE = capsule(CapsuleTier.ANDESITE);
    public static final DeferredItem<SpecimenCapsuleItem> BRASS_SPECIMEN_CAPSULE = capsule(CapsuleTier.BRASS);
    public static final DeferredItem<SpecimenCapsuleItem> STURDY_SPECIMEN_CAPSULE = capsule(CapsuleTier.STURDY);
    public static final DeferredItem<SpecimenCapsuleItem> NETHERITE_SPECIMEN_CAPSULE = capsule(CapsuleTier.NETHERITE);

    private ModItems() {
    }

    /**
     * Builds the id as the tier's tierName plus _specimen_capsule and gives every tier a stack
     * size of 16. fireResistant is added only for NETHERITE, so that capsule, as a dropped item,
     * is not destroyed by fire or lava.
     */
    private static DeferredItem<SpecimenCapsuleItem> capsule(CapsuleTier tier) {
        return CreateHammerBid.ITEMS.register(tier.tierName + "_specimen_capsule", () -> {
            Item.Properties props = new Item.Properties().stacksTo(16);
            if (tier == CapsuleTier.NETHERITE) {
                props = props.fireResistant();
            }
            return new SpecimenCapsuleItem(tier, props);
        });
    }

    /**
     * The id embeds the width, so width 8 gives auction_drapery_8_wide, and the same width is
     * passed into DraperyKitItem; kits stack to 16.
     */
    private static DeferredItem<DraperyKitItem> draperyKit(int width) {
        return CreateHammerBid.ITEMS.register("auction_drapery_" + width + "_wide",
                () -> new DraperyKitItem(width, new Item.Properties().stacksTo(16)));
    }

    /**
     * Maps a width back to its kit item. Only 4, 6, 8, 10, 12 and 14 are accepted, so a width of 5
     * or 16 throws IllegalArgumentException. It calls get() on the holders, so it only works after
     * item registration.
     */
    public static Item getDraperyKit(int width) {
        return switch (width) {
            case 4 -> AUCTION_DRAPERY_4_WIDE.get();
            case 6 -> AUCTION_DRAPERY_6_WIDE.get();
            case 8 -> AUCTION_DRAPERY_8_WIDE.get();
            case 10 -> AUCTION_DRAPERY_10_WIDE.get();
            case 12 -> AUCTION_DRAPERY_12_WIDE.get();
            case 14 -> AUCTION_DRAPERY_14_WIDE.get();
            default -> throw new IllegalArgumentException("Unsupported Drapery width: " + width);
        };
    }

    /**
     * Empty; calling it loads the class, running the static initializers that add each item above
     * to CreateHammerBid.ITEMS.
     */
    public static void register() {
    }
}
