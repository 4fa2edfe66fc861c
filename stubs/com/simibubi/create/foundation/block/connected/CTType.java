// Stand-in for Create's CTType: only what this mod calls.
package com.simibubi.create.foundation.block.connected;

/** A connected-texture layout: the sheet size and which tile a neighbourhood uses. */
public interface CTType {
    int getSheetSize();

    int getTextureIndex(ConnectedTextureBehaviour.CTContext context);
}
