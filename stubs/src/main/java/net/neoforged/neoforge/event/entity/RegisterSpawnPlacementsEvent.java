// Stand-in for NeoForge's RegisterSpawnPlacementsEvent: posted on the mod bus for mods to give entity types their
// natural spawn placement and rule. Natural spawning is not simulated, so the placements are only kept.
package net.neoforged.neoforge.event.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacementType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterSpawnPlacementsEvent extends Event implements IModBusEvent {
    private final Map<EntityType<?>, Placement> placements = new HashMap<>();

    private record Placement(SpawnPlacementType type, Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<?> rule) {
    }

    /** REPLACE sets the placement; AND and OR join the rule with the one already registered. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> void register(EntityType<T> entityType, SpawnPlacementType placementType,
                                            Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<T> predicate,
                                            Operation operation) {
        // Only rules registered earlier on this same event count as old, so the first AND or OR
        // acts as REPLACE here, whereas NeoForge also joins AND and OR with an entity type's
        // existing vanilla rule.
        Placement old = placements.get(entityType);
        SpawnPlacements.SpawnPredicate<T> rule = predicate;
        if (old != null && operation != Operation.REPLACE) {
            var before = (SpawnPlacements.SpawnPredicate<T>) old.rule();
            rule = operation == Operation.AND
                    ? (type, level, reason, pos, random) -> before.test(type, level, reason, pos, random)
                            && predicate.test(type, level, reason, pos, random)
                    : (type, level, reason, pos, random) -> before.test(type, level, reason, pos, random)
                            || predicate.test(type, level, reason, pos, random);
        }
        placements.put(entityType, new Placement(placementType, heightmap, rule));
    }

    public enum Operation {
        OR,
        AND,
        REPLACE
    }
}
