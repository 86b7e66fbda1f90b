// Stand-in for Minecraft's Axis: rotations about an axis, through JOML.
package com.mojang.math;

import org.joml.Quaternionf;

public interface Axis {
    /** XP */
    Axis f_252529_ = degrees -> new Quaternionf().rotationX((float) Math.toRadians(degrees));
    /** ZP */
    Axis f_252403_ = degrees -> new Quaternionf().rotationZ((float) Math.toRadians(degrees));

    /** rotationDegrees */
    Quaternionf m_252977_(float degrees);
}
