/*
 * Picks the jetpack's flight mode each time it is asked, from the player's gear container and the
 * held keys, and measures the air below the player. mode reads three gear slots: the jetpack
 * itself, an engine item, and a tank whose fluid the engine must burn. Only then do the keys
 * matter. For hovering, mode calls heightAboveGround with HOVER_HEIGHT as its reach. spaceFlies is
 * a separate pure test on key states and shares no state with the rest.
 */
package mod.workling.content.equipment.jetpack;

import mod.workling.AllItems;
import mod.workling.content.equipment.backpack.PlayerGear;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

/**
 * The worn jetpack: which way it flies for the held keys, and how far the ground is below.
 */
public final class Jetpack {

    /** The gear slots of the jetpack, its engine and its tank. */
    public static final int JETPACK_SLOT = 1, ENGINE_SLOT = 24, TANK_SLOT = 25;
    /** Hovering needs this much air below. */
    public static final double HOVER_HEIGHT = 2.0;

    /**
     * Only static members, so no instances.
     */
    private Jetpack() {}

    public enum Mode { OFF, THRUST, HOVER }

    /**
     * What the jetpack does for SPACE and SHIFT: nothing on the ground or without a fuelled engine;
     * SHIFT hovers with two blocks of air below and lands closer to the ground; SPACE thrusts.
     */
    public static Mode mode(Player player, boolean space, boolean shift) {
        Container gear = PlayerGear.container(player);
        // Any failed check gives OFF: the player is on the ground, the jetpack slot holds no
        // jetpack, the engine slot holds no JetpackEngineItem, or the engine does not burn the
        // tank's fluid.
        if (player.onGround() || !AllItems.JETPACK.isIn(gear.getItem(JETPACK_SLOT))
                || !(gear.getItem(ENGINE_SLOT).getItem() instanceof JetpackEngineItem engine)
                || !engine.engine().burns(FuelTankItem.fuel(gear.getItem(TANK_SLOT)).getFluid())) {
            return Mode.OFF;
        }
        if (shift) {
            // SHIFT wins over SPACE, so with too little air below, SHIFT gives OFF even while
            // SPACE is held. The reach caps the result at 2. For example, feet at y 65.0 over a
            // block whose top is 63.0 give 2.0 and HOVER, while feet at 64.5 over that block give
            // 1.5 and OFF.
            return heightAboveGround(player.level(), player.position(), HOVER_HEIGHT) >= HOVER_HEIGHT ? Mode.HOVER : Mode.OFF;
        }
        return space ? Mode.THRUST : Mode.OFF;
    }

    /**
     * Whether SPACE flies: while flying as long as it is held, else only when pressed without CTRL,
     * so a CTRL jump does not lift off.
     */
    public static boolean spaceFlies(boolean flying, boolean space, boolean spacePressed, boolean ctrl) {
        // For example, with SPACE pressed this tick, CTRL held and not flying, the result is
        // false. Once flying, holding SPACE keeps it true whatever CTRL does.
        return space && (flying || spacePressed && !ctrl);
    }

    /**
     * How far below {@code pos} the first surface lies, a block's top or a liquid's, at most
     * {@code reach}.
     */
    public static double heightAboveGround(Level level, Vec3 pos, double reach) {
        // Scans down from the block holding the feet to the block holding pos.y - reach, both
        // included. For feet at y 65.3 with reach 2, it checks y 65, 64 and 63.
        for (int y = Mth.floor(pos.y); y >= Mth.floor(pos.y - reach); y--) {
            BlockPos at = BlockPos.containing(pos.x, y, pos.z);
            // NaN marks that this block gives no solid top.
            double top = level.getBlockState(at).blocksMotion() ? y + 1 : Double.NaN;
            FluidState fluid = level.getFluidState(at);
            // Only the liquid's top layer has a surface.
            if (!fluid.isEmpty() && level.getFluidState(at.above()).isEmpty()) {
                // When a block has both a solid top and a liquid surface, the higher of the two
                // counts. getHeight gives the liquid's fractional fill above y.
                top = Double.isNaN(top) ? y + fluid.getHeight(level, at) : Math.max(top, y + fluid.getHeight(level, at));
            }
            // A surface above the feet is skipped, such as the top of the block the player stands
            // inside, and the scan goes on downward. The 1e-7 lets a top exactly at the feet count
            // despite rounding.
            if (top <= pos.y + 1e-7) {
                // For feet at 65.3 over a solid block at y 63 (top 64), this gives 1.3. The result
                // is clamped to between 0 and reach.
                return Math.min(reach, Math.max(0, pos.y - top));
            }
        }
        // No surface within reach counts as a full reach of air.
        return reach;
    }
}
