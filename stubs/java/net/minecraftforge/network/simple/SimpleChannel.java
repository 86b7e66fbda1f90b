// Stand-in for Forge's SimpleChannel: each message is encoded to bytes and decoded before its handler runs.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

public class SimpleChannel {
    private record Message<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final Map<Class<?>, Message<?>> messages = new HashMap<>();

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
                                    Optional<NetworkDirection> direction) {
        // Index and direction are ignored and messages are keyed by class, unlike Forge, which
        // writes the index as the packet discriminator.
        messages.put(type, new Message<>(encoder, decoder, handler));
    }

    /** from the client: the sender is the client's own player on the server */
    public void sendToServer(Object msg) {
        LocalPlayer client = Minecraft.m_91087_().f_91074_;
        ServerPlayer sender = ServerLifecycleHooks.getCurrentServer().m_6846_().m_11314_().stream()
                .filter(p -> p.m_20148_().equals(client.m_20148_())).findFirst().orElse(null);
        deliver(msg, new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, sender));
    }

    /** to a player: only the client's own player has a client here, others' messages are dropped */
    public void send(PacketDistributor.PacketTarget target, Object msg) {
        LocalPlayer client = Minecraft.m_91087_().f_91074_;
        if (client != null && target.player.m_20148_().equals(client.m_20148_())) {
            deliver(msg, new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null));
        }
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M msg, NetworkEvent.Context context) {
        Message<M> message = (Message<M>) messages.get(msg.getClass());
        FriendlyByteBuf buf = new FriendlyByteBuf();
        message.encoder().accept(msg, buf);
        // The handler runs at once on the sending thread, unlike Forge, which handles received
        // packets on a network thread.
        message.handler().accept(message.decoder().apply(buf), () -> context);
    }
}
