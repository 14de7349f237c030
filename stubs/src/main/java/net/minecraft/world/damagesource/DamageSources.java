// Stand-in for Minecraft's DamageSources: the damage sources of a level.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    /**
     * Each call makes a new source with fixed tag names, while Minecraft returns sources built
     * once per level from registered damage types and data tags.
     */
    public DamageSource generic() {
        return new DamageSource("generic", Set.of(), null);
    }

    public DamageSource fall() {
        return new DamageSource("fall", Set.of("is_fall"), null);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return new DamageSource("mob", Set.of(), mob);
    }

    public DamageSource playerAttack(Player player) {
        return new DamageSource("player", Set.of(), player);
    }

    public DamageSource flyIntoWall() {
        return new DamageSource("flyIntoWall", Set.of("bypasses_armor"), null);
    }

    /** Caused by a player or mob when {@code attacker} is given. */
    public DamageSource explosion(net.minecraft.world.entity.Entity source, net.minecraft.world.entity.Entity attacker) {
        return new DamageSource(attacker != null ? "explosion.player" : "explosion", Set.of("is_explosion"),
                attacker != null ? attacker : source);
    }

    public DamageSource lava() {
        return new DamageSource("lava", Set.of("is_fire"), null);
    }

    public DamageSource onFire() {
        return new DamageSource("onFire", Set.of("is_fire", "bypasses_armor"), null);
    }

    public DamageSource inFire() {
        return new DamageSource("inFire", Set.of("is_fire"), null);
    }
}
