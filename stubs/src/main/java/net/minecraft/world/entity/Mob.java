// Stand-in for Minecraft's Mob: a living entity with a target; it walks straight toward where it is sent.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private LivingEntity target;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16);
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    private final net.minecraft.world.entity.ai.navigation.PathNavigation navigation =
            new net.minecraft.world.entity.ai.navigation.PathNavigation(this);

    public net.minecraft.world.entity.ai.navigation.PathNavigation getNavigation() {
        return navigation;
    }

    /** On the server the navigation steers the mob before it moves. */
    @Override
    public void aiStep() {
        if (!level().isClientSide())
            navigation.tick();
        super.aiStep();
    }

    /** A player using the mob: what the mob itself does with it. */
    @Override
    public final net.minecraft.world.InteractionResult interact(net.minecraft.world.entity.player.Player player,
            net.minecraft.world.InteractionHand hand, net.minecraft.world.phys.Vec3 location) {
        // Real Mob.interact first handles leads and similar checks before mobInteract; here it
        // goes straight to mobInteract.
        return mobInteract(player, hand);
    }

    protected net.minecraft.world.InteractionResult mobInteract(net.minecraft.world.entity.player.Player player,
                                                                net.minecraft.world.InteractionHand hand) {
        return net.minecraft.world.InteractionResult.PASS;
    }
}
