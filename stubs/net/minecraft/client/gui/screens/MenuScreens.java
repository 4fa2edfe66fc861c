// Stand-in for Minecraft's MenuScreens: only what this mod calls.
package net.minecraft.client.gui.screens;

import com.mojang.logging.LogUtils;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/** The screen factory registered for each menu type, and the client side of opening a menu. */
public final class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new LinkedHashMap<>();

    private MenuScreens() { }

    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void register(
            MenuType<? extends M> type, ScreenConstructor<M, U> constructor) {
        if (SCREENS.putIfAbsent(type, constructor) != null) throw new IllegalStateException("Duplicate registration for " + type);
    }

    @Nullable
    public static ScreenConstructor<?, ?> getConstructor(MenuType<?> type) {
        return SCREENS.get(type);
    }

    /**
     * Stand-in for the client's handling of the open-screen packet: makes the client menu through the
     * type's factory from {@code extraData}, makes it the local player's menu, links the server
     * player's menu to it (syncing its contents), then opens the registered screen (init runs).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void openClient(MenuType<?> type, int containerId, Component title, @Nullable RegistryFriendlyByteBuf extraData) {
        Minecraft mc = Minecraft.getInstance();
        ScreenConstructor constructor = SCREENS.get(type);
        if (constructor == null || mc.player == null) {
            LogUtils.getLogger().warn("Failed to create screen for menu type {}", type);
            return;
        }
        Inventory inv = mc.player.getInventory();
        AbstractContainerMenu menu = type.create(containerId, inv, extraData);
        mc.player.containerMenu = menu;
        ServerPlayer sp = mc.serverPlayer();
        if (sp != null && sp.containerMenu != null && sp.containerMenu.containerId == containerId) {
            sp.containerMenu.remote = menu;
            sp.containerMenu.broadcastChanges();
        }
        mc.setScreen((Screen) constructor.create(menu, inv, title));
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen & MenuAccess<T>> {
        U create(T menu, Inventory inventory, Component title);
    }
}
