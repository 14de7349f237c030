// Stand-in for Minecraft's SmithingTransformRecipe: turns the base into the result, keeping its components.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class SmithingTransformRecipe implements Recipe<SmithingRecipeInput> {
    public static final MapCodec<SmithingTransformRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Ingredient.CODEC.fieldOf("template").forGetter(r -> r.template),
            Ingredient.CODEC.fieldOf("base").forGetter(r -> r.base),
            Ingredient.CODEC.fieldOf("addition").forGetter(r -> r.addition),
            ItemStack.CODEC.fieldOf("result").forGetter(r -> r.result)
    ).apply(i, SmithingTransformRecipe::new));

    private final Ingredient template, base, addition;
    private final ItemStack result;

    public SmithingTransformRecipe(Ingredient template, Ingredient base, Ingredient addition, ItemStack result) {
        this.template = template;
        this.base = base;
        this.addition = addition;
        this.result = result;
    }

    @Override
    public boolean matches(SmithingRecipeInput input, Level level) {
        return template.test(input.template()) && base.test(input.base()) && addition.test(input.addition());
    }

    @Override
    public ItemStack assemble(SmithingRecipeInput input) {
        // Only the result's item and count are used. Unlike Minecraft, components set on the
        // result in the recipe file are not applied to the copy.
        return input.base().transmuteCopy(result.getItem(), result.getCount());
    }

    @Override
    public RecipeSerializer<SmithingTransformRecipe> getSerializer() {
        return RecipeSerializer.SMITHING_TRANSFORM;
    }

    @Override
    public RecipeType<SmithingTransformRecipe> getType() {
        return RecipeType.SMITHING;
    }
}
