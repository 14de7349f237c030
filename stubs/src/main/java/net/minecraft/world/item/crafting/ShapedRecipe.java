// Stand-in for Minecraft's ShapedRecipe: a pattern of keyed ingredients on the crafting grid, mirrored or not.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapedRecipe implements CraftingRecipe {
    /**
     * Unlike Minecraft, only pattern, key and result are read, and Minecraft's category, group and
     * notification fields are ignored. The pattern is not checked for rows of equal width or for
     * symbols the key and pattern do not share.
     */
    public static final MapCodec<ShapedRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.STRING.listOf().fieldOf("pattern").forGetter(r -> r.pattern),
            Codec.unboundedMap(Codec.STRING, Ingredient.CODEC).fieldOf("key").forGetter(r -> r.key),
            ItemStack.CODEC.fieldOf("result").forGetter(r -> r.result)
    ).apply(i, ShapedRecipe::new));

    private final List<String> pattern;
    private final Map<String, Ingredient> key;
    private final ItemStack result;
    private final int width, height;
    private final List<Optional<Ingredient>> ingredients = new ArrayList<>();

    public ShapedRecipe(List<String> pattern, Map<String, Ingredient> key, ItemStack result) {
        this.pattern = pattern;
        this.key = key;
        this.result = result;
        this.height = pattern.size();
        this.width = pattern.getFirst().length();
        for (String row : pattern)
            for (char c : row.toCharArray())
                ingredients.add(c == ' ' ? Optional.empty() : Optional.of(key.get(String.valueOf(c))));
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Row by row; an empty slot of the pattern is empty. */
    public List<Optional<Ingredient>> getIngredients() {
        return ingredients;
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return input.width() == width && input.height() == height && (matches(input, false) || matches(input, true));
    }

    private boolean matches(CraftingInput input, boolean mirrored) {
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++) {
                Optional<Ingredient> slot = ingredients.get((mirrored ? width - 1 - x : x) + y * width);
                ItemStack stack = input.getItem(x, y);
                if (slot.isPresent() ? !slot.get().test(stack) : !stack.isEmpty())
                    return false;
            }
        return true;
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        return result.copy();
    }

    @Override
    public RecipeSerializer<? extends ShapedRecipe> getSerializer() {
        return RecipeSerializer.SHAPED_RECIPE;
    }
}
