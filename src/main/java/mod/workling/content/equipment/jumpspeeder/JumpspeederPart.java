/*
 * Provides one of the speeder's NeoForge part entities, a fixed-size box at a hull offset. The
 * parent moves it through follow, which must run whenever the hull moves or turns, or the box lags
 * behind. Pickability, damage and clicks are all passed on to the parent. Save and load are empty,
 * since a new part is made with each speeder.
 */
package mod.workling.content.equipment.jumpspeeder;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.entity.PartEntity;

/**
 * One hit box along the speeder's hull. Hits and clicks on it go to the speeder; it is never
 * saved, the speeder makes its parts anew.
 */
public class JumpspeederPart extends PartEntity<Jumpspeeder> {

    /** Where the boxes sit along the hull, in model pixels: nose, middle and tail. */
    public static final double[] CENTERS_Z = {-22, 0, 22};
    /**
     * 1.0 wide and 1.25 tall.
     */
    private static final EntityDimensions SIZE = EntityDimensions.scalable(1.0f, 1.25f);

    /**
     * Offset along the hull in model pixels, one of CENTERS_Z.
     */
    private final double centerZ;

    public JumpspeederPart(Jumpspeeder parent, double centerZ) {
        super(parent);
        this.centerZ = centerZ;
    }

    /** Moves to its place on the hull and turns with it. */
    public void follow() {
        Jumpspeeder parent = getParent();
        // The offset goes through the parent's worldPoint, so the box follows the hull's rotation
        // as well as its position.
        Vec3 at = parent.worldPoint(new Vec3(0, 0, centerZ));
        setPos(at.x, at.y, at.z);
        setYRot(parent.getYRot());
    }

    @Override
    public EntityDimensions getDimensions() {
        return SIZE;
    }

    @Override
    public boolean isPickable() {
        return getParent().isPickable();
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // The parent's result is returned, so a hit on any box acts as a hit on the speeder.
        return getParent().hurtServer(level, source, amount);
    }

    /** The click location is turned from this box's position into the speeder's. */
    @Override
    public InteractionResult interact(Player player, InteractionHand hand, Vec3 location) {
        // For example, a click 0.2 past a box at x 10.0, on a speeder at x 9.0, becomes 10.2 - 9.0
        // = 1.2 from the speeder.
        return getParent().interact(player, hand, location.add(position()).subtract(getParent().position()));
    }

    /**
     * Intentionally empty: parts keep no state of their own.
     */
    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }
}
