/*
 * Declares partial models by resource location: five experience reactor core looks under block/
 * and three coupling pieces under entity/. Two helpers add the folder and the mod namespace; for
 * example, block("experience_reactor/core_red") names workling:block/experience_reactor/core_red.
 */
package mod.workling;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

/**
 * Block models that renderers draw on their own, outside a block's model.
 */
public class AllPartialModels {

    /**
     * One model for each look of the reactor's core.
     */
    public static final PartialModel
            EXPERIENCE_REACTOR_CORE_OFF = block("experience_reactor/core_off"),
            EXPERIENCE_REACTOR_CORE_GREEN = block("experience_reactor/core_green"),
            EXPERIENCE_REACTOR_CORE_ORANGE = block("experience_reactor/core_orange"),
            EXPERIENCE_REACTOR_CORE_RED = block("experience_reactor/core_red"),
            EXPERIENCE_REACTOR_CORE_BLACK = block("experience_reactor/core_black");

    /** The minecart coupling drawn between a towing jumpspeeder and the one it tows. */
    public static final PartialModel
            COUPLING_ATTACHMENT = entity("minecart_coupling/attachment"),
            COUPLING_RING = entity("minecart_coupling/ring"),
            COUPLING_CONNECTOR = entity("minecart_coupling/connector");

    /**
     * Prefixes "block/" and resolves the path in the workling namespace.
     */
    private static PartialModel block(String path) {
        return PartialModel.of(Workling.asResource("block/" + path));
    }

    /**
     * Same as block, but under "entity/".
     */
    private static PartialModel entity(String path) {
        return PartialModel.of(Workling.asResource("entity/" + path));
    }
}
