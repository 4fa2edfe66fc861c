package com.brameren.createhammerbid.advancement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.advancements.critereon.ContextAwarePredicate;
import net.minecraft.advancements.critereon.EntityPredicate;
import net.minecraft.advancements.critereon.SimpleCriterionTrigger;
import net.minecraft.server.level.ServerPlayer;

/**
 * Fires for an auction, drapery or containment event that carries no amount.
 */
public class SimpleAuctionTrigger extends SimpleCriterionTrigger<SimpleAuctionTrigger.TriggerInstance> {

    /**
     * Fires every criterion of this trigger held by the player; there is nothing else to match.
     */
    public void trigger(ServerPlayer player) {
        trigger(player, instance -> true);
    }

    @Override
    public Codec<TriggerInstance> codec() {
        return TriggerInstance.CODEC;
    }

    public record TriggerInstance(Optional<ContextAwarePredicate> player) implements SimpleInstance {

        /**
         * The player field is optional, so a criterion with no conditions fires for any player.
         */
        public static final Codec<TriggerInstance> CODEC =
                RecordCodecBuilder.create(instance -> instance.group(
                        EntityPredicate.ADVANCEMENT_CODEC.optionalFieldOf("player").forGetter(TriggerInstance::player))
                        .apply(instance, TriggerInstance::new));
    }
}
