package com.brameren.createhammerbid.client;

import com.simibubi.create.foundation.block.connected.CTModel;
import com.simibubi.create.foundation.block.connected.CTSpriteShiftEntry;

import net.minecraft.client.resources.model.BakedModel;

/**
 * Create's connected-texture model around the brass framed stair models. The behaviour decides
 * everything: only the top and bottom faces get a shift, and they connect only to stairs of the
 * same half.
 */
public class StairCasingCTModel extends CTModel {
    /**
     * The shift is the one the behaviour was built with; the behaviour hands it out per face, so
     * the model keeps no copy of its own.
     */
    public StairCasingCTModel(BakedModel originalModel, StairCasingCTBehaviour behaviour, CTSpriteShiftEntry shift) {
        super(originalModel, behaviour);
    }
}
