// Stand-in for Minecraft's Entity: something in a level with an id, a UUID, a position, a motion, a box that
// collides with full blocks, and saved data.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentHolder;
import net.neoforged.neoforge.attachment.AttachmentSync;
import net.neoforged.neoforge.attachment.AttachmentType;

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

    public void addDeltaMovement(Vec3 delta) {
        setDeltaMovement(deltaMovement.add(delta));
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

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean isSpectator() {
        return false;
    }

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

    public void tick() {
        tickCount++;
    }

    /** Moves by {@code motion}, stopped by full blocks one axis at a time (Y first), and lands on what stops a fall. */
    public void move(MoverType type, Vec3 motion) {
        if (noPhysics) {
            setPos(x + motion.x, y + motion.y, z + motion.z);
            return;
        }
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
                causeFallDamage(fallDistance, 1.0f);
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

    public RemovalReason getRemovalReason() {
        return removalReason;
    }

    public void remove(RemovalReason reason) {
        this.removalReason = reason;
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
        output.store("UUID", UUIDUtil.CODEC, uuid);
        output.store("Pos", Vec3.CODEC, position());
        output.store("Motion", Vec3.CODEC, deltaMovement);
        output.putFloat("YRot", yRot);
        output.putFloat("XRot", xRot);
        addAdditionalSaveData(output);
        serializeAttachments(output);
    }

    public void load(ValueInput input) {
        input.read("UUID", UUIDUtil.CODEC).ifPresent(this::setUUID);
        input.read("Pos", Vec3.CODEC).ifPresent(this::setPos);
        input.read("Motion", Vec3.CODEC).ifPresent(this::setDeltaMovement);
        setYRot(input.getFloatOr("YRot", 0));
        setXRot(input.getFloatOr("XRot", 0));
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

    public boolean ignoreExplosion(Explosion explosion) {
        return false;
    }
}
