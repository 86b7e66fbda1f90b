// Stand-in for Minecraft's client (Minecraft): its player, its screen and a renderer that draws nothing.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;

public class Minecraft {
    private static Minecraft instance;
    /** player */
    public LocalPlayer f_91074_;
    /** screen */
    public Screen f_91080_;
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final RenderBuffers renderBuffers = new RenderBuffers();

    public Minecraft() {
        instance = this;
    }

    /** getInstance */
    public static Minecraft m_91087_() {
        return instance;
    }

    /** setScreen: the new screen replaces the old one and is laid out on a 640 x 360 GUI */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.init(640, 360);
    }

    /** getEntityRenderDispatcher */
    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    /** renderBuffers */
    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    /** client and server share one thread here: the task runs on the spot */
    public void execute(Runnable task) {
        task.run();
    }
}
