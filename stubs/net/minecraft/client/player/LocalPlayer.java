// Stand-in for Minecraft's LocalPlayer: only what this mod calls.
package net.minecraft.client.player;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** The client's own player, in the client level, with the same UUID and name as its server player. */
public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    @Nullable
    private ServerPlayer serverPlayer() {
        MinecraftServer server = MinecraftServer.current();
        return server == null ? null : server.getPlayerList().getPlayer(getUUID());
    }

    /** The client's copy of the inventory, first brought up to date with the server's (as the game's sync does). */
    @Override
    public Inventory getInventory() {
        Inventory inventory = super.getInventory();
        ServerPlayer server = serverPlayer();
        if (server != null) {
            Inventory from = server.getInventory();
            for (int i = 0; i < from.getContainerSize(); i++) {
                ItemStack stack = from.getItem(i);
                if (!ItemStack.matches(stack, inventory.getItem(i))) inventory.setItem(i, stack.copy());
            }
            inventory.selected = from.selected;
        }
        return inventory;
    }

    /** Closes the screen and menu here and, as the close packet does, the server player's menu. */
    @Override
    public void closeContainer() {
        doCloseContainer();
        Minecraft.getInstance().setScreen(null);
        ServerPlayer server = serverPlayer();
        if (server != null) server.doCloseContainer();
    }
}
