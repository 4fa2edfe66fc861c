// Stand-in for Minecraft's SimpleCriterionTrigger: only what this mod calls.
package net.minecraft.advancements.critereon;

import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementLoader;
import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

/** A trigger whose criteria are tested against the player when it fires. */
public abstract class SimpleCriterionTrigger<T extends SimpleCriterionTrigger.SimpleInstance> implements CriterionTrigger<T> {
    /**
     * Grants the player every not yet obtained criterion of this trigger (in the loaded advancements)
     * whose player condition matches and which passes the test.
     */
    @SuppressWarnings("unchecked")
    protected void trigger(ServerPlayer player, Predicate<T> test) {
        PlayerAdvancements progress = player.getAdvancements();
        for (Map.Entry<ResourceLocation, Advancement> advancement : AdvancementLoader.all().entrySet()) {
            for (Map.Entry<String, Criterion<?>> criterion : advancement.getValue().criteria().entrySet()) {
                if (criterion.getValue().trigger() != this || progress.hasCriterion(advancement.getKey(), criterion.getKey())) continue;
                T instance = (T) criterion.getValue().triggerInstance();
                if (instance.player().map(p -> p.matches(player)).orElse(true) && test.test(instance))
                    progress.award(advancement.getKey(), criterion.getKey());
            }
        }
    }

    public interface SimpleInstance extends CriterionTriggerInstance {
        Optional<ContextAwarePredicate> player();
    }
}
