package mod.workling;

import java.util.Set;

import mod.workling.content.equipment.jumpspeeder.dock.SpeederDockBlockEntity;
import mod.workling.content.fluids.drain.ItemDrainBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Workling's block entity types, each made for its blocks in {@link AllBlocks}.
 */
public class AllBlockEntityTypes {

    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, Workling.ID);

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ItemDrainBlockEntity>> ITEM_DRAIN =
            BLOCK_ENTITY_TYPES.register("item_drain",
                    () -> new BlockEntityType<>(ItemDrainBlockEntity::new, Set.of(AllBlocks.ITEM_DRAIN.get())));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SpeederDockBlockEntity>> SPEEDER_DOCK =
            BLOCK_ENTITY_TYPES.register("speeder_dock", () -> new BlockEntityType<>(
                    (pos, state) -> new SpeederDockBlockEntity(AllBlockEntityTypes.SPEEDER_DOCK.get(), pos, state),
                    Set.of(AllBlocks.SPEEDER_DOCK.get())));

    public static void register(IEventBus modEventBus) {
        BLOCK_ENTITY_TYPES.register(modEventBus);
    }
}
