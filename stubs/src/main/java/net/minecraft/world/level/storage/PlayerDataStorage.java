// Stand-in for Minecraft's PlayerDataStorage: each player's data in <folder>/<uuid>.dat, gzipped NBT, the
// previous file kept as <uuid>.dat_old.
package net.minecraft.world.level.storage;

import com.mojang.logging.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.players.NameAndId;
import net.minecraft.util.ProblemReporter;
import net.minecraft.util.Util;
import net.minecraft.world.entity.player.Player;

import org.slf4j.Logger;

public class PlayerDataStorage {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final Path playerDir;

    public PlayerDataStorage(Path playerDir) {
        this.playerDir = playerDir;
        try {
            Files.createDirectories(playerDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public File getPlayerDir() {
        return playerDir.toFile();
    }

    /** Writes the player's saved data to a temporary file, then swaps it in for the old one. */
    public void save(Player player) {
        try {
            TagValueOutput output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING,
                    player.level().registryAccess());
            player.saveWithoutId(output);
            String id = player.getUUID().toString();
            Path tmp = Files.createTempFile(playerDir, id + "-", ".dat");
            NbtIo.writeCompressed(NbtUtils.addCurrentDataVersion(output.buildResult()), tmp);
            Util.safeReplaceFile(playerDir.resolve(id + ".dat"), tmp, playerDir.resolve(id + ".dat_old"));
        } catch (IOException | UncheckedIOException e) {
            LOGGER.warn("Failed to save player data for {}", player.getGameProfile().name(), e);
        }
    }

    /** The player's data file, or its backup when the file is missing or unreadable; empty when neither. */
    public Optional<CompoundTag> load(NameAndId player) {
        for (String suffix : new String[] {".dat", ".dat_old"}) {
            Path file = playerDir.resolve(player.id() + suffix);
            if (Files.isRegularFile(file)) {
                try {
                    return Optional.of(NbtIo.readCompressed(file));
                } catch (IOException e) {
                    // An unreadable file is only logged here, unlike Minecraft, which also keeps a
                    // copy of it marked as corrupted before trying the backup.
                    LOGGER.warn("Failed to load player data for {}", player.name(), e);
                }
            }
        }
        return Optional.empty();
    }
}
