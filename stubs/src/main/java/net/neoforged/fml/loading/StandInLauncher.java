// Stand-in for NeoForge's loader (FML) and the game it starts: finds the @Mod and @EventBusSubscriber classes on the
// class path without initialising them, builds the mod bus, constructs the mods, posts the registration and setup
// events, loads the configs, and starts the in-process server and client with one player, "Dev", in the overworld.
package net.neoforged.fml.loading;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.gametest.framework.TestFunction;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntityTypes;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.config.ModConfigs;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.renderstate.RegisterRenderStateModifiersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterGameTestsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class StandInLauncher {
    /** A started game: the mods' bus and containers, the server, the client and the client's own player. */
    public record Game(IEventBus modBus, List<ModContainer> mods, MinecraftServer server, Minecraft client,
                       ServerPlayer player, Path runDirectory, List<TestFunction> gameTests) {
    }

    private static Game game;

    private StandInLauncher() {}

    /**
     * Starts the game and prints what the mods registered. With "gametests" it then runs the registered game
     * tests whose names contain any of the further arguments (all of them when there are none).
     */
    public static void main(String[] args) {
        Game game = boot();
        for (ModContainer mod : game.mods()) {
            System.out.println("Loaded mod " + mod.getModId());
            for (Registry<?> registry : BuiltInRegistries.REGISTRIES) {
                List<Identifier> ids = registry.keySet().stream()
                        .filter(id -> id.getNamespace().equals(mod.getModId())).toList();
                if (!ids.isEmpty())
                    System.out.println("  " + registry.key().location() + " (" + ids.size() + "): " + ids);
            }
            for (ModConfig config : ModConfigs.getModConfigs(mod.getModId()))
                System.out.println("  config " + config.getType() + ": " + config.getFileName());
        }
        System.out.println("Server started: overworld with " + game.server().getPlayerList().getPlayers().size()
                + " player(s); client player " + game.client().player.getGameProfile().name() + "; "
                + game.gameTests().size() + " game tests registered");
        if (args.length > 0 && args[0].equals("gametests")) {
            List<String> filters = List.of(args).subList(1, args.length);
            GameTestRunner.runAll(game.server(), game.gameTests().stream()
                    .filter(t -> filters.isEmpty() || filters.stream().anyMatch(f -> t.name().toString().contains(f)))
                    .toList());
        }
        game.server().stopServer();
    }

    /** Starts the game once; later calls hand back the same game, as one run of the real game would. */
    public static synchronized Game boot() {
        if (game != null)
            return game;
        Path runDirectory = Path.of(System.getProperty("workling.runDir", "run")).toAbsolutePath();
        // Vanilla's own bootstrap: the built-in registries are filled before any mod code runs.
        Stream.of(Items.AIR, BlockEntityTypes.ENDER_CHEST, EntityTypes.PLAYER, NeoForgeRegistries.ATTACHMENT_TYPES)
                .forEach(loaded -> {});

        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        List<ModContainer> mods = new ArrayList<>();
        List<Class<?>> classes = scan();
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            // The annotation's dist() is ignored, so every @Mod class is constructed; FML
            // constructs a mod only when the running side is listed.
            if (mod != null) {
                ModContainer container = new ModContainer(mod.value(), modBus);
                construct(type, modBus, container);
                mods.add(container);
            }
        }
        // Neither value() sides nor modid() are checked, so a subscriber limited to
        // DEDICATED_SERVER is registered too; FML skips subscribers whose sides exclude the
        // running one.
        for (Class<?> type : classes)
            if (type.isAnnotationPresent(EventBusSubscriber.class))
                subscribe(type, modBus);

        for (Registry<?> registry : List.copyOf(BuiltInRegistries.REGISTRIES))
            modBus.post(new RegisterEvent(registry));
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent());
        modBus.post(new RegisterSpawnPlacementsEvent());
        ModConfigs.loadAll(runDirectory.resolve("config"));
        List<TestFunction> gameTests = new ArrayList<>();
        modBus.post(new RegisterGameTestsEvent(gameTests));
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
        modBus.post(new RegisterMenuScreensEvent());

        MinecraftServer server = new MinecraftServer(runDirectory);
        Minecraft client = new Minecraft();
        modBus.post(new RegisterKeyMappingsEvent(client.options));
        modBus.post(new RegisterRenderStateModifiersEvent());
        client.levelRenderer.reload(modBus);
        modBus.post(new net.neoforged.neoforge.client.event.RegisterGuiLayersEvent(client.gui));
        ServerPlayer player = new ServerPlayer(server, server.overworld(),
                new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Dev".getBytes(StandardCharsets.UTF_8)), "Dev"));
        Connection connection = new Connection(PacketFlow.SERVERBOUND);
        connection.client = client;
        server.getPlayerList().placeNewPlayer(new ServerGamePacketListenerImpl(server, connection, player,
                CommonListenerCookie.createInitial(player.getGameProfile(), false)), player);
        game = new Game(modBus, List.copyOf(mods), server, client, player, runDirectory, List.copyOf(gameTests));
        return game;
    }

    private static void construct(Class<?> type, IEventBus modBus, ModContainer container) {
        try {
            // The first public constructor that getConstructors() returns is used, in no specified
            // order; FML requires the mod class to have exactly one.
            for (Constructor<?> constructor : type.getConstructors()) {
                Class<?>[] params = constructor.getParameterTypes();
                Object[] args = new Object[params.length];
                for (int i = 0; i < params.length; i++)
                    args[i] = params[i] == IEventBus.class ? modBus : params[i] == ModContainer.class ? container : null;
                constructor.newInstance(args);
                return;
            }
            throw new IllegalStateException("No public constructor in " + type);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct " + type, e);
        }
    }

    /** Mod-bus events go to the mod bus, the rest to the game bus, as FML sorts them. */
    @SuppressWarnings("unchecked")
    private static void subscribe(Class<?> type, IEventBus modBus) {
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            // Methods that are not static or take other than one parameter are skipped silently;
            // NeoForge's bus throws for such @SubscribeEvent methods.
            if (subscribe == null || !Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 1)
                continue;
            Class<? extends Event> eventType = (Class<? extends Event>) method.getParameterTypes()[0];
            IEventBus bus = IModBusEvent.class.isAssignableFrom(eventType) ? modBus : NeoForge.EVENT_BUS;
            method.setAccessible(true);
            bus.addListener(subscribe.priority(), subscribe.receiveCanceled(), (Class<Event>) eventType, event -> {
                try {
                    method.invoke(null, event);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Listener " + method + " failed", e);
                }
            });
        }
    }

    /** Reads the class files of the class path's folders and loads, uninitialised, those that carry the annotations. */
    private static List<Class<?>> scan() {
        byte[] mod = "Lnet/neoforged/fml/common/Mod;".getBytes(StandardCharsets.UTF_8);
        byte[] subscriber = "Lnet/neoforged/fml/common/EventBusSubscriber;".getBytes(StandardCharsets.UTF_8);
        List<Class<?>> found = new ArrayList<>();
        for (Path root : classFolders()) {
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                    byte[] bytes = Files.readAllBytes(file);
                    // A match on the descriptor bytes anywhere in the file, a string constant
                    // included, is enough here; FML reads the annotations from the parsed class.
                    if (contains(bytes, mod) || contains(bytes, subscriber)) {
                        String name = root.relativize(file).toString().replace(java.io.File.separatorChar, '.');
                        found.add(Class.forName(name.substring(0, name.length() - 6), false,
                                StandInLauncher.class.getClassLoader()));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return found;
    }

    private static List<Path> classFolders() {
        List<Path> roots = new ArrayList<>();
        try {
            // Only class-path folders are searched, not jars; FML also scans mod jars.
            for (java.net.URL url : java.util.Collections.list(StandInLauncher.class.getClassLoader().getResources("")))
                if (url.getProtocol().equals("file"))
                    roots.add(Path.of(url.toURI()));
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return roots;
    }

    private static boolean contains(byte[] bytes, byte[] part) {
        outer:
        for (int i = 0; i <= bytes.length - part.length; i++) {
            for (int j = 0; j < part.length; j++)
                if (bytes[i + j] != part[j])
                    continue outer;
            return true;
        }
        return false;
    }
}
