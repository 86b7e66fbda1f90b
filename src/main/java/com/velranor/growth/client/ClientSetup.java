package com.velranor.growth.client;

import com.velranor.growth.GrowthMod;
import com.velranor.growth.network.NetworkHandler;
import com.velranor.growth.network.RequestGrowthDataPacket;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * [CN] 客户端入口。负责按键绑定注册 + 按键触发链路：
 *   按键向服务端请求最新数据 → 收到响应 → 创建 GrowthScreen 并打开。
 *   通过 ClientDataHandler.setOpenCallback() 衔接网络包接收和屏幕创建。
 *
 * [EN] Client entry point. Registers key bindings and drives the key-triggered flow:
 *   key press → request fresh data → response arrives → open GrowthScreen.
 *   Bridges the network packet handler to screen creation via
 *   ClientDataHandler.setOpenCallback().
 */
@OnlyIn(Dist.CLIENT)
public final class ClientSetup {

    private ClientSetup() {}

    /**
     * 注册客户端 Forge 事件监听。MOD 总线事件（按键映射）由独立静态内部类通过注解自动注册。
     * Register client Forge event listeners. MOD bus events (key mappings) are
     * auto-registered via the annotation-handled inner class.
     *
     * @param event 客户端初始化事件 / The client setup event.
     */
    public static void init(FMLClientSetupEvent event) {
        // Passing the class rather than an instance subscribes its static @SubscribeEvent methods.
        MinecraftForge.EVENT_BUS.register(EventHandler.class);
    }

    /**
     * MOD 总线监听器——仅用于按键映射注册。
     * MOD bus listener, used only for key mapping registration.
     */
    @Mod.EventBusSubscriber(modid = GrowthMod.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ModBusHandler {
        @SubscribeEvent
        public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
            KeyBindings.register(event);
        }
    }

    /**
     * Forge 总线监听器——处理按键触发链路中的输入事件。
     * 键盘和鼠标输入都会检查按键，仅在有玩家且没有其它 GUI 时才打开面板。
     * Forge bus listener for input events. Both keyboard and mouse input check
     * the keybinding; the panel only opens with a player present and no other GUI open.
     */
    @Mod.EventBusSubscriber(modid = GrowthMod.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class EventHandler {

        /**
         * 等待响应标志：一次请求的响应只打开一次面板。
         * Pending flag: the response to one request opens the panel at most once.
         */
        private static boolean awaitingResponse = false;

        @SubscribeEvent
        public static void onKeyInput(InputEvent.Key event) {
            handleKey();
        }

        @SubscribeEvent
        public static void onMouseInput(InputEvent.MouseButton event) {
            // 鼠标按键也走同一套流程，使可以在设置里把面板绑到鼠标键
            // Mouse buttons can be bound too, so route them through the same flow.
            handleKey();
        }

        private static void handleKey() {
            // Input events can come in while the mapping is still null; they are ignored until it
            // exists.
            if (KeyBindings.openGrowthScreen == null) return;
            // consumeClick()：每次按下只处理一次
            // consumeClick(): each press is handled once.
            if (!KeyBindings.openGrowthScreen.m_90859_()) return;

            Minecraft mc = Minecraft.m_91087_();
            // 仅在有玩家 且没有其它 GUI 打开时才允许弹出面板
            // Only accept the keypress when a player exists and no other GUI is open.
            if (mc.f_91074_ == null || mc.f_91080_ != null) return;

            openGrowthPanel();
        }

        /**
         * 注册回调，向服务端发起刷新请求，响应到达后打开屏幕。
         *   1. setOpenCallback 注册回调
         *   2. 发送 RequestGrowthDataPacket 到服务端
         *   3. 服务端响应到达 → ClientDataHandler.apply() 触发回调
         *   4. 回调中重置标志，创建并打开 GrowthScreen
         * Register the callback, request fresh data, and open the screen once the response arrives.
         */
        private static void openGrowthPanel() {
            // The flag is set before the callback is registered and the request is sent, so even
            // an immediate response finds it true.
            awaitingResponse = true;
            ClientDataHandler.setOpenCallback(packet -> {
                Minecraft mc = Minecraft.m_91087_();
                // The flag is cleared before the screen is built, so a second response to the same
                // request opens nothing.
                if (awaitingResponse) {
                    awaitingResponse = false;
                    // If the player is gone by the time the response arrives, the flag is still
                    // cleared and no screen opens.
                    if (mc.f_91074_ != null) {
                        GrowthScreen screen = new GrowthScreen(packet);
                        // The screen is registered as active before it is shown; GrowthScreen
                        // clears that registration again when it closes.
                        ClientDataHandler.setActiveScreen(screen);
                        mc.m_91152_(screen);
                    }
                }
            });
            // The request goes out last, after the callback is in place, so a fast response cannot
            // arrive before there is anything to run.
            NetworkHandler.sendToServer(new RequestGrowthDataPacket());
        }
    }
}
