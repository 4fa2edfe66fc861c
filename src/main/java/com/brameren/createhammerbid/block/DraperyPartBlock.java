/*
 * Drapery block with no block entity and nothing beyond AbstractDraperyBlock.
 */
package com.brameren.createhammerbid.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class DraperyPartBlock extends AbstractDraperyBlock {
    public DraperyPartBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
