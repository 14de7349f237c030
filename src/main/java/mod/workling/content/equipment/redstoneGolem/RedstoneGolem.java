/*
 * Drives the stocker golem, on the server only. Each tick it checks for its chest block entity and
 * then runs one step of work. When idle, it searches once every 20 ticks for a source in the
 * chest's network with an item the chest can take, and stores its position as task. It walks to
 * the task, or to the chest top when there is none, until within two blocks. On arrival it looks
 * the source up again, moves what fits, and clears the task.
 */
package mod.workling.content.equipment.redstoneGolem;

import mod.workling.content.equipment.andesiteGolem.AndesiteGolem;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The redstone golem, the stocker. Every second it looks for a stock source of its chest's network
 * that holds an item its chest can still take ({@link RedstoneGolemNetwork#sources}), walks there and
 * moves what fits into its chest; with nothing to fetch it goes back to its chest.
 */
public class RedstoneGolem extends AndesiteGolem {
    /** How near the golem must come to a source or its chest, squared: two blocks. */
    private static final double REACH_SQR = 4;

    /** Where it is walking to fetch from; null while it has nothing to fetch. */
    @Nullable
    private BlockPos task;

    public RedstoneGolem(EntityType<? extends RedstoneGolem> type, Level level) {
        super(type, level);
    }

    @Override
    public void tick() {
        super.tick();
        // Needs a server level, a living golem, a chest position, and a block entity of the right
        // type there; otherwise it does nothing.
        if (level() instanceof ServerLevel level && isAlive() && getChestPos() != null
            && level.getBlockEntity(getChestPos()) instanceof RedstoneGolemChestBlockEntity home)
            work(level, home);
    }

    private void work(ServerLevel level, RedstoneGolemChestBlockEntity home) {
        // Searches only while idle and only on ticks that are multiples of 20. The first fitting
        // source in sources' order wins.
        if (task == null && tickCount % 20 == 0)
            task = RedstoneGolemNetwork.sources(level, home).stream()
                .filter(source -> takesAny(source.container(), home.getContainer()))
                .map(RedstoneGolemNetwork.Source::pos)
                .findFirst().orElse(null);
        // With no task, the golem heads back to the top of its chest.
        Vec3 goal = task == null ? chestTop(getChestPos()) : Vec3.atCenterOf(task);
        if (distanceToSqr(goal) > REACH_SQR) {
            // Pathing is renewed every tick it is out of reach, at speed factor 1.
            getNavigation().moveTo(goal.x, goal.y, goal.z, 1);
            return;
        }
        getNavigation().stop();
        // Idle and at the chest, it just stands.
        if (task == null)
            return;
        // The sources are looked up again on arrival, as what was there may have changed.
        for (RedstoneGolemNetwork.Source source : RedstoneGolemNetwork.sources(level, home))
            if (source.pos().equals(task))
                moveAll(source.container(), home.getContainer());
        // Cleared even when the source has gone, so the next search waits for the next multiple of
        // 20 ticks.
        task = null;
    }

    /** Whether {@code into} can still take an item that {@code from} holds. */
    private static boolean takesAny(Container from, SimpleContainer into) {
        // Stops at the first slot whose item fits.
        for (int i = 0; i < from.getContainerSize(); i++)
            if (!from.getItem(i).isEmpty() && into.canAddItem(from.getItem(i)))
                return true;
        return false;
    }

    /** Moves what fits of each slot; a slot's stack is read as a copy and only the amount moved is removed. */
    private static void moveAll(Container from, SimpleContainer into) {
        for (int i = 0; i < from.getContainerSize(); i++) {
            ItemStack stack = from.getItem(i);
            if (stack.isEmpty())
                continue;
            // addItem returns what did not fit. For example, with 64 in the slot and room for 40,
            // 24 come back, so 40 are moved and removed.
            int moved = stack.getCount() - into.addItem(stack.copy()).getCount();
            if (moved > 0)
                from.removeItem(i, moved);
        }
    }

    /** Where it is walking to fetch from; null while it has nothing to fetch. */
    @Nullable
    public BlockPos getTask() {
        return task;
    }
}
