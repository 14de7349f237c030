/*
 * Represents a fairing part as a damageable item that carries its part and metal, and turns the
 * stack's damage into a 0 to 1 condition.
 */
package mod.workling.content.equipment.jumpspeeder;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** One fairing part in one metal; it wears down as the speeder takes hits. */
public class FairingItem extends Item {

    /** Hit points of wear a part takes before it breaks. */
    public static final int DURABILITY = 120;

    private final FairingPart part;
    private final FairingMetal metal;

    public FairingItem(Properties properties, FairingPart part, FairingMetal metal) {
        // The durability is always set to DURABILITY here, whatever the given properties hold, so
        // damage counts wear out of 120.
        super(properties.durability(DURABILITY));
        this.part = part;
        this.metal = metal;
    }

    public FairingPart part() {
        return part;
    }

    public FairingMetal metal() {
        return metal;
    }

    /** How whole the part is, 1 new to 0 worn out; 0 for anything that is no fairing. */
    public static float condition(ItemStack stack) {
        // Guards against dividing by a max damage of zero and against stacks of other items.
        if (!(stack.getItem() instanceof FairingItem) || stack.getMaxDamage() <= 0) {
            return 0;
        }
        // For example, a damage of 30 out of 120 gives 1 - 0.25 = 0.75.
        return 1f - (float) stack.getDamageValue() / stack.getMaxDamage();
    }
}
