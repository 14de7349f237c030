// Stand-in for Minecraft's GameTestHelper: what a game test does in its own place, with positions relative to it.
package net.minecraft.gametest.framework;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Positions passed in are relative to the test and go through absolutePos, which adds the origin
 * from GameTestInfo. Scheduling and success checks are handed to that GameTestInfo, which runs
 * them on its own tick. A GameTestAssertException thrown from test code, whether from fail or from
 * getBlockEntity, becomes the test's failure message there.
 */
public class GameTestHelper {
    protected final GameTestInfo testInfo;

    public GameTestHelper(GameTestInfo testInfo) {
        this.testInfo = testInfo;
    }

    /** A helper of the same running test, for a mod's own helper class. */
    protected GameTestHelper(GameTestHelper helper) {
        this(helper.testInfo);
    }

    public ServerLevel getLevel() {
        return testInfo.level();
    }

    public BlockPos absolutePos(BlockPos relative) {
        return testInfo.origin().offset(relative);
    }

    public Vec3 absoluteVec(Vec3 relative) {
        return relative.add(Vec3.atLowerCornerOf(testInfo.origin()));
    }

    public void setBlock(BlockPos pos, BlockState state) {
        getLevel().setBlock(absolutePos(pos), state, Block.UPDATE_ALL);
    }

    public void setBlock(BlockPos pos, Block block) {
        setBlock(pos, block.defaultBlockState());
    }

    public BlockState getBlockState(BlockPos pos) {
        return getLevel().getBlockState(absolutePos(pos));
    }

    public <T extends BlockEntity> T getBlockEntity(BlockPos pos, Class<T> type) {
        BlockEntity blockEntity = getLevel().getBlockEntity(absolutePos(pos));
        if (!type.isInstance(blockEntity))
            throw new GameTestAssertException("Expected " + type.getSimpleName() + " at " + pos + ", found " + blockEntity);
        return type.cast(blockEntity);
    }

    public <E extends Entity> E spawn(EntityType<E> type, BlockPos pos) {
        return spawn(type, Vec3.atBottomCenterOf(absolutePos(pos)), EntitySpawnReason.TRIGGERED);
    }

    protected <E extends Entity> E spawn(EntityType<E> type, Vec3 absolute, EntitySpawnReason reason) {
        E entity = type.create(getLevel(), reason);
        if (entity == null)
            throw new GameTestAssertException("Cannot spawn " + type);
        entity.setPos(absolute.x, absolute.y, absolute.z);
        getLevel().addFreshEntity(entity);
        return entity;
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> List<T> getEntities(EntityType<T> type, BlockPos pos, double radius) {
        Vec3 center = Vec3.atBottomCenterOf(absolutePos(pos));
        return getLevel().getAllEntities().stream()
                .filter(e -> e.getType() == type && e.position().distanceTo(center) <= radius)
                .map(e -> (T) e).toList();
    }

    /** A player of the given mode in this level's place, not added to the level. */
    public Player makeMockPlayer(GameType gameType) {
        return new Player(getLevel(), new GameProfile(UUID.randomUUID(), "test-mock-player")) {
            @Override
            public GameType gameMode() {
                return gameType;
            }
        };
    }

    /** Uses the player's main-hand item on the block, as a right click on its north face would. */
    public void useBlock(BlockPos pos, Player player) {
        BlockPos absolute = absolutePos(pos);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(absolute), Direction.NORTH, absolute, true);
        ItemStack stack = player.getItemInHand(InteractionHand.MAIN_HAND);
        BlockState state = getLevel().getBlockState(absolute);
        InteractionResult result = state.useItemOn(stack, getLevel(), player, InteractionHand.MAIN_HAND, hit);
        if (result.consumesAction())
            return;
        if (result instanceof InteractionResult.TryEmptyHandInteraction
                && state.useWithoutItem(getLevel(), player, hit).consumesAction())
            return;
        stack.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
    }

    public void runAfterDelay(long ticks, Runnable task) {
        testInfo.runAfterDelay(ticks, task);
    }

    public void onEachTick(Runnable task) {
        testInfo.onEachTick(task);
    }

    /** Checks each tick; the test passes on the first check that does not fail. */
    public void succeedWhen(Runnable check) {
        testInfo.succeedWhen(check);
    }

    public void succeed() {
        testInfo.succeed();
    }

    public void fail(String message) {
        throw new GameTestAssertException(message);
    }
}
