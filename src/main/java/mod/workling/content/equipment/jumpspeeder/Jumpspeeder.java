package mod.workling.content.equipment.jumpspeeder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;

import mod.workling.AllEntityTypes;
import mod.workling.AllItems;
import mod.workling.Workling;
import mod.workling.content.contraptions.minecart.CouplingHandler;
import mod.workling.content.equipment.jetpack.FuelTankItem;
import mod.workling.content.equipment.jetpack.Jetpack;
import mod.workling.content.equipment.jetpack.JetpackEngine;
import mod.workling.content.equipment.jetpack.JetpackEngineItem;
import mod.workling.content.fluids.drain.ItemDrainBlockEntity;
import mod.workling.content.kinetics.crafter.MechanicalCraftingRecipe;
import mod.workling.foundation.fluid.FluidHelper;
import mod.workling.infrastructure.config.AllConfigs;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.util.Prediction;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.InterpolationHandler;
import net.minecraft.world.entity.LinearInterpolationHandler;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.DismountHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.entity.PartEntity;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.fluid.FluidUtil;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.jetbrains.annotations.Nullable;

/**
 * A hovering vehicle: fairing parts set its condition and look, the engine burns fuel from the tanks,
 * and an optional chest adds storage.
 */
public class Jumpspeeder extends Entity {
    public static final int PARTS = FairingPart.values().length;
    public static final int ENGINE_SLOT = PARTS, TANK_FIRST = PARTS + 1, TANKS = 4;

    /** The first three tanks sit before the chest slot, the fourth after it. */
    public static int tankSlot(int i) {
        // Tanks 0 to 2 sit at TANK_FIRST to TANK_FIRST + 2, and tank 3 at TANK_FIRST + 4, which is
        // TANK_4_SLOT. The slot between them, TANK_FIRST + 3, is CHEST_SLOT.
        return i < TANKS - 1 ? TANK_FIRST + i : TANK_FIRST + TANKS;
    }

    public static boolean isTankSlot(int slot) {
        // Must match tankSlot: exactly the four tank slots, skipping the chest slot.
        return slot >= TANK_FIRST && slot < TANK_FIRST + TANKS - 1 || slot == TANK_FIRST + TANKS;
    }

    /**
     * The gear runs fairings, engine, three tanks, chest, fourth tank, water, radiator, so
     * GEAR_SIZE is PARTS + 8.
     */
    public static final int CHEST_SLOT = TANK_FIRST + TANKS - 1, TANK_4_SLOT = CHEST_SLOT + 1, WATER_SLOT = TANK_4_SLOT + 1, RADIATOR_SLOT = WATER_SLOT + 1;
    public static final int GEAR_SIZE = RADIATOR_SLOT + 1, STORAGE_SIZE = 9;

    /** Top speed as a multiple of the engine's speed. */
    public static final double BONUS = 5.0;

    /** The fuel burn factor, the share of top speed past which it burns more, that higher factor, and the fast descent step. */
    public static final double FUEL_FACTOR = 1.5, FAST_FROM = 0.5, FAST_FUEL = 2.0, FAST_SINK = 0.25;
    /** Pushes from entities standing against it: per entity, at most, how fast they fade, and how far they reach. */
    public static final double NUDGE = 0.03, NUDGE_MAX = 0.08, NUDGE_FADE = 0.5, NUDGE_REACH = 0.1;

    /** How long it takes to get to full speed, and to stop again on its own. */
    public static final double ACCEL_TICKS = 60, COAST_TICKS = 240;
    public static final double SLOW_TICKS = 60, BRAKE_TICKS = 15;
    /** Backing up only goes this fast. */
    public static final double REVERSE_SHARE = 0.3;
    /** How far the model pitches, in degrees. */
    public static final float PITCH_FORWARD = 10f, PITCH_REVERSE = 10f;
    /** How much it banks into a turn. */
    public static final float ROLL_TURN = 15f;
    /** Caps for pitch and bank, and how much a sustained turn sharpens the turn rate. */
    public static final float PITCH_FORWARD_MAX = 20f, ROLL_TURN_MAX = 25f, TURN_SHARPEN = 0.5f;
    /** How long one sustained turn takes to get to the full bank. */
    public static final float TURN_RAMP_TICKS = 40f;
    /** Top sideways speed, as a share of top speed. */
    public static final double STRAFE_SHARE = 0.3;
    /** How far the hover height drops per tick while climb is not held. */
    public static final double IDLE_SINK = 0.02;

    /** The bare chassis' health, armor and toughness. */
    public static final float CHASSIS_HEALTH = 20f, CHASSIS_ARMOR = 20f, CHASSIS_TOUGHNESS = 8f;

    /** When the chassis breaks, each gear item besides the fairings is lost with this chance, each chassis ingredient drops with this one. */
    public static final double PART_BREAK_CHANCE = 0.5, INGREDIENT_DROP_CHANCE = 0.25;

    /** Ticks during which further damage only counts above the last hit. */
    public static final int HURT_COOLDOWN = 10;

    /** The chassis recipe, so breaking it knows what was put in. */
    public static final Identifier CHASSIS_RECIPE = Workling.asResource("speeder_dock/jumpspeeder_chassis");
    /** Share of attack damage a locked, parked speeder takes. */
    public static final float LOCKED_ATTACK_SHARE = 0.05f;
    /** Most fuel a parked speeder takes from a drain per tick. */
    public static final int DRAIN_REFUEL_PER_TICK = 50;
    /** Movement below which it counts as parked, and how far the riders sit lower with the jets off. */
    public static final double PARKED_STEP = 0.01, REST_DROP = 0.484375;
    /** Share of the engine's top speed where impacts start to hurt, and the most they hurt. */
    public static final double HURT_FROM = 0.3;
    public static final float WORST_HURT = 18f;
    /** Same idea for players: from this share of top speed, at this share of the damage. */
    public static final double PLAYER_HURT_FROM = 0.5;
    public static final float PLAYER_HURT_SHARE = 0.3f;

    /** Nobody gets hurt more then once every half second. */
    public static final int HIT_COOLDOWN = 10;

    /** Degrees turned per tick when standing still and at top speed. */
    public static final float TURN_SLOW = 5f, TURN_FAST = 3f;

    /** How far the hover height rises per tick of climbing, and the fastest vertical speed. */
    public static final double CLIMB_STEP = 0.2, MAX_VERTICAL = 0.35;

    /** At full speed it climbs twice as fast, a linear ramp. */
    public static final double CLIMB_AT_TOP_SPEED = 2.0;

    /** Impact speed from which the hull takes damage, and the fall that is still safe. */
    public static final double CRASH_SPEED = 0.15, SAFE_FALL = 3.0;

    /** Where riders sit, in pixels, facing north; clicks from this z on are at the rear. */
    public static final Vec3 PILOT_SEAT = new Vec3(0, 23, 9), PILLION_SEAT = new Vec3(0, 25, 19);
    public static final double REAR_ZONE_Z = 14.0;

    /** Cruise: engaged above this share of top speed, holds this share, burns at this factor. */
    public static final double CRUISE_FROM = 0.25, CRUISE_SHARE = 0.75, CRUISE_FUEL = 1.75;
    /** A second forward tap inside this many ticks means cruise, not two taps. */
    public static final int CRUISE_TAP_TICKS = 7;

    /** Towing: the tower's share of its own top speed, and its fuel factor. */
    public static final double TOW_SPEED = 0.8;
    public static final double TOW_FUEL = 1.1;
    /** The tow ring at the back and the tow point at the nose, in pixels. */
    public static final Vec3 REAR_HOOK = new Vec3(0, 18, 28), FRONT_HOOK = new Vec3(0, 18, -30);
    /** Shortest coupling length. */
    public static final double TOW_MIN_LENGTH = 1.0;
    public static final double FLOAT_REACH = 1.0;
    /** Ticks a tow waits for its missing other end before the coupling drops. */
    public static final int TOW_LOST_TICKS = 200;
    /** Backwards movement per tick from which it counts as reversing. */
    public static final double REVERSE_MIN_STEP = 0.005;

    /** Where the light blocks go, in pixels, and their levels. */
    public static final Vec3 FRONT_JETS_LIGHT = new Vec3(0.0, 11.0, -20.5);
    public static final Vec3 REAR_JETS_LIGHT = new Vec3(0.0, 11.0, 18.5);
    public static final Vec3 HEADLIGHT_LIGHT = new Vec3(0.0, 28.0, -27.0);
    public static final int JETS_LIGHT_LEVEL = 5, HEADLIGHT_LEVEL = 6, RADIANCE_LIGHT_LEVEL = 15;

    private static final EntityDataAccessor<ItemStack>[] DATA_PARTS = new EntityDataAccessor[PARTS];
    private static final EntityDataAccessor<Byte> DATA_ENGINE;
    private static final EntityDataAccessor<Boolean> DATA_CHEST;
    private static final EntityDataAccessor<Integer> DATA_PILLION;
    private static final EntityDataAccessor<Integer> DATA_FUEL;
    private static final EntityDataAccessor<Integer> DATA_FUEL_CAPACITY;
    /** Fuel the engine can burn. */
    private static final EntityDataAccessor<Integer> DATA_BURNABLE;
    private static final EntityDataAccessor<Integer> DATA_STATE;
    private static final EntityDataAccessor<Integer> DATA_HURT;
    /** The lock owner, as a UUID string, or empty. */
    private static final EntityDataAccessor<String> DATA_OWNER, DATA_OWNER_NAME;
    /** Who is towing this speeder / who this speeder tows, as entity ids. */
    private static final EntityDataAccessor<Integer> DATA_TOWER, DATA_TOWED;
    /** Whether the horn is on. */
    private static final EntityDataAccessor<Boolean> DATA_HORN;
    /** The coupling length. */
    private static final EntityDataAccessor<Float> DATA_TOW_LENGTH;

    /**
     * Each state flag is its own bit so they can be ORed into one synced int.
     */
    public static final int STATE_WORKING = 1, STATE_UP = 2, STATE_DOWN = 4, STATE_ACCEL = 8, STATE_SLOW = 16, STATE_CUT = 32,
            STATE_REVERSE = 64, STATE_STRAFE_LEFT = 128, STATE_STRAFE_RIGHT = 256;

    static {
        // Ids are assigned in the order of these calls, and the same code runs on both sides, so
        // they match.
        for (int i = 0; i < PARTS; i++) {
            DATA_PARTS[i] = SynchedEntityData.defineId(Jumpspeeder.class, EntityDataSerializers.ITEM_STACK);
        }
        DATA_ENGINE = SynchedEntityData.defineId(Jumpspeeder.class, EntityDataSerializers.BYTE);
        DATA_CHEST = SynchedEntityData.defineId(Jumpspeeder.class, EntityDataSerializers.BOOLEAN);
        DATA_PILLION = SynchedEntityData.defineId(Jumpspeeder.class, EntityDataSerializers.INT);
        DATA_FUEL = SynchedEntityData.defineId(Jumpspeeder.class, EntityDataSerializers.INT);
        DATA_FUEL_CAPACITY = SynchedEntityData.defineId(Jumpspeeder.class, EntityDataSerializers.INT);
        DATA_BURNABLE = SynchedEntityData.defineId(Jumpspeeder.class, EntityDataSerializers.INT);
        DATA_STATE = SynchedEntityData.defineId(Jumpspeeder.class, EntityDataSerializers.INT);
        DATA_HURT = SynchedEntityData.defineId(Jumpspeeder.class, EntityDataSerializers.INT);
        DATA_OWNER = SynchedEntityData.defineId(Jumpspeeder.class, EntityDataSerializers.STRING);
        DATA_OWNER_NAME = SynchedEntityData.defineId(Jumpspeeder.class, EntityDataSerializers.STRING);
        DATA_TOWER = SynchedEntityData.defineId(Jumpspeeder.class, EntityDataSerializers.INT);
        DATA_TOWED = SynchedEntityData.defineId(Jumpspeeder.class, EntityDataSerializers.INT);
        DATA_HORN = SynchedEntityData.defineId(Jumpspeeder.class, EntityDataSerializers.BOOLEAN);
        DATA_TOW_LENGTH = SynchedEntityData.defineId(Jumpspeeder.class, EntityDataSerializers.FLOAT);
    }

    /** The gear: fairings, engine, tanks, chest and the rest. Any change is synced out. */
    public final SimpleContainer gear = new SimpleContainer(GEAR_SIZE) {
        @Override
        public int getMaxStackSize() {
            return 1;
        }

        // Each gear change also syncs the gear data and may spill the storage.
        @Override
        public void setChanged() {
            super.setChanged();
            gearChanged();
        }
    };

    /** What the chest holds. */
    public final SimpleContainer storage = new SimpleContainer(STORAGE_SIZE);

    /**
     * The client sets this hook. By default it gives no input.
     */
    public static Function<Jumpspeeder, Controls> clientControls = speeder -> Controls.NONE;
    public static ImpactSink impactSink = (speeder, impact) -> {};

    /** Forward speed in blocks per tick. */
    public double speed;
    /** The hover height the controls aim for, above the ground. */
    public double targetHeight;
    /** Sideways sliding speed. */
    public double sideSpeed;
    /** How much it leans into a strafe, -1 to 1, eased towards the held keys. */
    public float sideRoll, sideRollO;
    /** How hard it is turning, -1 to 1, eased. */
    public float steer, steerO;

    /** The rise animation, 0 on the ground to 1 flying. */
    public float lift, liftO;
    /** Pitch of the model, in degrees. */
    public float lean, leanO;
    /**
     * Turn ramp, 0 to 1, grown only on the side that drives.
     */
    public float turnRamp;
    /** How far a sustained turn has grown the bank, 0 to 1. */
    public float rollRamp, rollRampO;

    /** The controls last applied. */
    public Controls lastControls = Controls.NONE;
    /**
     * The fraction of a fuel unit not burnt yet, always below 1; it is saved.
     */
    private double fuelDebt;
    /** What is left of the chassis; it breaks at zero. */
    private float chassisHealth = CHASSIS_HEALTH;
    /** The last damage taken, for the hurt cooldown. */
    private float lastHurt;
    private int hurtCooldown;
    /**
     * Counts ticks that burned fuel, up to 10, between HUD syncs.
     */
    private int syncTimer;
    /** The light blocks this speeder has placed in the world. */
    private final JumpspeederLights lights = new JumpspeederLights();
    private final JumpspeederPart[] parts;
    /** Push from entities standing against it, fading over a few ticks. */
    private Vec3 nudge = Vec3.ZERO;

    /** Whether the pilot holds descend. */
    private boolean descendHeld;
    /** The held strafe direction, -1, 0 or 1. */
    private int strafeHeld;

    /** Whether a chest was fitted, so taking it out drops the storage. */
    private boolean wasChest;
    /** Set while loading, so gear changes are not synced half way. */
    private boolean loading;

    /** Where the speeder was at the end of the last tick; null before the first. */
    @Nullable
    private Vec3 lastPos;
    /**
     * Horizontal distance moved in the last server tick and the one before.
     */
    private double moved, movedO;
    /** The tick each entity was last hit. */
    private final Map<Integer, Integer> lastHit = new HashMap<>();

    /** Whether cruise is engaged. */
    public boolean cruise;
    private boolean cruiseForwardO;
    /**
     * Far enough back that the first tap never counts as the second of a pair.
     */
    private int cruiseTapTick = -100;
    /** Client side hook, told when cruise turns on or off. */
    public static CruiseSink cruiseSink = (speeder, on) -> {};
    /** The speeder towing this one and the one this one tows. */
    @Nullable
    private UUID towerId, towedId;
    /**
     * Ticks the other end of the tow has been missing.
     */
    private int towLost;

    public Jumpspeeder(EntityType<? extends Jumpspeeder> type, Level level) {
        super(type, level);
        parts = new JumpspeederPart[JumpspeederPart.CENTERS_Z.length];
        for (int i = 0; i < parts.length; i++) {
            parts[i] = new JumpspeederPart(this, JumpspeederPart.CENTERS_Z[i]);
        }
        updateParts();
    }

    @Override
    public boolean isMultipartEntity() {
        return true;
    }

    @Override
    public PartEntity<?>[] getParts() {
        return parts;
    }

    /** Parts take the ids right after the speeder's own. */
    @Override
    public void recreateFromPacket(ClientboundAddEntityPacket packet) {
        super.recreateFromPacket(packet);
        for (int i = 0; i < parts.length; i++) {
            // Part i gets the speeder's id + i + 1. With id 100, the parts are 101, 102 and on.
            parts[i].setId(packet.getId() + i + 1);
        }
    }

    @Override
    public void setPos(double x, double y, double z) {
        super.setPos(x, y, z);
        updateParts();
    }

    /** Re-anchors the parts behind us. */
    public void updateParts() {
        if (parts == null) {
            return; // super constructor runs before our fields even exist
        }
        for (JumpspeederPart part : parts) {
            part.follow();
        }
    }

    public static Jumpspeeder create(Level level, Vec3 pos, float yaw) {
        Jumpspeeder speeder = new Jumpspeeder(AllEntityTypes.JUMPSPEEDER.get(), level);
        speeder.snapTo(pos.x, pos.y, pos.z, yaw, 0f);
        return speeder;
    }

    /** The pilot's input for one tick. */
    public record Controls(boolean forward, boolean backward, boolean left, boolean right,
                           boolean jump, boolean cut, boolean hold, boolean fastDown, boolean strafeLeft, boolean strafeRight) {

        public static final Controls NONE = new Controls(false, false, false, false, false, false, false, false);

        public Controls(boolean forward, boolean backward, boolean left, boolean right,
                        boolean jump, boolean cut, boolean hold, boolean fastDown) {
            this(forward, backward, left, right, jump, cut, hold, fastDown, false, false);
        }

        public Controls(boolean forward, boolean backward, boolean left, boolean right,
                        boolean jump, boolean cut, boolean hold) {
            this(forward, backward, left, right, jump, cut, hold, false);
        }

        public Controls(boolean forward, boolean backward, boolean left, boolean right,
                        boolean jump, boolean cut) {
            this(forward, backward, left, right, jump, cut, false);
        }

        public int strafe() {
            // Both strafe keys together cancel out to 0.
            return (strafeRight ? 1 : 0) - (strafeLeft ? 1 : 0);
        }

        public boolean up() {
            // Jump climbs only when hold, cut and fast descent are all off.
            return jump && !hold && !cut && !fastDown;
        }

        public boolean sink() {
            // With jump, hold and fast descent all released, the hover height sinks slowly.
            return !jump && !hold && !fastDown;
        }

        public boolean fastDescent() {
            return fastDown && !cut;
        }

        public boolean accelerate() {
            return forward && !backward && !hold && !cut;
        }

        public boolean slow() {
            return backward && !forward && !hold && !cut;
        }

        public boolean brake() {
            return hold && !cut;
        }

        public boolean turning() {
            // Both turn keys together do not count as turning.
            return left != right;
        }
    }

    @FunctionalInterface
    public interface ImpactSink {
        void report(Jumpspeeder speeder, float speed);
    }

    @FunctionalInterface
    public interface CruiseSink {
        void report(Jumpspeeder speeder, boolean engaged);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        for (EntityDataAccessor<ItemStack> part : DATA_PARTS) {
            builder.define(part, ItemStack.EMPTY);
        }
        builder.define(DATA_ENGINE, (byte) 0);
        builder.define(DATA_CHEST, false);
        // Pillion, tower and towed ids use -1 for none.
        builder.define(DATA_PILLION, -1);
        builder.define(DATA_FUEL, 0);
        builder.define(DATA_FUEL_CAPACITY, 0);
        builder.define(DATA_BURNABLE, 0);
        builder.define(DATA_STATE, 0);
        builder.define(DATA_HURT, 0);
        builder.define(DATA_OWNER, "");
        builder.define(DATA_OWNER_NAME, "");
        builder.define(DATA_TOWER, -1);
        builder.define(DATA_TOWED, -1);
        builder.define(DATA_TOW_LENGTH, 0f);
        builder.define(DATA_HORN, false);
    }

    /** The fairing in a slot; the client reads the synced copy. */
    public ItemStack part(FairingPart part) {
        // On the client the gear container is not filled, so the synced copy is read instead.
        return level().isClientSide() ? entityData.get(DATA_PARTS[part.ordinal()]) : gear.getItem(part.ordinal());
    }

    @Nullable
    public FairingMetal metal(FairingPart part) {
        return part(part).getItem() instanceof FairingItem item ? item.metal() : null;
    }

    /** The fitted engine, or null. */
    @Nullable
    public JetpackEngine engine() {
        if (level().isClientSide()) {
            int e = entityData.get(DATA_ENGINE);
            // The synced byte is the engine's ordinal + 1, with 0 for none; anything out of range
            // reads as none.
            return e <= 0 || e > JetpackEngine.values().length ? null : JetpackEngine.values()[e - 1];
        }
        return gear.getItem(ENGINE_SLOT).getItem() instanceof JetpackEngineItem item ? item.engine() : null;
    }

    public boolean hasChest() {
        return level().isClientSide() ? entityData.get(DATA_CHEST) : AllItems.MOTORCYCLE_CHEST.isIn(gear.getItem(CHEST_SLOT));
    }

    /** How well it performs: a base of one half, plus a tenth per fairing by its condition. */
    public float performance() {
        // Each fairing adds a tenth of its condition to a base of one half. With every fairing at
        // condition 0 it stays 0.5, which halves top speed.
        float p = 0.5f;
        for (FairingPart part : FairingPart.values()) {
            p += 0.1f * FairingItem.condition(part(part));
        }
        return p;
    }

    /** Whether a full set of this metal is fitted and the speeder is working. */
    public boolean setEffect(FairingMetal metal) {
        return working() && fullSet(metal);
    }

    public boolean fullSet(FairingMetal metal) {
        for (FairingPart part : FairingPart.values()) {
            if (metal(part) != metal) {
                return false;
            }
        }
        return true;
    }

    public int fuel() {
        return entityData.get(DATA_FUEL);
    }

    public int fuelCapacity() {
        return entityData.get(DATA_FUEL_CAPACITY);
    }

    /** Fuel in the tanks the engine can burn. */
    public int burnable() {
        return level().isClientSide() ? entityData.get(DATA_BURNABLE) : burnableNow();
    }

    /** An engine plus fuel it can burn. */
    public boolean powered() {
        return engine() != null && burnable() > 0;
    }

    public int state() {
        return entityData.get(DATA_STATE);
    }

    public boolean working() {
        return (state() & STATE_WORKING) != 0;
    }

    public boolean descending() {
        return (state() & STATE_DOWN) != 0;
    }

    public boolean engineCut() {
        return (state() & STATE_CUT) != 0;
    }

    public boolean reversing() {
        return (state() & STATE_REVERSE) != 0;
    }

    /** Whether a headlight part is fitted. */
    public boolean hasHeadlight() {
        return !part(FairingPart.HEADLIGHT).isEmpty();
    }

    /** The hit flash timer, synced from the server. */
    public int hurtTime() {
        return entityData.get(DATA_HURT);
    }

    @Nullable
    public Entity pillion() {
        int id = entityData.get(DATA_PILLION);
        if (id < 0) {
            return null;
        }
        for (Entity e : getPassengers()) {
            if (e.getId() == id) {
                return e;
            }
        }
        return null;
    }

    public boolean isPillion(Entity passenger) {
        return passenger.getId() == entityData.get(DATA_PILLION);
    }

    /** Locked is any owner string at all. */
    public boolean locked() {
        return !entityData.get(DATA_OWNER).isEmpty();
    }

    @Nullable
    public UUID owner() {
        String owner = entityData.get(DATA_OWNER);
        if (owner.isEmpty()) {
            return null;
        }
        try {
            return UUID.fromString(owner);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public boolean mayUse(@Nullable Entity entity) {
        UUID owner = owner();
        // Unlocked lets anyone in, even a null entity; locked lets in the owner and creative
        // players.
        return owner == null
                || entity != null && owner.equals(entity.getUUID())
                || entity instanceof Player player && player.isCreative();
    }

    /** The owner's name, for tooltips and the menu. */
    public String ownerName() {
        return locked() ? entityData.get(DATA_OWNER_NAME) : "";
    }

    /** Locks to the owner, or unlocks with null. */
    public void setOwner(@Nullable UUID owner) {
        // The name comes only from an online player; otherwise it is empty.
        Player online = owner == null ? null : level().getPlayerByUUID(owner);
        setOwner(owner, online == null ? "" : online.getName().getString());
    }

    public void setOwner(@Nullable UUID owner, String name) {
        entityData.set(DATA_OWNER, owner == null ? "" : owner.toString());
        entityData.set(DATA_OWNER_NAME, owner == null ? "" : name);
        if (owner != null && !level().isClientSide()) {
            // Copied, because stopRiding changes the passenger list during the loop. Only locking
            // throws riders off.
            for (Entity rider : List.copyOf(getPassengers())) {
                if (!mayUse(rider)) {
                    rider.stopRiding();
                }
            }
        }
    }

    /** Locks or unlocks for the player, telling why when it cannot. */
    public boolean toggleLock(Player player) {
        // A towed speeder cannot be locked, but a locked one can still be unlocked.
        if (!locked() && towed()) {
            player.sendOverlayMessage(Component.translatable("workling.jumpspeeder.tow.towed_no_lock").withStyle(ChatFormatting.RED));
            return false;
        }
        if (!locked()) {
            setOwner(player.getUUID(), player.getName().getString());
            return true;
        }
        if (!mayUse(player)) {
            player.sendOverlayMessage(Component.translatable("workling.jumpspeeder.lock.not_owner").withStyle(ChatFormatting.RED));
            return false;
        }
        setOwner(null);
        return true;
    }

    /** Locked with nobody piloting. */
    public boolean lockedParked() {
        return locked() && getControllingPassenger() == null;
    }

    public boolean towing() {
        return level().isClientSide() ? entityData.get(DATA_TOWED) >= 0 : towedId != null;
    }

    public boolean towed() {
        return level().isClientSide() ? entityData.get(DATA_TOWER) >= 0 : towerId != null;
    }

    public double towLength() {
        return entityData.get(DATA_TOW_LENGTH);
    }

    /** The linked speeder: by UUID on the server, by synced entity id on the client. */
    @Nullable
    private Jumpspeeder linked(@Nullable UUID id, EntityDataAccessor<Integer> data) {
        Entity e = level() instanceof ServerLevel server ? id == null ? null : server.getEntity(id)
                : entityData.get(data) < 0 ? null : level().getEntity(entityData.get(data));
        // Dead or non-speeder entities count as not linked.
        return e instanceof Jumpspeeder s && s.isAlive() ? s : null;
    }

    @Nullable
    public Jumpspeeder tower() {
        return linked(towerId, DATA_TOWER);
    }

    @Nullable
    public Jumpspeeder towedSpeeder() {
        return linked(towedId, DATA_TOWED);
    }

    /** Whether the speeder towing this one is working. */
    public boolean towedJets() {
        Jumpspeeder tower = towed() ? tower() : null;
        return tower != null && tower.working();
    }

    /** Where on this speeder the hook sits, rear ring or front tip, in world coords. */
    public Vec3 hookPoint(boolean rear) {
        return worldPoint(rear ? REAR_HOOK : FRONT_HOOK);
    }

    /** Why the tower cannot tow the other, as a translation key, or empty if it can. */
    public static String canTow(Jumpspeeder tower, Jumpspeeder towed) {
        if (tower == towed) {
            return "workling.jumpspeeder.tow.same";
        }
        // One coupling per speeder, counting either end.
        if (tower.towing() || tower.towed() || towed.towing() || towed.towed()) {
            return "workling.jumpspeeder.tow.only_one";
        }
        // Only a locked towed speeder is refused; the tower may be locked.
        if (towed.locked()) {
            return "workling.jumpspeeder.tow.locked";
        }
        // Compares the tower's rear ring with the towed speeder's nose against the configured
        // longest minecart coupling. Different levels always fail.
        if (tower.level() != towed.level() || tower.hookPoint(true).distanceTo(towed.hookPoint(false))
                > AllConfigs.server().kinetics.maxCartCouplingLength.get()) {
            return "workling.minecart_coupling.too_far";
        }
        return "";
    }

    /** Hooks the two together. */
    public static void hook(Jumpspeeder tower, Jumpspeeder towed) {
        // Only horizontal distance counts, and it is never shorter than TOW_MIN_LENGTH. Hooks 0.4
        // blocks apart still give a length of 1.
        double length = Math.max(TOW_MIN_LENGTH, tower.hookPoint(true).multiply(1, 0, 1)
                .distanceTo(towed.hookPoint(false).multiply(1, 0, 1)));
        // Both ends keep UUIDs, which are saved and resolved on the server, and synced entity ids
        // for the client.
        tower.towedId = towed.getUUID();
        towed.towerId = tower.getUUID();
        tower.entityData.set(DATA_TOWED, towed.getId());
        towed.entityData.set(DATA_TOWER, tower.getId());
        tower.entityData.set(DATA_TOW_LENGTH, (float) length);
        towed.entityData.set(DATA_TOW_LENGTH, (float) length);
        towed.towLost = 0;
        tower.towLost = 0;
        /* The towed speeder stops flying on its own. */
        towed.cruise = false;
        towed.forgetFlight();
    }

    /** Unhooks both ends. */
    private void clearTow() {
        // The partner is found before the ids are cleared, because towing() and towed() read those
        // ids.
        Jumpspeeder other = towing() ? towedSpeeder() : towed() ? tower() : null;
        for (Jumpspeeder s : other == null ? List.of(this) : List.of(this, other)) {
            s.towedId = null;
            s.towerId = null;
            s.entityData.set(DATA_TOWER, -1);
            s.entityData.set(DATA_TOWED, -1);
            s.entityData.set(DATA_TOW_LENGTH, 0f);
            s.towLost = 0;
        }
    }

    /** Unhooks and gives the coupling back to the player. */
    public void unhook(Player player) {
        if (!towed()) {
            return;
        }
        clearTow();
        CouplingHandler.status(player, "removed");
        if (!player.isCreative()) {
            player.getInventory().placeItemBackInInventory(AllItems.MINECART_COUPLING.asStack(), Prediction.SERVER_ONLY);
        }
    }

    /** Unhooks and drops the coupling, at the towed speeder when there is one. */
    public void unhookDropping() {
        if (!towing() && !towed() || !(level() instanceof ServerLevel server)) {
            return;
        }
        // The coupling drops at the towed speeder: this one if it is towed, else the partner, or
        // this one when the partner is not loaded.
        Jumpspeeder at = towed() ? this : towedSpeeder();
        clearTow();
        (at == null ? this : at).spawnAtLocation(server, AllItems.MINECART_COUPLING.asStack(), 1f);
    }

    /** Drops a tow whose other end is missing for too long or no longer links back to us. */
    private void tickTow() {
        if (towerId == null && towedId == null) {
            return;
        }
        boolean isTowed = towerId != null;
        Jumpspeeder other = isTowed ? tower() : towedSpeeder();
        /* The other end links to another speeder. */
        boolean stale = other != null
                && !getUUID().equals(isTowed ? other.towedId : other.towerId);
        // The lost counter grows only while the other end is missing, so a tow waits
        // TOW_LOST_TICKS, 10 seconds at 20 ticks per second, before dropping. A stale link drops
        // at once.
        if (other == null && ++towLost > TOW_LOST_TICKS || stale) {
            towedId = null;
            towerId = null;
            entityData.set(DATA_TOWER, -1);
            entityData.set(DATA_TOWED, -1);
            entityData.set(DATA_TOW_LENGTH, 0f);
            towLost = 0;
            // Only the towed end drops the coupling item here.
            if (isTowed && level() instanceof ServerLevel server) {
                spawnAtLocation(server, AllItems.MINECART_COUPLING.asStack(), 1f);
            }
            return;
        }
        if (other == null) {
            // While the other end is not loaded, this keeps the synced id non-negative, so the
            // client still reads the tow as present while no entity resolves for it.
            entityData.set(isTowed ? DATA_TOWER : DATA_TOWED, Integer.MAX_VALUE);
            return;
        }
        towLost = 0;
        entityData.set(isTowed ? DATA_TOWER : DATA_TOWED, other.getId());
    }

    /** Keeps this speeder the coupling length behind the tower's rear hook, facing it. */
    private void followTower(Jumpspeeder tower) {
        Vec3 ring = tower.hookPoint(true);
        Vec3 to = ring.subtract(position()).multiply(1, 0, 1);
        if (to.lengthSqr() < 1e-6) {
            // Standing right on the ring gives no usable direction, so it falls back to the
            // current heading.
            to = Vec3.directionFromRotation(0, getYRot()).multiply(1, 0, 1);
        }
        to = to.normalize();
        // Yaw from a horizontal direction: forward is (-sin yaw, cos yaw), so atan2(-x, z) gives
        // that yaw back.
        setYRot((float) (Mth.atan2(-to.x, to.z) * Mth.RAD_TO_DEG));
        double ahead = -FRONT_HOOK.z / 16.0;
        // The front hook sits 30 px, or 1.875 blocks, ahead of the center, so the center aims that
        // much further back; the front hook then ends exactly the coupling length from the ring.
        Vec3 wanted = ring.subtract(to.scale(towLength() + ahead));
        // Height is copied straight from the tower rather than kept by hover logic.
        Vec3 step = new Vec3(wanted.x - getX(), tower.getY() - getY(), wanted.z - getZ());
        sideSpeed = 0;
        speed = 0;
        cruise = false;
        setDeltaMovement(step);
        // The move can be blocked by blocks, so the hooks may end up further apart than wanted;
        // the check below catches that.
        move(MoverType.SELF, step);
        resetFallDistance();
        /* Too far apart: the coupling drops. */
        if (!level().isClientSide() && hookPoint(false).distanceTo(tower.hookPoint(true))
                > Math.max(towLength() + 2, AllConfigs.server().kinetics.maxCartCouplingLength.get())) {
            unhookDropping();
        }
    }

    /** Sets the horn, for the pilot only. */
    public boolean setHorn(Player sender, boolean on) {
        if (getControllingPassenger() != sender) {
            return false;
        }
        entityData.set(DATA_HORN, on);
        return true;
    }

    public boolean horn() {
        return entityData.get(DATA_HORN);
    }

    /** Syncs the gear, server side, and drops the storage when the chest is taken out. */
    private void gearChanged() {
        if (level().isClientSide()) {
            return;
        }
        // While loading, nothing is synced; readAdditionalSaveData calls this once at the end.
        if (!loading) {
            for (int i = 0; i < PARTS; i++) {
                // Copies, so the synced value does not share the stack held in the container.
                entityData.set(DATA_PARTS[i], gear.getItem(i).copy());
            }
            JetpackEngine engine = engine();
            // The engine is sent as ordinal + 1 so that 0 can mean no engine.
            entityData.set(DATA_ENGINE, (byte) (engine == null ? 0 : engine.ordinal() + 1));
            boolean chest = hasChest();
            entityData.set(DATA_CHEST, chest);
            // The storage spills only when a chest was fitted and no longer is.
            if (wasChest && !chest) {
                dropStorage();
            }
            wasChest = chest;
            syncFuel();
        }
    }

    private void dropStorage() {
        if (!(level() instanceof ServerLevel server)) {
            return;
        }
        for (int i = 0; i < storage.getContainerSize(); i++) {
            ItemStack stack = storage.removeItemNoUpdate(i);
            if (!stack.isEmpty()) {
                spawnAtLocation(server, stack, 1f);
            }
        }
    }

    /** What the tanks hold that the engine can burn. */
    private int burnableNow() {
        JetpackEngine engine = gear.getItem(ENGINE_SLOT).getItem() instanceof JetpackEngineItem item ? item.engine() : null;
        if (engine == null) {
            return 0;
        }
        int total = 0;
        for (int i = 0; i < TANKS; i++) {
            FluidStack fuel = FuelTankItem.fuel(gear.getItem(tankSlot(i)));
            if (gear.getItem(tankSlot(i)).getItem() instanceof FuelTankItem && engine.burns(fuel.getFluid())) {
                total += fuel.getAmount();
            }
        }
        return total;
    }

    /** The HUD numbers, summed over the tanks that count toward the engine. */
    public void syncFuel() {
        JetpackEngine engine = gear.getItem(ENGINE_SLOT).getItem() instanceof JetpackEngineItem item ? item.engine() : null;
        int fuel = 0;
        int capacity = 0;
        for (int i = 0; i < TANKS; i++) {
            ItemStack tank = gear.getItem(tankSlot(i));
            if (tank.getItem() instanceof FuelTankItem) {
                FluidStack inside = FuelTankItem.fuel(tank);
                if (counts(engine, inside)) {
                    fuel += inside.getAmount();
                    capacity += FuelTankItem.capacity(tank);
                }
            }
        }
        entityData.set(DATA_FUEL, fuel);
        entityData.set(DATA_FUEL_CAPACITY, capacity);
        entityData.set(DATA_BURNABLE, burnableNow());
    }

    /** Whether a tank counts toward the engine: there is an engine, and the tank is empty or holds fuel it burns. */
    public static boolean counts(@Nullable JetpackEngine engine, FluidStack inside) {
        return engine != null && (inside.isEmpty() || engine.burns(inside.getFluid()));
    }

    /** Burns fuel for some ticks. The debt carries the rest, so fractions add up over ticks. */
    public int burn(int ticks) {
        return burn(ticks, FUEL_FACTOR);
    }

    /** The same, at a given burn factor. */
    public int burn(int ticks, double factor) {
        JetpackEngine engine = engine();
        if (engine == null) {
            return 0;
        }
        // The debt keeps the fraction across ticks. At 0.4 fuel per tick and factor 1.5, each tick
        // adds 0.6: the first tick burns nothing, the second reaches 1.2, burns 1 and carries 0.2.
        fuelDebt += engine.fuelPerTick() * factor * ticks;
        // The whole part is due now; the fraction stays in the debt, always below 1.
        int due = (int) fuelDebt;
        fuelDebt -= due;
        int burnt = 0;
        // Tanks drain in tankSlot order. Whatever the tanks cannot cover this tick is dropped, not
        // added back to the debt.
        for (int i = 0; i < TANKS && due > 0; i++) {
            ItemStack tank = gear.getItem(tankSlot(i));
            if (!(tank.getItem() instanceof FuelTankItem)) {
                continue;
            }
            FluidStack fuel = FuelTankItem.fuel(tank);
            if (fuel.isEmpty() || !engine.burns(fuel.getFluid())) {
                continue;
            }
            int take = Math.min(due, fuel.getAmount());
            fuel.shrink(take);
            FuelTankItem.setFuel(tank, fuel);
            due -= take;
            burnt += take;
        }
        return burnt;
    }

    /** Wears every fairing by the damage, less by its metal's reduction. Worn-out parts break. */
    public void wear(float damage) {
        if (level().isClientSide() || damage <= 0) {
            return;
        }
        boolean broke = false;
        for (int i = 0; i < PARTS; i++) {
            ItemStack stack = gear.getItem(i);
            if (!(stack.getItem() instanceof FairingItem item)) {
                continue;
            }
            // Each fairing loses at least 1 durability per hit, after its metal's reduction. For
            // example, damage 4 with reduction 0.25 costs 3, and damage 1 with reduction 0.6
            // rounds to 0, so it costs 1.
            int loss = Math.max(1, Math.round(damage * (1f - item.metal().reduction)));
            int damageValue = stack.getDamageValue() + loss;
            if (damageValue >= stack.getMaxDamage()) {
                gear.setItem(i, ItemStack.EMPTY); // gearChanged refreshes the synced data
                broke = true;
            } else {
                // The worn stack goes back in through setItem so the container's setChanged fires
                // and the synced copy follows.
                var worn = stack.copy();
                worn.setDamageValue(damageValue);
                gear.setItem(i, worn);
            }
        }
        if (broke) {
            level().playSound(null, getX(), getY(), getZ(), SoundEvents.ITEM_BREAK.value(), SoundSource.NEUTRAL, 1f, 1f);
        }
    }

    @Override
    public void tick() {
        // The hurt flash counts down on the server only; clients just read it.
        if (entityData.get(DATA_HURT) > 0 && !level().isClientSide()) {
            entityData.set(DATA_HURT, entityData.get(DATA_HURT) - 1);
        }
        if (hurtCooldown > 0) {
            hurtCooldown--;
        }
        super.tick();
        if (!level().isClientSide()) {
            serverTick();
        }

        /* A towed speeder follows its tower's ring and nothing else. */
        Jumpspeeder tower = towed() ? tower() : null;
        if (tower != null) {
            followTower(tower);
        } else if (towed()) {
            /* Tower not loaded: hold still. */
            setDeltaMovement(Vec3.ZERO);
        } else if (isLocalInstanceAuthoritative()) {
            // Only the pilot's client reads keys; everywhere else it drives with no input.
            Controls controls = level().isClientSide() && getControllingPassenger() != null ? clientControls.apply(this) : Controls.NONE;
            drive(controls);
            applyNudge();
            double before = speed;
            move(MoverType.SELF, getDeltaMovement());
            afterMove(before);
        } else {
            /* Not ours to simulate: hold still. */
            setDeltaMovement(Vec3.ZERO);
        }

        applyEffectsFromBlocks();
        updateParts();

        steerO = steer;
        rollRampO = rollRamp;
        sideRollO = sideRoll;
        if (level().isClientSide()) {
            // Locally the strafe lean follows the keys, but not without power or while cut or
            // holding. Other clients read it from the synced state bits.
            int side = isLocalInstanceAuthoritative()
                    ? powered() && !lastControls.cut() && !lastControls.hold() ? lastControls.strafe() : 0
                    : ((state() & STATE_STRAFE_RIGHT) != 0 ? 1 : 0) - ((state() & STATE_STRAFE_LEFT) != 0 ? 1 : 0);
            // Each lean value eases a fifth of the way toward its target every tick.
            sideRoll += (side - sideRoll) * 0.2f;
            float turn = Mth.wrapDegrees(getYRot() - yRotO);
            /* How far the hull actually turned, capped, so every turn rate leans about the same. */
            steer += (Mth.clamp(turn / TURN_SLOW, -1f, 1f) - steer) * 0.35f;
            // Other clients cannot see the ramp, so they estimate it from how much the yaw
            // changed.
            if (isLocalInstanceAuthoritative()) {
                rollRamp = turnRamp;
            } else {
                /* A held turn grows the bank, letting go shrinks it twice as fast. */
                rollRamp = Mth.clamp(rollRamp + (Math.abs(turn) > 0.5f ? 1f : -2f) / TURN_RAMP_TICKS, 0f, 1f);
            }
        }
        leanO = lean;
        if (level().isClientSide()) {
            lean += (leanTarget() - lean) * 0.2f;
        }
        liftO = lift;
        // Lift eases a quarter of the way per tick toward 1 while working, or while towed by a
        // working tower.
        lift += ((working() || towedJets() ? 1f : 0f) - lift) * 0.25f;
    }

    public float leanTarget() {
        /* A towed speeder stays level. */
        if (towed()) {
            return 0f;
        }
        boolean local = isLocalInstanceAuthoritative();
        boolean slowing = local ? lastControls.slow() : (state() & STATE_SLOW) != 0;
        boolean accelerating = local ? lastControls.accelerate() : (state() & STATE_ACCEL) != 0;
        if (speed < -0.001 || slowing) {
            return -PITCH_REVERSE;
        }
        // The forward pitch grows with speed, up to 20 degrees: 10 degrees at half speed.
        return accelerating ? PITCH_FORWARD_MAX * (float) speedShare() : 0f;
    }

    /** Speed as a share of top speed, 0 to 1. */
    public double speedShare() {
        double max = topSpeed();
        if (max <= 0) {
            return 0;
        }
        // The local side uses its own speed. Others use the horizontal distance since last tick.
        double v = isLocalInstanceAuthoritative() ? Math.max(0, speed) : Math.sqrt(
                (getX() - this.xo) * (getX() - this.xo) + (getZ() - this.zo) * (getZ() - this.zo));
        return Mth.clamp(v / max, 0, 1);
    }

    /** Top speed from the engine and the fairings' condition, lower while towing. */
    public double topSpeed() {
        // Top speed is the engine's speed × 5 × performance, × 0.8 while towing. An engine speed
        // of 0.1 at performance 1 gives 0.5, or 0.4 while towing.
        return thrusterTopSpeed() * performance() * (towing() ? TOW_SPEED : 1);
    }

    /** The burn factor: higher past half of top speed, less so in cruise, and more while towing. */
    public double fuelFactor(double moved) {
        double max = topSpeed();
        // Past half of top speed it burns at 2.0 instead of 1.5, or at 1.75 in cruise. Towing adds
        // 10%, so fast while towing is 2.2.
        double factor = max > 0 && moved > max * FAST_FROM + 1e-6 ? cruise ? CRUISE_FUEL : FAST_FUEL : FUEL_FACTOR;
        return towing() ? factor * TOW_FUEL : factor;
    }

    /** The bank for a turn ramp: a tap rolls ROLL_TURN, a sustained turn grows it to ROLL_TURN_MAX. */
    public static float rollAt(float ramp) {
        // Ramp 0 banks 15 degrees, 0.5 banks 20, and 1 banks 25.
        return Mth.lerp(Mth.clamp(ramp, 0f, 1f), ROLL_TURN, ROLL_TURN_MAX);
    }

    /** How far it rolls, in degrees, from turning and strafing. */
    public float roll(float partialTicks) {
        float steerNow = Mth.lerp(partialTicks, steerO, steer);
        float turn = -steerNow * rollAt(Mth.lerp(partialTicks, rollRampO, rollRamp));
        float side = -Mth.lerp(partialTicks, sideRollO, sideRoll) * ROLL_TURN;
        // A towed speeder never banks.
        if (towed()) {
            return 0;
        }
        // Turn and strafe bank add up but are capped at 25. A full turn at full ramp, 25, plus a
        // full strafe, 15, is held to 25.
        return Mth.clamp(turn + side, -ROLL_TURN_MAX, ROLL_TURN_MAX);
    }

    /** The engine's top speed, in blocks per tick. */
    public double thrusterTopSpeed() {
        JetpackEngine engine = engine();
        return engine == null ? 0 : engine.speed * BONUS;
    }

    /** What a player takes from an impact: nothing below {@link #PLAYER_HURT_FROM} of top speed. */
    public float playerImpactHurt(double hitSpeed) {
        double max = topSpeed();
        // Players are spared below half of top speed, and then take 30% of the impact damage.
        if (max <= 0 || Math.abs(hitSpeed) < max * PLAYER_HURT_FROM) {
            return 0;
        }
        return impactHurt(hitSpeed) * PLAYER_HURT_SHARE;
    }

    /** Impact damage, rising past {@link #HURT_FROM} of the engine's top speed; stronger engines hit harder. */
    public float impactHurt(double hitSpeed) {
        JetpackEngine engine = engine();
        if (engine == null) {
            return 0;
        }
        double strongest = 0;
        for (JetpackEngine e : JetpackEngine.values()) {
            strongest = Math.max(strongest, e.speed);
        }
        // f is 0 up to 30% of the engine's own top speed and 1 at full. The engine's top speed is
        // used, without fairings or towing. At 60% it is (0.6 − 0.3) / 0.7 ≈ 0.43.
        double f = Mth.clamp((Math.abs(hitSpeed) / (engine.speed * BONUS) - HURT_FROM) / (1.0 - HURT_FROM), 0, 1);
        // Scaled by the engine against the fastest engine, so only the fastest reaches WORST_HURT.
        // At f ≈ 0.43 with the fastest engine it is about 7.7; an engine half as fast tops out at
        // 9.
        return (float) (f * engine.speed / strongest * WORST_HURT);
    }

    /** The climb factor, between 1 and CLIMB_AT_TOP_SPEED, linear in the share of top speed. */
    public static double climbFactor(double speed, double max) {
        double share = max > 0 ? Mth.clamp(speed / max, 0, 1) : 0;
        // Climb goes from 1× at standstill to 2× at top speed; at half speed it is 1.5×.
        return 1 + (CLIMB_AT_TOP_SPEED - 1) * share;
    }

    /** One physics tick from the controls. */
    public void drive(Controls c) {
        lastControls = c;
        JetpackEngine engine = engine();
        boolean piloted = getControllingPassenger() != null;
        Vec3 v = getDeltaMovement();
        // The turn ramp grows by 1/40 per tick while a piloted turn is held and drops to 0 the
        // moment it stops.
        turnRamp = piloted && c.turning() ? Math.min(1f, turnRamp + 1f / TURN_RAMP_TICKS) : 0f;
        boolean fueled = engine != null && burnable() > 0;
        // The liquid surface is looked up only with fuel the engine can burn; otherwise it is NaN
        // and the speeder sinks like any entity.
        double surface = fueled ? liquidSurface() : Double.NaN;
        // Submerged means the surface is more than 0.001 above its feet.
        boolean submerged = !Double.isNaN(surface) && surface > getY() + 0.001;

        // The powered branch: a pilot, fuel the engine burns, and no cut.
        if (piloted && fueled && !c.cut()) {
            double max = topSpeed();
            updateCruise(c, max);
            if (c.brake()) {
                // Braking removes a fifteenth of top speed per tick, so it stops from top speed in
                // 15 ticks, from either direction.
                speed = speed > 0 ? Math.max(0, speed - max / BRAKE_TICKS) : Math.min(0, speed + max / BRAKE_TICKS);
            } else if (cruise) {
                speed = cruiseSpeed(speed, max);
            } else if (c.accelerate()) {
                // A sixtieth of top speed per tick: from standstill to top speed in 60 ticks, or 3
                // seconds.
                speed = Math.min(max, speed + max / ACCEL_TICKS);
            } else if (c.slow()) {
                // Reverse is capped at 30% of top speed and builds at the same rate as forward.
                speed = Math.max(-max * REVERSE_SHARE, speed - max / ACCEL_TICKS);
            } else {
                // Coasting takes 240 ticks to stop from top speed, and never overshoots past zero.
                speed = speed > 0 ? Math.max(0, speed - max / COAST_TICKS) : Math.min(0, speed + max / COAST_TICKS);
            }
            // When top speed falls below the current speed, for example after a fairing wears or a
            // tow starts, it bleeds off at a thirtieth of top speed per tick rather than snapping
            // down.
            if (speed > max) {
                speed = Math.max(max, speed - max / (ACCEL_TICKS / 2));
            }
            sideSpeed = strafeSpeed(sideSpeed, c.hold() ? 0 : c.strafe(), max, c.brake());
            float turn = (c.right() ? 1 : 0) - (c.left() ? 1 : 0);
            if (turn != 0) {
                // Degrees per tick ease from 5 at standstill to 3 at top speed, and a full turn
                // ramp multiplies them by 1.5. A sustained turn at top speed turns 4.5 degrees per
                // tick.
                float rate = Mth.lerp((float) Mth.clamp(Math.abs(speed) / Math.max(1e-4, max), 0, 1), TURN_SLOW, TURN_FAST)
                        * (1f + TURN_SHARPEN * turnRamp);
                setYRot(getYRot() + turn * rate);
            }
            double climb = climbFactor(speed, max);
            // A climb step is refused when it would reach the world's top.
            if (c.up() && getY() + CLIMB_STEP * climb < level().getMaxY()) {
                targetHeight += CLIMB_STEP * climb;
            }
            if (c.sink()) {
                // Idle sinking lowers the target by a block every 50 ticks, never below the
                // ground.
                targetHeight = Math.max(0, targetHeight - IDLE_SINK);
            }
            if (c.fastDescent()) {
                targetHeight = Math.max(0, targetHeight - FAST_SINK);
            }
            // Ground is searched 8 blocks beyond the target, so a target far above the ground
            // still finds it.
            double height = Jetpack.heightAboveGround(level(), position(), targetHeight + 8);
            /* Settled at the bottom: press down onto the ground. */
            double vy = targetHeight <= 0.01 && height < 0.6 ? -0.1
                    : Mth.clamp((targetHeight - height) * 0.25, -MAX_VERTICAL, MAX_VERTICAL * climb);
            if (submerged) {
                // Under liquid, rising overrides the hover height, and the target is reset so it
                // holds at the surface.
                vy = riseSpeed(surface);
                targetHeight = 0;
            }
            float yaw = getYRot() * Mth.DEG_TO_RAD;
            // Forward is (-sin yaw, cos yaw) and positive sideSpeed goes to the pilot's right,
            // matching Controls.strafe().
            setDeltaMovement(-Mth.sin(yaw) * speed - Mth.cos(yaw) * sideSpeed, vy, Mth.cos(yaw) * speed - Mth.sin(yaw) * sideSpeed);
            // No fall distance builds up while powered, so landing from a hover does not hurt.
            resetFallDistance();
            return;
        }

        /* Without power the cruise ends and it coasts down. */
        if (cruise) {
            setCruise(false);
        }
        // Without power, sideways and forward speed keep 70% per tick on the ground and 98% in the
        // air, and snap to zero below 0.001.
        sideSpeed *= onGround() ? 0.7 : 0.98;
        if (Math.abs(sideSpeed) < 1e-3) {
            sideSpeed = 0;
        }
        float yaw = getYRot() * Mth.DEG_TO_RAD;
        // Gravity lives here, as vanilla's 0.08 per tick with 2% drag, since getDefaultGravity is
        // zero. On the ground it presses down by 0.04.
        double vy = onGround() ? -0.04 : (v.y - 0.08) * 0.98;
        /* Engine cut: the hover height follows the ground below. */
        if (piloted && engine != null && c.cut()) {
            speed *= onGround() ? 0.7 : 0.98;
            if (Math.abs(speed) < 1e-3) {
                speed = 0;
            }
            // With the engine cut, the target follows the real height, so the hover height matches
            // where it is when the cut ends.
            targetHeight = Jetpack.heightAboveGround(level(), position(), Math.max(8, targetHeight + 8));
            if (submerged) {
                targetHeight = 0;
            }
            setDeltaMovement(-Mth.sin(yaw) * speed - Mth.cos(yaw) * sideSpeed, vy, Mth.cos(yaw) * speed - Mth.sin(yaw) * sideSpeed);
            return;
        }
        // Unpiloted or out of fuel, the hover target returns to the ground.
        targetHeight = 0;
        speed *= onGround() ? 0.7 : 0.98;
        if (Math.abs(speed) < 1e-3) {
            speed = 0;
        }
        /* Fueled over liquid it floats on the surface. */
        if (!Double.isNaN(surface)) {
            // When fueled and over liquid, it is pulled onto the surface at a quarter of the gap
            // per tick, or rises from below.
            vy = submerged ? riseSpeed(surface) : Mth.clamp((surface - getY()) * 0.25, -MAX_VERTICAL, MAX_VERTICAL);
            resetFallDistance();
        }
        setDeltaMovement(-Mth.sin(yaw) * speed - Mth.cos(yaw) * sideSpeed, vy, Mth.cos(yaw) * speed - Mth.sin(yaw) * sideSpeed);
    }

    /** The sideways speed: the held key drives it, braking stops it, letting go bleeds it away. */
    public static double strafeSpeed(double current, int side, double max, boolean brake) {
        double top = max * STRAFE_SHARE;
        if (brake) {
            return current > 0 ? Math.max(0, current - max / BRAKE_TICKS) : Math.min(0, current + max / BRAKE_TICKS);
        }
        if (side > 0) {
            // Pushing against the current slide uses the braking rate, a fifteenth of top speed
            // per tick. Building up uses the acceleration rate, so full strafe, 0.3 of top speed,
            // takes 18 ticks.
            return current < 0 ? Math.min(top, current + max / BRAKE_TICKS) : Math.min(top, current + max / ACCEL_TICKS);
        }
        if (side < 0) {
            return current > 0 ? Math.max(-top, current - max / BRAKE_TICKS) : Math.max(-top, current - max / ACCEL_TICKS);
        }
        // Released, the slide fades over 240 ticks from top speed, like coasting.
        return current > 0 ? Math.max(0, current - max / COAST_TICKS) : Math.min(0, current + max / COAST_TICKS);
    }

    /** A second forward tap within the tap window engages cruise; a forward tap, backward or cut drops it. */
    private void updateCruise(Controls c, double max) {
        // Only the tick forward goes down counts as a tap, not holding it.
        boolean pressed = c.forward() && !cruiseForwardO;
        cruiseForwardO = c.forward();
        if (cruise) {
            // Any forward tap, backward or cut leaves cruise. The cancelling tap also opens a new
            // window, so a quick second tap engages it again.
            if (pressed || c.backward() || c.cut()) {
                setCruise(false);
            }
            if (pressed) {
                cruiseTapTick = tickCount;
            }
            return;
        }
        if (!pressed) {
            return;
        }
        // A second tap within 7 ticks engages cruise, and only above a quarter of top speed. The
        // window then resets, so a third tap starts a new pair.
        if (tickCount - cruiseTapTick <= CRUISE_TAP_TICKS && max > 0 && speed > max * CRUISE_FROM + 1e-6) {
            setCruise(true);
            cruiseTapTick = -100;
        } else {
            cruiseTapTick = tickCount;
        }
    }

    /** Toward the cruise share of top speed, from below or above. */
    public static double cruiseSpeed(double current, double max) {
        double target = max * CRUISE_SHARE;
        // Cruise holds 75% of top speed. It rises toward that at the acceleration rate and falls
        // at the coasting rate.
        return current < target ? Math.min(target, current + max / ACCEL_TICKS) : Math.max(target, current - max / COAST_TICKS);
    }

    /** Sets cruise, reporting the change on the client. */
    public void setCruise(boolean on) {
        if (cruise == on) {
            return;
        }
        cruise = on;
        if (level().isClientSide()) {
            cruiseSink.report(this, on);
        }
    }

    /** Cruise as told by the pilot. */
    public void setCruiseHeld(Player sender, boolean on) {
        if (getControllingPassenger() == sender) {
            cruise = on;
        }
    }

    /** Y of the liquid surface it is in or resting just above, NaN over dry land. */
    public double liquidSurface() {
        Level level = level();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(
                Mth.floor(getX()), Mth.floor(getY() + 0.001), Mth.floor(getZ()));
        FluidState fluid = level.getFluidState(pos);
        /* In liquid: climb the column to its top. */
        if (!fluid.isEmpty() && pos.getY() + fluid.getHeight(level, pos) > getY() + 0.001) {
            // Walks up through connected liquid blocks to the topmost one, stopping at the world's
            // top.
            while (pos.getY() < level.getMaxY()) {
                pos.move(Direction.UP);
                FluidState above = level.getFluidState(pos);
                if (above.isEmpty()) {
                    pos.move(Direction.DOWN);
                    break;
                }
                fluid = above;
            }
            return pos.getY() + fluid.getHeight(level, pos);
        }
        /* Within a block above something: a liquid surface there counts. */
        double height = Jetpack.heightAboveGround(level, position(), 1);
        // More than a block above anything counts as dry land.
        if (height >= 1) {
            return Double.NaN;
        }
        double surface = getY() - height;
        pos.set(Mth.floor(getX()), Mth.floor(surface - 0.001), Mth.floor(getZ()));
        fluid = level.getFluidState(pos);
        // The ground found below counts as a surface only when a liquid block's top lies there,
        // within 0.001.
        return !fluid.isEmpty() && Math.abs(pos.getY() + fluid.getHeight(level, pos) - surface) <= 0.001
                ? surface : Double.NaN;
    }

    /** Rising up to the surface from below. */
    private double riseSpeed(double surface) {
        // Always rises at least 0.05 per tick, plus a quarter of the depth, at most 0.35. From 1
        // block down that is 0.3.
        return Mth.clamp((surface - getY()) * 0.25 + 0.05, 0.05, MAX_VERTICAL);
    }

    /** Runs one driving tick with the given controls. */
    public void simulate(Controls controls) {
        drive(controls);
        applyNudge();
        double before = speed;
        move(MoverType.SELF, getDeltaMovement());
        afterMove(before);
        updateParts();
    }

    /** Adds the nudge to the motion and lets it fade. */
    private void applyNudge() {
        if (nudge.lengthSqr() < 1e-6) {
            nudge = Vec3.ZERO;
            return;
        }
        setDeltaMovement(getDeltaMovement().add(nudge.x, 0, nudge.z));
        // The nudge is horizontal only, halves every tick, and is cleared once its length falls
        // below 0.001.
        nudge = nudge.scale(NUDGE_FADE);
    }

    /** Living entities standing against an unridden speeder nudge it away, server side. */
    public void pushedByNeighbours() {
        // A ridden speeder is never nudged.
        if (isVehicle() || !(level() instanceof ServerLevel)) {
            return;
        }
        Vec3 push = Vec3.ZERO;
        for (JumpspeederPart part : parts) {
            // Each part's box reaches 0.1 further sideways. An entity touching two parts pushes
            // twice.
            AABB box = part.getBoundingBox().inflate(NUDGE_REACH, 0, NUDGE_REACH);
            for (LivingEntity entity : level().getEntitiesOfClass(LivingEntity.class, box,
                    e -> e.isAlive() && !e.isSpectator() && e.isPushable() && e.getVehicle() == null
                            && (!locked() || mayUse(e)))) {
                Vec3 away = part.position().subtract(entity.position()).multiply(1, 0, 1);
                if (away.lengthSqr() > 1e-6) {
                    push = push.add(away.normalize().scale(NUDGE));
                }
            }
        }
        if (push.lengthSqr() < 1e-8) {
            return;
        }
        nudge = nudge.add(push);
        // However many push, the nudge is capped at 0.08 blocks per tick.
        if (nudge.length() > NUDGE_MAX) {
            nudge = nudge.normalize().scale(NUDGE_MAX);
        }
    }

    public Vec3 nudge() {
        return nudge;
    }

    /** A hard horizontal hit stops it; the server deals the damage, the client reports the impact. */
    private void afterMove(double speedBefore) {
        // Speed from before the move, since drive set it and the move itself does not change it.
        double hit = Math.abs(speedBefore);
        // Minor collisions and slow hits do nothing. The threshold is the lower of CRASH_SPEED and
        // 30% of the engine's top speed.
        if (!horizontalCollision || minorHorizontalCollision
                || hit < Math.min(CRASH_SPEED, thrusterTopSpeed() * HURT_FROM) || hit < 0.001) {
            return;
        }
        speed = 0;
        if (level().isClientSide()) {
            impactSink.report(this, (float) hit);
        } else {
            crash(hit);
        }
    }

    /** Wall damage to the pilot and the hull. */
    public void crash(double hitSpeed) {
        if (!(level() instanceof ServerLevel server)) {
            return;
        }
        // The hit speed is capped just past the engine's top speed. The hull takes (speed − 0.15)
        // × 20, at most 12, so a hit at 0.5 costs 7.
        hitSpeed = Math.min(Math.abs(hitSpeed), thrusterTopSpeed() * 1.05);
        float hurt = playerImpactHurt(hitSpeed);
        if (hurt > 0 && getControllingPassenger() instanceof Player pilot) {
            hurtNotToDeath(server, pilot, server.damageSources().flyIntoWall(), hurt);
        }
        /* The hull from CRASH_SPEED up, capped. */
        if (hitSpeed >= CRASH_SPEED) {
            takeDamage(server, server.damageSources().flyIntoWall(), (float) Math.min(12, (hitSpeed - CRASH_SPEED) * 20));
        }
    }

    /** Impact never kills: it leaves at least one health. */
    private static void hurtNotToDeath(ServerLevel server, LivingEntity target, DamageSource source, float amount) {
        // Leaves at least one point of health plus absorption. With 5 health, no absorption and 8
        // damage, only 4 is dealt; nothing is dealt at 1 health.
        amount = Math.min(amount, target.getHealth() + target.getAbsorptionAmount() - 1f);
        if (amount > 0) {
            target.hurtServer(server, source, amount);
        }
    }

    /** Falls past SAFE_FALL damage the hull. */
    @Override
    public boolean causeFallDamage(double fallDistance, float damageModifier, DamageSource damageSource) {
        if (level() instanceof ServerLevel server && fallDistance > SAFE_FALL) {
            // Falls beyond 3 blocks damage the hull by the excess: a 7 block fall costs 4.
            takeDamage(server, damageSource, (float) (fallDistance - SAFE_FALL));
        }
        return super.causeFallDamage(fallDistance, damageModifier, damageSource);
    }

    private void serverTick() {
        Player pilot = getControllingPassenger() instanceof Player p ? p : null;
        /* Sprint cuts the engine. */
        boolean cut = pilot instanceof ServerPlayer sp && sp.getLastClientInput().sprint();
        boolean fueled = engine() != null && burnableNow() > 0;
        /* Unpiloted and fueled, it keeps working while floating on liquid. */
        double surface = fueled && !towed() ? liquidSurface() : Double.NaN;
        boolean floating = !Double.isNaN(surface) && pilot == null;
        // Working means piloted, fueled and not cut, or unpiloted while floating on liquid.
        boolean working = pilot != null && fueled && !cut || floating;
        // Held keys and cruise are cleared when nobody pilots, so they never carry over to the
        // next pilot.
        if (pilot == null) {
            entityData.set(DATA_HORN, false);
            descendHeld = false;
            strafeHeld = 0;
            cruise = false;
        }
        // Tow links are checked before the state is built, since a dropped tow changes towed().
        tickTow();
        int state = 0;
        if (pilot != null && engine() != null && cut) {
            state |= STATE_CUT;
        }
        if (working) {
            state |= STATE_WORKING;
            if (pilot instanceof ServerPlayer serverPilot) {
                Input input = serverPilot.getLastClientInput();
                if (input.jump() && !descendHeld) {
                    state |= STATE_UP;
                }
                if (input.forward() && !input.backward()) {
                    state |= STATE_ACCEL;
                }
                if (input.backward() && !input.forward()) {
                    state |= STATE_SLOW;
                }
            }
            if (descendHeld) {
                state |= STATE_DOWN;
            }
            if (strafeHeld < 0) {
                state |= STATE_STRAFE_LEFT;
            } else if (strafeHeld > 0) {
                state |= STATE_STRAFE_RIGHT;
            }
            /* Reversing: moved backwards relative to the heading since last tick. */
            if (lastPos != null) {
                float yaw = getYRot() * Mth.DEG_TO_RAD;
                Vec3 step = position().subtract(lastPos);
                // The step's forward component. More than 0.005 backwards counts as reversing.
                if (step.x * -Mth.sin(yaw) + step.z * Mth.cos(yaw) < -REVERSE_MIN_STEP) {
                    state |= STATE_REVERSE;
                }
            }
            // The burn factor uses the larger of the last two horizontal steps. The HUD numbers
            // sync on every tenth tick that actually burned fuel.
            if (burn(1, fuelFactor(Math.max(moved, movedO))) > 0 && ++syncTimer >= 10) {
                syncTimer = 0;
                syncFuel();
            }
            // When the last burnable drop is gone, it syncs at once so clients stop flying without
            // waiting for the timer.
            if (burnableNow() == 0) {
                syncFuel();
            }
            resetFallDistance();
        }
        entityData.set(DATA_STATE, state);
        if (pillion() == null && entityData.get(DATA_PILLION) >= 0) {
            entityData.set(DATA_PILLION, -1);
        }
        // Order matters: burn above used the steps from last tick, hitEntities below records this
        // tick's step, and the drain then sees the fresh step.
        updateLights(working, false);
        pushedByNeighbours();
        hitEntities();

        refuelFromDrain();
    }

    /** Parked on an item drain, the tanks refill with fuel the engine burns, up to DRAIN_REFUEL_PER_TICK a tick. */
    public int refuelFromDrain() {
        // Parked means both of the last two horizontal steps are below PARKED_STEP. This runs on
        // the server only.
        if (level().isClientSide() || Math.max(moved, movedO) >= PARKED_STEP) {
            return 0;
        }
        JetpackEngine engine = engine();
        if (engine == null) {
            return 0;
        }
        /* The block just below. */
        BlockPos pos = BlockPos.containing(getX(), getY() - 0.25, getZ());
        if (!(level().getBlockEntity(pos) instanceof ItemDrainBlockEntity)) {
            return 0;
        }
        var handler = level().getCapability(Capabilities.Fluid.BLOCK, pos, Direction.UP);
        if (handler == null) {
            return 0;
        }
        int budget = DRAIN_REFUEL_PER_TICK;
        int taken = 0;
        for (int i = 0; i < TANKS && budget > 0; i++) {
            ItemStack tank = gear.getItem(tankSlot(i));
            if (!(tank.getItem() instanceof FuelTankItem)) {
                continue;
            }
            FluidStack inside = FuelTankItem.fuel(tank);
            // Each tank fills up to its free room, and all tanks together take at most 50 per
            // tick. A tank holding 900 of 1000 takes 50 this tick and the other 50 the next.
            int room = FuelTankItem.capacity(tank) - inside.getAmount();
            for (int t = 0; t < handler.size() && budget > 0 && room > 0; t++) {
                FluidStack offered = FluidUtil.getStack(handler, t);
                // Only fluid this engine burns, and that the tank accepts, is taken.
                if (offered.isEmpty() || !engine.burns(offered.getFluid()) || !FuelTankItem.accepts(tank, offered)) {
                    continue;
                }
                int want = Math.min(Math.min(budget, room), offered.getAmount());
                int got;
                // Each extraction is committed at once in its own root transaction.
                try (var transaction = Transaction.openRoot()) {
                    got = handler.extract(t, FluidResource.of(offered), want, transaction);
                    transaction.commit();
                }
                if (got <= 0) {
                    continue;
                }
                /* Stored as the still fluid. */
                var still = FluidHelper.convertToStill(offered.getFluid());
                FuelTankItem.setFuel(tank, new FluidStack(still, inside.getAmount() + got));
                // The contents are re-read so a second drain slot adds onto the new amount.
                inside = FuelTankItem.fuel(tank);
                room -= got;
                budget -= got;
                taken += got;
            }
        }
        if (taken > 0) {
            syncFuel();
        }
        return taken;
    }

    /** A model point in pixels, turned with the speeder into world coords. */
    public Vec3 worldPoint(Vec3 px) {
        // Pixels are scaled to blocks and turned by 180 − yaw, so the model's north, −z, points
        // along the heading. The front hook's −30 lands 1.875 blocks ahead.
        return position().add(px.scale(1 / 16.0).yRot((180 - getYRot()) * Mth.DEG_TO_RAD));
    }

    /** The light blocks wanted while working, by position and level. */
    public Map<BlockPos, Integer> wantedLights(boolean working) {
        Map<BlockPos, Integer> wanted = new HashMap<>();
        if (!working) {
            return wanted;
        }
        // Where two lights fall in one block, the brighter one is kept.
        BiConsumer<BlockPos, Integer> add = (pos, level) -> wanted.merge(pos, level, Math::max);
        /* A full radiance set lights up around it. */
        if (fullSet(FairingMetal.RADIANCE)) {
            add.accept(BlockPos.containing(getX(), getY() + 1.2, getZ()), RADIANCE_LIGHT_LEVEL);
        }
        add.accept(BlockPos.containing(worldPoint(FRONT_JETS_LIGHT)), JETS_LIGHT_LEVEL);
        add.accept(BlockPos.containing(worldPoint(REAR_JETS_LIGHT)), JETS_LIGHT_LEVEL);
        if (hasHeadlight()) {
            add.accept(BlockPos.containing(worldPoint(HEADLIGHT_LIGHT)), HEADLIGHT_LEVEL);
        }
        return wanted;
    }

    public void updateLights(boolean working, boolean now) {
        if (level().isClientSide()) {
            return;
        }
        // Stale lights are cleaned every tick. When nothing is wanted, all are cleared at once.
        lights.cleanStale(level());
        Map<BlockPos, Integer> wanted = wantedLights(working);
        if (wanted.isEmpty()) {
            lights.clear(level());
            return;
        }
        /* Moved every fourth tick, unless asked for now. */
        if (now || tickCount % 4 == 0) {
            lights.update(level(), wanted);
        }
    }

    /** Where the light blocks were placed. */
    public Set<BlockPos> lightPositions() {
        return lights.placed();
    }

    /**
     * Pushes and hurts living entities ahead of it, by how far it moved, each at most once per
     * {@link #HIT_COOLDOWN}. Riders of this speeder or its tow partner are left alone.
     */
    public void hitEntities() {
        Vec3 pos = position();
        // This is the only place that updates lastPos and the moved steps, so it must run every
        // server tick before any early return; burning, reversing and refuelling read them.
        Vec3 step = lastPos == null ? Vec3.ZERO : pos.subtract(lastPos).multiply(1, 0, 1);
        lastPos = pos;
        movedO = moved;
        moved = step.length();

        // The larger of the last two steps, so a wall that stops it this tick still hits with last
        // tick's speed.
        double hitSpeed = Math.max(moved, movedO);
        // Nothing is hit below 0.02 blocks per tick.
        if (hitSpeed < 0.02 || !(level() instanceof ServerLevel server)) {
            return;
        }
        Vec3 dir = moved > 1e-4 ? step.normalize()
                : Vec3.directionFromRotation(0, getYRot()).multiply(1, 0, 1).normalize(); // up against a wall

        // Entries older than HIT_COOLDOWN are dropped, so each entity is hit at most once per half
        // second.
        lastHit.values().removeIf(t -> tickCount - t > HIT_COOLDOWN);
        Entity pilot = getControllingPassenger();
        Entity linked = towing() ? towedSpeeder() : towed() ? tower() : null;
        for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(0.15),
                e -> e.isAlive() && !e.isSpectator() && !hasPassenger(e) && e.getVehicle() != this
                        && (linked == null || e.getVehicle() != linked))) {
            Vec3 to = target.position().subtract(pos).multiply(1, 0, 1);
            // Only entities ahead of the motion are hit.
            if (to.dot(dir) <= 0 || lastHit.containsKey(target.getId())) { // behind or too soon again
                continue;
            }
            lastHit.put(target.getId(), tickCount);
            target.push(dir.x * hitSpeed, 0, dir.z * hitSpeed);
            // The push is flagged for syncing so the target's client sees it.
            target.needsSync = true;
            float hurt = target instanceof Player ? playerImpactHurt(hitSpeed) : impactHurt(hitSpeed);
            if (hurt <= 0) {
                continue;
            }
            // With a player piloting, the damage counts as that player's attack.
            DamageSource source = pilot instanceof Player p ? server.damageSources().playerAttack(p)
                    : server.damageSources().flyIntoWall();
            if (target instanceof Player) {
                // Players hit by it are never killed; other entities take the full damage.
                hurtNotToDeath(server, target, source, hurt);
            } else {
                target.hurtServer(server, source, hurt);
            }
        }
    }

    @Override
    public void onRemoval(RemovalReason reason) {
        if (!level().isClientSide()) {
            lights.clear(level());
        }
        super.onRemoval(reason);
    }

    /** Damage to the speeder. */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float damage) {
        if (isRemoved() || isInvulnerableToBase(source)) {
            return false;
        }
        /* Riders cannot hurt their own speeder. */
        Entity attacker = source.getEntity();
        if (attacker != null && hasPassenger(attacker)) {
            return false;
        }
        /* Locked and parked: no explosion or fire damage, and attacks are damped. */
        if (lockedParked()) {
            // Locked and parked, explosions and fire do nothing, and living attackers deal 5%, so
            // a hit of 20 counts as 1.
            if (source.is(DamageTypeTags.IS_EXPLOSION) || source.is(DamageTypeTags.IS_FIRE)) {
                return false;
            }
            if (attacker instanceof LivingEntity) {
                damage *= LOCKED_ATTACK_SHARE;
            }
        }
        return takeDamage(level, source, damage);
    }

    /** A locked, parked speeder ignores explosions. */
    @Override
    public boolean ignoreExplosion(Explosion explosion) {
        return lockedParked() || super.ignoreExplosion(explosion);
    }

    /** A locked, parked speeder does not burn. */
    @Override
    public boolean fireImmune() {
        return lockedParked() || super.fireImmune();
    }

    /** Takes damage: the fairings wear if any are fitted, else the chassis takes it. */
    public boolean takeDamage(ServerLevel level, DamageSource source, float damage) {
        if (isRemoved() || damage <= 0) {
            return false;
        }
        /* During the cooldown only what exceeds the last hit counts. */
        float hit = damage;
        if (hurtCooldown > 0) {
            if (damage <= lastHurt) {
                return false;
            }
            hit = damage - lastHurt;
        } else {
            hurtCooldown = HURT_COOLDOWN;
        }
        // The whole damage is remembered, not just the excess, so the next hit is compared with
        // it.
        lastHurt = damage;
        entityData.set(DATA_HURT, HURT_COOLDOWN);
        boolean fairing = false;
        // Any single fairing takes all the damage as wear; the chassis is hit only with no
        // fairings at all.
        for (int i = 0; i < PARTS; i++) {
            fairing |= gear.getItem(i).getItem() instanceof FairingItem;
        }
        if (fairing) {
            wear(hit);
        } else {
            chassisHealth -= source.is(DamageTypeTags.BYPASSES_ARMOR) ? hit : afterArmor(hit);
            if (chassisHealth <= 0) {
                breakApart(level);
            }
        }
        return true;
    }

    /** Armor math on the chassis armor and toughness. */
    public static float afterArmor(float damage) {
        float toughness = CHASSIS_TOUGHNESS / 2;
        // Vanilla style armor with toughness halved to 4: armor drops by damage/4 but stays
        // between 4 and 20. Damage 8 leaves armor 18 and takes 8 × 0.28 = 2.24. Damage 40 leaves
        // armor 10 and takes 24.
        float armor = Mth.clamp(CHASSIS_ARMOR - damage / toughness, CHASSIS_ARMOR / 5, CHASSIS_ARMOR);
        return damage * (1 - armor / 25);
    }

    public void clearHurtCooldown() {
        hurtCooldown = 0;
        lastHurt = 0;
    }

    public float chassisHealth() {
        return chassisHealth;
    }

    /** The chassis is gone: everything spills to the ground, some gear and ingredients are lost. */
    public void breakApart(ServerLevel server) {
        // Guards against a second break duplicating the drops.
        if (isRemoved()) {
            return;
        }
        // The coupling, riders and storage leave first, while the speeder still exists.
        unhookDropping();
        ejectPassengers();
        dropStorage();
        var random = getRandom();
        for (int i = 0; i < GEAR_SIZE; i++) {
            ItemStack stack = gear.removeItemNoUpdate(i);
            // Fairing slots always drop. Every other gear slot is lost with a 50% chance.
            if (stack.isEmpty() || i >= PARTS && random.nextDouble() < PART_BREAK_CHANCE) {
                continue;
            }
            spawnAtLocation(server, stack, 1f);
        }
        for (ItemStack stack : chassisIngredients(server)) {
            // Each chassis ingredient comes back with a 25% chance.
            if (random.nextDouble() < INGREDIENT_DROP_CHANCE) {
                spawnAtLocation(server, stack, 1f);
            }
        }
        level().playSound(null, getX(), getY(), getZ(), SoundEvents.ITEM_BREAK.value(), SoundSource.NEUTRAL, 1f, 0.6f);
        level().playSound(null, getX(), getY(), getZ(), SoundEvents.GENERIC_EXPLODE.value(), SoundSource.NEUTRAL, 0.4f, 1.4f);
        discard();
    }

    /** What a chassis was put together with, read off its recipe. */
    public static List<ItemStack> chassisIngredients(ServerLevel server) {
        List<ItemStack> out = new ArrayList<>();
        var recipe = server.getServer().getRecipeManager().byKey(ResourceKey.create(Registries.RECIPE, CHASSIS_RECIPE));
        if (recipe.isEmpty() || !(recipe.get().value() instanceof MechanicalCraftingRecipe shaped)) {
            return out;
        }
        for (var slot : shaped.getIngredients()) {
            // Takes the first item each ingredient lists; empty recipe slots give nothing. A
            // missing recipe, or one of another type, gives an empty list.
            slot.flatMap(ingredient -> ingredient.items().findFirst())
                    .ifPresent(holder -> out.add(new ItemStack(holder.value())));
        }
        return out;
    }

    @Override
    public boolean hurtClient(DamageSource source) {
        return true;
    }

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    @Override
    public boolean isPushable() {
        // Never pushed by vanilla; entities move it through the nudge.
        return false;
    }

    @Override
    public boolean canBeCollidedWith(@Nullable Entity other) {
        return false;
    }

    @Override
    public float maxUpStep() {
        // Steps up one full block.
        return 1f;
    }

    @Override
    protected double getDefaultGravity() {
        /* Gravity is applied in drive. */
        return 0;
    }

    @Override
    protected InterpolationHandler createInterpolationHandler() {
        // Remote clients ease toward each update over 3 ticks.
        return LinearInterpolationHandler.create(this, 3);
    }

    @Override
    public ItemStack getPickResult() {
        return AllItems.JUMPSPEEDER_CHASSIS.asStack();
    }

    @Override
    protected boolean canAddPassenger(Entity passenger) {
        if (passenger instanceof Player && !mayUse(passenger)) {
            return false;
        }
        /* One rider with a chest, two without. */
        return getPassengers().size() < (hasChest() ? 1 : 2);
    }

    /** A towed speeder has no driver. */
    @Nullable
    @Override
    public LivingEntity getControllingPassenger() {
        // Without a controlling passenger when towed, the speeder never drives, works or keeps
        // held keys.
        return towed() ? null : pilot();
    }

    /** The player in the front seat. */
    @Nullable
    public Player pilot() {
        for (Entity e : getPassengers()) {
            // Non-player riders never pilot.
            if (e instanceof Player player && !isPillion(e)) {
                return player;
            }
        }
        return null;
    }

    @Override
    protected void removePassenger(Entity passenger) {
        /* A leaving pilot ends the flight. */
        boolean pilot = pilot() == passenger;
        // Whether it was the pilot is checked before removal, since pilot() cannot find it
        // afterwards.
        super.removePassenger(passenger);
        if (!level().isClientSide() && isPillion(passenger)) {
            entityData.set(DATA_PILLION, -1);
        }
        if (pilot) {
            forgetFlight();
        }
    }

    @Override
    protected void addPassenger(Entity passenger) {
        /* A new pilot starts from a fresh flight state. */
        boolean hadPilot = pilot() != null;
        super.addPassenger(passenger);
        // Flight resets only when the speeder gains a pilot, not when a pillion joins.
        if (!hadPilot && pilot() != null) {
            forgetFlight();
        }
    }

    /** Resets speed, hover height, turning and cruise. */
    public void forgetFlight() {
        speed = 0;
        targetHeight = 0;
        turnRamp = 0;
        setDeltaMovement(Vec3.ZERO);
        cruiseForwardO = false;
        cruise = false;
        cruiseTapTick = -100;
    }

    /** A seat, in blocks, turned with the speeder. */
    public Vec3 seat(boolean pillion) {
        Vec3 px = pillion ? PILLION_SEAT : PILOT_SEAT;
        return px.scale(1 / 16.0).yRot((180 - getYRot()) * Mth.DEG_TO_RAD);
    }

    /** Riders sit lower while the jets are off. */
    @Override
    protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dimensions, float scale) {
        // With jets off, lift 0, riders sit 0.484375 blocks, 7.75 pixels, lower; at full lift they
        // do not drop.
        return seat(isPillion(passenger)).subtract(0, (1 - lift) * REST_DROP, 0);
    }

    /** Riders turn with the speeder. */
    @Override
    protected void positionRider(Entity passenger, Entity.MoveFunction moveFunction) {
        super.positionRider(passenger, moveFunction);
        // Only the rider's own client turns the rider with the hull, so the view follows the
        // speeder.
        float delta = getYRot() - yRotO;
        if (passenger.isLocalInstanceAuthoritative() && delta != 0) {
            passenger.setYRot(passenger.getYRot() + delta);
            passenger.setYHeadRot(passenger.getYHeadRot() + delta);
        }
        clampRotation(passenger);
    }

    /** Riders' bodies face forward; players may look up to 105 degrees aside. */
    private void clampRotation(Entity passenger) {
        passenger.setYBodyRot(getYRot());
        if (passenger instanceof Mob) {
            return;
        }
        float d = Mth.wrapDegrees(passenger.getYRot() - getYRot());
        // Players can look at most 105 degrees aside; looking 120 degrees aside is pulled back 15.
        // Mobs keep their head free.
        float c = Mth.clamp(d, -105.0F, 105.0F);
        // The previous yaw shifts by the same amount so the correction is not interpolated as a
        // swing.
        passenger.yRotO += c - d;
        passenger.setYRot(passenger.getYRot() + c - d);
        passenger.setYHeadRot(passenger.getYRot());
    }

    @Override
    public void onPassengerTurned(Entity passenger) {
        clampRotation(passenger);
    }

    /** Dismount to either side of the seat, else wherever vanilla finds. */
    @Override
    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        float yaw = getYRot() * Mth.DEG_TO_RAD;
        // Perpendicular to the heading, 1.6 blocks out. One side is tried, then the other.
        Vec3 side = new Vec3(Mth.cos(yaw), 0, Mth.sin(yaw)).scale(1.6);
        Vec3 seat = position().add(seat(isPillion(passenger)).multiply(1, 0, 1));
        for (Vec3 at : List.of(seat.add(side), seat.subtract(side))) {
            BlockPos pos = BlockPos.containing(at);
            double floor = level().getBlockFloorHeight(pos);
            if (DismountHelper.isBlockFloorValid(floor)) {
                Vec3 target = new Vec3(at.x, pos.getY() + floor, at.z);
                if (DismountHelper.canDismountTo(level(), target, passenger, passenger.getPose())) {
                    return target;
                }
            }
        }
        return super.getDismountLocationForPassenger(passenger);
    }

    /** A world offset from the speeder, turned into model pixels. */
    public Vec3 modelPoint(Vec3 location) {
        // The inverse of worldPoint: a world offset turned back into the model's pixels.
        return location.yRot(-(180 - getYRot()) * Mth.DEG_TO_RAD).scale(16);
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand, Vec3 location) {
        ItemStack held = player.getItemInHand(hand);
        if (!mayUse(player)) {
            if (!level().isClientSide()) {
                player.sendOverlayMessage(Component.translatable("workling.jumpspeeder.lock.locked").withStyle(ChatFormatting.RED));
            }
            // A refused click still succeeds, so nothing else handles it.
            return InteractionResult.SUCCESS;
        }
        /* A name tag names it. */
        if (held.is(Items.NAME_TAG)) {
            Component name = held.get(DataComponents.CUSTOM_NAME);
            if (name == null) {
                return InteractionResult.PASS;
            }
            if (!level().isClientSide()) {
                setCustomName(name);
                held.consume(1, player);
            }
            return InteractionResult.SUCCESS;
        }
        /* The coupling hooks up a tow; the wrench opens the gear, or unhooks a towed speeder when sneaking. */
        if (AllItems.MINECART_COUPLING.isIn(held)) {
            if (!level().isClientSide()) {
                JumpspeederTow.clicked(player, this);
            }
            return InteractionResult.SUCCESS;
        }
        if (AllItems.WRENCH.isIn(held)) {
            if (level().isClientSide()) {
                return InteractionResult.SUCCESS;
            }
            // Sneaking with the wrench unhooks only on the towed speeder; on the tower it opens
            // the gear.
            if (player.isSecondaryUseActive() && towed()) {
                unhook(player);
                return InteractionResult.SUCCESS;
            }
            openGearMenu(player);
            return InteractionResult.SUCCESS;
        }
        if (player.isSecondaryUseActive()) {
            return InteractionResult.PASS;
        }
        /* A rider aiming at the other seat switches to it. */
        if (hasPassenger(player)) {
            if (canSwitchSeat(player) && aimsAtSeat(player, !isPillion(player))) {
                if (!level().isClientSide()) {
                    switchSeat(player);
                }
                return InteractionResult.SUCCESS;
            }
            return InteractionResult.PASS;
        }
        // Clicks from 14 pixels back, between the two seats, count as the rear.
        boolean rear = modelPoint(location).z >= REAR_ZONE_Z;
        /* With a chest, the rear is wherever the player looks at the chest. */
        if (hasChest()) {
            rear = aimsAtChest(player);
        }
        if (rear && hasChest()) {
            if (!level().isClientSide()) {
                openChestMenu(player);
            }
            return InteractionResult.SUCCESS;
        }
        /* Mount the seat that was aimed at, or the free one. */
        boolean pilotFree = pilot() == null && getPassengers().size() < 2;
        boolean pillionFree = !hasChest() && pillion() == null && getPassengers().size() < 2;
        // A rear click takes the pillion seat if it is free; a front click takes the pilot seat,
        // or the pillion seat when the pilot seat is taken.
        boolean asPillion = rear ? pillionFree : !pilotFree && pillionFree;
        if (!asPillion && !pilotFree) {
            return InteractionResult.PASS;
        }
        if (level().isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        return mount(player, asPillion) ? InteractionResult.SUCCESS : InteractionResult.PASS;
    }

    /** Whether the player looks at the chest, and at it before the seat. */
    public boolean aimsAtChest(Player player) {
        // The boxes are at flying height, so while resting the eye is raised by the same 7.75
        // pixel drop. The ray is 8 blocks long, 128 pixels.
        Vec3 eye = modelPoint(player.getEyePosition().subtract(position())).add(0, (1 - lift) * REST_DROP * 16, 0);
        Vec3 end = eye.add(modelPoint(player.getViewVector(1)).scale(8));
        Optional<Vec3> chest = CHEST_BOX.clip(eye, end);
        if (chest.isEmpty()) {
            return false;
        }
        Optional<Vec3> seat = SEAT_BOX.clip(eye, end);
        // The chest wins only when the ray meets it before the seat.
        return seat.isEmpty() || eye.distanceToSqr(chest.get()) < eye.distanceToSqr(seat.get());
    }

    public boolean canRiderInteract() {
        return true;
    }

    /** The chest and the seats, in model pixels. */
    public static final AABB CHEST_BOX = new AABB(-6.75, 21.0, 13.25, 6.75, 31.5, 26.25);
    public static final AABB SEAT_BOX = new AABB(-5.75, 19.0, 3.0, 5.75, 26.0, 14.25);
    public static final AABB PILLION_BOX = new AABB(-5.75, 19.0, 14.25, 5.75, 28.0, 23.5);

    /** Whether the player looks at the front or the rear seat. */
    public boolean aimsAtSeat(Player player, boolean pillion) {
        Vec3 eye = modelPoint(player.getEyePosition().subtract(position())).add(0, (1 - lift) * REST_DROP * 16, 0);
        Vec3 end = eye.add(modelPoint(player.getViewVector(1)).scale(8));
        return (pillion ? PILLION_BOX : SEAT_BOX).clip(eye, end).isPresent();
    }

    /** A lone rider can switch seats; to the rear only without a chest. */
    public boolean canSwitchSeat(Entity rider) {
        if (!hasPassenger(rider) || getPassengers().size() != 1) {
            return false;
        }
        // The rear seat is open only without a chest; going back to the front is always allowed.
        return isPillion(rider) || !hasChest();
    }

    /** Descend as held by the pilot. */
    public void setDescendHeld(Player sender, boolean held) {
        if (getControllingPassenger() == sender) {
            descendHeld = held;
        }
    }

    /** Strafe as held by the pilot, -1 left, 1 right, 0 none. */
    public void setStrafeHeld(Player sender, int side) {
        if (getControllingPassenger() == sender) {
            strafeHeld = Mth.clamp(side, -1, 1);
        }
    }

    /** Moves the lone rider to the other seat. */
    public boolean switchSeat(Entity rider) {
        if (!canSwitchSeat(rider)) {
            return false;
        }
        // Toggles the seat; isPillion below already reflects the new one.
        entityData.set(DATA_PILLION, isPillion(rider) ? -1 : rider.getId());
        /* Moved to the rear: the held keys no longer apply. */
        if (isPillion(rider)) {
            descendHeld = false;
            strafeHeld = 0;
        }
        return true;
    }

    /** Mounts a rider, in the rear seat if asked. */
    public boolean mount(Entity rider, boolean asPillion) {
        if (asPillion) {
            // The pillion id is set before mounting so addPassenger and pilot() already see the
            // rider as pillion; it is undone if mounting fails.
            entityData.set(DATA_PILLION, rider.getId());
        }
        boolean ok = rider.startRiding(this);
        if (!ok && asPillion) {
            entityData.set(DATA_PILLION, -1);
        }
        return ok;
    }

    /** Opens the gear menu. */
    public void openGearMenu(Player player) {
        player.openMenu(new SimpleMenuProvider(
                (id, inv, p) -> new JumpspeederMenu(id, inv, this), Component.translatable("entity.workling.jumpspeeder")
        ), buf -> buf.writeVarInt(getId()));
    }

    /** Opens the chest menu. */
    public void openChestMenu(Player player) {
        player.openMenu(new SimpleMenuProvider(
                (id, inv, p) -> new JumpspeederChestMenu(id, inv, this), Component.translatable("item.workling.motorcycle_chest")
        ), buf -> buf.writeVarInt(getId()));
    }

    public boolean stillValid(Player player) {
        // Within 8 blocks, alive, and usable by the player.
        return isAlive() && player.distanceToSqr(this) < 64 && mayUse(player);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        NonNullList<ItemStack> gearItems = NonNullList.withSize(GEAR_SIZE, ItemStack.EMPTY);
        for (int i = 0; i < GEAR_SIZE; i++) {
            gearItems.set(i, gear.getItem(i));
        }
        ContainerHelper.saveAllItems(output.child("Gear"), gearItems);
        NonNullList<ItemStack> chest = NonNullList.withSize(STORAGE_SIZE, ItemStack.EMPTY);
        for (int i = 0; i < STORAGE_SIZE; i++) {
            chest.set(i, storage.getItem(i));
        }
        ContainerHelper.saveAllItems(output.child("Chest"), chest);
        output.putDouble("FuelDebt", fuelDebt);
        output.putFloat("ChassisHealth", chassisHealth);
        output.putString("LockOwner", entityData.get(DATA_OWNER));
        output.putString("LockOwnerName", entityData.get(DATA_OWNER_NAME));
        output.putString("TowedBy", towerId == null ? "" : towerId.toString());
        output.putString("Towing", towedId == null ? "" : towedId.toString());
        output.putFloat("TowLength", entityData.get(DATA_TOW_LENGTH));
        lights.save(output);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        loading = true;
        NonNullList<ItemStack> chest = NonNullList.withSize(STORAGE_SIZE, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(input.childOrEmpty("Chest"), chest);
        for (int i = 0; i < STORAGE_SIZE; i++) {
            storage.setItem(i, chest.get(i));
        }
        NonNullList<ItemStack> gearItems = NonNullList.withSize(GEAR_SIZE, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(input.childOrEmpty("Gear"), gearItems);
        /* Whether a chest was fitted, known before the gear is set. */
        wasChest = AllItems.MOTORCYCLE_CHEST.isIn(gearItems.get(CHEST_SLOT));
        for (int i = 0; i < GEAR_SIZE; i++) {
            gear.setItem(i, gearItems.get(i));
        }
        fuelDebt = input.getDoubleOr("FuelDebt", 0.0);
        chassisHealth = input.getFloatOr("ChassisHealth", CHASSIS_HEALTH);
        entityData.set(DATA_OWNER, input.getStringOr("LockOwner", ""));
        entityData.set(DATA_OWNER_NAME, input.getStringOr("LockOwnerName", ""));
        // Tow ids come back from the save, but the synced entity ids do not; tickTow fills them
        // once the partner is found.
        towerId = uuidOrNull(input.getStringOr("TowedBy", ""));
        towedId = uuidOrNull(input.getStringOr("Towing", ""));
        entityData.set(DATA_TOW_LENGTH, input.getFloatOr("TowLength", 0f));
        lights.load(input);
        loading = false;
        gearChanged();
    }

    private static @Nullable UUID uuidOrNull(String s) {
        try {
            return s.isEmpty() ? null : UUID.fromString(s);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        if (!level().isClientSide()) {
            // Fills the synced gear data on the server once it is in the level.
            gearChanged();
        }
    }

}
