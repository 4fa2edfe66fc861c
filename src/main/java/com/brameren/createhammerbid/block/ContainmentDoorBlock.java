/*
 * Sliding door built on Create's SlidingDoorBlock, with its own block set type and block entity
 * type. It uses netherite block sounds, iron door and trapdoor open and close sounds, and stone
 * pressure-plate and button clicks. For mob pathfinding it reports itself like an iron door.
 */
package com.brameren.createhammerbid.block;

import com.brameren.createhammerbid.registry.ModBlockEntities;
import com.simibubi.create.content.decoration.slidingDoor.SlidingDoorBlock;
import com.simibubi.create.content.decoration.slidingDoor.SlidingDoorBlockEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.pathfinder.PathType;

public class ContainmentDoorBlock extends SlidingDoorBlock {
    /**
     * Registered once, when the class is first loaded; the sound events supply door and trapdoor
     * close and open sounds, then pressure-plate and button click sounds.
     */
    public static final BlockSetType CONTAINMENT_SET_TYPE = BlockSetType.register(new BlockSetType(
            "create_hammer_bid:containment", true, true, true,
            BlockSetType.PressurePlateSensitivity.MOBS, SoundType.NETHERITE_BLOCK,
            SoundEvents.IRON_DOOR_CLOSE, SoundEvents.IRON_DOOR_OPEN,
            SoundEvents.IRON_TRAPDOOR_CLOSE, SoundEvents.IRON_TRAPDOOR_OPEN,
            SoundEvents.STONE_PRESSURE_PLATE_CLICK_OFF, SoundEvents.STONE_PRESSURE_PLATE_CLICK_ON,
            SoundEvents.STONE_BUTTON_CLICK_OFF, SoundEvents.STONE_BUTTON_CLICK_ON));

    public ContainmentDoorBlock(BlockBehaviour.Properties properties) {
        super(properties, CONTAINMENT_SET_TYPE, false);
    }

    @Override
    public BlockEntityType<? extends SlidingDoorBlockEntity> getBlockEntityType() {
        return ModBlockEntities.CONTAINMENT_DOOR.get();
    }

    @Override
    public PathType getBlockPathType(BlockState state, BlockGetter level, BlockPos pos, @Nullable Mob mob) {
        // An open door counts as passable, and a closed one is reported as a closed iron door in
        // pathfinding.
        return state.getValue(OPEN) ? PathType.DOOR_OPEN : PathType.DOOR_IRON_CLOSED;
    }
}
