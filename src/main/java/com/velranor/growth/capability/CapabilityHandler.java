/*
 * Attaches a serializable growth-data capability to every player entity and keeps its level and xp
 * in line with the per-player records in GrowthDataStore. On login, respawn, dimension change and
 * clone, the server player's capability is overwritten from the store. On a death clone with
 * reset-on-death enabled, it is zeroed and the zero is written back instead. Attributes are then
 * reapplied if event refresh is on. Other code reaches the data through get or getData.
 */
package com.velranor.growth.capability;

import com.velranor.growth.GrowthMod;
import com.velranor.growth.attribute.GrowthAttributeManager;
import com.velranor.growth.config.GrowthConfig;
import com.velranor.growth.server.GrowthDataStore;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * 通用 Capability 工具类 + 事件监听器。
 *
 * <p>所有逻辑通过 Forge 事件自动驱动。</p>
 *
 * <p>事件流：</p>
 * <ul>
 *   <li>玩家登录 / 重生 / 切换维度 / 克隆 → restoreFromFile：从 JSON 文件恢复等级与经验
 *       [重置等级模式下死亡克隆时置0]，随后重新应用属性修饰</li>
 * </ul>
 */
public class CapabilityHandler {

    /**
     * Namespaced key the provider is attached under; the player's capability NBT is saved and
     * loaded under this same key.
     */
    public static final ResourceLocation CAPABILITY_KEY =
            new ResourceLocation(GrowthMod.MOD_ID, "player_growth");

    /** 玩家成长数据 Capability */
    public static final Capability<IPlayerGrowthData> PLAYER_GROWTH =
            CapabilityManager.get(new CapabilityToken<>() {});

    /**
     * Only static members; never instantiated.
     */
    private CapabilityHandler() {}

    /** 从玩家获取 Capability 可选值。 */
    public static LazyOptional<IPlayerGrowthData> get(Player player) {
        return player.getCapability(PLAYER_GROWTH);
    }

    // ==================== 事件监听：附加 Capability ====================

    @SubscribeEvent
    public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        // Non-player entities get no provider, so querying PLAYER_GROWTH on them yields an empty
        // optional.
        if (!(event.getObject() instanceof Player)) return;

        // One data object per entity, shared by the optional and the NBT methods, so reads through
        // the capability see whatever deserializeNBT loaded.
        PlayerGrowthData data = new PlayerGrowthData();
        LazyOptional<IPlayerGrowthData> optional = LazyOptional.of(() -> data);

        event.addCapability(CAPABILITY_KEY, new ICapabilitySerializable<CompoundTag>() {
            @Nonnull
            @Override
            public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
                // The cast is sound because the optional is only returned when cap is
                // PLAYER_GROWTH; any other capability gets empty.
                return cap == PLAYER_GROWTH ? optional.cast() : LazyOptional.empty();
            }

            @Override
            public CompoundTag serializeNBT() {
                return data.serializeNBT();
            }

            @Override
            public void deserializeNBT(CompoundTag nbt) {
                data.deserializeNBT(nbt);
            }
        });

        // Empties the optional when Forge invalidates this provider, so stale references to a
        // removed player's data stop resolving.
        event.addListener(optional::invalidate);
    }

    // ==================== 事件监听：玩家死亡 ====================

    /** 玩家死亡时（{@link LivingDeathEvent}）：目前不做任何处理。 */
    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            return;
        }
    }

    // ==================== 事件监听：玩家登录 ====================

    /** 玩家登录时从 JSON 文件恢复数据。 */
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // A login is never a death, so the stored values are always loaded.
        restoreFromFile(player, false);
    }

    // ==================== 事件监听：玩家重生 ====================

    /** 玩家重生后从 JSON 文件恢复数据。 */
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Respawn always loads from the store. The death reset is applied in onPlayerClone, which
        // writes zeros first, so this reload then reads 0.
        restoreFromFile(player, false);
    }

    // ==================== 事件监听：维度切换 ====================

    /** 玩家跨维度传送后从 JSON 文件恢复数据。 */
    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        restoreFromFile(player, false);
    }

    // ==================== 事件监听：玩家克隆 ====================

    /** 玩家实体克隆时（{@link PlayerEvent.Clone}）：新实体从 JSON 文件恢复数据。 */
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // isWasDeath is false when the clone comes from leaving the End, so only a real death
            // can trigger the reset.
            restoreFromFile(player, event.isWasDeath());
        }
    }

    // ==================== 核心恢复方法 ====================

    /**
     * 从 JSON 文件恢复玩家等级与经验，并重新应用属性修饰。
     *
     * <p>重置等级模式下，死亡后不读取文件，等级与经验置 0 并写回文件。</p>
     */
    private static void restoreFromFile(ServerPlayer player, boolean died) {
        get(player).ifPresent(data -> {
            // Example: died=true with reset on gives level 0 and xp 0. With reset off, the store's
            // values are loaded exactly as on login.
            if (died && GrowthConfig.resetLevelOnDeath()) {
                data.setCharacterLevel(0); data.setStoredXp(0);
                // Writing zeros back matters: the respawn event later calls restoreFromFile with
                // died=false, and without this it would reload the old level.
                GrowthDataStore.set(player.m_20148_(), 0, 0);
            } else {
                // The entry's fields are copied straight into the capability, overwriting whatever
                // was deserialized from NBT.
                GrowthDataStore.Entry entry = GrowthDataStore.ensure(
                        player.m_20148_(), player.m_36316_().getName());
                data.setCharacterLevel(entry.character_level);
                data.setStoredXp(entry.stored_xp);
            }
        });
        // 应用属性修饰
        if (GrowthConfig.enableEventRefresh()) GrowthAttributeManager.applyAll(player);
    }

    // ==================== 工具方法 ====================

    /** 安全获取玩家的 Capability 值，null 表示无数据。 */
    @Nullable
    public static IPlayerGrowthData getData(Player player) {
        // Null when the player has no provider, for example after the optional was invalidated.
        return get(player).orElse(null);
    }

    /** 检查当前是否处于服务器端。 */
    public static boolean isServerSide() {
        // Non-null whenever a server runs in this process, including integrated single-player, so
        // this does not tell which thread is calling.
        return ServerLifecycleHooks.getCurrentServer() != null;
    }
}
