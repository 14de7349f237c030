// Stand-in for Minecraft's TextureAtlasSprite: a sprite on a texture atlas, which a model can be drawn with instead of
// its own texture.
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
}
