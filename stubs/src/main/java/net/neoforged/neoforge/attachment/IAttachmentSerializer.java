// Stand-in for NeoForge's IAttachmentSerializer: saves and loads one attachment's value.
package net.neoforged.neoforge.attachment;

import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public interface IAttachmentSerializer<T> {
    T read(IAttachmentHolder holder, ValueInput input);

    /** Writes the value; false leaves it out of the save. */
    boolean write(T attachment, ValueOutput output);
}
