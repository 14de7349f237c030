/*
 * Base mob for golems tied to a chest. It holds the chest's position, saves it under "Chest" and
 * reads it back as null when the key is absent. Its attributes are 20 maximum health and 0.25
 * movement speed on top of the standard mob attributes. chestTop gives the point where a golem
 * stands on its chest.
 */
package mod.workling.content.equipment.andesiteGolem;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** A golem that works from its chest, where it stands while it has nothing to do. */
public abstract class AndesiteGolem extends PathfinderMob {

    @Nullable
    private BlockPos chest;

    protected AndesiteGolem(EntityType<? extends AndesiteGolem> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 20).add(Attributes.MOVEMENT_SPEED, 0.25);
    }

    /** Where a golem stands on its chest: the middle of the chest's lid, 14 pixels up. */
    public static Vec3 chestTop(BlockPos chest) {
        // atBottomCenterOf gives the centre of the block's bottom face, and 0.875 is 14/16 of a
        // block. For example, a chest at (3, 64, 5) gives (3.5, 64.875, 5.5).
        return Vec3.atBottomCenterOf(chest).add(0, 0.875, 0);
    }

    @Nullable
    public BlockPos getChestPos() {
        return chest;
    }

    public void setChest(@Nullable BlockPos chest) {
        // immutable() copies a mutable position, so a caller reusing its BlockPos cannot move the
        // stored chest later. Null unlinks the golem.
        this.chest = chest == null ? null : chest.immutable();
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // Nothing is written when chest is null.
        output.storeNullable("Chest", BlockPos.CODEC, chest);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // A save without "Chest" leaves the golem without a chest.
        chest = input.read("Chest", BlockPos.CODEC).orElse(null);
    }
}
