// Stand-in for Minecraft's ClientboundAddEntityPacket: tells a client which entity to add.
package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.world.entity.Entity;

/**
 * Holds only the id and UUID; Minecraft's packet also holds the entity's position and motion.
 */
public class ClientboundAddEntityPacket {
    private final int id;
    private final UUID uuid;

    public ClientboundAddEntityPacket(Entity entity) {
        this.id = entity.getId();
        this.uuid = entity.getUUID();
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }
}
