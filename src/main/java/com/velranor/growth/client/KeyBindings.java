package com.velranor.growth.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;

/**
 * [CN] 打开属性面板的默认按键映射 N。
 *
 * [EN] Key mapping for opening the growth panel.
 */
public final class KeyBindings {

    /** [CN] 按键绑定分组名。[EN] Key binding category. */
    public static final String CATEGORY = "key.categories.growth";

    /**
     * [CN] 打开属性面板的快捷键（N）。
     * [EN] Key binding to open the growth panel.
     */
    public static KeyMapping openGrowthScreen;

    private KeyBindings() {}

    /**
     * [CN] 注册按键映射到 Forge 按键注册事件。
     * [EN] Register the key mapping with Forge.
     */
    public static void register(RegisterKeyMappingsEvent event) {
        openGrowthScreen = new KeyMapping(
                "key.growth.open_screen",
                InputConstants.Type.KEYSYM,
                78,
                CATEGORY
        );
        event.register(openGrowthScreen);
    }
}
