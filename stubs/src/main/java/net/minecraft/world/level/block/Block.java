// Stand-in for Minecraft's Block: one kind of block, its default state and its item.
package net.minecraft.world.level.block;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
    /** Each block's item, filled when a BlockItem is made for it. */
    public static final Map<Block, Item> ITEM_BY_BLOCK = new IdentityHashMap<>();

    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = 3;
    public static final int UPDATE_ALL_IMMEDIATE = 11;

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultState;

    public Block(Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(BlockState::new);
        this.defaultState = stateDefinition.any();
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) {
        this.defaultState = state;
    }

    public boolean hasCollision() {
        return hasCollision;
    }

    public StateDefinition<Block, BlockState> getStateDefinition() {
        return stateDefinition;
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState();
    }

    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
    }

    @Override
    public Item asItem() {
        return ITEM_BY_BLOCK.getOrDefault(this, Items.AIR);
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }

    /** A box in sixteenths of a block. */
    public static VoxelShape box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return Shapes.box(minX / 16, minY / 16, minZ / 16, maxX / 16, maxY / 16, maxZ / 16);
    }

    /**
     * Whether the face of {@code state} toward {@code face} is drawn: hidden only when the neighbour, a block
     * that can occlude (one with collision), covers its whole touching side with one box of its shape.
     */
    public static boolean shouldRenderFace(BlockGetter level, BlockPos pos, BlockState state, BlockState neighbour,
                                           Direction face) {
        // Only collision is checked; Minecraft checks occlusion, so glass, which collides but does
        // not occlude, would hide neighbour faces in this stub but not in Minecraft.
        if (!neighbour.getBlock().hasCollision())
            return true;
        Direction side = face.getOpposite();
        double plane = side.getStepX() + side.getStepY() + side.getStepZ() > 0 ? 1 : 0;
        // This stub needs one box to cover the whole side and never looks at state's own shape,
        // while Minecraft also hides a face that the neighbour's face shape covers only as far as
        // this block's own face reaches.
        for (AABB box : neighbour.getShape(level, pos.relative(face)).toAabbs())
            if (spans(box.minX, box.maxX, side.getStepX(), plane) && spans(box.minY, box.maxY, side.getStepY(), plane)
                    && spans(box.minZ, box.maxZ, side.getStepZ(), plane))
                return false;
        return true;
    }

    /** Along the side's normal the box reaches the side's plane; along the other axes it spans the block. */
    private static boolean spans(double min, double max, int step, double plane) {
        return step != 0 ? min <= plane && plane <= max : min <= 0 && max >= 1;
    }

    /** The block's translated name, "block.namespace.path". */
    public net.minecraft.network.chat.MutableComponent getName() {
        net.minecraft.resources.Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        return net.minecraft.network.chat.Component.translatable("block." + id.getNamespace() + "." + id.getPath());
    }

    /** What the block drops by its loot table; no loot data is loaded here, so only built-in tables give any. */
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        return LootTable.byKey(ResourceKey.create(Registries.LOOT_TABLE, Identifier.fromNamespaceAndPath(
                id.getNamespace(), "blocks/" + id.getPath()))).getRandomItems(level.getRandom());
    }
}
