/*
 * Runs at mod construction. It registers content through the shared registrate and the other
 * registries, attaches each deferred register and listener to the mod event bus, and adds
 * client-only listeners when running on a physical client. It also provides the mod id, the logger
 * and asResource, which other classes use to build workling: ids.
 */
package mod.workling;

import mod.workling.content.logistics.enderChest.EnderChestAccess;
import mod.workling.content.fluids.drain.ItemDrainBlockEntity;
import mod.workling.content.logistics.orderChest.OrderChestBlockEntity;
import mod.workling.content.experienceReactor.HeavyCoreLodestoneBlock;
import mod.workling.foundation.data.WorklingRegistrate;
import mod.workling.infrastructure.config.AllConfigs;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Workling's entry point, constructed by NeoForge with the mod's own event bus.
 */
@Mod(Workling.ID)
public class Workling {

    public static final String ID = "workling";

    public static final Logger LOGGER = LoggerFactory.getLogger("Workling");

    /** Every block, item and other entry of the mod goes through this one registrate. */
    private static final WorklingRegistrate REGISTRATE = WorklingRegistrate.create(ID);

    public Workling(IEventBus modEventBus, ModContainer container) {
        // Logs the build version and commit once per load.
        LOGGER.info("Workling {} ({}) loading", WorklingBuildInfo.VERSION, WorklingBuildInfo.GIT_COMMIT);
        AllBlocks.register();
        AllItems.register();
        AllEntityTypes.register();
        REGISTRATE.registerEventListeners(modEventBus);
        AllCreativeModeTabs.register(modEventBus);
        AllAttachmentTypes.register(modEventBus);
        AllConfigs.register(container);
        // Listeners added with a method reference and no event class have their event type taken
        // from the method's parameter.
        modEventBus.addListener(EnderChestAccess::registerCapabilities);
        AllMenuTypes.register(modEventBus);
        AllBlockEntityTypes.register(modEventBus);
        AllRecipeTypes.register(modEventBus);
        AllFluids.register(modEventBus);
        AllPackets.register(modEventBus);
        // The event class is given explicitly, so the listener receives only capability
        // registration.
        modEventBus.addListener(RegisterCapabilitiesEvent.class, ItemDrainBlockEntity::registerCapabilities);
        AllDataComponents.register(modEventBus);
        modEventBus.addListener(RegisterCapabilitiesEvent.class, OrderChestBlockEntity::registerCapabilities);
        // Client classes such as the screens are referenced only inside these dist checks, so a
        // dedicated server never wires them.
        if (FMLEnvironment.getDist().isClient())
            modEventBus.addListener(RegisterMenuScreensEvent.class, AllMenuTypes::registerScreens);
        modEventBus.addListener(HeavyCoreLodestoneBlock::registerCapabilities);
        // Renderers are registered only on the client.
        if (FMLEnvironment.getDist().isClient())
            modEventBus.addListener(AllBlockEntityTypes::registerRenderers);
        AllSoundEvents.register(modEventBus);
        // Runs the rest of the client wiring only on a physical client.
        if (FMLEnvironment.getDist().isClient())
            WorklingClient.onCtorClient(modEventBus);
    }

    public static WorklingRegistrate registrate() {
        return REGISTRATE;
    }

    /**
     * For example, asResource("block/x") gives workling:block/x.
     */
    public static Identifier asResource(String path) {
        return Identifier.fromNamespaceAndPath(ID, path);
    }
}
