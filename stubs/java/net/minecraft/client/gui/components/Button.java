// Stand-in for Minecraft's Button and its Builder.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    public interface OnPress {
        void onPress(Button button);
    }

    private final OnPress onPress;

    private Button(int x, int y, Component message, OnPress onPress) {
        super(x, y, message);
        this.onPress = onPress;
    }

    /** a click: nothing happens while the button is inactive */
    public void onPress() {
        // The active check sits here; the real Button's onPress calls the handler without
        // checking, and the check happens on mouse clicks.
        if (f_93623_) onPress.onPress(this);
    }

    /** builder */
    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;

        Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** bounds */
        public Builder m_252987_(int x, int y, int width, int height) {
            // Width and height are dropped; the real builder keeps them as the button's size.
            this.x = x;
            this.y = y;
            return this;
        }

        /** build */
        public Button m_253136_() {
            return new Button(x, y, message, onPress);
        }
    }
}
