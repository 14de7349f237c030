// Stand-in for Minecraft's GameTestInfo: one running game test, its place, its tick and what it waits for.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * A test starts through start, and then tick runs once per level tick. Each tick runs the due
 * delayed tasks first, then the every-tick tasks, then the success checks, and finally the time
 * limit. For example, runAfterDelay(3, t) called at tick 0 is stored for tick 3, so t runs on the
 * third call. Once done is set, the remaining tasks and checks are skipped, and the first result
 * stands.
 */
public class GameTestInfo {
    private final TestFunction function;
    private final ServerLevel level;
    private final BlockPos origin;
    private final List<Runnable> everyTick = new ArrayList<>();
    private final List<Runnable> conditions = new ArrayList<>();
    private final List<Scheduled> scheduled = new ArrayList<>();
    private int tick;
    private boolean done;
    private String error;
    private String lastConditionError;

    private record Scheduled(long tick, Runnable task) {
    }

    public GameTestInfo(TestFunction function, ServerLevel level, BlockPos origin) {
        this.function = function;
        this.level = level;
        this.origin = origin;
    }

    public TestFunction function() {
        return function;
    }

    public ServerLevel level() {
        return level;
    }

    public BlockPos origin() {
        return origin;
    }

    public int getTick() {
        return tick;
    }

    public boolean isDone() {
        return done;
    }

    /** Null when the test passed. */
    public String error() {
        return error;
    }

    void runAfterDelay(long delay, Runnable task) {
        scheduled.add(new Scheduled(tick + delay, task));
    }

    void onEachTick(Runnable task) {
        everyTick.add(task);
    }

    void succeedWhen(Runnable check) {
        conditions.add(check);
    }

    void succeed() {
        if (!done)
            done = true;
    }

    void fail(String message) {
        if (!done) {
            done = true;
            error = message;
        }
    }

    /** Runs the test's code, catching its failure. */
    void start(GameTestHelper helper) {
        run(() -> function.function().accept(helper));
    }

    /** One tick after the level's: due tasks, tasks of every tick, then the conditions, and the time limit. */
    void tick() {
        tick++;
        for (Scheduled task : List.copyOf(scheduled)) {
            if (!done && task.tick() <= tick) {
                scheduled.remove(task);
                run(task.task());
            }
        }
        for (Runnable task : List.copyOf(everyTick))
            if (!done)
                run(task);
        for (Runnable check : List.copyOf(conditions)) {
            if (done)
                break;
            try {
                check.run();
                succeed();
            } catch (GameTestAssertException notYet) {
                // Checked again next tick.
                lastConditionError = notYet.getMessage();
            } catch (RuntimeException e) {
                fail(e.toString());
            }
        }
        if (!done && tick >= function.timeoutTicks())
            fail("Timed out after " + tick + " ticks" + (lastConditionError == null ? "" : ": " + lastConditionError));
    }

    private void run(Runnable task) {
        try {
            task.run();
        } catch (GameTestAssertException e) {
            fail(e.getMessage());
        } catch (RuntimeException | AssertionError e) {
            fail(e.toString());
        }
    }
}
