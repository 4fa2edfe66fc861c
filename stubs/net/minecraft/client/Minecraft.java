// Stand-in for Minecraft's Minecraft: only what this mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;
import javax.annotation.Nullable;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * The client: its level, player and open screen (set by the server's login and openMenu). Stand-in
 * helpers: {@link #tick()}, {@link #renderScreen}, {@link #renderBlockEntities}, {@link #serverPlayer()},
 * {@link #disconnect()}.
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    @Nullable
    public ClientLevel level;
    @Nullable
    public LocalPlayer player;
    @Nullable
    public Screen screen;
    public final Font font = new Font();
    /** Size of the scaled GUI the screens are laid out in. */
    public int guiWidth = 480;
    public int guiHeight = 270;
    /** Stand-in: whether shift is held (read by Screen.hasShiftDown). */
    public boolean shiftDown;
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    /** Replaces the open screen (the old one is told it was removed); a new screen is laid out (init). */
    public void setScreen(@Nullable Screen newScreen) {
        Screen old = screen;
        screen = newScreen;
        if (old != null && old != newScreen) old.removed();
        if (newScreen != null) newScreen.init(this, guiWidth, guiHeight);
    }

    /** Stand-in: one client tick of the open screen (a container screen's containerTick). */
    public void tick() {
        if (screen != null) screen.tick();
    }

    /** Stand-in: draws the open screen with the mouse at (mouseX, mouseY); the result lists what was drawn. */
    public GuiGraphics renderScreen(int mouseX, int mouseY, float partialTick) {
        GuiGraphics graphics = new GuiGraphics();
        if (screen != null) screen.render(graphics, mouseX, mouseY, partialTick);
        return graphics;
    }

    /**
     * Stand-in: one frame of the client level's block entities, each drawn by the renderer registered
     * for its type at its block position (full light, no overlay). The result holds every vertex,
     * item and entity drawn.
     */
    public MultiBufferSource.BufferSource renderBlockEntities(float partialTick) {
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        if (level == null) return buffers;
        for (BlockEntity be : level.getBlockEntities()) {
            if (be.isRemoved()) continue;
            BlockEntityRenderer<BlockEntity> renderer = BlockEntityRenderers.getRenderer(be);
            if (renderer == null) continue;
            PoseStack pose = new PoseStack();
            pose.translate(be.getBlockPos().getX(), be.getBlockPos().getY(), be.getBlockPos().getZ());
            renderer.render(be, partialTick, pose, buffers, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
            buffers.rendered.add(be);
        }
        return buffers;
    }

    /** Stand-in: the running server's player for this client's player (same UUID), or null. */
    @Nullable
    public ServerPlayer serverPlayer() {
        MinecraftServer server = MinecraftServer.current();
        return server == null || player == null ? null : server.getPlayerList().getPlayer(player.getUUID());
    }

    /** Stand-in: leaving the world: posts ClientPlayerNetworkEvent.LoggingOut, closes the screen, forgets level and player. */
    public void disconnect() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(player));
        setScreen(null);
        player = null;
        level = null;
    }
}
