/*
 * Carries the server's view of a player's growth state to the client: character level, level cap,
 * stored pool XP, cost of the next level, and three per-attribute arrays. fromPlayer builds it on
 * the server from the capability data, the config and the player's attributes. encode and decode
 * write and read the same fields in the same order, with the array lengths taken from the
 * attribute enum rather than sent. On arrival, handle queues process, which passes the packet to
 * ClientDataHandler only on the client side.
 */
package com.velranor.growth.network;

import com.velranor.growth.attribute.GrowthAttributeManager;
import com.velranor.growth.attribute.GrowthAttributeType;
import com.velranor.growth.capability.CapabilityHandler;
import com.velranor.growth.capability.IPlayerGrowthData;
import com.velranor.growth.client.ClientDataHandler;
import com.velranor.growth.config.GrowthConfig;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraftforge.network.NetworkEvent;

/**
 * S→C 同步包，携带角色等级、经验池状态以及属性面板预览数据。
 */
public class SyncGrowthDataPacket {

    private final int characterLevel;
    private final int maxLevel;
    private final int storedXp;
    /**
     * Stays 0 once the level has reached maxLevel, since no further level can be bought.
     */
    private final int nextLevelCost;

    /** 每种属性的当前基础值，按 GrowthAttributeType.values() 顺序。 */
    private final double[] baseValues;
    /** 当前等级已获得的属性加成，类型顺序与 baseValues 对应。 */
    private final double[] currentBonuses;
    /** 下一等级预计会获得的属性加成，类型顺序与 baseValues 对应。 */
    private final double[] previewBonuses;

    /**
     * The three arrays are stored as given, without copies, and must each have exactly
     * GrowthAttributeType.values().length entries because encode writes no length.
     */
    public SyncGrowthDataPacket(int characterLevel, int maxLevel, int storedXp, int nextLevelCost, double[] baseValues,
                                 double[] currentBonuses, double[] previewBonuses) {
        this.characterLevel = characterLevel;
        this.maxLevel = maxLevel;
        this.storedXp = storedXp;
        this.nextLevelCost = nextLevelCost;
        this.baseValues = baseValues;
        this.currentBonuses = currentBonuses;
        this.previewBonuses = previewBonuses;
    }

    // ── 工厂方法 ─────────────────────────────────────────────────────────

    /** 从服务端玩家读取所有需要同步的数据。 */
    public static SyncGrowthDataPacket fromPlayer(ServerPlayer player) {
        IPlayerGrowthData data = CapabilityHandler.getData(player);
        // With no capability data, the level and stored XP fall back to 0, so the packet still
        // goes out, describing a fresh character.
        int level = data != null ? data.getCharacterLevel() : 0;
        int maxLevel = GrowthConfig.characterMaxLevel();
        int storedXp = data != null ? data.getStoredXp() : 0;
        // For example, at level 4 with a cap of 10 this asks the config for the cost of level 5;
        // at level 10 it is 0.
        int nextCost = level < maxLevel ? GrowthConfig.levelUpCost(level + 1) : 0;

        GrowthAttributeType[] types = GrowthAttributeType.values();
        int n = types.length;
        double[] base = new double[n];
        double[] current = new double[n];
        double[] preview = new double[n];

        for (int i = 0; i < n; i++) {
            AttributeInstance inst = player.m_21051_(types[i].getAttribute());
            // An attribute with no instance on the player is sent as a base of 0.0 instead of
            // failing the whole packet.
            base[i] = inst != null ? inst.m_22115_() : 0.0;
            current[i] = GrowthAttributeManager.calculateBonus(types[i], level);
            // The preview is always computed for level + 1, even when the player is already at
            // maxLevel.
            preview[i] = GrowthAttributeManager.calculateBonus(types[i], level + 1);
        }

        return new SyncGrowthDataPacket(level, maxLevel, storedXp, nextCost, base, current, preview);
    }

    // ── 序列化 ──────────────────────────────────────────────────────────

    public static void encode(SyncGrowthDataPacket msg, FriendlyByteBuf buf) {
        // The four ints go first, in this exact order, and decode reads them back in the same
        // sequence with m_130242_.
        buf.m_130130_(msg.characterLevel);
        buf.m_130130_(msg.maxLevel);
        buf.m_130130_(msg.storedXp);
        buf.m_130130_(msg.nextLevelCost);

        // All base values are written first, then all current bonuses, then all previews, with no
        // count written before any block, so the reader must know n in advance.
        for (double d : msg.baseValues) buf.writeDouble(d);
        for (double d : msg.currentBonuses) buf.writeDouble(d);
        for (double d : msg.previewBonuses) buf.writeDouble(d);
    }

    public static SyncGrowthDataPacket decode(FriendlyByteBuf buf) {
        int level = buf.m_130242_();
        int maxLevel = buf.m_130242_();
        int storedXp = buf.m_130242_();
        int nextCost = buf.m_130242_();

        // The reader takes n from its own copy of the enum, so client and server must have the
        // same attribute types in the same order or every following double is misread.
        int n = GrowthAttributeType.values().length;
        double[] base = new double[n];
        double[] current = new double[n];
        double[] preview = new double[n];

        for (int i = 0; i < n; i++) base[i] = buf.readDouble();
        for (int i = 0; i < n; i++) current[i] = buf.readDouble();
        for (int i = 0; i < n; i++) preview[i] = buf.readDouble();

        return new SyncGrowthDataPacket(level, maxLevel, storedXp, nextCost, base, current, preview);
    }

    // ── 处理：在客户端主线程应用数据 ────────────────────────────────────

    public static void handle(SyncGrowthDataPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkHandler.wrapHandler(SyncGrowthDataPacket::process, msg, ctxSupplier);
    }

    private static void process(SyncGrowthDataPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        // The client check runs inside the queued work, so a packet that somehow arrives at the
        // server is simply ignored.
        if (ctxSupplier.get().getDirection().getReceptionSide().isClient()) {
            // Forwarded once more through execute, so ClientDataHandler.apply runs after the
            // current queued task has finished rather than inside it.
            Minecraft.m_91087_().execute(() -> ClientDataHandler.apply(msg));
        }
    }

    // ── Getter（供 GrowthScreen 读取）───────────────────────────────────

    public int getCharacterLevel() { return characterLevel; }
    public int getMaxLevel() { return maxLevel; }
    public int getStoredXp() { return storedXp; }
    public int getNextLevelCost() { return nextLevelCost; }
    /**
     * These getters hand out the internal arrays themselves, so any change made through them
     * alters the packet's data.
     */
    public double[] getBaseValues() { return baseValues; }
    public double[] getCurrentBonuses() { return currentBonuses; }
    public double[] getPreviewBonuses() { return previewBonuses; }
}
