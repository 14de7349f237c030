// Stand-in for Minecraft's Prediction: whether a change is also predicted on the client or left to the server.
package net.minecraft.util;

public enum Prediction {
    SERVER_ONLY
}
