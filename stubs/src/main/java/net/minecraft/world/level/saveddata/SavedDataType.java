// Stand-in for Minecraft's SavedDataType: the id of some saved data, how to make it fresh and its codec.
package net.minecraft.world.level.saveddata;

import com.mojang.serialization.Codec;

import java.util.function.Function;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;

public record SavedDataType<T extends SavedData>(Identifier id, Function<MinecraftServer, T> constructor,
                                                 Function<MinecraftServer, Codec<T>> codec) {
}
