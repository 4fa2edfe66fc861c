// Stand-in for Minecraft's DoorHingeSide: only what this mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.Locale;
import net.minecraft.util.StringRepresentable;

/** Property values of doors. */
public enum DoorHingeSide implements StringRepresentable {
    LEFT, RIGHT;

    @Override public String getSerializedName() { return name().toLowerCase(Locale.ROOT); }
}
