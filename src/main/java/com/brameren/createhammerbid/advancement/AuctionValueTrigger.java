/*
 * Advancement trigger that fires for a player when an auction amount reaches an optional minimum.
 * Calling trigger with a player and an amount tests that amount against each of the player's
 * registered criterion instances through matches. The codec reads the optional player and
 * min_amount keys from the advancement definition.
 */
package com.brameren.createhammerbid.advancement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.advancements.critereon.ContextAwarePredicate;
import net.minecraft.advancements.critereon.EntityPredicate;
import net.minecraft.advancements.critereon.SimpleCriterionTrigger;
import net.minecraft.server.level.ServerPlayer;

/**
 * Fires for an auction amount at or above an optional configured minimum.
 */
public class AuctionValueTrigger extends SimpleCriterionTrigger<AuctionValueTrigger.TriggerInstance> {

    public void trigger(ServerPlayer player, long amount) {
        trigger(player, instance -> instance.matches(amount));
    }

    @Override
    public Codec<TriggerInstance> codec() {
        return TriggerInstance.CODEC;
    }

    public record TriggerInstance(Optional<ContextAwarePredicate> player, Optional<Long> minAmount)
            implements SimpleInstance {

        public static final Codec<TriggerInstance> CODEC =
                RecordCodecBuilder.create(instance -> instance.group(
                        EntityPredicate.ADVANCEMENT_CODEC.optionalFieldOf("player").forGetter(TriggerInstance::player),
                        Codec.LONG.optionalFieldOf("min_amount").forGetter(TriggerInstance::minAmount))
                        .apply(instance, TriggerInstance::new));

        public boolean matches(long amount) {
            // An absent minimum matches every amount, including zero or negative ones. With
            // min_amount 100, an amount of 100 matches and 99 does not.
            return minAmount.isEmpty() || amount >= minAmount.get();
        }
    }
}
