// Stand-in for Minecraft's Player: game profile and vanilla experience.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    /** experienceLevel */
    public int f_36078_;
    /** totalExperience */
    public int f_36079_;
    /** experienceProgress: the filled part of the current level, 0 to 1 */
    public float f_36080_;
    private final GameProfile profile;

    public Player(Level level, GameProfile profile) {
        super(profile.getId(), level);
        this.profile = profile;
    }

    /** getGameProfile */
    public GameProfile m_36316_() {
        return profile;
    }

    /** picks up experience orbs worth the given points */
    public void giveExperiencePoints(int points) {
        f_36079_ += points;
        int progress = experiencePoints() + points;
        while (progress >= xpNeededForNextLevel()) {
            progress -= xpNeededForNextLevel();
            f_36078_++;
        }
        f_36080_ = progress / (float) xpNeededForNextLevel();
    }

    /** spends levels at an enchanting table or anvil: as in the game, the total stays */
    public void spendLevels(int levels) {
        f_36078_ -= levels;
        if (f_36078_ < 0) {
            f_36078_ = 0;
            f_36080_ = 0;
            f_36079_ = 0;
        }
    }

    /** points into the current level */
    public int experiencePoints() {
        return Math.round(f_36080_ * xpNeededForNextLevel());
    }

    protected int xpNeededForNextLevel() {
        if (f_36078_ >= 30) return 112 + (f_36078_ - 30) * 9;
        return f_36078_ >= 15 ? 37 + (f_36078_ - 15) * 5 : 7 + f_36078_ * 2;
    }
}
