// Stand-in for Minecraft's ComponentContents: what a component holds, a translation or plain text.
package net.minecraft.network.chat;

public interface ComponentContents {
}
