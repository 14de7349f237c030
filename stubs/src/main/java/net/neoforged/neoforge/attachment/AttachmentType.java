// Stand-in for NeoForge's AttachmentType: the default, saving, syncing and death rules of one data attachment.
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.MapCodec;

import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/**
 * Only the default, serializer, sync codec and copy-on-death flag are kept; NeoForge's copy
 * handler and sync predicate are absent.
 */
public final class AttachmentType<T> {
    private final Function<IAttachmentHolder, T> defaultValue;
    private final IAttachmentSerializer<T> serializer;
    private final StreamCodec<? super RegistryFriendlyByteBuf, T> syncCodec;
    private final boolean copyOnDeath;

    private AttachmentType(Builder<T> builder) {
        this.defaultValue = builder.defaultValue;
        this.serializer = builder.serializer;
        this.syncCodec = builder.syncCodec;
        this.copyOnDeath = builder.copyOnDeath;
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValue) {
        return new Builder<>(holder -> defaultValue.get());
    }

    public static <T> Builder<T> builder(Function<IAttachmentHolder, T> defaultValue) {
        return new Builder<>(defaultValue);
    }

    public T createDefault(IAttachmentHolder holder) {
        return defaultValue.apply(holder);
    }

    public IAttachmentSerializer<T> serializer() {
        return serializer;
    }

    public StreamCodec<? super RegistryFriendlyByteBuf, T> syncCodec() {
        return syncCodec;
    }

    public boolean copyOnDeath() {
        return copyOnDeath;
    }

    public static final class Builder<T> {
        private final Function<IAttachmentHolder, T> defaultValue;
        private IAttachmentSerializer<T> serializer;
        private StreamCodec<? super RegistryFriendlyByteBuf, T> syncCodec;
        private boolean copyOnDeath;

        private Builder(Function<IAttachmentHolder, T> defaultValue) {
            this.defaultValue = defaultValue;
        }

        /**
         * A second call quietly replaces the serializer here, and null is accepted, where NeoForge
         * throws once a serializer is already set.
         */
        public Builder<T> serialize(IAttachmentSerializer<T> serializer) {
            this.serializer = serializer;
            return this;
        }

        public Builder<T> serialize(MapCodec<T> codec) {
            return serialize(codec, value -> true);
        }

        public Builder<T> serialize(MapCodec<T> codec, Predicate<? super T> shouldWrite) {
            return serialize(new IAttachmentSerializer<>() {
                @Override
                public T read(IAttachmentHolder holder, net.minecraft.world.level.storage.ValueInput input) {
                    return input.read(codec).orElseGet(() -> defaultValue.apply(holder));
                }

                @Override
                public boolean write(T attachment, net.minecraft.world.level.storage.ValueOutput output) {
                    if (!shouldWrite.test(attachment))
                        return false;
                    output.store(codec, attachment);
                    return true;
                }
            });
        }

        public Builder<T> sync(StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
            this.syncCodec = codec;
            return this;
        }

        public Builder<T> copyOnDeath() {
            if (serializer == null)
                throw new IllegalStateException("copyOnDeath needs a serializer");
            this.copyOnDeath = true;
            return this;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(this);
        }
    }
}
