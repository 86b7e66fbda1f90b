// Stand-in for Forge's NetworkEvent.Context: the direction and sender of a received message.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;

        public Context(NetworkDirection direction, ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        /** one process holds server and client: the work runs on the spot */
        public void enqueueWork(Runnable work) {
            work.run();
        }

        /**
         * Does nothing here; Forge stores the flag on the context.
         */
        public void setPacketHandled(boolean handled) {
        }

        public ServerPlayer getSender() {
            return sender;
        }

        public NetworkDirection getDirection() {
            return direction;
        }
    }
}
