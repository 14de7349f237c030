/*
 * Declares the mod's blocks on the shared registrate, each as a static BlockEntry whose builder
 * chain names the block, gives its constructor, optionally adds an item and ends with register().
 * The static block first sets the registrate's creative tab to the base tab, and since static
 * initializers run in textual order that setting is in place for every entry below. Most entries
 * get a plain item through simpleItem, a few take a custom item class, and the rest register no
 * item here. The empty register() exists only to make the class load, which is when all these
 * entries are declared.
 */
package mod.workling;

import com.tterrag.registrate.util.entry.BlockEntry;

import mod.workling.content.equipment.jumpspeeder.dock.SpeederDockBlock;
import mod.workling.content.equipment.jumpspeeder.dock.SpeederDockBlockItem;
import mod.workling.content.fluids.drain.ItemDrainBlock;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlock;
import mod.workling.content.logistics.orderChest.OrderChestBlock;
import mod.workling.content.logistics.orderChest.OrderChestBlockItem;
import mod.workling.content.equipment.archerGolem.BrassArcherGolemChestBlock;
import mod.workling.content.equipment.golemTorch.GolemLanternBlock;
import mod.workling.content.equipment.golemTorch.GolemTorchBlock;
import mod.workling.content.experienceReactor.ExperienceReactorBlock;
import mod.workling.content.experienceReactor.HeavyCoreLodestoneBlock;
import mod.workling.content.experienceReactor.ReactorBubbleColumnBlock;
import mod.workling.content.experienceReactor.ReactorLodestoneBlock;
import mod.workling.content.fluids.PipeNozzle;
import mod.workling.content.equipment.redstoneGolem.RedstoneGolemChestBlock;
import mod.workling.content.logistics.packagerLink.LogisticallyLinkedBlockItem;
import mod.workling.content.logistics.packagerLink.PackagerLinkBlock;
import mod.workling.content.processing.advancedForge.AdvancedForgeBlock;
import mod.workling.content.processing.advancedForge.AdvancedForgePartBlock;

import net.minecraft.world.level.block.Block;

/**
 * Workling's blocks, registered through {@link Workling#registrate()}.
 */
public class AllBlocks {

    static {
        // Runs before any field initializer in this class; an entry moved above it would be
        // registered before the base tab is set.
        Workling.registrate().setCreativeTab(AllCreativeModeTabs.BASE_CREATIVE_TAB);
    }

    /**
     * A plain vanilla Block with no custom class; simpleItem gives it a matching block item, as
     * for the other ores and raw blocks below.
     */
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

    /**
     * AllBlockEntityTypes.ITEM_DRAIN lists this entry as the only block its block entity may sit
     * on.
     */
    public static final BlockEntry<ItemDrainBlock> ITEM_DRAIN = Workling.registrate()
            .block("item_drain", ItemDrainBlock::new)
            .simpleItem()
            .register();

    // Order chest, delivery golem chest and clipboard

    public static final BlockEntry<OrderChestBlock> ORDER_CHEST = Workling.registrate()
            .block("order_chest", OrderChestBlock::new)
            .item(OrderChestBlockItem::new).build()
            .register();

    /**
     * Named delivery_golem_chest but built from AndesiteGolemChestBlock, and the
     * andesite_golem_chest block entity type is bound to this entry.
     */
    public static final BlockEntry<AndesiteGolemChestBlock> DELIVERY_GOLEM_CHEST = Workling.registrate()
            .block("delivery_golem_chest", AndesiteGolemChestBlock::new)
            .simpleItem()
            .register();

    /**
     * A plain Block with a simple item and no custom block class.
     */
    public static final BlockEntry<Block> CLIPBOARD = Workling.registrate()
            .block("clipboard", Block::new)
            .simpleItem()
            .register();

    // The experience reactor and its lodestones

    public static final BlockEntry<ExperienceReactorBlock> EXPERIENCE_REACTOR = Workling.registrate()
            .block("experience_reactor", ExperienceReactorBlock::new)
            .simpleItem()
            .register();

    /**
     * Has a simpleItem, unlike REACTOR_LODESTONE below, so it exists as an item as well as a
     * block.
     */
    public static final BlockEntry<HeavyCoreLodestoneBlock> HEAVY_CORE_LODESTONE = Workling.registrate()
            .block("heavy_core_lodestone", HeavyCoreLodestoneBlock::new)
            .simpleItem()
            .register();

    /** The reactor's base before the Heavy Core Lodestone; reactors of then turn it into one. */
    public static final BlockEntry<ReactorLodestoneBlock> REACTOR_LODESTONE = Workling.registrate()
            .block("reactor_lodestone", ReactorLodestoneBlock::new)
            .register();

    /**
     * No item is registered; replaceable lets a placed block overwrite the column and noCollision
     * lets entities pass through it.
     */
    public static final BlockEntry<ReactorBubbleColumnBlock> REACTOR_BUBBLE_COLUMN = Workling.registrate()
            .block("reactor_bubble_column", ReactorBubbleColumnBlock::new)
            .properties(p -> p.replaceable().noCollision())
            .register();

    /**
     * PipeNozzle block with a plain block item.
     */
    public static final BlockEntry<PipeNozzle> PIPE_NOZZLE = Workling.registrate()
            .block("pipe_nozzle", PipeNozzle::new)
            .simpleItem()
            .register();

    // Golem torches and lanterns, and the archer golem's chest; AllItems holds their items

    public static final BlockEntry<GolemTorchBlock>
            ASURINE_TORCH = Workling.registrate()
                    .block("asurine_torch", p -> new GolemTorchBlock(GolemTorchBlock.Kind.ASURINE, p.noCollision()))
                    .register(),
            CRIMSITE_TORCH = Workling.registrate()
                    .block("crimsite_torch", p -> new GolemTorchBlock(GolemTorchBlock.Kind.CRIMSITE, p.noCollision()))
                    .register();

    /**
     * Lanterns pass p unchanged, so unlike the torches they keep their collision; neither kind
     * registers an item here, as AllItems builds one for each block.
     */
    public static final BlockEntry<GolemLanternBlock>
            ASURINE_LANTERN = Workling.registrate()
                    .block("asurine_lantern", p -> new GolemLanternBlock(GolemTorchBlock.Kind.ASURINE, p))
                    .register(),
            CRIMSITE_LANTERN = Workling.registrate()
                    .block("crimsite_lantern", p -> new GolemLanternBlock(GolemTorchBlock.Kind.CRIMSITE, p))
                    .register();

    /**
     * The brass_archer_golem_chest block entity type uses this block as its only block.
     */
    public static final BlockEntry<BrassArcherGolemChestBlock> BRASS_ARCHER_GOLEM_CHEST = Workling.registrate()
            .block("brass_archer_golem_chest", BrassArcherGolemChestBlock::new)
            .simpleItem()
            .register();

    /**
     * Takes SpeederDockBlockItem rather than a plain item; build() returns from the item builder
     * to the block builder before register().
     */
    public static final BlockEntry<SpeederDockBlock> SPEEDER_DOCK = Workling.registrate()
            .block("speeder_dock", SpeederDockBlock::new)
            .item(SpeederDockBlockItem::new).build()
            .register();

    // The redstone golem's chest, stock links and the advanced forge

    public static final BlockEntry<RedstoneGolemChestBlock> REDSTONE_GOLEM_CHEST = Workling.registrate()
            .block("redstone_golem_chest", RedstoneGolemChestBlock::new)
            .simpleItem()
            .register();

    /**
     * Registered as stock_link with a LogisticallyLinkedBlockItem; its block entity type is
     * AllBlockEntityTypes.STOCK_LINK.
     */
    public static final BlockEntry<PackagerLinkBlock> STOCK_LINK = Workling.registrate()
            .block("stock_link", PackagerLinkBlock::new)
            .item(LogisticallyLinkedBlockItem::new).build()
            .register();

    /**
     * AdvancedForgeBlock is the one block of the ADVANCED_FORGE block entity type and, unlike its
     * part block below, has an item.
     */
    public static final BlockEntry<AdvancedForgeBlock> ADVANCED_FORGE = Workling.registrate()
            .block("advanced_forge", AdvancedForgeBlock::new)
            .simpleItem()
            .register();

    /**
     * Registers no item, so asItem gives Items.AIR and itemsOf in AllCreativeModeTabs leaves this
     * block out of the tab.
     */
    public static final BlockEntry<AdvancedForgePartBlock> ADVANCED_FORGE_PART = Workling.registrate()
            .block("advanced_forge_part", AdvancedForgePartBlock::new)
            .register();

    // Used only by the order chest's recipe

    public static final BlockEntry<Block> CARDBOARD_BLOCK = Workling.registrate()
            .block("cardboard_block", Block::new)
            .simpleItem()
            .register();

    /**
     * Plain block with a simple item, like the ores above.
     */
    public static final BlockEntry<Block> REPACKAGER = Workling.registrate()
            .block("repackager", Block::new)
            .simpleItem()
            .register();

    /** Loads the class, which adds every entry above to the registrate. */
    public static void register() {}
}
