// Stand-in for Minecraft's RecipeManager: the recipes of the data files on the class path
// (data/<namespace>/recipe/**.json), read through their serializers' codecs.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class RecipeManager implements RecipeAccess {
    private final Map<ResourceKey<Recipe<?>>, RecipeHolder<?>> recipes = new LinkedHashMap<>();

    public RecipeManager() {
        try {
            // Only data folders that are plain directories on the class path are read, so those
            // inside a jar are skipped. Minecraft loads recipes from the server's data packs
            // instead.
            for (URL url : Collections.list(RecipeManager.class.getClassLoader().getResources("data")))
                if (url.getProtocol().equals("file"))
                    load(Path.of(url.toURI()));
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot read recipes", e);
        }
    }

    private void load(Path data) throws IOException {
        try (Stream<Path> files = Files.walk(data)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".json")).sorted().toList()) {
                Path relative = data.relativize(file);
                if (relative.getNameCount() < 3 || !relative.getName(1).toString().equals("recipe"))
                    continue;
                String path = relative.subpath(2, relative.getNameCount()).toString().replace('\\', '/');
                Identifier id = Identifier.fromNamespaceAndPath(relative.getName(0).toString(),
                        path.substring(0, path.length() - ".json".length()));
                try (Reader reader = Files.newBufferedReader(file)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.getValue(
                            Identifier.parse(json.get("type").getAsString()));
                    if (serializer == null)
                        throw new IllegalStateException("Unknown recipe type in " + id);
                    ResourceKey<Recipe<?>> key = ResourceKey.create(Registries.RECIPE, id);
                    // A file that fails to parse, or that names an unknown type, throws and ends
                    // the whole load. Minecraft logs such a file and skips it.
                    recipes.put(key, new RecipeHolder<>(key, serializer.codec().codec().parse(JsonOps.INSTANCE, json)
                            .getOrThrow()));
                }
            }
        }
    }

    public Optional<RecipeHolder<?>> byKey(ResourceKey<Recipe<?>> key) {
        return Optional.ofNullable(recipes.get(key));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type,
                                                                                          I input, Level level) {
        for (RecipeHolder<?> holder : recipes.values())
            if (holder.value().getType() == type && ((T) holder.value()).matches(input, level))
                return Optional.of((RecipeHolder<T>) holder);
        return Optional.empty();
    }
}
