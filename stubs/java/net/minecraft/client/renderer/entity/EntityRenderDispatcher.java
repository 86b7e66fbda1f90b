// Stand-in for Minecraft's EntityRenderDispatcher: the renderer draws nothing here.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

import org.joml.Quaternionf;

/**
 * Every method does nothing; Minecraft's draws the entity.
 */
public class EntityRenderDispatcher {
    /** overrideCameraOrientation */
    public void m_252923_(Quaternionf orientation) {
    }

    /** setRenderShadow */
    public void m_114468_(boolean renderShadow) {
    }

    /** render */
    public void m_114384_(Entity entity, double x, double y, double z, float yaw, float partialTick,
                          PoseStack pose, MultiBufferSource buffers, int light) {
    }
}
