// Stand-in for Minecraft's ItemEntity: a stack lying in the world, which falls, and which a player who comes close
// picks up once its pickup delay is over.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;

    private ItemStack item = ItemStack.EMPTY;
    private int age;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    /** The stack at (x, y, z), tossed in a random direction. */
    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        this(EntityTypes.ITEM, level);
        setPos(x, y, z);
        setDeltaMovement(random.nextDouble() * 0.2 - 0.1, 0.2, random.nextDouble() * 0.2 - 0.1);
        this.item = item;
    }

    public ItemStack getItem() {
        return item;
    }

    public void setDefaultPickUpDelay() {
        pickupDelay = 10;
    }

    public void setPickUpDelay(int ticks) {
        pickupDelay = ticks;
    }

    /** Falls and slides to a stop; on the server, gives itself to touching players and vanishes after five minutes. */
    @Override
    public void tick() {
        if (item.isEmpty()) {
            discard();
            return;
        }
        super.tick();
        // Vanilla never counts down a delay of 32767, which keeps an item from being picked up;
        // here every delay counts down.
        if (pickupDelay > 0)
            pickupDelay--;
        if (!isNoGravity())
            setDeltaMovement(getDeltaMovement().add(0, -0.04, 0));
        move(MoverType.SELF, getDeltaMovement());
        double friction = onGround() ? 0.588 : 0.98;
        Vec3 motion = getDeltaMovement();
        setDeltaMovement(motion.x * friction, motion.y * 0.98, motion.z * friction);
        if (level().isClientSide())
            return;
        for (Player player : level().getEntitiesOfClass(Player.class, getBoundingBox().inflate(1, 0.5, 1)))
            playerTouch(player);
        // Vanilla skips this count for an age of -32768, so such an item never despawns; here
        // every item goes after 6000 ticks.
        if (!isRemoved() && ++age >= LIFETIME)
            discard();
    }

    private void playerTouch(Player player) {
        if (pickupDelay == 0 && player.isAlive() && !player.isSpectator() && player.getInventory().add(item)
                && item.isEmpty())
            discard();
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.store("Item", ItemStack.CODEC, item);
        output.putInt("Age", age);
        output.putInt("PickupDelay", pickupDelay);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        item = input.read("Item", ItemStack.CODEC).orElse(ItemStack.EMPTY);
        age = input.getIntOr("Age", 0);
        pickupDelay = input.getIntOr("PickupDelay", 0);
    }
}
