/*
 * Keeps a map from position to the block each wrench-made dirt path used to be. Its codec saves
 * the map as a list of position and block records under Origins. Decoding replays that list into
 * the map and encoding streams the entries back out, so the order in which entries were added is
 * kept across saves.
 */
package mod.workling.content.equipment.wrench;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;

/**
 * The blocks that dirt paths made with the wrench were made from, by position.
 */
public class DirtPathOrigins {

    /**
     * The block is stored by its registry name, so only registered blocks round-trip.
     */
    private record Origin(BlockPos pos, Block block) {
        static final Codec<Origin> CODEC = RecordCodecBuilder.create(i -> i.group(
                BlockPos.CODEC.fieldOf("Pos").forGetter(Origin::pos),
                BuiltInRegistries.BLOCK.byNameCodec().fieldOf("Block").forGetter(Origin::block)
        ).apply(i, Origin::new));
    }

    public static final MapCodec<DirtPathOrigins> CODEC = Origin.CODEC.listOf().fieldOf("Origins")
            .xmap(DirtPathOrigins::new, DirtPathOrigins::list);

    /**
     * A LinkedHashMap keeps the saved order stable across a save and load.
     */
    private final Map<BlockPos, Block> origins = new LinkedHashMap<>();

    public DirtPathOrigins() {
    }

    private DirtPathOrigins(List<Origin> list) {
        // A position listed twice keeps the later block, since put replaces the earlier entry.
        list.forEach(origin -> origins.put(origin.pos(), origin.block()));
    }

    private List<Origin> list() {
        return origins.entrySet().stream().map(e -> new Origin(e.getKey(), e.getValue())).toList();
    }

    public boolean isEmpty() {
        return origins.isEmpty();
    }
}
