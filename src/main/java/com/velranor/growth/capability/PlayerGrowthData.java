/*
 * Holds a player's growth level and stored experience and converts them to and from an NBT
 * compound under two fixed keys; the setters and the reader clamp negative values to 0.
 */
package com.velranor.growth.capability;

import net.minecraft.nbt.CompoundTag;

/**
 * 玩家成长数据实现类。
 *
 * <p>将两个养成字段序列化为 NBT 标签，并附加到每个 Player 实体上，
 * 数值均不小于 0。</p>
 *
 * <ul>
 *   <li>{@code growth_level} — 基准等级，属性加成的唯一依据</li>
 *   <li>{@code stored_xp} — 存储的经验值</li>
 * </ul>
 */
public class PlayerGrowthData implements IPlayerGrowthData {

    public static final String NBT_KEY_LEVEL = "growth_level";
    public static final String NBT_KEY_STORED_XP = "stored_xp";

    private int characterLevel = 0;
    private int storedXp = 0;

    @Override public int getCharacterLevel() { return characterLevel; }
    /**
     * Negative input becomes 0, e.g. setCharacterLevel(-3) stores 0.
     */
    @Override public void setCharacterLevel(int level) { this.characterLevel = Math.max(0, level); }
    @Override public int getStoredXp() { return storedXp; }
    @Override public void setStoredXp(int xp) { this.storedXp = Math.max(0, xp); }
    /**
     * A negative delta larger than the stored amount floors at 0: stored 5 plus -8 gives 0, not
     * -3.
     */
    @Override public void addStoredXp(int delta) { this.storedXp = Math.max(0, this.storedXp + delta); }

    /** 从另一个实例复制数据。 */
    public void copyFrom(PlayerGrowthData source) {
        // Copies fields directly; no clamping is needed because every write inside this class
        // already keeps them at 0 or above.
        this.characterLevel = source.characterLevel;
        this.storedXp = source.storedXp;
    }

    /** 序列化为 NBT 标签。 */
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_(NBT_KEY_LEVEL, characterLevel);
        tag.m_128405_(NBT_KEY_STORED_XP, storedXp);
        return tag;
    }

    /** 从 NBT 标签反序列化数据。 */
    public void deserializeNBT(CompoundTag tag) {
        // Values are clamped again on read, so a negative number placed in the tag elsewhere
        // cannot enter the object.
        this.characterLevel = Math.max(0, tag.m_128451_(NBT_KEY_LEVEL));
        this.storedXp = Math.max(0, tag.m_128451_(NBT_KEY_STORED_XP));
    }
}
