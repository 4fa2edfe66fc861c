/*
 * Test helper that starts a server in its own temporary directory, logs a player in and builds a
 * sealed containment chamber around a core. Tests reach the core, spawn mobs, click as the player
 * and tick the server through this object. restart replaces the server, level and player fields,
 * so after a restart tests must read them from here instead of keeping older references.
 */
package com.brameren.createhammerbid.containment;

import com.brameren.createhammerbid.CreateHammerBid;
import com.brameren.createhammerbid.TestWorld;
import com.brameren.createhammerbid.blockentity.ContainmentChamberCoreBlockEntity;
import com.brameren.createhammerbid.registry.ModBlocks;
import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

import start.Start;

/**
 * A fresh world with a chamber on plank ground: the core at CORE faces east into an interior 3 wide,
 * 3 high and {@code length} long (x 1..length, y 64..66, z -1..1), shelled by walls, glass, a vent, a
 * lamp and a door (east wall, z 0).
 */
final class Chamber {
    static final BlockPos CORE = new BlockPos(0, 65, 0);
    /**
     * The save directory is kept so that restart can reopen the same world.
     */
    final Path dir;
    MinecraftServer server;
    ServerLevel level;
    ServerPlayer player;
    /**
     * The lower half of the door in the east wall. It is assigned before the shell is built,
     * because shell reads it.
     */
    final BlockPos door;

    Chamber(int length) {
        try {
            dir = Files.createTempDirectory("containment");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server = Start.startServer(dir);
        level = server.overworld();
        player = TestWorld.login(server, "Keeper");
        door = new BlockPos(length + 1, 64, 0);
        // Lays plank ground around the chamber and skips the shell's own footprint (x 0..length+1,
        // z -2..2), whose floor layer at y 63 the shell fills itself.
        for (int x = -2; x <= length + 3; x++) {
            for (int z = -4; z <= 4; z++) {
                if (x < 0 || x > length + 1 || Math.abs(z) > 2) TestWorld.place(level, new BlockPos(x, 63, z), ModBlocks.BRASS_FRAMED_PLANKS.get());
            }
        }
        // Every position of the box x 0..length+1, y 63..67, z -2..2 outside the interior becomes
        // shell. For length 3 that is 125 positions minus 27 interior blocks minus the core, so 97
        // shell blocks.
        for (int x = 0; x <= length + 1; x++) {
            for (int y = 63; y <= 67; y++) {
                for (int z = -2; z <= 2; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    boolean inside = x >= 1 && x <= length && y >= 64 && y <= 66 && Math.abs(z) <= 1;
                    // Flag 3 makes each placement update its neighbours and reach clients; the
                    // goggle test reads the client's copy of the world.
                    if (!inside && !pos.equals(CORE)) level.setBlock(pos, shell(pos), 3);
                }
            }
        }
        // The core goes in after the shell, facing east so that its front opens onto the interior
        // at x 1.
        level.setBlock(CORE, ModBlocks.CONTAINMENT_CHAMBER_CORE.get().defaultBlockState()
                .setValue(HorizontalKineticBlock.HORIZONTAL_FACING, Direction.EAST), 3);
    }

    /**
     * Picks the shell block for a position. The east wall's middle at y 64 and 65 gets the two
     * door halves, the side walls get glass at y 65, and the roof gets a vent line along z 0 and a
     * lamp line along z 1. Every other position is wall.
     */
    private BlockState shell(BlockPos pos) {
        if (pos.getX() == door.getX() && pos.getZ() == 0 && pos.getY() <= 65) {
            return ModBlocks.CONTAINMENT_DOOR.get().defaultBlockState().setValue(DoorBlock.FACING, Direction.WEST)
                    .setValue(DoorBlock.HALF, pos.getY() == 64 ? DoubleBlockHalf.LOWER : DoubleBlockHalf.UPPER);
        }
        Block block = Math.abs(pos.getZ()) == 2 && pos.getY() == 65 ? ModBlocks.CONTAINMENT_GLASS.get()
                : pos.getY() == 67 && pos.getZ() == 0 ? ModBlocks.CONTAINMENT_VENT.get()
                : pos.getY() == 67 && pos.getZ() == 1 ? ModBlocks.CONTAINMENT_LAMP.get()
                : ModBlocks.CONTAINMENT_WALL.get();
        return block.defaultBlockState();
    }

    ContainmentChamberCoreBlockEntity core() {
        // Read fresh on each call, so it follows the world after a restart.
        return (ContainmentChamberCoreBlockEntity) level.getBlockEntity(CORE);
    }

    /** A mob of the type standing at (x, 64, z) block centre, with the given name. */
    Mob spawn(EntityType<? extends Mob> type, int x, int z, String name) {
        Mob mob = type.create(level);
        // Standing on a block centre keeps the mob clear of the walls.
        mob.moveTo(x + 0.5, 64, z + 0.5, 0f, 0f);
        if (name != null) mob.setCustomName(Component.literal(name));
        level.addFreshEntity(mob);
        return mob;
    }

    /** The player clicks the core holding the stack; returns what they were told. */
    String click(ItemStack held) {
        TestWorld.hold(player, held);
        TestWorld.useOn(player, CORE, Direction.WEST);
        return TestWorld.told(player);
    }

    void tick(int ticks) {
        TestWorld.tick(server, ticks);
    }

    /** Ticks through the core's next once-a-second check (game time a multiple of 20). */
    void tickToSecond() {
        // At least one tick always runs, so a call made on a multiple of 20 waits for the next
        // one.
        do {
            server.tickServer();
        } while (level.getGameTime() % 20 != 0);
    }

    boolean done(String advancement) {
        return player.getAdvancements().isDone(ResourceLocation.fromNamespaceAndPath(CreateHammerBid.MODID, advancement));
    }

    /**
     * Restarts on the same directory and logs the player back in; mobs and stacks held from before
     * the restart belong to the old world.
     */
    void restart() {
        server = TestWorld.restart(server, dir);
        level = server.overworld();
        player = TestWorld.login(server, "Keeper");
    }
}
