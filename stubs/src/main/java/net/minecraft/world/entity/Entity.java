// Stand-in for Minecraft's Entity: something in a level with an id, a UUID, a position, a motion, a box that
// collides with full blocks, and saved data.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentHolder;
import net.neoforged.neoforge.attachment.AttachmentSync;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.entity.PartEntity;

public abstract class Entity extends AttachmentHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private Level level;
    private double x, y, z;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    private boolean onGround;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public double fallDistance;
    public boolean noPhysics;
    /**
     * Nothing here sets noGravity or invisible, so both stay false; Minecraft keeps them in synced
     * data and has setters for them.
     */
    private boolean noGravity;
    private boolean invisible;
    private RemovalReason removalReason;
    protected final RandomSource random = RandomSource.create();
    public int tickCount;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public boolean is(TagKey<EntityType<?>> tag) {
        return BuiltInRegistries.ENTITY_TYPE.isInTag(tag, type);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public RandomSource getRandom() {
        return random;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return new BlockPos(Mth.floor(x), Mth.floor(y), Mth.floor(z));
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public boolean isSpectator() {
        return false;
    }

    /**
     * Never sneaking here, whereas Minecraft reads a synced shared flag.
     */
    public boolean isShiftKeyDown() {
        return false;
    }

    public EntityDimensions getDimensions() {
        return type.getDimensions();
    }

    public float getBbWidth() {
        return getDimensions().width();
    }

    public float getBbHeight() {
        return getDimensions().height();
    }

    public AABB getBoundingBox() {
        return getDimensions().makeBoundingBox(position());
    }

    public float getEyeHeight() {
        return getDimensions().eyeHeight();
    }

    public double getEyeY() {
        return y + getEyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, getEyeY(), z);
    }

    public double distanceToSqr(Vec3 pos) {
        return position().distanceToSqr(pos);
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.position());
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    /**
     * Only records the previous position and rotation and counts ticks; Minecraft's tick also runs
     * baseTick with fire, fluids, portals and air.
     */
    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        yRotO = yRot;
        tickCount++;
    }

    /** Moves by {@code motion}, stopped by full blocks one axis at a time (Y first), and lands on what stops a fall. */
    public void move(MoverType type, Vec3 motion) {
        if (noPhysics) {
            setPos(x + motion.x, y + motion.y, z + motion.z);
            return;
        }
        // The MoverType is ignored and X always resolves before Z, while Minecraft takes the
        // larger horizontal component first and also collides with entities and the world border.
        List<AABB> blocks = level.getBlockCollisions(this, getBoundingBox().expandTowards(motion.x, motion.y, motion.z));
        AABB box = getBoundingBox();
        double dy = clip(blocks, box, motion.y, 1);
        box = box.move(0, dy, 0);
        double dx = clip(blocks, box, motion.x, 0);
        box = box.move(dx, 0, 0);
        double dz = clip(blocks, box, motion.z, 2);
        setPos(x + dx, y + dy, z + dz);
        horizontalCollision = dx != motion.x || dz != motion.z;
        verticalCollision = dy != motion.y;
        boolean landed = verticalCollision && motion.y < 0;
        checkFallDamage(dy, landed);
        onGround = landed;
        if (dx != motion.x || dy != motion.y || dz != motion.z)
            setDeltaMovement(dx != motion.x ? 0 : deltaMovement.x, dy != motion.y ? 0 : deltaMovement.y,
                    dz != motion.z ? 0 : deltaMovement.z);
    }

    private static double clip(List<AABB> blocks, AABB box, double move, int axis) {
        for (AABB block : blocks) {
            boolean overlaps = switch (axis) {
                case 0 -> box.maxY > block.minY && box.minY < block.maxY && box.maxZ > block.minZ && box.minZ < block.maxZ;
                case 1 -> box.maxX > block.minX && box.minX < block.maxX && box.maxZ > block.minZ && box.minZ < block.maxZ;
                default -> box.maxX > block.minX && box.minX < block.maxX && box.maxY > block.minY && box.minY < block.maxY;
            };
            if (!overlaps)
                continue;
            double min = axis == 0 ? box.minX : axis == 1 ? box.minY : box.minZ;
            double max = axis == 0 ? box.maxX : axis == 1 ? box.maxY : box.maxZ;
            double blockMin = axis == 0 ? block.minX : axis == 1 ? block.minY : block.minZ;
            double blockMax = axis == 0 ? block.maxX : axis == 1 ? block.maxY : block.maxZ;
            if (move > 0 && max <= blockMin + 1e-7)
                move = Math.min(move, blockMin - max);
            else if (move < 0 && min >= blockMax - 1e-7)
                move = Math.max(move, blockMax - min);
        }
        return move;
    }

    /** Counts the height fallen and, on landing, hands it to {@link #causeFallDamage}. */
    protected void checkFallDamage(double dy, boolean landed) {
        if (landed) {
            if (fallDistance > 0)
                causeFallDamage(fallDistance, 1.0f, level.damageSources().fall());
            fallDistance = 0;
        } else if (dy < 0) {
            fallDistance -= dy;
        }
    }

    public boolean causeFallDamage(double fallDistance, float multiplier) {
        return false;
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    /**
     * A second call overwrites the reason, where Minecraft keeps the first one.
     */
    public void remove(RemovalReason reason) {
        this.removalReason = reason;
        onRemoval(reason);
        if (reason.shouldDestroy())
            stopRiding();
        ejectPassengers();
        level.removeEntity(this);
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    @Override
    public void syncData(AttachmentType<?> type) {
        AttachmentSync.syncToClient(this, type);
    }

    public void saveWithoutId(ValueOutput output) {
        // Writes far fewer fields than Minecraft, which also saves fall distance, fire, air,
        // ground state, tags and passengers, and stores rotation as one Rotation list rather than
        // YRot and XRot.
        output.store("UUID", UUIDUtil.CODEC, uuid);
        output.store("Pos", Vec3.CODEC, position());
        output.store("Motion", Vec3.CODEC, deltaMovement);
        output.putFloat("YRot", yRot);
        output.putFloat("XRot", xRot);
        output.storeNullable("CustomName", ComponentSerialization.CODEC, customName);
        addAdditionalSaveData(output);
        serializeAttachments(output);
    }

    public void load(ValueInput input) {
        input.read("UUID", UUIDUtil.CODEC).ifPresent(this::setUUID);
        input.read("Pos", Vec3.CODEC).ifPresent(this::setPos);
        input.read("Motion", Vec3.CODEC).ifPresent(this::setDeltaMovement);
        setYRot(input.getFloatOr("YRot", 0));
        setXRot(input.getFloatOr("XRot", 0));
        setCustomName(input.read("CustomName", ComponentSerialization.CODEC).orElse(null));
        readAdditionalSaveData(input);
        deserializeAttachments(input);
    }

    protected abstract void addAdditionalSaveData(ValueOutput output);

    protected abstract void readAdditionalSaveData(ValueInput input);

    public enum RemovalReason {
        KILLED(true, false),
        DISCARDED(true, false),
        UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean shouldDestroy() {
            return destroy;
        }

        public boolean shouldSave() {
            return save;
        }
    }

    /**
     * Starts with no entries of its own; Minecraft's Entity defines shared flags, air supply,
     * custom name, pose and more before calling defineSynchedData.
     */
    protected final SynchedEntityData entityData = buildEntityData();
    private Entity vehicle;
    private List<Entity> passengers = List.of();
    private InterpolationHandler interpolation;
    /** Set when the motion changed in a way the entity's own client must be told of. */
    public boolean needsSync;

    private SynchedEntityData buildEntityData() {
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
        defineSynchedData(builder);
        return builder.build();
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public SynchedEntityData getEntityData() {
        return entityData;
    }

    /** Takes the id and UUID of the server entity this client copy stands for. */
    public void recreateFromPacket(ClientboundAddEntityPacket packet) {
        // The packet's position, rotation and motion are not applied, unlike Minecraft.
        setId(packet.getId());
        setUUID(packet.getUUID());
    }

    /** How a client copy eases toward the positions its server sends; null snaps to them. */
    protected InterpolationHandler createInterpolationHandler() {
        return null;
    }

    public InterpolationHandler getInterpolation() {
        if (interpolation == null)
            interpolation = createInterpolationHandler();
        return interpolation;
    }

    public boolean isMultipartEntity() {
        return false;
    }

    public PartEntity<?>[] getParts() {
        return null;
    }

    public Pose getPose() {
        // Always standing; Minecraft reads the pose from synced data.
        return Pose.STANDING;
    }

    /** A player moves on its own client, a vehicle on its controlling player's client, the rest on the server. */
    public boolean isLocalInstanceAuthoritative() {
        Entity controller = this instanceof Player ? this : getControllingPassenger();
        return controller instanceof Player ? controller instanceof LocalPlayer : !level.isClientSide();
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public List<Entity> getPassengers() {
        return passengers;
    }

    public boolean isVehicle() {
        return !passengers.isEmpty();
    }

    public boolean hasPassenger(Entity passenger) {
        return passengers.contains(passenger);
    }

    public LivingEntity getControllingPassenger() {
        return null;
    }

    public boolean startRiding(Entity vehicle) {
        return startRiding(vehicle, false);
    }

    /** Mounts unless that makes a loop or, when not forced, the rider sneaks or the vehicle refuses. */
    public boolean startRiding(Entity vehicle, boolean force) {
        for (Entity e = vehicle; e != null; e = e.vehicle)
            if (e == this)
                return false;
        // No boarding cooldown is checked and no mount event is fired, both of which happen in
        // Minecraft and NeoForge before mounting.
        if (vehicle == this.vehicle || !force && (isShiftKeyDown() || !vehicle.canAddPassenger(this)))
            return false;
        stopRiding();
        this.vehicle = vehicle;
        vehicle.addPassenger(this);
        return true;
    }

    /** Gets off; on the server a living rider steps to where its vehicle puts it. */
    public void stopRiding() {
        Entity old = vehicle;
        if (old == null)
            return;
        vehicle = null;
        old.removePassenger(this);
        if (this instanceof LivingEntity living && !old.isRemoved() && !level.isClientSide())
            setPos(old.getDismountLocationForPassenger(living));
    }

    public void ejectPassengers() {
        for (Entity passenger : passengers)
            passenger.stopRiding();
    }

    protected boolean canAddPassenger(Entity passenger) {
        return passengers.isEmpty();
    }

    protected void addPassenger(Entity passenger) {
        // No check that the passenger already names this vehicle, where Minecraft throws an
        // IllegalStateException; removePassenger likewise skips its reverse check.
        List<Entity> list = new ArrayList<>(passengers);
        list.add(passenger);
        passengers = List.copyOf(list);
    }

    protected void removePassenger(Entity passenger) {
        List<Entity> list = new ArrayList<>(passengers);
        list.remove(passenger);
        passengers = List.copyOf(list);
    }

    /** A passenger's tick, run by its vehicle's level after the vehicle's: it ends in the seat, not falling. */
    public void rideTick() {
        setDeltaMovement(Vec3.ZERO);
        tick();
        fallDistance = 0;
        if (vehicle != null)
            vehicle.positionRider(this);
    }

    public void positionRider(Entity passenger) {
        if (hasPassenger(passenger))
            positionRider(passenger, Entity::setPos);
    }

    protected void positionRider(Entity passenger, MoveFunction moveFunction) {
        // The rider's own vehicle attachment offset is not subtracted as in Minecraft, so the
        // rider's feet go straight to the seat point.
        Vec3 seat = position().add(getPassengerAttachmentPoint(passenger, getDimensions(), 1.0f));
        moveFunction.accept(passenger, seat.x, seat.y, seat.z);
    }

    /** Where a passenger sits, from the entity's position, already turned with it. */
    protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dimensions, float scale) {
        return new Vec3(0, dimensions.height() * scale, 0);
    }

    public void onPassengerTurned(Entity passenger) {
    }

    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        return new Vec3(getX(), getBoundingBox().maxY, getZ());
    }

    @FunctionalInterface
    public interface MoveFunction {
        void accept(Entity entity, double x, double y, double z);
    }

    /** Drops the stack here, {@code yOffset} up, as an item entity with the usual pickup delay. */
    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack, float yOffset) {
        if (stack.isEmpty())
            return null;
        ItemEntity item = new ItemEntity(level, getX(), getY() + yOffset, getZ(), stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
        return item;
    }

    public double distanceToSqr(double x, double y, double z) {
        return distanceToSqr(new Vec3(x, y, z));
    }
    public boolean ignoreExplosion(Explosion explosion) {
        return false;
    }

    /** Where the entity was, and how it faced, at the start of this tick. */
    public double xo, yo, zo;
    public float yRotO;
    /** Set by the mod where a collision only grazes; plain collisions here never do. */
    public boolean minorHorizontalCollision;
    private float yHeadRot;
    private net.minecraft.network.chat.Component customName;

    public float getYRot(float partialTick) {
        return partialTick == 1.0f ? yRot : Mth.rotLerp(partialTick, yRotO, yRot);
    }

    public Vec3 getPosition(float partialTick) {
        return new Vec3(Mth.lerp(partialTick, xo, x), Mth.lerp(partialTick, yo, y), Mth.lerp(partialTick, zo, z));
    }

    public float getYHeadRot() {
        return yHeadRot;
    }

    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    public void setYBodyRot(float yBodyRot) {
    }

    public Vec3 getViewVector(float partialTick) {
        // partialTick is ignored; Minecraft interpolates the rotation between ticks.
        return Vec3.directionFromRotation(xRot, yRot);
    }

    public boolean causeFallDamage(double fallDistance, float multiplier, net.minecraft.world.damagesource.DamageSource source) {
        return causeFallDamage(fallDistance, multiplier);
    }

    public void resetFallDistance() {
        fallDistance = 0;
    }

    /** How high a step it walks up; {@link #move} steps up nothing. */
    public float maxUpStep() {
        return 0;
    }

    protected double getDefaultGravity() {
        return 0;
    }

    /** Block effects such as fire and slowness; none are simulated here. */
    protected void applyEffectsFromBlocks() {
    }

    public void push(double x, double y, double z) {
        // needsSync is left unchanged, though Minecraft's push marks the motion for syncing.
        setDeltaMovement(deltaMovement.add(x, y, z));
    }

    public boolean hurtServer(ServerLevel level, net.minecraft.world.damagesource.DamageSource source, float amount) {
        return false;
    }

    public boolean hurtClient(net.minecraft.world.damagesource.DamageSource source) {
        return false;
    }

    public boolean fireImmune() {
        return type.fireImmune();
    }

    public boolean isInvulnerableToBase(net.minecraft.world.damagesource.DamageSource source) {
        // Only removal and fire immunity count; Minecraft also checks the invulnerable flag and
        // the fall-damage-immune tag.
        return isRemoved() || fireImmune() && source.is(net.minecraft.tags.DamageTypeTags.IS_FIRE);
    }

    public boolean isPickable() {
        return false;
    }

    public boolean isPushable() {
        return false;
    }

    public boolean canBeCollidedWith(Entity other) {
        return false;
    }

    /**
     * Never silent here; Minecraft reads a synced flag.
     */
    public boolean isSilent() {
        return false;
    }

    public ItemStack getPickResult() {
        return null;
    }

    public net.minecraft.world.InteractionResult interact(Player player, net.minecraft.world.InteractionHand hand, Vec3 location) {
        return net.minecraft.world.InteractionResult.PASS;
    }

    /** Called as the entity leaves its level. */
    public void onRemoval(RemovalReason reason) {
    }

    /** Called once the level holds the entity. */
    public void onAddedToLevel() {
    }

    public void setCustomName(net.minecraft.network.chat.Component name) {
        customName = name;
    }

    public net.minecraft.network.chat.Component getCustomName() {
        return customName;
    }

    public net.minecraft.network.chat.Component getName() {
        if (customName != null)
            return customName;
        net.minecraft.resources.Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        return net.minecraft.network.chat.Component.translatable("entity." + id.getNamespace() + "." + id.getPath());
    }

    public net.minecraft.network.chat.Component getDisplayName() {
        // Returns the bare name; Minecraft also applies team formatting and a hover event.
        return getName();
    }

    public void snapTo(double x, double y, double z) {
        snapTo(x, y, z, getYRot(), getXRot());
    }
}
