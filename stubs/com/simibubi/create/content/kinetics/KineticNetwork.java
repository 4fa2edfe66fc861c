// Stand-in for Create's KineticNetwork: only what this mod calls.
package com.simibubi.create.content.kinetics;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import java.util.LinkedHashMap;
import java.util.Map;

/** The kinetic blocks turning together, with the stress impact each one reported. */
public class KineticNetwork {
    public final Map<KineticBlockEntity, Float> members = new LinkedHashMap<>();

    public void add(KineticBlockEntity be) { members.putIfAbsent(be, 0f); }

    public void remove(KineticBlockEntity be) { members.remove(be); }

    public void updateStressFor(KineticBlockEntity be, float stress) { members.put(be, stress); }

    /** Total stress: each member's impact times the absolute speed it turns at. */
    public float calculateStress() {
        float sum = 0;
        for (Map.Entry<KineticBlockEntity, Float> e : members.entrySet()) sum += e.getValue() * Math.abs(e.getKey().getSpeed());
        return sum;
    }
}
