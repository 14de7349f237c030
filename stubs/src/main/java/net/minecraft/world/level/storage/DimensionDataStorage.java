// Stand-in for Minecraft's DimensionDataStorage: a level's saved data, read from and written to
// <folder>/<namespace>/<path>.dat as gzipped NBT.
package net.minecraft.world.level.storage;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.slf4j.Logger;

public class DimensionDataStorage {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final MinecraftServer server;
    private final Path folder;
    private final Map<SavedDataType<?>, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(MinecraftServer server, Path folder) {
        this.server = server;
        this.folder = folder;
    }

    /** The loaded data of the type; else the data in its file; else a fresh one. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        return (T) cache.computeIfAbsent(type, t -> read(type));
    }

    private <T extends SavedData> T read(SavedDataType<T> type) {
        Path file = file(type.id());
        if (Files.exists(file)) {
            try {
                CompoundTag tag = NbtIo.readCompressed(file);
                // The stored data version is ignored here, unlike Minecraft, which runs the saved
                // data through its data fixers before decoding it.
                var data = type.codec().apply(server).parse(NbtOps.INSTANCE, tag.get("data")).result();
                if (data.isPresent())
                    return data.get();
                LOGGER.error("Could not parse saved data {}", file);
            } catch (IOException e) {
                LOGGER.error("Could not read saved data {}", file, e);
            }
        }
        return type.constructor().apply(server);
    }

    /** Writes every dirty data to its file and marks it clean. */
    @SuppressWarnings("unchecked")
    public void saveAndJoin() {
        // Files are written one by one on the calling thread here, unlike Minecraft, whose
        // saveAndJoin writes the dirty data on I/O threads and waits for them.
        cache.forEach((type, data) -> {
            if (!data.isDirty())
                return;
            CompoundTag tag = new CompoundTag();
            tag.put("data", ((SavedDataType<SavedData>) type).codec().apply(server)
                    .encodeStart(NbtOps.INSTANCE, data).getOrThrow());
            NbtUtils.addCurrentDataVersion(tag);
            try {
                Path file = file(type.id());
                Files.createDirectories(file.getParent());
                NbtIo.writeCompressed(tag, file);
                data.setDirty(false);
            } catch (IOException e) {
                LOGGER.error("Could not save data {}", type.id(), e);
            }
        });
    }

    private Path file(Identifier id) {
        return folder.resolve(id.getNamespace()).resolve(id.getPath() + ".dat");
    }
}
