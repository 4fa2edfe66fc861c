// Stand-in for Create's ItemVaultBlock: only what this mod calls.
package com.simibubi.create.content.logistics.vault;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.foundation.block.IBE;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** One block of an item vault; touching vault blocks form one vault. */
public class ItemVaultBlock extends Block implements IBE<ItemVaultBlockEntity> {
    /**
     * Defines no block-state properties; Create's vault block has AXIS and LARGE, set as vault
     * blocks join.
     */
    public ItemVaultBlock(Properties properties) { super(properties); }

    @Override
    public Class<ItemVaultBlockEntity> getBlockEntityClass() { return ItemVaultBlockEntity.class; }

    @Override
    public BlockEntityType<? extends ItemVaultBlockEntity> getBlockEntityType() { return AllBlockEntityTypes.ITEM_VAULT; }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!movedByPiston) IBE.onRemove(state, level, pos, newState);
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
