// Stand-in for NeoForge's IAttachmentHolder: an object (entity, block entity) that carries data attachments.
package net.neoforged.neoforge.attachment;

import java.util.Optional;
import java.util.function.Supplier;

public interface IAttachmentHolder {
    boolean hasData(AttachmentType<?> type);

    <T> T getData(AttachmentType<T> type);

    <T> T setData(AttachmentType<T> type, T data);

    <T> T removeData(AttachmentType<T> type);

    <T> Optional<T> getExistingData(AttachmentType<T> type);

    /** Sends a synced attachment's current value to the clients that see this holder. */
    void syncData(AttachmentType<?> type);

    default boolean hasData(Supplier<? extends AttachmentType<?>> type) {
        return hasData(type.get());
    }

    default <T> T getData(Supplier<AttachmentType<T>> type) {
        return getData(type.get());
    }

    default <T> T setData(Supplier<AttachmentType<T>> type, T data) {
        return setData(type.get(), data);
    }

    default <T> T removeData(Supplier<AttachmentType<T>> type) {
        return removeData(type.get());
    }

    default <T> Optional<T> getExistingData(Supplier<AttachmentType<T>> type) {
        return getExistingData(type.get());
    }

    default void syncData(Supplier<? extends AttachmentType<?>> type) {
        syncData(type.get());
    }
}
