/*
 * Hooks this mod's items into Ponder: getModId supplies the namespace, and registerScenes attaches
 * storyboards to item ids taken from ModItems. Each forComponents call selects one or more ids,
 * and each addStoryBoard call adds one scene to them. That scene is built by an
 * AuctionPonderScenes method on the structure named by the string. An id that appears in several
 * calls ends up with several scenes.
 */
package com.brameren.createhammerbid.ponder;

import com.brameren.createhammerbid.registry.ModItems;

import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.minecraft.resources.ResourceLocation;

public class HammerBidPonderPlugin implements PonderPlugin {

    /**
     * Returns the same namespace string that the registries in this mod pass to their
     * DeferredRegisters, so Ponder resolves the plugin against the same ids.
     */
    @Override
    public String getModId() {
        return "create_hammer_bid";
    }

    @Override
    public void registerScenes(PonderSceneRegistrationHelper<ResourceLocation> helper) {
        // The auction workflow shares one storyboard ("auction_basics");
        // these are the blocks it showcases and items related to the flow.
        helper.forComponents(
                        ModItems.AUCTION_DISPLAY_CASE.getId(),
                        ModItems.AUCTION_PACKING_STATION.getId(),
                        ModItems.AUCTIONEER_LEDGER.getId(),
                        ModItems.BIDDER_PADDLE.getId(),
                        ModItems.AUCTION_PACKAGE.getId())
                .addStoryBoard("auction_basics", AuctionPonderScenes::auctionBasics);

        // The packing station already received auctionBasics in the call above; this call gives it
        // a second scene, packingStation, built on the same auction_basics structure.
        helper.forComponents(ModItems.AUCTION_PACKING_STATION.getId())
                .addStoryBoard("auction_basics", AuctionPonderScenes::packingStation);

        helper.forComponents(ModItems.AUCTION_PACKAGE.getId())
                .addStoryBoard("auction_package", AuctionPonderScenes::auctionPackage);

        helper.forComponents(ModItems.VAULT_ACCOUNT_CARD.getId())
                .addStoryBoard("vault_card", AuctionPonderScenes::vaultCard);

        ResourceLocation[] draperyKits = new ResourceLocation[]{
                ModItems.AUCTION_DRAPERY_4_WIDE.getId(),
                ModItems.AUCTION_DRAPERY_6_WIDE.getId(),
                ModItems.AUCTION_DRAPERY_8_WIDE.getId(),
                ModItems.AUCTION_DRAPERY_10_WIDE.getId(),
                ModItems.AUCTION_DRAPERY_12_WIDE.getId(),
                ModItems.AUCTION_DRAPERY_14_WIDE.getId(),
        };
        // Both drapery storyboards are registered for every kit width.
        helper.forComponents(draperyKits).addStoryBoard("drapery", AuctionPonderScenes::draperySetup);
        // Reusing the array with a second addStoryBoard gives each of the six kit widths both the
        // setup scene and the color scene.
        helper.forComponents(draperyKits).addStoryBoard("drapery", AuctionPonderScenes::draperyColor);

        // Containment Chamber: three scenes for the core, two for the specimen capsules.
        ResourceLocation core = ModItems.CONTAINMENT_CHAMBER_CORE.getId();
        // Three calls on the same core id stack three scenes on it, all built on the
        // containment_chamber structure.
        helper.forComponents(core).addStoryBoard("containment_chamber", AuctionPonderScenes::containmentChamber);
        helper.forComponents(core).addStoryBoard("containment_chamber", AuctionPonderScenes::containmentSealing);
        helper.forComponents(core).addStoryBoard("containment_chamber", AuctionPonderScenes::containmentCapture);
        ResourceLocation[] capsules = new ResourceLocation[]{
                ModItems.ANDESITE_SPECIMEN_CAPSULE.getId(), ModItems.BRASS_SPECIMEN_CAPSULE.getId(),
                ModItems.STURDY_SPECIMEN_CAPSULE.getId(), ModItems.NETHERITE_SPECIMEN_CAPSULE.getId()
        };
        helper.forComponents(capsules).addStoryBoard("specimen_capsule", AuctionPonderScenes::specimenCapsule);
        helper.forComponents(capsules).addStoryBoard("specimen_capsule", AuctionPonderScenes::specimenLimits);
    }
}
