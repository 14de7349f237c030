// Stand-in for Minecraft's Pig: the farm animal, 10 health; it has no AI here.
package net.minecraft.world.entity.animal.pig;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class Pig extends PathfinderMob {
    public Pig(EntityType<? extends Pig> type, Level level) {
        super(type, level);
    }
}
