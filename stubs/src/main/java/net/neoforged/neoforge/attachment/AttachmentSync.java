// Stand-in for NeoForge's attachment sync payloads: a synced attachment is written to bytes with its stream codec
// and read back onto the in-process client's copy of the entity.
package net.neoforged.neoforge.attachment;

import io.netty.buffer.Unpooled;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.world.entity.Entity;

public final class AttachmentSync {
    private AttachmentSync() {}

    public static <T> void syncToClient(Entity entity, AttachmentType<T> type) {
        // No packet is sent; the encoded value is decoded straight onto the client copy.
        Entity copy = ServerEntity.copyOf(entity);
        if (type.syncCodec() == null || copy == null)
            return;
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), entity.level().registryAccess());
        type.syncCodec().encode(buf, entity.getData(type));
        copy.attachments().put(type, type.syncCodec().decode(buf));
    }
}
