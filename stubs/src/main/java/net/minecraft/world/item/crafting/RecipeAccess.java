// Stand-in for Minecraft's RecipeAccess: a level's way to its recipes.
package net.minecraft.world.item.crafting;

import java.util.Optional;

import net.minecraft.world.level.Level;

public interface RecipeAccess {
    <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level);
}
