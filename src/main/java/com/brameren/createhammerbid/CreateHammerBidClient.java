/*
 * Client-only entry point that attaches rendering and UI to the blocks, block entities and menus
 * registered by the common side. The constructor adds a config screen to the mod list and
 * registers package partials; the static handlers then react to loader events: setup queues
 * connected textures, Ponder, item descriptions, item properties and a Flywheel visual, and other
 * events add extra models, block entity renderers and menu screens. Leaving a server clears the
 * specimen dummy cache, so its contents never carry over to the next connection.
 */
package com.brameren.createhammerbid;

import com.brameren.createhammerbid.client.AuctionDisplayRenderer;
import com.brameren.createhammerbid.client.ContainmentChamberCoreRenderer;
import com.brameren.createhammerbid.client.DraperyRenderer;
import com.brameren.createhammerbid.client.ModConnectedTextures;
import com.brameren.createhammerbid.client.ModItemDescriptions;
import com.brameren.createhammerbid.client.ModItemProperties;
import com.brameren.createhammerbid.client.ModPackagePartials;
import com.brameren.createhammerbid.client.ModSpriteShifts;
import com.brameren.createhammerbid.client.SpecimenDummyCache;
import com.brameren.createhammerbid.client.gui.AuctionDisplayScreen;
import com.brameren.createhammerbid.client.gui.AuctioneerControlScreen;
import com.brameren.createhammerbid.client.gui.BidScreen;
import com.brameren.createhammerbid.menu.AuctionDisplayMenu;
import com.brameren.createhammerbid.menu.AuctioneerControlMenu;
import com.brameren.createhammerbid.menu.BidMenu;
import com.brameren.createhammerbid.ponder.HammerBidPonderPlugin;
import com.brameren.createhammerbid.registry.ModBlockEntities;
import com.brameren.createhammerbid.registry.ModBlocks;
import com.brameren.createhammerbid.registry.ModMenus;
import com.simibubi.create.AllPartialModels;
import com.simibubi.create.content.decoration.slidingDoor.SlidingDoorRenderer;
import com.simibubi.create.content.kinetics.base.OrientedRotatingVisual;

import dev.engine_room.flywheel.lib.visualization.SimpleBlockEntityVisualizer;

import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

/**
 * The dist = CLIENT setting means this class is constructed only on a physical client, so the
 * client-only classes it touches are never loaded on a dedicated server.
 */
@Mod(value = CreateHammerBid.MODID, dist = Dist.CLIENT)
@EventBusSubscriber(modid = CreateHammerBid.MODID, value = Dist.CLIENT)
public class CreateHammerBidClient {

    public CreateHammerBidClient(ModContainer container) {
        // Gives the mod list a config button that opens NeoForge's generic screen for the configs
        // this mod registers.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
        // Runs during construction, before the setup events below are posted.
        ModPackagePartials.register();
    }

    @SubscribeEvent
    static void onClientSetup(FMLClientSetupEvent event) {
        // Each enqueued task runs on the main thread after parallel setup finishes, in the order
        // queued here.
        event.enqueueWork(CreateHammerBidClient::registerConnectedTextures);
        // Register the mod's Ponder plugin.
        event.enqueueWork(() -> PonderIndex.addPlugin(new HammerBidPonderPlugin()));
        event.enqueueWork(ModItemDescriptions::register);
        event.enqueueWork(ModItemProperties::register);
        // Half-shaft visual on the containment chamber core, drawn alongside its block entity renderer.
        event.enqueueWork(() -> SimpleBlockEntityVisualizer.builder(ModBlockEntities.CONTAINMENT_CHAMBER_CORE.get())
                .factory(OrientedRotatingVisual.backHorizontal(AllPartialModels.SHAFT_HALF))
                .neverSkipVanillaRender()
                .apply());
    }

    /**
     * Trim and pillar each pass two sprite shifts to registerColumnCasing; the other blocks pass
     * one shift to their matching helper, so a new brass-framed block needs the helper that fits
     * its shape.
     */
    private static void registerConnectedTextures() {
        ModConnectedTextures.registerCasing(ModBlocks.BRASS_FRAMED_WOOD.get(), ModSpriteShifts.BRASS_FRAMED_WOOD);
        ModConnectedTextures.registerCasing(ModBlocks.BRASS_FRAMED_PLANKS.get(), ModSpriteShifts.BRASS_FRAMED_PLANKS);
        ModConnectedTextures.registerColumnCasing(ModBlocks.BRASS_FRAMED_TRIM.get(),
                ModSpriteShifts.BRASS_FRAMED_TRIM, ModSpriteShifts.BRASS_FRAMED_TRIM_TOP);
        ModConnectedTextures.registerColumnCasing(ModBlocks.BRASS_FRAMED_PILLAR.get(),
                ModSpriteShifts.BRASS_FRAMED_PILLAR, ModSpriteShifts.BRASS_FRAMED_PILLAR_TOP);
        ModConnectedTextures.registerGlassCasing(ModBlocks.BRASS_FRAMED_GLASS.get(), ModSpriteShifts.BRASS_FRAMED_GLASS);
        ModConnectedTextures.registerStairCasing(ModBlocks.BRASS_FRAMED_STAIRS.get(), ModSpriteShifts.BRASS_FRAMED_STAIRS);
        ModConnectedTextures.registerSlabCasing(ModBlocks.BRASS_FRAMED_SLAB.get(), ModSpriteShifts.BRASS_FRAMED_SLAB);
    }

    @SubscribeEvent
    static void registerAdditionalModels(ModelEvent.RegisterAdditional event) {
        // Models added in this event are loaded and baked even though no block state refers to
        // them; the display renderer picks which ones it needs.
        AuctionDisplayRenderer.registerAdditionalModels(event);
    }

    @SubscribeEvent
    static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each renderer factory is called with the context this event provides, once per block
        // entity type, and draws every block entity of that type.
        event.registerBlockEntityRenderer(ModBlockEntities.AUCTION_DISPLAY_CASE.get(), AuctionDisplayRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.DRAPERY_CONTROLLER.get(), DraperyRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.CONTAINMENT_CHAMBER_CORE.get(), ContainmentChamberCoreRenderer::new);
        // The containment door reuses Create's sliding-door renderer.
        event.registerBlockEntityRenderer(ModBlockEntities.CONTAINMENT_DOOR.get(), SlidingDoorRenderer::new);
    }

    @SubscribeEvent
    static void onClientLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // The cache is static, so without this clear the entries built for one server would remain
        // when the client joins another world or server.
        SpecimenDummyCache.clear();
    }

    @SubscribeEvent
    static void registerScreens(RegisterMenuScreensEvent event) {
        // When the server opens one of these menus, the client builds the paired screen from the
        // synced menu, the player's inventory and the title.
        event.register(ModMenus.AUCTION_DISPLAY.get(),
                (AuctionDisplayMenu menu, Inventory playerInventory, Component title) ->
                        new AuctionDisplayScreen(menu, playerInventory, title));
        event.register(ModMenus.AUCTIONEER_CONTROL.get(),
                (AuctioneerControlMenu menu, Inventory playerInventory, Component title) ->
                        new AuctioneerControlScreen(menu, playerInventory, title));
        event.register(ModMenus.BID.get(),
                (BidMenu menu, Inventory playerInventory, Component title) ->
                        new BidScreen(menu, playerInventory, title));
    }
}
