/*
 * Glass block with no behaviour beyond vanilla TransparentBlock.
 */
package com.brameren.createhammerbid.block;

import net.minecraft.world.level.block.TransparentBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class ContainmentGlassBlock extends TransparentBlock {
    public ContainmentGlassBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
