/*
 * Reuses Create's encased connected-texture logic with one sprite shift, but also asks for
 * connection context on occluded directions.
 */
package com.brameren.createhammerbid.client;

import com.simibubi.create.content.decoration.encasing.EncasedCTBehaviour;
import com.simibubi.create.foundation.block.connected.CTSpriteShiftEntry;

public class GlassCasingCTBehaviour extends EncasedCTBehaviour {
    public GlassCasingCTBehaviour(CTSpriteShiftEntry shift) {
        super(shift);
    }

    @Override
    public boolean buildContextForOccludedDirections() {
        return true;
    }
}
