// Stand-in for Minecraft's CommandSourceStack: the player who typed a command; replies are printed.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;

    public CommandSourceStack(ServerPlayer player) {
        this.player = player;
    }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() {
        return player;
    }

    /** hasPermission */
    public boolean m_6761_(int level) {
        return player.permissionLevel >= level;
    }

    /** sendFailure */
    public void m_81352_(Component message) {
        System.out.println(message.getString());
    }

    /** sendSuccess */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        System.out.println(message.get().getString());
    }
}
