// Stand-in for Minecraft's Component: literal or translated text, resolved through the loaded lang file.
package net.minecraft.network.chat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.ChatFormatting;

public class Component {
    /** translation key -> text, from assets/<modid>/lang/en_us.json (loaded by the launcher) */
    public static final Map<String, String> LANG = new HashMap<>();

    private final String text;
    private final boolean translatable;
    private final Object[] args;

    private Component(String text, boolean translatable, Object[] args) {
        this.text = text;
        this.translatable = translatable;
        this.args = args;
    }

    /** translatable */
    public static Component m_237115_(String key) {
        return new Component(key, true, new Object[0]);
    }

    /** translatable with arguments */
    public static Component m_237110_(String key, Object... args) {
        return new Component(key, true, args);
    }

    /** literal */
    public static Component m_237113_(String text) {
        return new Component(text, false, new Object[0]);
    }

    /** withStyle: colours are not shown, the same component comes back */
    public Component m_130940_(ChatFormatting style) {
        return this;
    }

    public String getString() {
        String pattern = translatable ? LANG.get(text) : null;
        if (pattern == null) return text;
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            shown[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
        }
        return String.format(pattern, shown);
    }
}
