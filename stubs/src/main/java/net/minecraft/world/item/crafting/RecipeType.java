// Stand-in for Minecraft's RecipeType: a kind of recipe, looked up by the machines that make it.
package net.minecraft.world.item.crafting;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Only crafting and smithing are registered here, unlike Minecraft, which registers more recipe
 * types.
 */
public interface RecipeType<T extends Recipe<?>> {
    RecipeType<CraftingRecipe> CRAFTING = register("crafting");
    RecipeType<SmithingTransformRecipe> SMITHING = register("smithing");

    static <T extends Recipe<?>> RecipeType<T> simple(Identifier id) {
        return new RecipeType<>() {
            @Override
            public String toString() {
                return id.toString();
            }
        };
    }

    private static <T extends Recipe<?>> RecipeType<T> register(String name) {
        return Registry.register(BuiltInRegistries.RECIPE_TYPE, Identifier.withDefaultNamespace(name),
                simple(Identifier.withDefaultNamespace(name)));
    }
}
