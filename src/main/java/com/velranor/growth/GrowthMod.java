/*
 * Hooks the mod into Forge when it is constructed. Lifecycle callbacks go on the mod event bus,
 * the config is registered, and the static handler classes and this instance go on the game bus.
 * Network registration happens during common setup, and client-only work is handed to ClientSetup.
 * When a server starts, the growth data store is prepared for that server, so CapabilityHandler
 * has somewhere to read and write player records.
 */
package com.velranor.growth;

import com.velranor.growth.capability.CapabilityHandler;
import com.velranor.growth.client.ClientSetup;
import com.velranor.growth.command.GrowthCommand;
import com.velranor.growth.config.GrowthConfig;
import com.velranor.growth.network.NetworkHandler;
import com.velranor.growth.server.GrowthDataStore;
import com.velranor.growth.server.InspectTicker;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 角色养成系统 — Mod 主入口类 (Forge)
 * <p>
 * 职责：事件总线注册、生命周期钩子、客户端初始化
 * </p>
 */
@Mod(GrowthMod.MOD_ID)
public class GrowthMod {

    /** Mod 唯一标识 ID */
    public static final String MOD_ID = "growththroughnurturing";

    /** 日志记录器 */
    public static final Logger LOGGER = LogManager.getLogger(MOD_ID);

    public GrowthMod() {
        // 获取 Mod 事件总线（生命周期事件）
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        // 注册通用与客户端初始化回调
        modBus.addListener(this::commonSetup);
        // FMLClientSetupEvent fires only on the physical client, so ClientSetup.init never runs on
        // a dedicated server.
        modBus.addListener(this::clientSetup);

        // 注册配置文件
        GrowthConfig.register();

        // 注册游戏总线监听器
        MinecraftForge.EVENT_BUS.register(CapabilityHandler.class);
        // Passing a Class rather than an instance subscribes only that class's static
        // @SubscribeEvent methods, which is why these handlers are declared static.
        MinecraftForge.EVENT_BUS.register(InspectTicker.class);
        MinecraftForge.EVENT_BUS.register(GrowthCommand.class);

        // 注册自身
        MinecraftForge.EVENT_BUS.register(this);
    }

    /** 常规初始化 */
    private void commonSetup(final FMLCommonSetupEvent event) {
        // Runs during common setup, so channel registration happens on both client and server
        // before any packets are exchanged.
        NetworkHandler.register();
    }

    /** 客户端初始化 */
    private void clientSetup(final FMLClientSetupEvent event) {
        ClientSetup.init(event);
    }

    /** 服务器启动时 — 初始化成长数据文件存储 */
    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        MinecraftServer server = event.getServer();
        // The store is initialised before the log line, so the folder reported is already bound to
        // this server's instance.
        GrowthDataStore.init(server);
        LOGGER.info("成长数据持久化目录已就绪: {}/{}",
                server.m_129843_(LevelResource.f_78182_),
                GrowthDataStore.FOLDER_NAME);
    }
}
