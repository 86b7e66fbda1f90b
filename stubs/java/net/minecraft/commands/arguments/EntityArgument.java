// Stand-in for Minecraft's EntityArgument: a player name, @a or @s, resolved against the server's players.
package net.minecraft.commands.arguments;

import java.util.Collection;
import java.util.List;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;

public class EntityArgument implements ArgumentType<String> {
    private final boolean single;

    private EntityArgument(boolean single) {
        this.single = single;
    }

    /** player */
    public static EntityArgument m_91466_() {
        return new EntityArgument(true);
    }

    /** players */
    public static EntityArgument m_91470_() {
        return new EntityArgument(false);
    }

    @Override
    public String parse(String word) throws CommandSyntaxException {
        // Only @a and @s are known as selectors, so @p, @r, @e and bracketed options such as
        // @a[limit=1] fail here, though the real argument accepts them.
        if (word.startsWith("@") && !word.equals("@a") && !word.equals("@s")) {
            throw new CommandSyntaxException("Unknown selector type '" + word + "'");
        }
        if (single && word.equals("@a")) {
            throw new CommandSyntaxException("Only one player is allowed, but the provided selector allows more than one");
        }
        return word;
    }

    /** getPlayer */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return m_91477_(context, name).iterator().next();
    }

    /** getPlayers */
    public static Collection<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        List<ServerPlayer> found = switch (selector) {
            case "@s" -> List.of(context.getSource().m_81375_());
            case "@a" -> List.copyOf(ServerLifecycleHooks.getCurrentServer().m_6846_().m_11314_());
            default -> {
                // The word is looked up only as a player name; the real argument also accepts a
                // UUID.
                ServerPlayer player = ServerLifecycleHooks.getCurrentServer().m_6846_().getPlayerByName(selector);
                yield player == null ? List.of() : List.of(player);
            }
        };
        if (found.isEmpty()) throw new CommandSyntaxException("No player was found");
        return found;
    }
}
