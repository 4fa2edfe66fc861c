// Stand-in for Minecraft's EnderDragon: only what this mod calls.
package net.minecraft.world.entity.boss.enderdragon;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.end.EndDragonFight;

/** The dragon; one taking part in a dragon fight is bound to it. */
public class EnderDragon extends Mob {
    @Nullable
    private EndDragonFight dragonFight;

    public EnderDragon(EntityType<? extends EnderDragon> type, Level level) {
        super(type, level);
    }

    @Nullable public EndDragonFight getDragonFight() { return dragonFight; }
    public void setDragonFight(@Nullable EndDragonFight dragonFight) { this.dragonFight = dragonFight; }
}
