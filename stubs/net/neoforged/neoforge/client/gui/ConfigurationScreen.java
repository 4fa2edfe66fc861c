// Stand-in for NeoForge's ConfigurationScreen: only what this mod calls.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;

/** The generic config screen: names the mod's registered configs; Done goes back to the parent. */
public class ConfigurationScreen extends Screen {
    protected final ModContainer mod;
    protected final Screen parent;

    public ConfigurationScreen(ModContainer mod, Screen parent) {
        super(Component.literal(mod.getModId()));
        this.mod = mod;
        this.parent = parent;
    }

    @Override
    protected void init() {
        addRenderableWidget(new Button(width / 2 - 100, height - 26, 200, 20, Component.translatable("gui.done"), b -> onClose()));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.drawCenteredString(font, title, width / 2, 15, 0xFFFFFF);
        int y = 40;
        // This stub only draws each config's type as text; NeoForge's ConfigurationScreen instead
        // gives each config a button that opens a screen for editing its values.
        for (ModConfig config : mod.getConfigs()) {
            graphics.drawCenteredString(font, Component.literal(config.type().name().toLowerCase() + " config"), width / 2, y, 0xFFFFFF);
            y += 12;
        }
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
