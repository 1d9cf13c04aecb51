// Stand-in of the Paper API (not the real server): the transformation of a display entity.
package org.bukkit.util;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Translation, rotations and scale of a display entity; the getters return the live parts.
 */
public class Transformation
{
    private final Vector3f translation;
    private final Quaternionf leftRotation;
    private final Vector3f scale;
    private final Quaternionf rightRotation;

    public Transformation(Vector3f translation, Quaternionf leftRotation, Vector3f scale, Quaternionf rightRotation)
    {
        this.translation = translation;
        this.leftRotation = leftRotation;
        this.scale = scale;
        this.rightRotation = rightRotation;
    }

    public Vector3f getScale()
    {
        return scale;
    }

    @Override
    public String toString()
    {
        return "Transformation{translation=" + translation + ", scale=" + scale + "}";
    }
}
