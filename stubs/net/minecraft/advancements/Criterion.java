// Stand-in for Minecraft's Criterion: only what this mod calls.
package net.minecraft.advancements;

/** A criterion of a loaded advancement: its trigger and decoded conditions. */
public record Criterion<T extends CriterionTriggerInstance>(CriterionTrigger<T> trigger, T triggerInstance) { }
