// Stand-in for catnip's VoxelShaper: a shape turned to each facing, from a shape modelled for one.
package net.createmod.catnip.api.math;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class VoxelShaper {
    private final Map<Direction, VoxelShape> shapes = new EnumMap<>(Direction.class);

    /**
     * Each facing's shape: turned back from {@code facing} to up, then a quarter (down: a half) about X to
     * point south when horizontal, then about Y to the facing.
     */
    public static VoxelShaper forDirectional(VoxelShape shape, Direction facing) {
        VoxelShaper shaper = new VoxelShaper();
        VoxelShape up = turn(turn(shape, true, -yTurns(facing)), false, -xTurns(facing));
        for (Direction direction : Direction.values())
            shaper.shapes.put(direction, turn(turn(up, false, xTurns(direction)), true, yTurns(direction)));
        return shaper;
    }

    public VoxelShape get(Direction direction) {
        return shapes.get(direction);
    }

    private static int xTurns(Direction direction) {
        return direction == Direction.UP ? 0 : direction == Direction.DOWN ? 2 : 1;
    }

    /** Clockwise seen from above: south 0, west 1, north 2, east 3. */
    private static int yTurns(Direction direction) {
        return switch (direction) {
            case WEST -> -1;
            case NORTH -> -2;
            case EAST -> -3;
            default -> 0;
        };
    }

    /** The shape turned by quarter turns about the block's centre, about the Y axis or else the X axis. */
    private static VoxelShape turn(VoxelShape shape, boolean aroundY, int quarters) {
        int q = Math.floorMod(quarters, 4);
        int cos = q == 0 ? 1 : q == 2 ? -1 : 0;
        int sin = q == 1 ? 1 : q == 3 ? -1 : 0;
        VoxelShape turned = Shapes.empty();
        for (AABB box : shape.toAabbs()) {
            double[] a = turn(box.minX, box.minY, box.minZ, aroundY, cos, sin);
            double[] b = turn(box.maxX, box.maxY, box.maxZ, aroundY, cos, sin);
            turned = Shapes.or(turned, Shapes.box(Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.min(a[2], b[2]),
                    Math.max(a[0], b[0]), Math.max(a[1], b[1]), Math.max(a[2], b[2])));
        }
        return turned;
    }

    private static double[] turn(double x, double y, double z, boolean aroundY, int cos, int sin) {
        x -= 0.5;
        y -= 0.5;
        z -= 0.5;
        return aroundY ? new double[] {cos * x + sin * z + 0.5, y + 0.5, -sin * x + cos * z + 0.5}
                : new double[] {x + 0.5, cos * y - sin * z + 0.5, sin * y + cos * z + 0.5};
    }
}
