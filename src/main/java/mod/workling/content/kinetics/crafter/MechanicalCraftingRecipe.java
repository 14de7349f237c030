/*
 * Declares the mechanical crafting recipe as a shaped recipe built from a pattern, a key map and a
 * result, with no behaviour of its own.
 */
package mod.workling.content.kinetics.crafter;

import java.util.List;
import java.util.Map;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapedRecipe;

/**
 * A shaped recipe for grids larger than the crafting table's.
 */
public class MechanicalCraftingRecipe extends ShapedRecipe {

    public MechanicalCraftingRecipe(List<String> pattern, Map<String, Ingredient> key, ItemStack result) {
        super(pattern, key, result);
    }
}
