// Stand-in for Minecraft's Level: a world's entities, on the server or the client side.
package net.minecraft.world.level;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.BlockCapability;

import org.jetbrains.annotations.Nullable;

public abstract class Level implements LevelAccessor {
    private final boolean clientSide;
    private static final BlockState AIR = Blocks.AIR.defaultBlockState();

    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected long gameTime;
    protected final RandomSource random = RandomSource.create();
    private final DamageSources damageSources = new DamageSources();

    protected Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.BUILT_IN;
    }

    public long getGameTime() {
        return gameTime;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, AIR);
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // Unlike Minecraft, this always leaves air and ignores isMoving. Minecraft instead leaves
        // whatever fluid the block held, such as a water source, in its place.
        return setBlock(pos, AIR, Block.UPDATE_ALL);
    }

    /**
     * Puts the state at {@code pos}. A new block drops the old block entity and makes its own; the same
     * block in another state keeps it.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (old == state)
            return false;
        if (state.isAir())
            blocks.remove(pos);
        else
            blocks.put(pos, state);
        BlockEntity blockEntity = blockEntities.get(pos);
        if (blockEntity != null && old.getBlock() == state.getBlock()) {
            blockEntity.setBlockState(state);
        } else {
            if (blockEntity != null) {
                if (!isClientSide())
                    blockEntity.preRemoveSideEffects(pos, old);
                blockEntity.setRemoved();
                blockEntities.remove(pos);
            }
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                BlockEntity created = entityBlock.newBlockEntity(pos, state);
                if (created != null) {
                    created.setLevel(this);
                    blockEntities.put(pos, created);
                }
            }
        }
        afterSetBlock(pos, old, state, flags);
        return true;
    }

    /** Tells the clients that watch this level of the block at {@code pos}; a client's own level sends nothing. */
    public void sendBlockUpdated(BlockPos pos, BlockState old, BlockState state, int flags) {
    }

    /** Full-block boxes of the colliding blocks within {@code area}. */
    public List<AABB> getBlockCollisions(Entity entity, AABB area) {
        List<AABB> boxes = new ArrayList<>();
        for (int bx = Mth.floor(area.minX); bx < Mth.ceil(area.maxX); bx++)
            for (int by = Mth.floor(area.minY); by < Mth.ceil(area.maxY); by++)
                for (int bz = Mth.floor(area.minZ); bz < Mth.ceil(area.maxZ); bz++) {
                    BlockPos pos = new BlockPos(bx, by, bz);
                    // A block that blocks motion counts here as a whole cube, so slabs and stairs
                    // collide as full blocks. Minecraft uses each block's own collision shape
                    // instead.
                    if (getBlockState(pos).blocksMotion())
                        boxes.add(new AABB(pos));
                }
        return boxes;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        return getEntitiesOfClass(type, area, e -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities.values())
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(area) && filter.test(type.cast(entity)))
                found.add(type.cast(entity));
        return found;
    }

    public List<Entity> getEntities(Entity except, AABB area, Predicate<? super Entity> filter) {
        return getEntitiesOfClass(Entity.class, area, e -> e != except && filter.test(e));
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public RandomSource getRandom() {
        return random;
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(T blockEntity) {
        BlockState state = getBlockState(blockEntity.getBlockPos());
        if (state.getBlock() instanceof EntityBlock block) {
            BlockEntityTicker<T> ticker = block.getTicker(this, state, (BlockEntityType<T>) blockEntity.getType());
            if (ticker != null)
                ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
        }
    }

    public Entity getEntity(int id) {
        return entities.get(id);
    }

    public List<Entity> getAllEntities() {
        return new ArrayList<>(entities.values());
    }

    /** Puts the entity into this level's entity list; the server side also tells the client. */
    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        // An entity with the same id replaces the one already listed. Minecraft's server level
        // refuses an entity whose UUID is already in the level and returns false.
        entities.put(entity.getId(), entity);
        entity.onAddedToLevel();
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity.getId());
    }

    /** Advances the level by one tick: block entities with a ticker, then entities. */
    public void tick() {
        gameTime++;
        runScheduledTicks();
        // Block entities tick before entities here, whereas Minecraft's server level ticks
        // entities first and block entities after them.
        for (BlockEntity blockEntity : List.copyOf(blockEntities.values()))
            if (!blockEntity.isRemoved())
                tickBlockEntity(blockEntity);
        for (Entity entity : getAllEntities())
            if (!entity.isRemoved() && !entity.isPassenger()) {
                entity.tick();
                tickPassengers(entity);
            }
    }

    /** Passengers tick after their vehicle, each through {@link Entity#rideTick}. */
    private void tickPassengers(Entity vehicle) {
        for (Entity passenger : vehicle.getPassengers()) {
            if (passenger.isRemoved() || passenger.getVehicle() != vehicle) {
                passenger.stopRiding();
                continue;
            }
            passenger.rideTick();
            tickPassengers(passenger);
        }
    }

    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        return capability.getCapability(this, pos, getBlockState(pos), getBlockEntity(pos), context);
    }

    /** Capability lookups are never cached here, so there is nothing to drop. */
    public void invalidateCapabilities(BlockPos pos) {
    }

    /** The block entities of this level, in the order they were placed. */
    public List<BlockEntity> getBlockEntities() {
        return List.copyOf(blockEntities.values());
    }

    public void playSound(@Nullable Entity source, BlockPos pos, SoundEvent sound, SoundSource category, float volume,
                          float pitch) {
        playSound(source, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, category, volume, pitch);
    }

    /** Plays a sound at a place for those who hear it; {@code source} is the entity making it, if any. */
    public abstract void playSound(@Nullable Entity source, double x, double y, double z, SoundEvent sound,
                                   SoundSource category, float volume, float pitch);
    public static final Codec<ResourceKey<Level>> RESOURCE_KEY_CODEC =
            Identifier.CODEC.xmap(id -> ResourceKey.create(Registries.DIMENSION, id), ResourceKey::identifier);
    private static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    /** The order vanilla tells a changed block's neighbours in. */
    private static final Direction[] UPDATE_SHAPE_ORDER =
            {Direction.WEST, Direction.EAST, Direction.NORTH, Direction.SOUTH, Direction.DOWN, Direction.UP};
    private final Map<List<Object>, ScheduledTick> scheduledTicks = new LinkedHashMap<>();
    private int shapeUpdateDepth;

    private record ScheduledTick(long due, Runnable action) {
    }

    /** The overworld: the only dimension here. */
    public ResourceKey<Level> dimension() {
        return OVERWORLD;
    }

    /** Every chunk counts as loaded; only the build height bounds it. */
    public boolean isLoaded(BlockPos pos) {
        return pos.getY() >= -64 && pos.getY() <= getMaxY();
    }

    /** Breaks the block into air. No items drop: drops come from loot tables, which this host lacks. */
    public boolean destroyBlock(BlockPos pos, boolean drop) {
        // Unlike Minecraft, the block becomes air even where it held a fluid, and no break
        // particles or sound are played.
        return !getBlockState(pos).isAir() && setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /**
     * The side effects of a change at {@code pos}: on the server the old block's removal and the new state's
     * placement, then (with flag 2) the change sent to the clients, then (unless flag 16) each neighbour's shape
     * update against the new state, set with flag 2.
     */
    private void afterSetBlock(BlockPos pos, BlockState old, BlockState state, int flags) {
        if (this instanceof ServerLevel server) {
            if (old.getBlock() != state.getBlock())
                old.affectNeighborsAfterRemoval(server, pos, false);
            state.onPlace(this, pos, old, false);
        }
        // Unlike Minecraft, flag 1 does nothing here: neighbours get no neighborChanged call,
        // comparators get no output update, and indirect shape updates are not made. Only the
        // direct shape updates below follow a change.
        if ((flags & Block.UPDATE_CLIENTS) != 0)
            sendBlockUpdated(pos, old, state, flags);
        if ((flags & 16) != 0 || shapeUpdateDepth >= 512)
            return;
        shapeUpdateDepth++;
        try {
            for (Direction direction : UPDATE_SHAPE_ORDER) {
                BlockPos neighbourPos = pos.relative(direction);
                BlockState neighbour = getBlockState(neighbourPos);
                BlockState updated = neighbour.updateShape(this, this, neighbourPos, direction.getOpposite(), pos,
                        state, random);
                if (updated != neighbour && !updated.isAir())
                    setBlock(neighbourPos, updated, flags & ~(Block.UPDATE_NEIGHBORS | 32));
                else if (updated != neighbour && !isClientSide())
                    destroyBlock(neighbourPos, (flags & 32) == 0);
            }
        } finally {
            shapeUpdateDepth--;
        }
    }

    /**
     * Schedules the tick of a block or fluid {@code type} at {@code pos}, {@code delay} ticks on; one already
     * waiting for the same position and type stays as it is. The client keeps none.
     */
    /** The fluid ticks at {@code pos} after {@code delay} ticks, if it is still there. */
    public void scheduleTick(BlockPos pos, Fluid fluid, int delay) {
        scheduleTick(pos, fluid, delay, () -> {
            BlockState state = getBlockState(pos);
            if (state.getFluidState().getType() == fluid)
                state.getFluidState().tick((ServerLevel) this, pos, state);
        });
    }

    protected void scheduleTick(BlockPos pos, Object type, int delay, Runnable action) {
        if (!isClientSide())
            scheduledTicks.putIfAbsent(List.of(pos, type), new ScheduledTick(gameTime + delay, action));
    }

    /** Runs the ticks due by now, earliest first and in scheduling order; ones they schedule wait. */
    private void runScheduledTicks() {
        // Block and fluid ticks share this one queue. Minecraft runs all due block ticks before
        // any fluid ticks and breaks ties by tick priority, which is not kept here.
        List<Map.Entry<List<Object>, ScheduledTick>> due = scheduledTicks.entrySet().stream()
                .filter(e -> e.getValue().due() <= gameTime)
                .sorted(Comparator.comparingLong(e -> e.getValue().due())).toList();
        for (Map.Entry<List<Object>, ScheduledTick> entry : due) {
            scheduledTicks.remove(entry.getKey());
            entry.getValue().action().run();
        }
    }

    public net.minecraft.world.entity.player.Player getPlayerByUUID(java.util.UUID uuid) {
        for (Entity entity : entities.values())
            if (entity instanceof net.minecraft.world.entity.player.Player player && player.getUUID().equals(uuid))
                return player;
        return null;
    }
}
