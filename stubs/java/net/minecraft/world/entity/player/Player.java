// Stand-in for Minecraft's Player: game profile and vanilla experience.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    /** totalExperience */
    public int f_36079_;
    public int experienceLevel;
    /** points into the current level */
    public int experiencePoints;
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
        experiencePoints += points;
        while (experiencePoints >= xpNeededForNextLevel()) {
            experiencePoints -= xpNeededForNextLevel();
            experienceLevel++;
        }
    }

    private int xpNeededForNextLevel() {
        if (experienceLevel >= 30) return 112 + (experienceLevel - 30) * 9;
        return experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }
}
