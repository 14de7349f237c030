package mod.workling;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

/**
 * The block models Workling's renderers draw that are no block's own.
 */
public class AllPartialModels {

    /** The minecart coupling drawn between a towing jumpspeeder and the one it tows. */
    public static final PartialModel
            COUPLING_ATTACHMENT = entity("minecart_coupling/attachment"),
            COUPLING_RING = entity("minecart_coupling/ring"),
            COUPLING_CONNECTOR = entity("minecart_coupling/connector");

    private static PartialModel entity(String path) {
        return PartialModel.of(Workling.asResource("entity/" + path));
    }
}
