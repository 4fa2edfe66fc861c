/*
 * Lifecycle states of a containment process; byName maps any unknown name to IDLE.
 */
package com.brameren.createhammerbid.containment;

public enum ProcessState {
    IDLE,
    PROCESSING,
    SUCCESS,
    FAILED;

    public static ProcessState byName(String name) {
        for (ProcessState state : values()) {
            if (state.name().equals(name)) return state;
        }
        return IDLE;
    }
}
