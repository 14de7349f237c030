package mod.workling;

import java.util.Set;

import mod.workling.content.equipment.archerGolem.BrassArcherGolemChestBlockEntity;
import mod.workling.content.experienceReactor.ExperienceReactorBlockEntity;
import mod.workling.content.experienceReactor.ExperienceReactorRenderer;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Workling's block entity types, each made for its blocks once those are registered.
 */
public class AllBlockEntityTypes {

    private static final DeferredRegister<BlockEntityType<?>> TYPES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, Workling.ID);

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ExperienceReactorBlockEntity>> EXPERIENCE_REACTOR =
            TYPES.register("experience_reactor", () -> new BlockEntityType<>(ExperienceReactorBlockEntity::new,
                    Set.of(AllBlocks.EXPERIENCE_REACTOR.get())));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BrassArcherGolemChestBlockEntity>> BRASS_ARCHER_GOLEM_CHEST =
            TYPES.register("brass_archer_golem_chest", () -> new BlockEntityType<>(BrassArcherGolemChestBlockEntity::new,
                    Set.of(AllBlocks.BRASS_ARCHER_GOLEM_CHEST.get())));

    public static void register(IEventBus modEventBus) {
        TYPES.register(modEventBus);
    }

    /** Client only: the renderers of the types above. */
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(EXPERIENCE_REACTOR.get(), ExperienceReactorRenderer::new);
    }
}
