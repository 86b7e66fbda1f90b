// Stand-in for Minecraft's GuiGraphics: draws no pixels, records each string drawn and where.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public record Drawn(int x, int y, String text) {}

    public final List<Drawn> drawn = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    /** fillGradient */
    public void m_280024_(int x1, int y1, int x2, int y2, int from, int to) {
    }

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
    }

    /** drawString */
    public void m_280488_(Font font, String text, int x, int y, int color) {
        drawn.add(new Drawn(x, y, text));
    }

    /** drawCenteredString */
    public void m_280137_(Font font, String text, int x, int y, int color) {
        // x is recorded as given, which is the text's centre; GuiGraphics starts drawing half the
        // text's width to its left.
        drawn.add(new Drawn(x, y, text));
    }

    /** drawCenteredString of a component */
    public void m_280653_(Font font, Component text, int x, int y, int color) {
        drawn.add(new Drawn(x, y, text.getString()));
    }

    /** pose */
    public PoseStack m_280168_() {
        return pose;
    }
}
