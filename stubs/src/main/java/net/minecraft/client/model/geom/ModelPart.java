// Stand-in for Minecraft's ModelPart: a bone of a baked model with its pose, visibility and named children; it has no
// cubes, as nothing is rasterised.
package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.joml.Vector3f;

public final class ModelPart {
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    public float xScale = 1;
    public float yScale = 1;
    public float zScale = 1;
    public boolean visible = true;
    /** Hides this part's own cubes but not its children. */
    public boolean skipDraw;
    private final Map<String, ModelPart> children;

    public ModelPart(Map<String, ModelPart> children) {
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null)
            throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    /** Puts this part and the parts under it back in their baked pose. */
    public void resetPose() {
        // Zero offset and rotation with unit scale stand for the baked pose, since every part here
        // is baked without a pose; in Minecraft a part returns to the initial pose it was baked
        // with.
        x = y = z = xRot = yRot = zRot = 0;
        xScale = yScale = zScale = 1;
        children.values().forEach(ModelPart::resetPose);
    }

    /**
     * Adds the names of the parts under this one that would be drawn (visible ones not skipping their own cubes), and
     * each one's rotation (x, y, z) by name.
     */
    public void collectDrawn(List<String> drawn, Map<String, Vector3f> rotations) {
        children.forEach((name, child) -> {
            if (child.visible) {
                if (!child.skipDraw) {
                    drawn.add(name);
                    rotations.put(name, new Vector3f(child.xRot, child.yRot, child.zRot));
                }
                child.collectDrawn(drawn, rotations);
            }
        });
    }
}
