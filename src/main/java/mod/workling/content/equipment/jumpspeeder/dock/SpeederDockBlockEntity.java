/*
 * Backs a dock block that crafts with a 5 by 3 grid and also holds a small stash of items. The
 * grid itself lives in each open SpeederDockMenu. This block entity turns a grid into a
 * CraftingInput, looks up a SPEEDER_DOCK recipe on the server, assembles the result and consumes
 * one item per filled slot. The separate legacy container is saved with the block, moved into the
 * inventory of whoever opens the menu, and dropped when the block is removed.
 */
package mod.workling.content.equipment.jumpspeeder.dock;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import mod.workling.AllRecipeTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Prediction;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

public class SpeederDockBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * GRID equals GRID_W times GRID_H, and slots are read row by row, so the slot at column x, row
     * y is y*5+x.
     */
    public static final int GRID_W = 5, GRID_H = 3, GRID = 15;

    public SpeederDockBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /**
     * All GRID slots are copied in order, empty ones included, so the recipe sees the full 5 by 3
     * layout.
     */
    public static CraftingInput input(Container grid) {
        List<ItemStack> items = new ArrayList<>(GRID);
        for (int i = 0; i < GRID; i++) {
            items.add(grid.getItem(i));
        }
        return CraftingInput.of(GRID_W, GRID_H, items);
    }

    /**
     * Only a ServerLevel offers recipe access here. On the client, or with no level, the lookup is
     * empty and result returns ItemStack.EMPTY.
     */
    public Optional<RecipeHolder<SpeederDockRecipe>> recipe(Container grid) {
        if (level instanceof ServerLevel server) {
            return server.recipeAccess().getRecipeFor(AllRecipeTypes.SPEEDER_DOCK.getType(), input(grid), server);
        }
        return Optional.empty();
    }

    public ItemStack result(Container grid) {
        return recipe(grid).map(r -> r.value().assemble(input(grid))).orElse(ItemStack.EMPTY);
    }

    /**
     * Removes one item from each non-empty slot. A crafting remainder goes back into that slot if
     * the slot is now empty, otherwise into the player's inventory. If there is no player or the
     * inventory has no room, the remainder drops above the dock.
     */
    public void consume(Container grid, @Nullable Player player) {
        for (int i = 0; i < GRID; i++) {
            ItemStack stack = grid.getItem(i);
            if (stack.isEmpty()) {
	            continue;
            }
            ItemStackTemplate remainder = stack.getCraftingRemainder();
            grid.removeItem(i, 1);
            if (remainder == null) {
	            continue;
            }
            ItemStack left = remainder.create();
            // For example, a slot holding one bucket-like item receives its remainder in place,
            // while a slot of 3 keeps 2 and sends the remainder elsewhere.
            if (grid.getItem(i).isEmpty()) {
                grid.setItem(i, left);
            } else if (player == null || !player.getInventory().add(left)) {
                Containers.dropItemStack(level, worldPosition.getX() + .5, worldPosition.getY() + 1, worldPosition.getZ() + .5, left);
            }
        }
    }


    // Items stored in the dock itself; handed back to the next player who opens it
    public final SimpleContainer legacy = new SimpleContainer(GRID) {
        @Override
        public void setChanged() {
            super.setChanged();
            // Forwarding marks the block entity changed, so edits to the stash get saved.
            SpeederDockBlockEntity.this.setChanged();
        }
    };

    public void giveBackLegacy(Player player) {
        // Only the server hands items back, and an empty stash needs no work.
        if (level == null || level.isClientSide() || legacy.isEmpty()) {
	        return;
        }
        for (int i = 0; i < GRID; i++) {
            ItemStack stack = legacy.removeItemNoUpdate(i);
            if (!stack.isEmpty()) {
                player.getInventory().placeItemBackInInventory(stack, Prediction.SERVER_ONLY);
            }
        }
        // Slots are emptied with removeItemNoUpdate, so setChanged is called once here to get the
        // emptied stash saved.
        legacy.setChanged();
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        // The stash is returned before the menu is built, so opening the dock is what empties it.
        giveBackLegacy(player);
        return new SpeederDockMenu(id, inv, this);
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.workling.speeder_dock");
    }

    public boolean stillValid(Player player) {
        // The menu stays valid while this block entity is still at its position and the player's
        // squared distance to the block centre is under 64, which is 8 blocks.
        return level != null && level.getBlockEntity(worldPosition) == this
                && player.distanceToSqr(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5) < 64;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // An empty stash writes nothing. The load list starts filled with EMPTY, so loading then
        // leaves every slot empty.
        if (legacy.isEmpty()) {
            return;
        }
        NonNullList<ItemStack> items = NonNullList.withSize(GRID, ItemStack.EMPTY);
        for (int i = 0; i < GRID; i++) {
            items.set(i, legacy.getItem(i));
        }
        ContainerHelper.saveAllItems(output, items);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        NonNullList<ItemStack> items = NonNullList.withSize(GRID, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(input, items);
        // Every slot is set, so earlier stash contents are overwritten by the loaded ones.
        for (int i = 0; i < GRID; i++) {
            legacy.setItem(i, items.get(i));
        }
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        super.preRemoveSideEffects(pos, state);
        if (level != null) {
            // The stash contents are dropped at the block's position before it is removed.
            Containers.dropContents(level, pos, legacy);
        }
    }
}
