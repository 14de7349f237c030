// Stand-in for Minecraft's ServerEntity and the entity tracking of its ChunkMap: the in-process client watches the
// level its own player is in, getting its block entities from their update tags as with the chunks, and holds a copy
// of each entity there, made by the entity's type; after each server tick every copy gets its entity's position,
// rotation, motion, changed synched data, custom name and passengers, and a vehicle that the client's player
// controls moves the other way, as that client says.
package net.minecraft.server.level;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.InterpolationHandler;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentSync;
import net.neoforged.neoforge.attachment.AttachmentType;

public final class ServerEntity {
    /** The server level the client watches, the client's own player there, and the entities it tracks. */
    private static Level watched;
    private static ServerPlayer clientPlayer;
    /**
     * Covers every entity of the watched level at any distance; Minecraft tracks an entity only
     * within its type's tracking range of a player.
     */
    private static final Map<Entity, ServerEntity> TRACKED = new LinkedHashMap<>();

    private final Entity entity;
    private final Entity copy;
    private Vec3 sentPos;
    private float sentYRot, sentXRot;

    private ServerEntity(Entity entity, Entity copy) {
        this.entity = entity;
        this.copy = copy;
    }

    /** The client's player joining a level starts a new client level; any entity there gets a copy in it. */
    public static void startTracking(Entity entity) {
        Minecraft client = Minecraft.getInstance();
        if (client == null || TRACKED.containsKey(entity))
            return;
        boolean own = entity instanceof ServerPlayer player && player.connection != null
                && player.connection.client() == client;
        if (own) {
            clientPlayer = (ServerPlayer) entity;
            if (watched != entity.level()) {
                watched = entity.level();
                TRACKED.clear();
                client.level = new ClientLevel();
                client.level.blocksFrom = watched;
                for (BlockEntity blockEntity : watched.getBlockEntities())
                    client.level.blockChanged(blockEntity.getBlockPos(),
                            blockEntity.getUpdateTag(watched.registryAccess()));
                for (Entity other : watched.getAllEntities())
                    if (other != entity)
                        startTracking(other);
            }
        }
        if (watched != entity.level())
            return;
        Entity copy = entity instanceof Player player
                ? own ? new LocalPlayer(client.level, player.getGameProfile())
                : new RemotePlayer(client.level, player.getGameProfile())
                : entity.getType().create(client.level, EntitySpawnReason.LOAD);
        if (copy == null)
            return;
        copy.recreateFromPacket(new ClientboundAddEntityPacket(entity));
        ServerEntity tracked = new ServerEntity(entity, copy);
        TRACKED.put(entity, tracked);
        tracked.sendChanges(true);
        client.level.addFreshEntity(copy);
        if (own)
            client.player = (LocalPlayer) copy;
        for (AttachmentType<?> type : List.copyOf(entity.attachments().keySet()))
            AttachmentSync.syncToClient(entity, type);
    }

    public static void stopTracking(Entity entity) {
        ServerEntity tracked = TRACKED.remove(entity);
        if (tracked != null)
            tracked.copy.remove(Entity.RemovalReason.DISCARDED);
        if (entity == clientPlayer)
            clientPlayer = null;
    }

    /** The client's copy of a server entity, or null when the client does not track it. */
    public static Entity copyOf(Entity entity) {
        ServerEntity tracked = TRACKED.get(entity);
        return tracked == null ? null : tracked.copy;
    }

    /** The server player of the in-process client, or null before it joins. */
    public static ServerPlayer clientPlayer() {
        return clientPlayer;
    }

    /** Brings every copy up to date; the server calls it after each tick. */
    public static void sendAllChanges() {
        for (ServerEntity tracked : List.copyOf(TRACKED.values()))
            tracked.sendChanges(false);
    }

    /**
     * Runs every tick with exact positions and angles; Minecraft sends at each entity type's
     * update interval, with positions as small deltas and angles packed into bytes.
     */
    private void sendChanges(boolean all) {
        List<Entity> riders = entity.getPassengers().stream().map(ServerEntity::copyOf).filter(Objects::nonNull).toList();
        if (!riders.equals(copy.getPassengers())) {
            for (Entity rider : copy.getPassengers())
                if (!riders.contains(rider))
                    rider.stopRiding();
            for (Entity rider : riders)
                if (rider.getVehicle() != copy)
                    rider.startRiding(copy, true);
        }
        Entity driver = copy.getControllingPassenger();
        boolean driven = driver != null && driver == Minecraft.getInstance().player;
        boolean moved = !entity.position().equals(sentPos) || entity.getYRot() != sentYRot
                || entity.getXRot() != sentXRot;
        InterpolationHandler interpolation = all || driven ? null : copy.getInterpolation();
        // The client's vehicle position is taken as it is, without the movement checks Minecraft's
        // server makes on a vehicle move packet.
        if (driven && !moved) {
            entity.setPos(copy.position());
            entity.setYRot(copy.getYRot());
            entity.setXRot(copy.getXRot());
        } else if (moved && interpolation != null) {
            interpolation.interpolateTo(entity.position(), entity.getYRot(), entity.getXRot());
        } else if (moved) {
            copy.setPos(entity.position());
            copy.setYRot(entity.getYRot());
            copy.setXRot(entity.getXRot());
        }
        if (interpolation != null)
            interpolation.interpolate();
        sentPos = entity.position();
        sentYRot = entity.getYRot();
        sentXRot = entity.getXRot();
        if (!driven || entity.needsSync)
            copy.setDeltaMovement(entity.getDeltaMovement());
        if (!driven)
            copy.setOnGround(entity.onGround());
        entity.needsSync = false;
        entity.getEntityData().sendTo(copy.getEntityData(), all);
        if (!Objects.equals(entity.getCustomName(), copy.getCustomName()))
            copy.setCustomName(entity.getCustomName());
        if (entity instanceof LivingEntity living && copy instanceof LivingEntity livingCopy)
            for (EquipmentSlot slot : EquipmentSlot.values())
                if (!ItemStack.matches(living.getItemBySlot(slot), livingCopy.getItemBySlot(slot)))
                    livingCopy.setItemSlot(slot, living.getItemBySlot(slot).copy());
    }
}
