/*
 * Defines the omnidirectional connected-texture sprite shifts for the brass-framed blocks. Each
 * entry pairs a base block texture with its connected-texture sheet in the create_hammer_bid
 * namespace. All entries are built through omni when the class loads, so callers get
 * CTSpriteShifter entries that are already created.
 */
package com.brameren.createhammerbid.client;

import com.simibubi.create.foundation.block.connected.AllCTTypes;
import com.simibubi.create.foundation.block.connected.CTSpriteShiftEntry;
import com.simibubi.create.foundation.block.connected.CTSpriteShifter;

import net.minecraft.resources.ResourceLocation;

/**
 * Client-side sprite shift entries used by connected-texture behaviours.
 */
public final class ModSpriteShifts {

    public static final CTSpriteShiftEntry BRASS_FRAMED_WOOD = omni("brass_framed_wood");
    public static final CTSpriteShiftEntry BRASS_FRAMED_PLANKS = omni("brass_framed_planks");
    public static final CTSpriteShiftEntry BRASS_FRAMED_TRIM =
            omni("brass_framed_trim_side", "brass_framed_trim_connected");
    public static final CTSpriteShiftEntry BRASS_FRAMED_TRIM_TOP =
            omni("brass_framed_trim_top", "brass_framed_trim_top_connected");
    public static final CTSpriteShiftEntry BRASS_FRAMED_PILLAR =
            omni("brass_framed_pillar_side", "brass_framed_pillar_connected");
    public static final CTSpriteShiftEntry BRASS_FRAMED_PILLAR_TOP =
            omni("brass_framed_pillar_top", "brass_framed_pillar_top_connected");
    public static final CTSpriteShiftEntry BRASS_FRAMED_GLASS = omni("brass_framed_glass");
    public static final CTSpriteShiftEntry BRASS_FRAMED_STAIRS = omni("brass_framed_stairs");
    public static final CTSpriteShiftEntry BRASS_FRAMED_SLAB = omni("brass_framed_slab");

    private ModSpriteShifts() {
    }

    /**
     * The single-name form derives the connected sheet by appending _connected; for example,
     * omni("brass_framed_wood") pairs block/brass_framed_wood with
     * block/brass_framed_wood_connected.
     */
    public static CTSpriteShiftEntry omni(String name) {
        return omni(name, name + "_connected");
    }

    public static CTSpriteShiftEntry omni(String originalTexture, String connectedTexture) {
        return CTSpriteShifter.getCT(AllCTTypes.OMNIDIRECTIONAL,
                blockTexture(originalTexture),
                blockTexture(connectedTexture));
    }

    /**
     * Resolves a bare texture name to block/<name> under the mod namespace; for example,
     * brass_framed_slab becomes create_hammer_bid:block/brass_framed_slab.
     */
    private static ResourceLocation blockTexture(String name) {
        return ResourceLocation.fromNamespaceAndPath("create_hammer_bid", "block/" + name);
    }
}
