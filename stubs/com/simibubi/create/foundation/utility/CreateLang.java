// Stand-in for Create's CreateLang: only what this mod calls.
package com.simibubi.create.foundation.utility;

import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** Builds tooltip text; goggle lines are indented by four spaces, as Create's goggles show them. */
public final class CreateLang {
    private CreateLang() {}

    public static Builder builder() { return new Builder(); }

    public static final class Builder {
        private MutableComponent component;

        public Builder add(Component part) {
            component = component == null ? part.copy() : component.append(part);
            return this;
        }

        public MutableComponent component() { return component == null ? Component.empty() : component; }

        public void forGoggles(List<? super MutableComponent> tooltip) {
            tooltip.add(Component.literal("    ").append(component()));
        }
    }
}
