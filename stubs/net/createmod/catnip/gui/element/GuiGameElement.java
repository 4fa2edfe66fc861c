// Stand-in for Catnip's GuiGameElement: only what this mod calls.
package net.createmod.catnip.gui.element;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/** An item drawn in a GUI with a position, scale and rotation; render draws it through GuiGraphics. */
public final class GuiGameElement {
    private GuiGameElement() {}

    public static ItemElement of(ItemStack stack) {
        return new ItemElement(stack);
    }

    public static final class ItemElement {
        public final ItemStack stack;
        public double x, y, z, scale = 1, rotX, rotY, rotZ;
        public Vec3 rotationOffset = new Vec3(0, 0, 0);

        ItemElement(ItemStack stack) {
            this.stack = stack;
        }

        public ItemElement at(double x, double y, double z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        public ItemElement scale(double scale) {
            this.scale = scale;
            return this;
        }

        public ItemElement rotate(double x, double y, double z) {
            rotX = x;
            rotY = y;
            rotZ = z;
            return this;
        }

        public ItemElement withRotationOffset(Vec3 offset) {
            rotationOffset = offset;
            return this;
        }

        public void render(GuiGraphics graphics) {
            // Draws the plain item at x and y cut to whole pixels, ignoring z, scale and
            // rotations, which Catnip applies to the pose before drawing.
            graphics.renderItem(stack, (int) x, (int) y);
        }
    }
}
