// Stand-in for Create's BlockStressValues: only what this mod calls.
package com.simibubi.create.api.stress;

import com.simibubi.create.api.registry.SimpleRegistry;
import java.util.function.DoubleSupplier;
import net.minecraft.world.level.block.Block;

/** Stress impact per block, per RPM; the supplier is asked each time. */
public final class BlockStressValues {
    public static final SimpleRegistry<Block, DoubleSupplier> IMPACTS = SimpleRegistry.create();

    private BlockStressValues() {}

    /** The registered impact, 0 for a block with none. */
    public static double getImpact(Block block) {
        DoubleSupplier supplier = IMPACTS.get(block);
        return supplier == null ? 0 : supplier.getAsDouble();
    }
}
