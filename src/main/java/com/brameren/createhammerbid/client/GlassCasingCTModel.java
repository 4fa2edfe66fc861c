package com.brameren.createhammerbid.client;

import com.simibubi.create.foundation.block.connected.CTModel;

import net.minecraft.client.resources.model.BakedModel;

/**
 * Create's connected-texture model around the brass framed glass model; GlassCasingCTBehaviour
 * decides which neighbours it connects to.
 */
public class GlassCasingCTModel extends CTModel {
    public GlassCasingCTModel(BakedModel originalModel, GlassCasingCTBehaviour behaviour) {
        super(originalModel, behaviour);
    }
}
