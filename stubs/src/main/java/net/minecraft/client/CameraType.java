// Stand-in for Minecraft's CameraType: first person, or the camera behind the player.
package net.minecraft.client;

/**
 * Vanilla also has THIRD_PERSON_FRONT, which this stub lacks.
 */
public enum CameraType {
    FIRST_PERSON,
    THIRD_PERSON_BACK;

    public boolean isFirstPerson() {
        return this == FIRST_PERSON;
    }
}
