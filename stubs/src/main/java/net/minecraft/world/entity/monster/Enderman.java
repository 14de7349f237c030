// Stand-in for Minecraft's Enderman: a neutral monster that stays angry at a player for a while once provoked.
package net.minecraft.world.entity.monster;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Enderman extends Monster {
    private EntityReference<LivingEntity> persistentAngerTarget;
    private int remainingPersistentAngerTime;

    public Enderman(EntityType<? extends Enderman> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Vanilla also raises the enderman's step height to one block; here it keeps the default
        // 0.6.
        return Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, 40).add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.ATTACK_DAMAGE, 7).add(Attributes.FOLLOW_RANGE, 64);
    }

    public void setPersistentAngerTarget(EntityReference<LivingEntity> target) {
        this.persistentAngerTarget = target;
    }

    /** Anger lasts 20 to 39 seconds. */
    public void startPersistentAngerTimer() {
        remainingPersistentAngerTime = 400 + random.nextInt(381);
    }

    public boolean isAngryAt(LivingEntity entity, ServerLevel level) {
        return canAttack(entity) && persistentAngerTarget != null
                && persistentAngerTarget.getUUID().equals(entity.getUUID()) && remainingPersistentAngerTime > 0;
    }

    public void stopBeingAngry() {
        persistentAngerTarget = null;
        remainingPersistentAngerTime = 0;
    }

    /** Creative and spectator players and dead entities can't be attacked. */
    public boolean canAttack(LivingEntity target) {
        return target.isAlive() && !(target instanceof Player player && (player.isCreative() || player.isSpectator()));
    }

    @Override
    public void tick() {
        super.tick();
        if (remainingPersistentAngerTime > 0 && --remainingPersistentAngerTime == 0)
            stopBeingAngry();
    }
}
