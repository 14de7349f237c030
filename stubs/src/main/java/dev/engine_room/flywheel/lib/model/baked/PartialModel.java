// Stand-in for Flywheel's PartialModel: a block model that is not a block's own, drawn by renderers by its location.
package dev.engine_room.flywheel.lib.model.baked;

import net.minecraft.resources.Identifier;

public record PartialModel(Identifier modelLocation) {
    public static PartialModel of(Identifier modelLocation) {
        return new PartialModel(modelLocation);
    }
}
