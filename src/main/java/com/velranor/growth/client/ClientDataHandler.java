package com.velranor.growth.client;

import com.velranor.growth.network.SyncGrowthDataPacket;

import java.util.function.Consumer;

/**
 * [CN] 客户端数据分发中心。
 * 网络包 Handler 和 GrowthScreen 互不持有对方的引用，
 *   双方只需 import 本类即可交换数据。
 *
 * [EN] Client data dispatch center.
 * The network handler and GrowthScreen don't reference each other;
 *   both only talk to this class.
 *
 *   - 缓存：保存服务器返回的最新数据。
 *   - 双模式分发：已打开的屏幕（activeScreen）就地刷新，否则交给 openCallback。
 *
 *   - Cache: keeps the latest server data.
 *   - Dual dispatch: an open screen (activeScreen) is refreshed in place,
 *     otherwise the data goes to openCallback.
 */
public final class ClientDataHandler {

    /**
     * 最近一次收到的数据包。
     * The most recently received packet.
     */
    private static SyncGrowthDataPacket latest = null;

    /**
     * 按键打开流程的回调。屏幕关闭时清除。
     * Callback for the key-open flow; cleared when the screen closes.
     */
    private static Consumer<SyncGrowthDataPacket> openCallback = null;

    /**
     * 当前活跃的 GrowthScreen 引用。通过 setActiveScreen() 注册，onClose() 时清除。
     * Currently active GrowthScreen; registered via setActiveScreen(), cleared on close.
     * Decides whether incoming data refreshes an existing screen or goes to the callback.
     */
    private static GrowthScreen activeScreen = null;

    private ClientDataHandler() {}

    // ── 网络包调用 / Called by network handler ──────────────────────────────────

    /**
     * 存入最新数据，然后分发：若有活跃屏幕则直接刷新内容（不关闭界面）；
     * 否则交给 openCallback（若已设置）。
     * Cache latest data, then dispatch: if a screen is active, refresh it
     * in-place; otherwise route through the open callback, if any.
     *
     * @param packet 完整快照包 / The synced snapshot.
     */
    public static void apply(SyncGrowthDataPacket packet) {
        latest = packet;
        if (activeScreen != null) {
            // 引用已不是当前显示的屏幕时丢弃它
            // Drop the reference once it is no longer the displayed screen.
            if (activeScreen.isValid()) {
                activeScreen.updateData(packet);
                return;
            }
            activeScreen = null;
        }
        if (openCallback != null) {
            openCallback.accept(packet);
        }
    }

    // ── 访问与注册 / Accessors ──────────────────────────────────────────────────

    /** @return 最近一次数据包 / Most recent cached packet. */
    public static SyncGrowthDataPacket getLatest() {
        return latest;
    }

    /**
     * 设置打开回调，由 ClientSetup 在发送请求前调用。
     * Set the open callback before sending a keybinding-initiated request.
     *
     * @param callback 响应到达时触发的回调。
     */
    public static void setOpenCallback(Consumer<SyncGrowthDataPacket> callback) {
        openCallback = callback;
    }

    /**
     * 清除待处理回调，屏幕关闭时调用。
     * Clear the pending callback when the screen closes.
     */
    public static void clearOpenCallback() {
        openCallback = null;
    }

    /**
     * 注册活跃屏幕引用。由 ClientSetup 在创建屏幕后调用。
     * Register the active screen. Called by ClientSetup after creating the screen.
     */
    public static void setActiveScreen(GrowthScreen screen) {
        activeScreen = screen;
    }

    /**
     * 清除活跃屏幕引用，仅当传入的引用匹配当前活跃屏幕时才生效。
     * Clear the active screen reference. Only clears if the passed screen
     * matches the currently active one.
     *
     * @param screen 要清除的屏幕引用 / The screen to deregister.
     */
    public static void clearActiveScreen(GrowthScreen screen) {
        if (activeScreen == screen) {
            activeScreen = null;
        }
    }
}
