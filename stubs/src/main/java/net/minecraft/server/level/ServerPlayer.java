// Stand-in for Minecraft's ServerPlayer: a player on the server, with the connection of its client if it has one.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.Unpooled;

import java.util.OptionalInt;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        super.tick();
        if (containerMenu != null) {
            containerMenu.broadcastChanges();
            if (!containerMenu.stillValid(this))
                closeContainer();
        }
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    /** A server player moves as its client says, so the server applies no gravity of its own. */
    @Override
    public void aiStep() {
    }

    @Override
    public GameType gameMode() {
        return gameMode.getGameModeForPlayer();
    }

    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    private Input lastClientInput = Input.EMPTY;

    /** The keys the player's client last said it holds. */
    public Input getLastClientInput() {
        return lastClientInput;
    }

    public void setLastClientInput(Input input) {
        this.lastClientInput = input;
    }

    private int containerCounter;

    /**
     * Opens the provider's menu; the in-process client of this player builds its copy from the extra data, as the
     * open packet would carry it, and shows the screen registered for its type; without one the client opens nothing.
     */
    @Override
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null)
            return OptionalInt.empty();
        // No PlayerContainerEvent.Open is posted, unlike NeoForge's openMenu.
        containerMenu = menu;
        Minecraft client = localClient();
        if (client != null && menu.getType() != null && MenuScreens.hasScreen(menu.getType())) {
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), level().registryAccess());
            extraData.accept(buf);
            AbstractContainerMenu copy = menu.getType().create(menu.containerId, client.player.getInventory(), buf);
            menu.linkClient(copy, client.player, this);
            client.player.containerMenu = copy;
            MenuScreens.create(copy, client, provider.getDisplayName());
            menu.broadcastChanges();
        }
        return OptionalInt.of(menu.containerId);
    }

    /** Closes the menu here and on the in-process client. */
    @Override
    public void closeContainer() {
        AbstractContainerMenu menu = containerMenu;
        super.closeContainer();
        Minecraft client = localClient();
        if (menu != null && client != null && client.player.containerMenu != null
                && client.player.containerMenu.containerId == menu.containerId) {
            client.player.closeContainer();
            client.setScreen(null);
        }
    }

    private Minecraft localClient() {
        Minecraft client = connection == null ? null : connection.client();
        return client != null && client.player != null && client.player.getUUID().equals(getUUID()) ? client : null;
    }
}
