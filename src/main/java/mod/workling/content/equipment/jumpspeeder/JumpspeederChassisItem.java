/*
 * Spawns a speeder from the chassis item where it is used on a block, and takes one chassis from
 * the stack.
 */
package mod.workling.content.equipment.jumpspeeder;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** The bare chassis: used on a block, it sets a speeder down there, facing the way the player looks. */
public class JumpspeederChassisItem extends Item {

    public JumpspeederChassisItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        // The entity is added and the item taken only on the server. Both sides return SUCCESS.
        if (!level.isClientSide()) {
            Vec3 at = context.getClickLocation();
            // Without a player, the speeder faces yaw 0.
            float yaw = context.getPlayer() == null ? 0 : context.getPlayer().getYRot();
            level.addFreshEntity(Jumpspeeder.create(level, at, yaw));
            context.getItemInHand().consume(1, context.getPlayer());
        }
        return InteractionResult.SUCCESS;
    }
}
