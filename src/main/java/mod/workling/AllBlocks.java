package mod.workling;

import com.tterrag.registrate.util.entry.BlockEntry;

import mod.workling.content.fluids.drain.ItemDrainBlock;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlock;
import mod.workling.content.logistics.orderChest.OrderChestBlock;
import mod.workling.content.logistics.orderChest.OrderChestBlockItem;

import net.minecraft.world.level.block.Block;

/**
 * Workling's blocks, registered through {@link Workling#registrate()}.
 */
public class AllBlocks {

    static {
        Workling.registrate().setCreativeTab(AllCreativeModeTabs.BASE_CREATIVE_TAB);
    }

    public static final BlockEntry<Block> SHADOW_END_ORE = Workling.registrate()
            .block("shadow_end_ore", Block::new)
            .simpleItem()
            .register();

    public static final BlockEntry<Block> RAW_SHADOW_BLOCK = Workling.registrate()
            .block("raw_shadow_block", Block::new)
            .simpleItem()
            .register();

    public static final BlockEntry<Block> RADIANT_END_ORE = Workling.registrate()
            .block("radiant_end_ore", Block::new)
            .simpleItem()
            .register();

    public static final BlockEntry<Block> RAW_RADIANCE_BLOCK = Workling.registrate()
            .block("raw_radiance_block", Block::new)
            .simpleItem()
            .register();

    public static final BlockEntry<ItemDrainBlock> ITEM_DRAIN = Workling.registrate()
            .block("item_drain", ItemDrainBlock::new)
            .simpleItem()
            .register();

    // Order chest, delivery golem chest and clipboard

    public static final BlockEntry<OrderChestBlock> ORDER_CHEST = Workling.registrate()
            .block("order_chest", OrderChestBlock::new)
            .item(OrderChestBlockItem::new).build()
            .register();

    public static final BlockEntry<AndesiteGolemChestBlock> DELIVERY_GOLEM_CHEST = Workling.registrate()
            .block("delivery_golem_chest", AndesiteGolemChestBlock::new)
            .simpleItem()
            .register();

    public static final BlockEntry<Block> CLIPBOARD = Workling.registrate()
            .block("clipboard", Block::new)
            .simpleItem()
            .register();

    /** Loads the class, which adds every entry above to the registrate. */
    public static void register() {}
}
