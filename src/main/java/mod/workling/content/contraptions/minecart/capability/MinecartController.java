/*
 * Immutable record of the UUIDs of the carts coupled in front of and behind a minecart, stored as
 * an attachment. The serializer saves nothing for a controller with neither side set, and reading
 * a save with neither key returns the shared EMPTY. Either side may be null on its own.
 */
package mod.workling.content.contraptions.minecart.capability;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.attachment.IAttachmentHolder;
import net.neoforged.neoforge.attachment.IAttachmentSerializer;

/**
 * A minecart's couplings: the carts coupled in front of it and behind it. Values never change,
 * so every uncoupled cart shares {@link #EMPTY}.
 */
public final class MinecartController {

    public static final MinecartController EMPTY = new MinecartController(null, null);

    /** An uncoupled cart saves nothing. */
    public static final IAttachmentSerializer<MinecartController> SERIALIZER = new IAttachmentSerializer<>() {
        @Override
        public MinecartController read(IAttachmentHolder holder, ValueInput input) {
            // A missing key reads back as an empty Optional.
            Optional<UUID> leading = input.read("Leading", UUIDUtil.CODEC);
            Optional<UUID> trailing = input.read("Trailing", UUIDUtil.CODEC);
            // Only when both keys are absent does this return EMPTY. A save with just Leading
            // gives a new controller whose trailing cart is null.
            return leading.isEmpty() && trailing.isEmpty() ? EMPTY
                    : new MinecartController(leading.orElse(null), trailing.orElse(null));
        }

        @Override
        public boolean write(MinecartController controller, ValueOutput output) {
            // Returning false asks the attachment system not to store anything for this cart.
            if (controller.leading == null && controller.trailing == null)
                return false;
            // storeNullable writes nothing for a null value, so a cart coupled only in front saves
            // just Leading.
            output.storeNullable("Leading", UUIDUtil.CODEC, controller.leading);
            output.storeNullable("Trailing", UUIDUtil.CODEC, controller.trailing);
            return true;
        }
    };

    /**
     * Null when nothing is coupled on that side.
     */
    private final UUID leading;
    private final UUID trailing;

    private MinecartController(UUID leading, UUID trailing) {
        this.leading = leading;
        this.trailing = trailing;
    }
}
