/*
 * Attaches Create connected-texture or custom block-model behaviour, plus casing connectivity, to
 * a casing block, with one static method per casing shape. Each method builds a behaviour from the
 * given sprite shift and passes it to a CreateRegistrate callback that it applies directly to the
 * block. It then registers the same shift as the block's casing texture through
 * casingConnectivity. Stair and glass casings use blockModel wrappers instead of plain
 * connectedTextures.
 */
package com.brameren.createhammerbid.client;

import com.simibubi.create.content.decoration.encasing.EncasedCTBehaviour;
import com.simibubi.create.foundation.block.connected.CTSpriteShiftEntry;
import com.simibubi.create.foundation.data.CreateRegistrate;

import net.minecraft.world.level.block.Block;

/**
 * Client-side connected texture, block model and casing connectivity wiring for casing blocks.
 */
public final class ModConnectedTextures {

    private ModConnectedTextures() {
    }

    public static void registerCasing(Block block, CTSpriteShiftEntry shift) {
        CreateRegistrate.connectedTextures(() -> new EncasedCTBehaviour(shift)).accept(block);
        CreateRegistrate.casingConnectivity((b, cc) -> cc.makeCasing(b, shift)).accept(block);
    }

    public static void registerStairCasing(Block block, CTSpriteShiftEntry shift) {
        CreateRegistrate.blockModel(() -> {
            StairCasingCTBehaviour ct = new StairCasingCTBehaviour(shift);
            // One behaviour instance is created per supplier call and shared by every model the
            // returned function wraps; the model also receives the shift directly.
            return model -> new StairCasingCTModel(model, ct, shift);
        }).accept(block);
        CreateRegistrate.casingConnectivity((b, cc) -> cc.makeCasing(b, shift)).accept(block);
    }

    public static void registerSlabCasing(Block block, CTSpriteShiftEntry shift) {
        CreateRegistrate.connectedTextures(() -> new SlabCasingCTBehaviour(shift)).accept(block);
        CreateRegistrate.casingConnectivity((b, cc) -> cc.makeCasing(b, shift)).accept(block);
    }

    public static void registerGlassCasing(Block block, CTSpriteShiftEntry shift) {
        CreateRegistrate.blockModel(() -> model -> new GlassCasingCTModel(model,
                new GlassCasingCTBehaviour(shift)))
                .accept(block);
        CreateRegistrate.casingConnectivity((b, cc) -> cc.makeCasing(b, shift)).accept(block);
    }

    public static void registerColumnCasing(Block block, CTSpriteShiftEntry sideShift, CTSpriteShiftEntry endShift) {
        CreateRegistrate.connectedTextures(() -> new CasingColumnCTBehaviour(sideShift, endShift)).accept(block);
        // Only the side shift becomes the casing texture; the end shift is used only by the column
        // connected-texture behaviour.
        CreateRegistrate.casingConnectivity((b, cc) -> cc.makeCasing(b, sideShift)).accept(block);
    }
}
