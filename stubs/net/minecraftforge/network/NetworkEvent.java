// Part of the stand-in of Minecraft/Forge for running the mod here: what a message handler is given.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private final Consumer<Runnable> mainThread;
        private boolean handled;

        public Context(NetworkDirection direction, @Nullable ServerPlayer sender, Consumer<Runnable> mainThread) {
            this.direction = direction;
            this.sender = sender;
            this.mainThread = mainThread;
        }

        /** Runs the work on the receiving side's next tick. */
        public CompletableFuture<Void> enqueueWork(Runnable runnable) {
            CompletableFuture<Void> done = new CompletableFuture<>();
            mainThread.accept(() -> {
                // If runnable throws, done never completes here. Forge's future completes
                // exceptionally.
                runnable.run();
                done.complete(null);
            });
            return done;
        }

        public void setPacketHandled(boolean packetHandled) { handled = packetHandled; }

        @Nullable
        public ServerPlayer getSender() { return sender; }
    }
}
