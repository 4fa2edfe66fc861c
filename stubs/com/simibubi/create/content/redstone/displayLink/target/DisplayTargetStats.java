// Stand-in for Create's DisplayTargetStats: only what this mod calls.
package com.simibubi.create.content.redstone.displayLink.target;

/** How much text the display target can show. */
public record DisplayTargetStats(int maxRows, int maxColumns) {}
