// Stand-in for Create's MovementContext: only what this mod calls.
package com.simibubi.create.content.contraptions.behaviour;

import com.simibubi.create.content.contraptions.Contraption;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.Vec3;

/** One carried block (an actor) as its MovementBehaviour sees it; {@code stall} set by the behaviour halts the contraption. */
public class MovementContext {
    public final Level world;
    public final Contraption contraption;
    public final BlockPos localPos;
    public BlockState state;
    /** The carried block entity's saved data (null for none). */
    @Nullable public CompoundTag blockEntityData;
    /** Free data for the behaviour, kept while moving. */
    public CompoundTag data = new CompoundTag();
    /** World position of the block's centre; null until the contraption has placed it. */
    @Nullable public Vec3 position;
    public Vec3 motion = Vec3.ZERO;
    public boolean stall;

    public MovementContext(Level world, StructureTemplate.StructureBlockInfo info, Contraption contraption) {
        this.world = world;
        this.contraption = contraption;
        this.localPos = info.pos();
        this.state = info.state();
        this.blockEntityData = info.nbt();
    }
}
