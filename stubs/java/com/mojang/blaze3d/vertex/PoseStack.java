// Stand-in for blaze3d's PoseStack: transforms that nothing draws with here.
package com.mojang.blaze3d.vertex;

import org.joml.Quaternionf;

/**
 * Empty bodies keep no matrix, unlike Minecraft's PoseStack.
 */
public class PoseStack {
    /** pushPose */
    public void m_85836_() {
    }

    /** translate */
    public void m_85837_(double x, double y, double z) {
    }

    /** scale */
    public void m_85841_(float x, float y, float z) {
    }

    /** popPose */
    public void m_85849_() {
    }

    /** mulPose */
    public void m_252781_(Quaternionf rotation) {
    }
}
