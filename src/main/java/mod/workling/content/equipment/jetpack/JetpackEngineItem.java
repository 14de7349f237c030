/*
 * Wraps one JetpackEngine in an item; Jetpack.mode reads it through engine() from the engine gear
 * slot to check the tank's fuel.
 */
package mod.workling.content.equipment.jetpack;

import net.minecraft.world.item.Item;

/** An engine as an item, fitted to a jetpack or a jumpspeeder. */
public class JetpackEngineItem extends Item {

    private final JetpackEngine engine;

    public JetpackEngineItem(Properties properties, JetpackEngine engine) {
        super(properties);
        this.engine = engine;
    }

    public JetpackEngine engine() {
        return engine;
    }
}
