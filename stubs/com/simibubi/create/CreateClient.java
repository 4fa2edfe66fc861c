// Stand-in for Create's CreateClient: only what this mod calls.
package com.simibubi.create;

import com.simibubi.create.content.decoration.encasing.CasingConnectivity;

public final class CreateClient {
    public static final CasingConnectivity CASING_CONNECTIVITY = new CasingConnectivity();

    private CreateClient() {}
}
