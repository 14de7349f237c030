// Stand-in for Minecraft's Util: file replacement and memoised functions.
package net.minecraft.util;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public final class Util {
    private Util() {}

    /** Moves {@code current} (when there) to {@code oldBackup}, then {@code latest} to {@code current}. */
    public static void safeReplaceFile(Path current, Path latest, Path oldBackup) {
        try {
            if (Files.exists(current))
                Files.move(current, oldBackup, StandardCopyOption.REPLACE_EXISTING);
            Files.move(latest, current, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The function, each argument's result computed once. */
    public static <T, R> Function<T, R> memoize(Function<T, R> function) {
        Map<T, R> cache = new ConcurrentHashMap<>();
        return argument -> cache.computeIfAbsent(argument, function);
    }
}
