/*
 * Holds the reactor's owner, its heat and a legacy flag, and decides the reactor's stage. update
 * adds experience to heat, converts an old lodestone base once, then picks GREEN or OFF from the
 * owner, the base and the online check. It hands that stage to the lodestone below through
 * ReactorLodestoneBlock.sync. The saved data also serves as the client update tag, so owner and
 * heat reach clients whenever a block update is sent.
 */
package mod.workling.content.experienceReactor;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.engine_room.flywheel.lib.transform.TransformStack;

import java.util.UUID;

import mod.workling.AllBlockEntityTypes;
import mod.workling.AllBlocks;
import mod.workling.foundation.blockEntity.behaviour.ValueBoxTransform;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;

import org.jetbrains.annotations.Nullable;

/**
 * The reactor's owner and heat. A reactor runs only on a Heavy Core Lodestone and only while its
 * owner is online; {@link #update} works that out and hands the stage to the lodestone.
 */
public class ExperienceReactorBlockEntity extends BlockEntity {

    /**
     * Saved by every reactor since the Heavy Core Lodestone came in. A save without it is a reactor
     * of before, whose base turns into a Heavy Core Lodestone once.
     */
    private static final String MARKER = "HeavyCoreLodestone";

    /**
     * Null until placedBy runs; a reactor with no owner always resolves to OFF.
     */
    private @Nullable UUID owner;
    /**
     * Never negative after update, which clamps at zero; setHeat stores any value as given.
     */
    private int heat;
    /**
     * True for a new entity; loadAdditional overwrites it with false when the saved data lacks the
     * marker.
     */
    private boolean heavyCoreLodestone = true;
    /** Written on the plates, and offered as energy under the reactor while it works. */
    final Power power = new Power();

    public ExperienceReactorBlockEntity(BlockPos pos, BlockState state) {
        super(AllBlockEntityTypes.EXPERIENCE_REACTOR.get(), pos, state);
    }

    /** Records who placed it and starts it at once. */
    public void placedBy(ServerLevel level, UUID owner) {
        this.owner = owner;
        update(level, 0);
        // Flag 3 notifies neighbours and sends the change to clients, which then receive the new
        // owner in the update tag.
        level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
    }

    /**
     * Takes in {@code experience}, which heats the reactor, then sets its stage: GREEN on a Heavy
     * Core Lodestone whose owner is online, else OFF. The lodestone below takes the same stage.
     */
    public void update(ServerLevel level, int experience) {
        int before = heat;
        // Negative experience cools the reactor: heat 5 with experience -8 gives 0, not -3.
        heat = Math.max(0, heat + experience);
        BlockPos below = worldPosition.below();
        // Runs at most once, because heavyCoreLodestone is set true afterwards even when the base
        // was not an old lodestone, so the conversion is never retried.
        if (legacy()) {
            BlockState base = level.getBlockState(below);
            // The old base keeps its stage, so a running reactor goes on running.
            if (ReactorLodestoneBlock.isLegacyLodestone(base))
                level.setBlock(below, AllBlocks.HEAVY_CORE_LODESTONE.getDefaultState().setValue(ReactorLodestoneBlock.STAGE,
                    base.hasProperty(ReactorLodestoneBlock.STAGE) ? base.getValue(ReactorLodestoneBlock.STAGE) : ReactorStage.OFF), 3);
            heavyCoreLodestone = true;
        }

        // The owner is checked first, so online is never given null; the base is read again after
        // any conversion above.
        boolean works = owner != null && ReactorLodestoneBlock.isLodestone(level.getBlockState(below))
            && ReactorRegistry.online(level, owner);
        ReactorStage stage = works ? ReactorStage.GREEN : ReactorStage.OFF;
        // Sets the block only when the stage differs, avoiding a block update every second.
        if (getBlockState().getValue(ExperienceReactorBlock.STAGE) != stage)
            level.setBlock(worldPosition, getBlockState().setValue(ExperienceReactorBlock.STAGE, stage), 3);
        // Runs on every update, even when the stage has not changed.
        ReactorLodestoneBlock.sync(level, below, stage);
        setChanged();
        // A client update is sent only when heat changed; a timer tick with zero experience and
        // steady heat sends nothing from here.
        if (heat != before)
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
    }

    /** Whether it was saved before the marker existed and has not turned its base yet. */
    public boolean legacy() {
        return !heavyCoreLodestone;
    }

    public void setHeat(int heat) {
        this.heat = heat;
        setChanged();
        if (level != null)
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
    }

    public int heat() {
        return heat;
    }

    public @Nullable UUID owner() {
        return owner;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.storeNullable("Owner", UUIDUtil.CODEC, owner);
        output.putInt("Heat", heat);
        output.putBoolean(MARKER, heavyCoreLodestone);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        owner = input.read("Owner", UUIDUtil.CODEC).orElse(null);
        heat = input.getIntOr("Heat", 0);
        // Defaults to false, which marks any save made before the marker as legacy.
        heavyCoreLodestone = input.getBooleanOr(MARKER, false);
    }

    /** The client is sent the owner and heat, with the chunk and whenever the server sends the block. */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Contains the same owner, heat and marker fields that saveAdditional writes.
        return saveWithoutMetadata(registries);
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /** The reactor's power: its heat. */
    class Power implements EnergyHandler {

        String formatValue() {
            // The plates show the raw heat as a decimal number.
            return Integer.toString(heat);
        }
    }

    /** A plate in the middle of one side, facing out. */
    public static class PlateBox extends ValueBoxTransform {

        private Direction side = Direction.SOUTH;

        public PlateBox fromSide(Direction side) {
            this.side = side;
            return this;
        }

        @Override
        public void transform(PoseStack ms) {
            // The plate is laid out on the south face and turned about the block's centre.
            float angle = side == Direction.EAST ? 90 : side == Direction.NORTH ? 180 : side == Direction.WEST ? 270 : 0;
            TransformStack.of(ms)
                .center()
                .rotateYDegrees(angle)
                .translate(0, 0, 0.5f + 1 / 512f);
        }
    }
}
