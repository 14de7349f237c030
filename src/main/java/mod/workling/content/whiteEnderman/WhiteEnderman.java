/*
 * Defines a stronger Enderman variant. Its attributes start from the vanilla Enderman set with
 * health, attack damage and armor overridden, and it drops from the vanilla Enderman loot table.
 */
package mod.workling.content.whiteEnderman;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enderman;
import net.minecraft.world.level.Level;

/**
 * Enderman branco: mais forte que o comum ({@link #STRONGER} x vida/dano).
 * O drop usa a tabela de loot padrao do Enderman vanilla.
 */
public class WhiteEnderman extends Enderman {

    /** +50%. */
    public static final double STRONGER = 1.5;
    /**
     * 40 * 1.5 = 60 maximum health.
     */
    public static final double HEALTH = 40.0 * STRONGER;
    /**
     * 7 * 1.5 = 10.5 attack damage.
     */
    public static final double ATTACK = 7.0 * STRONGER;
    public static final double ARMOR = 0.0;

    public WhiteEnderman(EntityType<? extends Enderman> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Values added after Enderman.createAttributes override the vanilla entries for the same
        // attributes.
        return Enderman.createAttributes()
                .add(Attributes.MAX_HEALTH, HEALTH)
                .add(Attributes.ATTACK_DAMAGE, ATTACK)
                .add(Attributes.ARMOR, ARMOR);
    }

    @Override
    protected void dropFromLootTable(ServerLevel level, DamageSource source, boolean playerKilled) {
        // Uses the ENDERMAN type's default loot table instead of this type's own. If that table is
        // absent, nothing is dropped.
        EntityTypes.ENDERMAN.getDefaultLootTable()
                .ifPresent(lt -> dropFromLootTable(level, source, playerKilled, lt));
    }
}
