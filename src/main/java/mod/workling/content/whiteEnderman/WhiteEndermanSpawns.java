/*
 * Registers the white enderman's spawn placement when RegisterSpawnPlacementsEvent fires, so it
 * spawns on the ground, is positioned by a heightmap that ignores leaves, and is checked by the
 * standard monster spawn rules.
 */
package mod.workling.content.whiteEnderman;

import mod.workling.AllEntityTypes;

import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;

/**
 * Registra o posicionamento de spawn do White Enderman (no chao, regras de
 * spawn de monstro).
 */
@EventBusSubscriber
public final class WhiteEndermanSpawns {

    /**
     * Holds only a static handler and is never instantiated.
     */
    private WhiteEndermanSpawns() {}

    @SubscribeEvent
    public static void registerSpawnPlacement(RegisterSpawnPlacementsEvent event) {
        // REPLACE overrides any placement already registered for this entity type instead of
        // combining with it.
        event.register(
                AllEntityTypes.WHITE_ENDERMAN.get(),
                SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Monster::checkMonsterSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }
}
