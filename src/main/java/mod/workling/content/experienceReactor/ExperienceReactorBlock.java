/*
 * Declares the reactor block, its three block-state properties and its link to the block entity.
 * The block entity is created through the registered type. On the server, a ticker calls the
 * entity's update with zero experience every 20 game ticks. Placement records the placer's UUID as
 * the owner. STAGE is written by the block entity; this class only declares it and sets its
 * default.
 */
package mod.workling.content.experienceReactor;

import mod.workling.AllBlockEntityTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * The experience reactor. It works on a Heavy Core Lodestone while its owner is online, and shows
 * how hard it runs as its {@link #STAGE}.
 */
public class ExperienceReactorBlock extends Block implements EntityBlock {

    /**
     * Starts OFF; its serialized values are ReactorStage's lower-case names.
     */
    public static final EnumProperty<ReactorStage> STAGE = EnumProperty.create("stage", ReactorStage.class);
    /** The plate model, with the power written on each free side. */
    public static final BooleanProperty PLATE = BooleanProperty.create("plate");
    /** A lit core drawn black. */
    public static final BooleanProperty DIM = BooleanProperty.create("dim");

    public ExperienceReactorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState()
            .setValue(STAGE, ReactorStage.OFF)
            .setValue(PLATE, false)
            .setValue(DIM, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // All three properties must be registered here before registerDefaultState in the
        // constructor can set them.
        super.createBlockStateDefinition(builder.add(STAGE, PLATE, DIM));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return AllBlockEntityTypes.EXPERIENCE_REACTOR.get().create(pos, state);
    }

    /** On the server the reactor works out its stage again every second. */
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Clients get no ticker, so stage changes reach them only through block updates.
        return level instanceof ServerLevel ? (l, pos, s, be) -> {
            // Counts from absolute game time, so every reactor updates on the same ticks (0, 20,
            // 40 and so on) rather than counting from when it was placed.
            if (l.getGameTime() % 20 == 0)
                ((ExperienceReactorBlockEntity) be).update((ServerLevel) l, 0);
        } : null;
    }

    /** The player who places it owns it. */
    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        // Does nothing on the client, when there is no placer, or when the block entity at pos is
        // missing or of another type.
        if (level instanceof ServerLevel server && placer != null
            && level.getBlockEntity(pos) instanceof ExperienceReactorBlockEntity reactor)
            reactor.placedBy(server, placer.getUUID());
    }
}
