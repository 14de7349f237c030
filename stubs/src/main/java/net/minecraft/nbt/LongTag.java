// Stand-in for Minecraft's LongTag: one long value in an NBT tree.
package net.minecraft.nbt;

public record LongTag(long value) implements Tag {
    public static LongTag valueOf(long value) {
        return new LongTag(value);
    }

    @Override
    public Tag copy() {
        return this;
    }
}
