// Stand-in for NeoForge's KeyConflictContext: when a key mapping is in effect, and so which ones can clash.
package net.neoforged.neoforge.client.settings;

public enum KeyConflictContext {
    IN_GAME
}
