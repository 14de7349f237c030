// Stand-in for Minecraft's RegistryAccess: the registries of a running game; here always the built-in ones.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess BUILT_IN = new RegistryAccess() {};

    @Override
    @SuppressWarnings("unchecked")
    default <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        // Every key resolves to the built-in registries; an unknown one throws
        // IllegalArgumentException.
        return (Registry<T>) BuiltInRegistries.byKey((ResourceKey<Registry<Object>>) (ResourceKey<?>) key);
    }
}
