package com.velranor.growth.capability;

/**
 * 玩家成长数据 Capability 接口。
 *
 * <p>存储玩家级别的养成数据：</p>
 * <ul>
 *   <li>{@code characterLevel} — 基准成长等级（同时也是属性加成的依据）</li>
 *   <li>{@code storedXp} — 存储的经验值</li>
 * </ul>
 */
public interface IPlayerGrowthData {

    /** 获取当前基准成长等级（0 表示未开始成长）。同时也是属性加成计算依据。 */
    int getCharacterLevel();

    /** 设置基准成长等级。 */
    void setCharacterLevel(int level);

    /** 获取存储的经验值。 */
    int getStoredXp();

    /** 设置存储的经验值。 */
    void setStoredXp(int xp);

    /** 累加/扣除经验值（正数为获取，负数为扣除）。 */
    void addStoredXp(int delta);
}
