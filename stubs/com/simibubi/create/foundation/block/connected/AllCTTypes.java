// Stand-in for Create's AllCTTypes: only what this mod calls.
package com.simibubi.create.foundation.block.connected;

public enum AllCTTypes implements CTType {
    /** Connects on all four sides and the corners; each of the 47 distinct neighbourhoods has its own tile. */
    OMNIDIRECTIONAL(8);

    /** Tile per (inner corners << 4 | edges); an inner corner counts only when both its edges connect. */
    private static final int[] TILES = new int[256];

    static {
        int next = 0;
        for (int key = 0; key < 256; key++) {
            int edges = key & 15, corners = key >> 4;
            boolean valid = true;
            for (int c = 0; c < 4; c++)
                if ((corners >> c & 1) == 1 && ((edges >> c & 1) == 0 || (edges >> ((c + 1) % 4) & 1) == 0)) valid = false;
            TILES[key] = valid ? next++ : -1;
        }
    }

    private final int sheetSize;

    AllCTTypes(int sheetSize) { this.sheetSize = sheetSize; }

    @Override
    public int getSheetSize() { return sheetSize; }

    /** Edges: up 1, right 2, down 4, left 8; inner corners (edges connected, diagonal not): up-right, down-right, down-left, up-left. */
    @Override
    public int getTextureIndex(ConnectedTextureBehaviour.CTContext c) {
        int edges = (c.up() ? 1 : 0) | (c.right() ? 2 : 0) | (c.down() ? 4 : 0) | (c.left() ? 8 : 0);
        int corners = (c.up() && c.right() && !c.upRight() ? 1 : 0) | (c.right() && c.down() && !c.downRight() ? 2 : 0)
                | (c.down() && c.left() && !c.downLeft() ? 4 : 0) | (c.left() && c.up() && !c.upLeft() ? 8 : 0);
        return TILES[corners << 4 | edges];
    }
}
