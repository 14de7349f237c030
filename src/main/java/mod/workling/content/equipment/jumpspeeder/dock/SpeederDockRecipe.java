/*
 * Reads the dock's shaped recipe through a map codec of pattern, key and result, and hands
 * matching to MechanicalCraftingRecipe. Its serializer and recipe type both come from
 * AllRecipeTypes.SPEEDER_DOCK, which keeps dock recipes apart from other mechanical crafting.
 */
package mod.workling.content.equipment.jumpspeeder.dock;

import java.util.List;
import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import mod.workling.AllRecipeTypes;
import mod.workling.content.kinetics.crafter.MechanicalCraftingRecipe;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;

/**
 * A shaped recipe of the speeder dock's 5×3 grid, read from {@code data/<ns>/recipe/} files of type
 * {@code workling:speeder_dock}.
 */
public class SpeederDockRecipe extends MechanicalCraftingRecipe {
    /**
     * Expects "pattern" as a list of row strings, "key" as a map from symbol strings to
     * ingredients, and "result" as an item stack. All three are required fields.
     */
    public static final MapCodec<SpeederDockRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.STRING.listOf().fieldOf("pattern").forGetter(r -> r.pattern),
            Codec.unboundedMap(Codec.STRING, Ingredient.CODEC).fieldOf("key").forGetter(r -> r.key),
            ItemStack.CODEC.fieldOf("result").forGetter(r -> r.result)
    ).apply(i, SpeederDockRecipe::new));

    // Kept for the codec; matching is the shaped recipe's.
    private final List<String> pattern;
    private final Map<String, Ingredient> key;
    private final ItemStack result;

    public SpeederDockRecipe(List<String> pattern, Map<String, Ingredient> key, ItemStack result) {
        // The same values go to the parent, which does the matching, and into the fields, which
        // the codec's getters read back when encoding.
        super(pattern, key, result);
        this.pattern = pattern;
        this.key = key;
        this.result = result;
    }

    @Override
    public RecipeSerializer<SpeederDockRecipe> getSerializer() {
        // Pairs with CODEC through the registered serializer, so dock recipe files decode into
        // this class.
        return AllRecipeTypes.SPEEDER_DOCK.getSerializer();
    }

    /** Typed as the crafting table's, as a shaped recipe must be; the object is the dock's own type. */
    @Override
    public RecipeType<CraftingRecipe> getType() {
        // The registered dock type is returned under the crafting table's generic type.
        return AllRecipeTypes.SPEEDER_DOCK.getType();
    }
}
