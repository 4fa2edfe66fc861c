package com.brameren.createhammerbid;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;

import start.Start;

/**
 * Test helper: the mod loaded once per run through the start, a server per world folder, and a
 * player's clicks as the game hands them to the mod.
 */
public final class TestWorld {
    private TestWorld() {
    }

    /** A fresh world in a new folder, with the mod loaded. */
    public static MinecraftServer newServer() {
        try {
            return Start.startServer(Files.createTempDirectory("hammer_bid_test"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The same world folder started again. */
    public static MinecraftServer restart(MinecraftServer server, Path worldDir) {
        server.stop();
        return Start.startServer(worldDir);
    }

    public static ServerPlayer login(MinecraftServer server, String name) {
        return Start.login(server, name);
    }

    public static void place(ServerLevel level, BlockPos pos, Block block) {
        level.setBlock(pos, block.defaultBlockState(), 3);
    }

    /** The player holds {@code stack} in the main hand. */
    public static ItemStack hold(ServerPlayer player, ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    /** A right click on the top face of the block at {@code pos}. */
    public static InteractionResult useOn(ServerPlayer player, BlockPos pos) {
        return useOn(player, pos, Direction.UP);
    }

    public static InteractionResult useOn(ServerPlayer player, BlockPos pos, Direction face) {
        return player.gameMode.useItemOn(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
                BlockHitResult.onFace(pos, face));
    }

    /** A right click in the air. */
    public static InteractionResult useInAir(ServerPlayer player) {
        return player.gameMode.useItem(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND);
    }

    public static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }
    }

    /** Everything the player was told so far, one message a line, and forgets it. */
    public static String told(ServerPlayer player) {
        String text = player.messages.stream().map(c -> c.getString()).collect(Collectors.joining("\n"));
        player.messages.clear();
        return text;
    }
}
