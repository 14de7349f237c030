/*
 * Each constant holds a recipe codec. register creates one serializer and one recipe type per
 * constant, both named after the constant in lower case, and stores their holders on that
 * constant. Because of this, getType and getSerializer work only after register has run and the
 * registries have been filled; before register runs, the holder fields are null. The unchecked
 * casts let callers name the recipe class they expect.
 */
package mod.workling;

import java.util.Locale;

import com.mojang.serialization.MapCodec;

import mod.workling.content.equipment.jumpspeeder.dock.SpeederDockRecipe;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Workling's recipe types, each with the serializer its data files name as {@code "type"}.
 */
public enum AllRecipeTypes {

    /** The speeder dock's 5×3 crafting grid. */
    SPEEDER_DOCK(SpeederDockRecipe.CODEC);

    private final MapCodec<? extends Recipe<?>> codec;
    /**
     * Set in register rather than in the constructor, because the deferred registers exist only
     * inside register. Both fields are null until it runs.
     */
    private DeferredHolder<RecipeSerializer<?>, RecipeSerializer<?>> serializer;
    private DeferredHolder<RecipeType<?>, RecipeType<?>> type;

    AllRecipeTypes(MapCodec<? extends Recipe<?>> codec) {
        this.codec = codec;
    }

    /**
     * The caller chooses T. A wrong T is not caught here and only fails where the result is used
     * as that type.
     */
    @SuppressWarnings("unchecked")
    public <T extends Recipe<?>> RecipeType<T> getType() {
        return (RecipeType<T>) type.get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Recipe<?>> RecipeSerializer<T> getSerializer() {
        return (RecipeSerializer<T>) serializer.get();
    }

    public static void register(IEventBus modEventBus) {
        DeferredRegister<RecipeSerializer<?>> serializers = DeferredRegister.create(Registries.RECIPE_SERIALIZER, Workling.ID);
        DeferredRegister<RecipeType<?>> types = DeferredRegister.create(Registries.RECIPE_TYPE, Workling.ID);
        for (AllRecipeTypes entry : values()) {
            // For SPEEDER_DOCK the name is "speeder_dock", so both the serializer and the type are
            // workling:speeder_dock.
            String name = entry.name().toLowerCase(Locale.ROOT);
            entry.serializer = serializers.register(name, () -> new RecipeSerializer<>(entry.codec, null));
            // RecipeType.simple makes a type identified by the same id as the serializer.
            entry.type = types.register(name, () -> RecipeType.simple(Workling.asResource(name)));
        }
        // Both registers must be attached to the bus, or neither holder ever receives a value.
        serializers.register(modEventBus);
        types.register(modEventBus);
    }
}
