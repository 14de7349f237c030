// Stand-in for Minecraft's ServerLevelAccessor: a level accessor on the server, as spawn rules see it.
package net.minecraft.world.level;

public interface ServerLevelAccessor extends LevelAccessor {
}
