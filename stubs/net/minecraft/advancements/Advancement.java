// Stand-in for Minecraft's Advancement: only what this mod calls.
package net.minecraft.advancements;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

/**
 * A loaded advancement. {@code criteria} holds the criteria whose trigger is registered; it is done
 * when every requirement group has one obtained criterion.
 */
public record Advancement(Optional<ResourceLocation> parent, Map<String, Criterion<?>> criteria, List<List<String>> requirements) { }
