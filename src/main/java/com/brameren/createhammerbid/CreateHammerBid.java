/*
 * Bootstraps the mod on both sides: it fills and attaches the deferred registries, wires mod-bus
 * listeners for packets, capabilities and data generation, and registers a server config. A
 * creative tab lists the mod's items in a fixed order. After registries exist, common setup links
 * the mod's blocks and block entities into Create's display-source, contraption-movement and
 * stress tables. Two game-bus handlers route server ticks and player logins to the per-server
 * AuctionManager, which owns all auction state.
 */
package com.brameren.createhammerbid;

import com.brameren.createhammerbid.auction.AuctionManager;
import com.brameren.createhammerbid.compat.DraperyHeadMovementBehaviour;
import com.brameren.createhammerbid.data.ModDataGenerators;
import com.brameren.createhammerbid.registry.ModArmInteractionPointTypes;
import com.brameren.createhammerbid.registry.ModBlockEntities;
import com.brameren.createhammerbid.registry.ModBlocks;
import com.brameren.createhammerbid.registry.ModCapabilities;
import com.brameren.createhammerbid.registry.ModDataComponents;
import com.brameren.createhammerbid.registry.ModDisplaySources;
import com.brameren.createhammerbid.registry.ModItems;
import com.brameren.createhammerbid.registry.ModMenus;
import com.brameren.createhammerbid.registry.ModPackets;
import com.brameren.createhammerbid.registry.ModTriggers;
import com.mojang.logging.LogUtils;
import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.api.behaviour.movement.MovementBehaviour;
import com.simibubi.create.api.stress.BlockStressValues;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

@Mod(CreateHammerBid.MODID)
public class CreateHammerBid {

    /**
     * Namespace shared by every registry entry, translation key and config of the mod; the tab
     * title below is built from it as "itemGroup." plus this id.
     */
    public static final String MODID = "create_hammer_bid";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Entries added to these deferred registers only reach the game registries once the register
     * is attached to the mod event bus in the constructor.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MODID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);

    /**
     * The icon is a supplier, so the item is looked up when the tab is drawn, after item
     * registration has finished, rather than while this static field initialises.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN_TAB =
            CREATIVE_MODE_TABS.register("main_tab", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup." + MODID))
                    .withTabsBefore(CreativeModeTabs.BUILDING_BLOCKS)
                    .icon(() -> ModItems.AUCTION_DISPLAY_CASE.get().getDefaultInstance())
                    .displayItems((parameters, output) -> {
                        // Items appear in the tab in exactly this order; an item left out of this
                        // list does not show in this tab.
                        output.accept(ModItems.AUCTION_DISPLAY_CASE.get());
                        output.accept(ModItems.AUCTION_PACKING_STATION.get());
                        output.accept(ModItems.BRASS_FRAMED_WOOD.get());
                        output.accept(ModItems.BRASS_FRAMED_PLANKS.get());
                        output.accept(ModItems.BRASS_FRAMED_TRIM.get());
                        output.accept(ModItems.BRASS_FRAMED_PILLAR.get());
                        output.accept(ModItems.BRASS_FRAMED_GLASS.get());
                        output.accept(ModItems.BRASS_FRAMED_STAIRS.get());
                        output.accept(ModItems.BRASS_FRAMED_SLAB.get());
                        output.accept(ModItems.DRAPERY_FABRIC.get());
                        output.accept(ModItems.AUCTION_DRAPERY_4_WIDE.get());
                        output.accept(ModItems.AUCTION_DRAPERY_6_WIDE.get());
                        output.accept(ModItems.AUCTION_DRAPERY_8_WIDE.get());
                        output.accept(ModItems.AUCTION_DRAPERY_10_WIDE.get());
                        output.accept(ModItems.AUCTION_DRAPERY_12_WIDE.get());
                        output.accept(ModItems.AUCTION_DRAPERY_14_WIDE.get());
                        output.accept(ModItems.AUCTIONEER_LEDGER.get());
                        output.accept(ModItems.BIDDER_PADDLE.get());
                        output.accept(ModItems.VAULT_ACCOUNT_CARD.get());
                        output.accept(ModItems.AUCTION_TICKET.get());
                        output.accept(ModItems.AUCTION_PACKAGE.get());
                        output.accept(ModItems.CONTAINMENT_CHAMBER_CORE.get());
                        output.accept(ModItems.CONTAINMENT_WALL.get());
                        output.accept(ModItems.CONTAINMENT_GLASS.get());
                        output.accept(ModItems.CONTAINMENT_DOOR.get());
                        output.accept(ModItems.CONTAINMENT_VENT.get());
                        output.accept(ModItems.CONTAINMENT_LAMP.get());
                        output.accept(ModItems.ANDESITE_SPECIMEN_CAPSULE.get());
                        output.accept(ModItems.BRASS_SPECIMEN_CAPSULE.get());
                        output.accept(ModItems.STURDY_SPECIMEN_CAPSULE.get());
                        output.accept(ModItems.NETHERITE_SPECIMEN_CAPSULE.get());
                    })
                    .build());

    /**
     * Runs once when the mod loads, before any registry event fires, so every entry and listener
     * set up here is in place when those events are posted.
     */
    public CreateHammerBid(IEventBus modEventBus, ModContainer modContainer) {
        // These registry classes run their register() methods here, in the constructor, before the
        // registry events that follow construction are posted.
        ModBlocks.register();
        ModBlockEntities.register();
        ModItems.register();
        ModMenus.register();
        ModDataComponents.register();
        ModTriggers.register();

        // Packets, capabilities and data generation are hooked through their own mod-bus events
        // rather than called directly, so each runs when the loader posts that event.
        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(ModPackets::register);
        modEventBus.addListener(ModCapabilities::register);
        modEventBus.addListener(ModDataGenerators::gatherData);

        // Each deferred register must be attached to the mod bus here, or its entries are never
        // added to the game registries.
        BLOCKS.register(modEventBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modEventBus);
        ModMenus.MENUS.register(modEventBus);
        ITEMS.register(modEventBus);
        CREATIVE_MODE_TABS.register(modEventBus);
        ModDataComponents.COMPONENTS.register(modEventBus);
        ModDisplaySources.DISPLAY_SOURCES.register(modEventBus);
        ModTriggers.TRIGGERS.register(modEventBus);
        ModArmInteractionPointTypes.ARM_POINT_TYPES.register(modEventBus);

        // Subscribes this instance's @SubscribeEvent methods (the tick and login handlers) to the
        // game event bus, which is separate from the mod bus used above.
        NeoForge.EVENT_BUS.register(this);

        // A SERVER config is loaded per world when the server starts, so Config values read during
        // play reflect that world's settings.
        modContainer.registerConfig(ModConfig.Type.SERVER, Config.SPEC);
    }

    /**
     * Runs after registration, so the .get() calls inside can resolve the registered blocks and
     * block entities.
     */
    private void commonSetup(FMLCommonSetupEvent event) {
        // Common setup runs in parallel with other mods; enqueueWork defers these writes to
        // Create's shared lookup tables onto the main thread.
        event.enqueueWork(() -> {
            // Lets Create display links read auction status from an auction display case.
            DisplaySource.BY_BLOCK_ENTITY.add(ModBlockEntities.AUCTION_DISPLAY_CASE.get(),
                    ModDisplaySources.AUCTION_STATUS.get());
            // Gives the drapery head its own behaviour when it is moved as part of a Create
            // contraption.
            MovementBehaviour.REGISTRY.register(ModBlocks.DRAPERY_HEAD.get(), new DraperyHeadMovementBehaviour());
            // Base stress impact of the core, read from the config each time it is queried.
            BlockStressValues.IMPACTS.register(ModBlocks.CONTAINMENT_CHAMBER_CORE.get(),
                    () -> Config.CONTAINMENT_STRESS_BASE.get());
        });
    }

    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        // Fires once per server tick, after the world has ticked, handing the tick to the
        // AuctionManager fetched for this server.
        AuctionManager.get(event.getServer()).serverTick(event.getServer());
    }

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // The pattern match narrows the entity to a ServerPlayer and skips the call for anything
        // else.
        if (event.getEntity() instanceof ServerPlayer player) {
            // Lets the manager hand over whatever it holds for this player as soon as they join.
            AuctionManager.get(player.server).deliverPending(player);
        }
    }
}
