// Stand-in for Create's GantryContraptionEntity: only what this mod calls.
package com.simibubi.create.content.contraptions.gantry;

import com.simibubi.create.AllEntityTypes;
import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.Contraption;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;
import net.minecraft.world.phys.Vec3;

/** A gantry carriage and what hangs from it, running along gantry shafts; it stops where the shaft ends. */
public class GantryContraptionEntity extends AbstractContraptionEntity {
    public GantryContraptionEntity(EntityType<?> type, Level level) { super(type, level); }

    /**
     * Stand-in for Create's assembly: takes the carriage at carriagePos, the block in front of it
     * (on its FACING side, if any) and any further attached positions, and adds the moving entity
     * (anchored at the carriage) to the level.
     */
    public static GantryContraptionEntity assemble(Level level, BlockPos carriagePos, BlockPos... attached) {
        BlockState carriage = level.getBlockState(carriagePos);
        if (!(carriage.getBlock() instanceof GantryCarriageBlock))
            throw new IllegalArgumentException("No gantry carriage at " + carriagePos);
        List<BlockPos> positions = new ArrayList<>(List.of(carriagePos, carriagePos.relative(carriage.getValue(GantryCarriageBlock.FACING))));
        positions.addAll(List.of(attached));
        Contraption contraption = new Contraption();
        contraption.assemble(level, carriagePos, positions);
        GantryContraptionEntity entity = new GantryContraptionEntity(AllEntityTypes.GANTRY_CONTRAPTION, level);
        entity.startMoving(contraption);
        level.addFreshEntity(entity);
        return entity;
    }

    /** The carriage (at the anchor) must still sit on a shaft it can run on after the step. */
    @Override
    protected boolean canMoveBy(Vec3 step) {
        StructureBlockInfo carriage = contraption == null ? null : contraption.getBlocks().get(BlockPos.ZERO);
        if (carriage == null || !(carriage.state().getBlock() instanceof GantryCarriageBlock)) return true;
        BlockPos next = BlockPos.containing(toGlobalVector(Vec3.atCenterOf(BlockPos.ZERO), 1).add(step));
        Direction toShaft = carriage.state().getValue(GantryCarriageBlock.FACING).getOpposite();
        return GantryCarriageBlock.isValidGantryShaftAxis(carriage.state(), level().getBlockState(next.relative(toShaft)));
    }
}
