// Stand-in for NeoForge's VanillaGuiLayers: the names of the vanilla GUI layers.
package net.neoforged.neoforge.client.gui;

import net.minecraft.resources.Identifier;

public final class VanillaGuiLayers {
    public static final Identifier TAB_LIST = Identifier.withDefaultNamespace("tab_list");

    private VanillaGuiLayers() {}
}
