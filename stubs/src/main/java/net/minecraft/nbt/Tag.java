// Stand-in for Minecraft's NBT Tag: one node of a named binary tree.
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}
