// Stand-in for NeoForge's attachment sync payloads, and for the vanilla entity tracking that delivers them: the
// in-process client keeps a copy of each player in the level its own player is in, and synced attachments are
// written to bytes with their stream codec and read back onto that copy.
package net.neoforged.neoforge.attachment;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class AttachmentSync {
    /** The server level that the client's level mirrors. */
    private static Level watched;

    private AttachmentSync() {}

    public static void startTracking(Entity entity) {
        Minecraft client = Minecraft.getInstance();
        if (client == null || !(entity instanceof ServerPlayer player))
            return;
        boolean own = player.connection != null && player.connection.client() == client;
        if (own && watched != player.level()) {
            watched = player.level();
            client.level = new ClientLevel();
            for (Entity other : watched.getAllEntities())
                if (other != player)
                    startTracking(other);
        }
        if (watched != entity.level())
            return;
        Player copy = own ? new LocalPlayer(client.level, player.getGameProfile())
                : new RemotePlayer(client.level, player.getGameProfile());
        copy.setId(player.getId());
        copy.setPos(player.getX(), player.getY(), player.getZ());
        client.level.addFreshEntity(copy);
        if (own)
            client.player = (LocalPlayer) copy;
        for (AttachmentType<?> type : player.attachments().keySet())
            syncToClient(player, type);
    }

    public static void stopTracking(Entity entity) {
        Minecraft client = Minecraft.getInstance();
        if (client != null && client.level != null && watched == entity.level()) {
            Entity copy = client.level.getEntity(entity.getId());
            if (copy != null)
                client.level.removeEntity(copy);
        }
    }

    public static <T> void syncToClient(Entity entity, AttachmentType<T> type) {
        Minecraft client = Minecraft.getInstance();
        if (type.syncCodec() == null || entity.level().isClientSide() || client == null || client.level == null
                || watched != entity.level())
            return;
        Entity copy = client.level.getEntity(entity.getId());
        if (copy == null)
            return;
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), entity.level().registryAccess());
        type.syncCodec().encode(buf, entity.getData(type));
        copy.attachments().put(type, type.syncCodec().decode(buf));
    }
}
