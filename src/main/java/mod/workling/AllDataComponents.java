/*
 * Registers the item data components the mod stores on stacks, each made persistent with a codec
 * so the value is saved with the stack.
 */
package mod.workling;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import mod.workling.content.equipment.clipboard.ClipboardContent;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.component.ItemContainerContents;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Workling's item data components.
 */
public class AllDataComponents {

    private static final DeferredRegister<DataComponentType<?>> DATA_COMPONENTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, Workling.ID);

    /** The stacks a package holds, one slot each. */
    public static final Supplier<DataComponentType<ItemContainerContents>> PACKAGE_CONTENTS =
            DATA_COMPONENTS.register("package_contents",
                    () -> DataComponentType.<ItemContainerContents>builder().persistent(ItemContainerContents.CODEC).build());

    /** Where a package is sent. */
    public static final Supplier<DataComponentType<String>> PACKAGE_ADDRESS =
            DATA_COMPONENTS.register("package_address",
                    () -> DataComponentType.<String>builder().persistent(Codec.STRING).build());

    /**
     * Holds a clipboard's ClipboardContent, saved through ClipboardContent.CODEC.
     */
    public static final Supplier<DataComponentType<ClipboardContent>> CLIPBOARD_CONTENT =
            DATA_COMPONENTS.register("clipboard_content",
                    () -> DataComponentType.<ClipboardContent>builder().persistent(ClipboardContent.CODEC).build());

    /**
     * Must be called with the mod bus before any of these suppliers is read, or their types are
     * never registered.
     */
    public static void register(IEventBus modEventBus) {
        DATA_COMPONENTS.register(modEventBus);
    }
}
