// Stand-in for Minecraft's ServerPlayer: a player on the server, with its permission level.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    public final int permissionLevel;

    public ServerPlayer(GameProfile profile, int permissionLevel) {
        super(new Level(false), profile);
        this.permissionLevel = permissionLevel;
    }

    /** setExperienceLevels */
    public void m_9174_(int level) {
        f_36078_ = level;
    }

    /** setExperiencePoints: progress in the current level */
    public void m_8985_(int points) {
        f_36080_ = points / (float) xpNeededForNextLevel();
    }
}
