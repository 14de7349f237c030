// Stand-in for Minecraft's RecipeSerializer: the codecs a recipe's data file and packets use.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

public record RecipeSerializer<T extends Recipe<?>>(MapCodec<T> codec, StreamCodec<RegistryFriendlyByteBuf, T> streamCodec) {
    /**
     * Both serializers here have a null stream codec, unlike Minecraft, where each one can send
     * its recipe over the network.
     */
    public static final RecipeSerializer<ShapedRecipe> SHAPED_RECIPE = register("crafting_shaped",
            new RecipeSerializer<>(ShapedRecipe.CODEC, null));
    public static final RecipeSerializer<SmithingTransformRecipe> SMITHING_TRANSFORM = register("smithing_transform",
            new RecipeSerializer<>(SmithingTransformRecipe.CODEC, null));

    private static <T extends Recipe<?>> RecipeSerializer<T> register(String name, RecipeSerializer<T> serializer) {
        return Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, Identifier.withDefaultNamespace(name), serializer);
    }
}
