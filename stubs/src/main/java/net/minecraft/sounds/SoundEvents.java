// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    /**
     * These holders are direct, with no registry key, where Minecraft's are registered references.
     */
    public static final Holder<SoundEvent> ITEM_BREAK = Holder.direct(event("entity.item.break"));
    public static final Holder<SoundEvent> GENERIC_EXPLODE = Holder.direct(event("entity.generic.explode"));
    public static final Holder<SoundEvent> UI_BUTTON_CLICK = Holder.direct(event("ui.button.click"));
    public static final SoundEvent ITEM_FRAME_ADD_ITEM = event("entity.item_frame.add_item");
    public static final SoundEvent ITEM_FRAME_REMOVE_ITEM = event("entity.item_frame.remove_item");

    private SoundEvents() {}

    private static SoundEvent event(String name) {
        return SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace(name));
    }
}
