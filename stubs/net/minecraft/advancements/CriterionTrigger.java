// Stand-in for Minecraft's CriterionTrigger: only what this mod calls.
package net.minecraft.advancements;

import com.mojang.serialization.Codec;

/** A kind of advancement criterion; registered in BuiltInRegistries.TRIGGER_TYPES. */
public interface CriterionTrigger<T extends CriterionTriggerInstance> {
    Codec<T> codec();
}
