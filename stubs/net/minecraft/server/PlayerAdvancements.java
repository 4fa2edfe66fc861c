// Stand-in for Minecraft's PlayerAdvancements: only what this mod calls.
package net.minecraft.server;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementLoader;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/** One player's obtained criteria, and from them the advancements done. */
public class PlayerAdvancements {
    private final Map<ResourceLocation, Set<String>> obtained = new HashMap<>();

    /** Starts empty; progress is not saved in the stand-in. */
    public PlayerAdvancements(ServerPlayer player) { }

    /** Records the criterion; true when it was not obtained before. */
    public boolean award(ResourceLocation advancement, String criterion) {
        return obtained.computeIfAbsent(advancement, k -> new LinkedHashSet<>()).add(criterion);
    }

    public boolean hasCriterion(ResourceLocation advancement, String criterion) {
        return obtained.getOrDefault(advancement, Set.of()).contains(criterion);
    }

    /** Done when the advancement is loaded and each requirement group has an obtained criterion. */
    public boolean isDone(ResourceLocation id) {
        Advancement advancement = AdvancementLoader.get(id);
        Set<String> have = obtained.getOrDefault(id, Set.of());
        return advancement != null && advancement.requirements().stream().allMatch(group -> group.stream().anyMatch(have::contains));
    }

    /** Every loaded advancement this player has done. */
    public Set<ResourceLocation> getDone() {
        Set<ResourceLocation> done = new LinkedHashSet<>();
        for (ResourceLocation id : AdvancementLoader.all().keySet()) if (isDone(id)) done.add(id);
        return done;
    }
}
