package com.brameren.createhammerbid.block;

import com.brameren.createhammerbid.blockentity.DraperyControllerBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A cell of a drapery: controller, part or head. Every cell forwards dyeing and breaking to the
 * whole curtain through {@link DraperyStructure}, which finds the controller from any cell.
 */
public abstract class AbstractDraperyBlock extends Block {
    /**
     * The side the curtain's front faces. The curtain plane runs across it, through the middle of
     * each cell.
     */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * A 2/16 thick panel through the cell's middle, as thick as the fabric DraperyRenderer draws.
     */
    private static final VoxelShape PANEL_X = Block.box(7, 0, 0, 9, 16, 16);
    private static final VoxelShape PANEL_Z = Block.box(0, 0, 7, 16, 16, 9);

    protected AbstractDraperyBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // A curtain facing north or south lies along x, so it is thin along z.
        return state.getValue(FACING).getAxis() == Direction.Axis.Z ? PANEL_Z : PANEL_X;
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // A cell the open curtain has drawn away from can be walked through. A cell whose
        // controller cannot be found keeps its shape until the structure cleans itself up.
        DraperyControllerBE controller = DraperyStructure.findController(level, pos);
        if (controller != null && !controller.isVisibleAt(pos)) return Shapes.empty();
        return super.getCollisionShape(state, level, pos, context);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        // A dye on any cell recolours the whole curtain; anything else falls through.
        if (stack.getItem() instanceof DyeItem dye) {
            return DraperyStructure.dyeAt(level, pos, player, stack, dye.getDyeColor());
        }
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // Breaking any cell takes the whole curtain down. The kit comes back, with its width and
        // colour, unless the player is in creative.
        if (!level.isClientSide) {
            DraperyStructure.destroyAt(level, pos, pos, !player.isCreative());
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Any other removal, such as an explosion or a command, also takes the curtain down, but
        // without a kit. Removals made by the structure itself are suppressed inside destroyAt,
        // and moving removals (heads carried off by a contraption, cells cleared for a moving
        // head) are left alone. This runs before super, while a controller or head block entity
        // at this position can still be found.
        if (!level.isClientSide && !movedByPiston && !state.is(newState.getBlock())
                && !DraperyStructure.isRemoving()) {
            DraperyStructure.destroyAt(level, pos, pos, false);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
