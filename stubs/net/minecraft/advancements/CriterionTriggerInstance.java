// Stand-in for Minecraft's CriterionTriggerInstance: only what this mod calls.
package net.minecraft.advancements;

/** The conditions of one criterion, decoded with its trigger's codec. */
public interface CriterionTriggerInstance { }
