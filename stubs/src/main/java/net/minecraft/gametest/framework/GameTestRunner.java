// Stand-in for Minecraft's game test runner: builds each test's plain platform in the level, one test after the
// other, ticks the server until the test ends or times out, then clears its place.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class GameTestRunner {
    /** Every test gets this much room, far from the others and from the world's origin. */
    private static final int SIZE_X = 24, SIZE_Y = 10, SIZE_Z = 24, SPACING = 64;

    private GameTestRunner() {}

    public static List<GameTestInfo> runAll(MinecraftServer server, List<TestFunction> tests) {
        List<GameTestInfo> results = new ArrayList<>();
        for (int i = 0; i < tests.size(); i++) {
            TestFunction test = tests.get(i);
            GameTestInfo info = run(server, test, new BlockPos(10_000 + i * SPACING, 64, 10_000));
            System.out.println((info.error() == null ? "PASSED " : "FAILED ") + test.name()
                    + (info.error() == null ? "" : ": " + info.error()));
            results.add(info);
        }
        long failed = results.stream().filter(r -> r.error() != null).count();
        System.out.println("gametests: " + (results.size() - failed) + " passed, " + failed + " failed");
        return results;
    }

    public static GameTestInfo run(MinecraftServer server, TestFunction test, BlockPos origin) {
        ServerLevel level = server.overworld();
        String template = test.structure().substring(test.structure().lastIndexOf('/') + 1);
        int floorX = template.equals("vault_platform") ? 21 : 8;
        int floorZ = template.equals("vault_platform") ? 19 : 8;
        clear(level, origin);
        // Only a stone floor is laid here, 21 by 19 blocks for vault_platform and 8 by 8 for any
        // other structure; Minecraft places the test's saved structure template instead.
        for (int x = 0; x < floorX; x++)
            for (int z = 0; z < floorZ; z++)
                level.setBlock(origin.offset(x, 0, z), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        GameTestInfo info = new GameTestInfo(test, level, origin);
        info.start(new GameTestHelper(info));
        while (!info.isDone()) {
            server.tickServer();
            Minecraft.getInstance().tick();
            info.tick();
        }
        clear(level, origin);
        return info;
    }

    /** Takes away the test's blocks and the entities left in its place, players of the player list aside. */
    private static void clear(ServerLevel level, BlockPos origin) {
        for (int x = 0; x < SIZE_X; x++)
            for (int y = 0; y < SIZE_Y; y++)
                for (int z = 0; z < SIZE_Z; z++)
                    level.setBlock(origin.offset(x, y, z), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        for (Entity entity : level.getAllEntities()) {
            boolean inside = entity.getX() >= origin.getX() - 8 && entity.getX() < origin.getX() + SIZE_X + 8
                    && entity.getZ() >= origin.getZ() - 8 && entity.getZ() < origin.getZ() + SIZE_Z + 8;
            if (inside && !level.getServer().getPlayerList().getPlayers().contains(entity))
                entity.discard();
        }
    }
}
