// Stand-in for Minecraft's AbstractWidget: a placed, labelled widget that can be inactive.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected final int x;
    protected final int y;
    private final Component message;
    /** active */
    public boolean f_93623_ = true;

    protected AbstractWidget(int x, int y, Component message) {
        this.x = x;
        this.y = y;
        this.message = message;
    }

    public Component getMessage() {
        return message;
    }

    /** render: the label, marked when inactive (the recorder needs no font) */
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        gfx.m_280488_(null, "[" + message.getString() + "]" + (f_93623_ ? "" : " (inactive)"), x, y, 0xFFFFFFFF);
    }
}
