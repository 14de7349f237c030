// Stand-in for Minecraft's LivingEntity: an entity with health, attributes, equipment, gravity and fall damage.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    public int deathTime;

    @SuppressWarnings("unchecked")
    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        this.health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS)
                .add(Attributes.SAFE_FALL_DISTANCE).add(Attributes.FALL_DAMAGE_MULTIPLIER).add(Attributes.STEP_HEIGHT);
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.getInstance(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return attributes.getValue(attribute);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.clamp(health, 0, getMaxHealth());
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public boolean isDeadOrDying() {
        return health <= 0;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && !isDeadOrDying();
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
        detectEquipmentUpdates();
    }

    /** Swaps the attribute modifiers of each slot whose item changed since the last look. */
    protected void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack before = lastEquipment.getOrDefault(slot, ItemStack.EMPTY);
            ItemStack now = getItemBySlot(slot);
            if (ItemStack.matches(before, now))
                continue;
            before.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY).forEach(slot,
                    (attribute, modifier) -> {
                        AttributeInstance instance = getAttribute(attribute);
                        if (instance != null)
                            instance.removeModifier(modifier.id());
                    });
            now.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY).forEach(slot,
                    (attribute, modifier) -> {
                        AttributeInstance instance = getAttribute(attribute);
                        if (instance != null)
                            instance.addTransientModifier(modifier);
                    });
            lastEquipment.put(slot, now.copy());
        }
    }

    /** Takes the damage off the health; at zero the entity dies. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Real LivingEntity first applies armour, invulnerability ticks and NeoForge's damage
        // events; this stub takes the raw amount off the health at once.
        if (!isAlive() || amount <= 0)
            return false;
        setHealth(health - amount);
        if (isDeadOrDying())
            die(source);
        return true;
    }

    public void die(DamageSource source) {
        if (level() instanceof ServerLevel serverLevel)
            dropFromLootTable(serverLevel, source, true);
    }

    protected void dropFromLootTable(ServerLevel level, DamageSource source, boolean playerKill) {
        getType().getDefaultLootTable().ifPresent(key -> dropFromLootTable(level, source, playerKill, key));
    }

    /** Drops what the loot table gives where the entity is. */
    protected void dropFromLootTable(ServerLevel level, DamageSource source, boolean playerKill,
                                     ResourceKey<LootTable> lootTable) {
        for (ItemStack stack : LootTable.byKey(lootTable).getRandomItems(getRandom()))
            level.addFreshEntity(new ItemEntity(level, getX(), getY(), getZ(), stack));
    }

    public void kill(ServerLevel level) {
        hurtServer(level, level.damageSources().generic(), Float.MAX_VALUE);
    }

    @Override
    public void tick() {
        super.tick();
        if (isDeadOrDying() && ++deathTime >= 20) {
            // Vanilla removes the body only on the server; here both sides remove it once
            // deathTime reaches 20.
            remove(RemovalReason.KILLED);
            return;
        }
        detectEquipmentUpdates();
        aiStep();
    }

    /** Moves by its motion, then gravity adds to the motion and drag slows it, ground friction where it stands. */
    public void aiStep() {
        move(MoverType.SELF, getDeltaMovement());
        double friction = onGround() ? 0.546 : 0.91;
        Vec3 motion = getDeltaMovement();
        setDeltaMovement(motion.x * friction, (motion.y - (isNoGravity() ? 0 : 0.08)) * 0.98, motion.z * friction);
    }

    /** Posts NeoForge's fall event, then takes the damage that the safe distance and the attribute leave. */
    @Override
    public boolean causeFallDamage(double fallDistance, float multiplier) {
        LivingFallEvent event = NeoForge.EVENT_BUS.post(new LivingFallEvent(this, fallDistance, multiplier));
        if (event.isCanceled())
            return false;
        int damage = Mth.floor((event.getDistance() + 1.0E-6 - getAttributeValue(Attributes.SAFE_FALL_DISTANCE))
                * event.getDamageMultiplier() * getAttributeValue(Attributes.FALL_DAMAGE_MULTIPLIER));
        if (damage <= 0 || !(level() instanceof ServerLevel level))
            return false;
        return hurtServer(level, level.damageSources().fall(), damage);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putFloat("Health", health);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        health = input.getFloatOr("Health", getMaxHealth());
    }

    public float getAbsorptionAmount() {
        // This stub always returns zero; real LivingEntity returns the absorption it stores.
        return 0;
    }

    @Override
    public boolean isPushable() {
        return isAlive() && !isSpectator();
    }
}
