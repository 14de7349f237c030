/*
 * Gathers the containers a redstone golem may take stock from, for a home golem chest. sources
 * visits every packager link on the home chest's frequency in the same level, steps from each link
 * one block against its connected direction to the attached block, and keeps it only if it is
 * loaded, within range of the home chest and not yet seen. inventoryAt then turns that position
 * into a container, sharing the seen set so both halves of a double chest count once.
 * occupiedSlots counts a container's non-empty slots.
 */
package mod.workling.content.equipment.redstoneGolem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;
import mod.workling.content.equipment.andesiteGolem.GolemChestLock;
import mod.workling.content.logistics.orderChest.OrderChestBlockEntity;
import mod.workling.content.logistics.packagerLink.LogisticallyLinkedBehaviour;
import mod.workling.content.logistics.packagerLink.PackagerLinkBlock;
import mod.workling.content.logistics.packagerLink.PackagerLinkBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;

import org.jetbrains.annotations.Nullable;

/** The stock sources a redstone golem draws from: the inventories behind every packager link on its chest's network, within range. */
public final class RedstoneGolemNetwork {
    private RedstoneGolemNetwork() {}

    /** Where to walk for a source, and the container view to take items from there. */
    public record Source(BlockPos pos, Container container) {}

    /** Stock sources that are loaded and within the golem's range, each inventory and each forge at most once. */
    public static List<Source> sources(Level level, RedstoneGolemChestBlockEntity home) {
        List<Source> sources = new ArrayList<>();
        Set<BlockPos> seen = new HashSet<>();
        BlockPos homePos = home.getBlockPos();
        // Seeding the home position means a link attached to the golem's own chest is never taken
        // as a source.
        seen.add(homePos);
        for (LogisticallyLinkedBehaviour link : LogisticallyLinkedBehaviour.getAllPresent(home.link.freqId, false)) {
            if (!(link.blockEntity instanceof PackagerLinkBlockEntity stockLink) || stockLink.getLevel() != level) continue;
            BlockPos attached = stockLink.getBlockPos().relative(PackagerLinkBlock.getConnectedDirection(stockLink.getBlockState()).getOpposite());
            BlockPos offset = attached.subtract(homePos);
            // seen.add comes last, so only positions that pass the load and range checks are
            // recorded; two links on one inventory give a duplicate position, and the second is
            // skipped.
            if (!level.isLoaded(attached) || !RedstoneGolemRules.inRange(offset.getX(), offset.getY(), offset.getZ()) || !seen.add(attached)) continue;
            Container container = inventoryAt(level, attached, seen, home);
            // Parts of one forge sit at different positions yet yield the same forge, so a second
            // view of an already listed forge is dropped by comparing forge identity.
            if (container == null
                    || container instanceof StockerSourceViews.ForgeOutputs forge && sources.stream().anyMatch(s -> s.container() instanceof StockerSourceViews.ForgeOutputs other
                            && other.forge() == forge.forge())) continue;
            sources.add(new Source(StockerSourceViews.walkTarget(level, attached), container));
        }
        return sources;
    }

    private static @Nullable Container inventoryAt(Level level, BlockPos pos, Set<BlockPos> seen, RedstoneGolemChestBlockEntity home) {
        if (level.getBlockEntity(pos) instanceof AndesiteGolemChestBlockEntity golemChest) {
            // A golem chest that fails either owner check gives null here and is not passed on to
            // the later lookups.
            return GolemChestLock.sameOwner(golemChest.getOwner(), home.getOwner())
                    && GolemChestLock.mayCollect(golemChest.isLocked(), golemChest.getOwner(), true, home.getOwner())
                    ? golemChest.getContainer() : null;
        }
        BlockState state = level.getBlockState(pos);
        if (level.getBlockEntity(pos) instanceof OrderChestBlockEntity order) return order.getStorage();
        // For a double chest, getContainer returns the combined container of both halves.
        if (state.getBlock() instanceof ChestBlock chest) {
            // A double chest counts once: its other half is marked as seen.
            if (state.hasProperty(ChestBlock.TYPE) && state.getValue(ChestBlock.TYPE) != ChestType.SINGLE
                    && !seen.add(pos.relative(ChestBlock.getConnectedDirection(state)))) {
                return null;
            }
            return ChestBlock.getContainer(chest, state, level, pos, true);
        }
        // Blocks that need a narrowed view, such as furnaces and forges, fall through to this
        // lookup, which may return null.
        return StockerSourceViews.containerAt(level, pos, state);
    }

    public static int occupiedSlots(Container container) {
        int used = 0;
        // Counts slots, not items: a chest with three non-empty stacks gives 3, whatever their
        // sizes.
        for (int i = 0; i < container.getContainerSize(); i++) if (!container.getItem(i).isEmpty()) used++;
        return used;
    }
}
