// Stand-in for NeoForge's AttachmentHolder: keeps a holder's attachments and saves them under "neoforge:attachments".
package net.neoforged.neoforge.attachment;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public abstract class AttachmentHolder implements IAttachmentHolder {
    public static final String ATTACHMENTS_KEY = "neoforge:attachments";

    private final Map<AttachmentType<?>, Object> attachments = new LinkedHashMap<>();

    @Override
    public boolean hasData(AttachmentType<?> type) {
        return attachments.containsKey(type);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, t -> type.createDefault(this));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T setData(AttachmentType<T> type, T data) {
        // Null data is stored as given here, so hasData turns true while getExistingData stays
        // empty; NeoForge's setData rejects null.
        T previous = (T) attachments.put(type, data);
        if (type.syncCodec() != null)
            syncData(type);
        return previous;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T removeData(AttachmentType<T> type) {
        return (T) attachments.remove(type);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> Optional<T> getExistingData(AttachmentType<T> type) {
        return Optional.ofNullable((T) attachments.get(type));
    }

    /** Plain holders have no clients to tell. */
    @Override
    public void syncData(AttachmentType<?> type) {
    }

    public Map<AttachmentType<?>, Object> attachments() {
        return attachments;
    }

    public void serializeAttachments(ValueOutput output) {
        ValueOutput all = output.child(ATTACHMENTS_KEY);
        attachments.forEach((type, value) -> write(all, type, value));
        if (all.isEmpty())
            output.discard(ATTACHMENTS_KEY);
    }

    @SuppressWarnings("unchecked")
    private static <T> void write(ValueOutput all, AttachmentType<T> type, Object value) {
        if (type.serializer() == null)
            return;
        String key = NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type).toString();
        if (!type.serializer().write((T) value, all.child(key)))
            all.discard(key);
    }

    public void deserializeAttachments(ValueInput input) {
        ValueInput all = input.childOrEmpty(ATTACHMENTS_KEY);
        // Save keys with no registered or no serializable type are skipped silently here, whereas
        // NeoForge logs an error for each one.
        for (Identifier id : NeoForgeRegistries.ATTACHMENT_TYPES.keySet()) {
            AttachmentType<?> type = NeoForgeRegistries.ATTACHMENT_TYPES.getValue(id);
            if (type.serializer() != null)
                all.child(id.toString()).ifPresent(child -> attachments.put(type, type.serializer().read(this, child)));
        }
    }

    /** Copies, through their serializers, the attachments that survive death (all saved ones otherwise). */
    public void copyAttachmentsTo(AttachmentHolder to, boolean death, HolderLookup.Provider lookup) {
        TagValueOutput copy = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, lookup);
        attachments.forEach((type, value) -> {
            if (!death || type.copyOnDeath())
                write(copy, type, value);
        });
        ValueInput saved = TagValueInput.create(ProblemReporter.DISCARDING, lookup, copy.buildResult());
        for (Identifier id : NeoForgeRegistries.ATTACHMENT_TYPES.keySet()) {
            AttachmentType<?> type = NeoForgeRegistries.ATTACHMENT_TYPES.getValue(id);
            saved.child(id.toString()).ifPresent(child -> to.attachments.put(type, type.serializer().read(to, child)));
        }
    }
}
