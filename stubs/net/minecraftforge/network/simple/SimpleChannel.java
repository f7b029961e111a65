// Part of the stand-in of Minecraft/Forge for running the mod here: a channel that encodes each message, decodes it on the other side, then runs its handler.
package net.minecraftforge.network.simple;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * In this stub messages never touch a network: encoding and decoding happen in the same process,
 * and the handler runs inside the send call, unlike Forge, which writes the bytes to the player's
 * connection.
 */
public class SimpleChannel {
    private final ResourceLocation name;
    private final String version;
    private final Map<Integer, IndexedMessageCodec.MessageHandler<?>> byIndex = new LinkedHashMap<>();
    private final Map<Class<?>, IndexedMessageCodec.MessageHandler<?>> byType = new LinkedHashMap<>();

    public SimpleChannel(ResourceLocation name, String version) {
        this.name = name;
        this.version = version;
    }

    public ResourceLocation getName() { return name; }

    public String getVersion() { return version; }

    public Map<Integer, IndexedMessageCodec.MessageHandler<?>> messages() { return byIndex; }

    public <MSG> IndexedMessageCodec.MessageHandler<MSG> registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer, Optional<NetworkDirection> networkDirection) {
        var handler = new IndexedMessageCodec.MessageHandler<>(index, messageType, encoder, decoder, messageConsumer, networkDirection);
        if (byIndex.putIfAbsent(index, handler) != null || byType.putIfAbsent(messageType, handler) != null) throw new IllegalArgumentException("Duplicate message " + index);
        return handler;
    }

    /** Reaches the client when it is connected as the target player; otherwise it is encoded and dropped. */
    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        FriendlyByteBuf buffer = encode(message);
        Minecraft client = Minecraft.m_91087_();
        // Forge would deliver to the target player's own connection, whichever player that is.
        if (client.connectedPlayer() == target.player()) receive(buffer, new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null, client::execute));
    }

    /** Reaches the server with the client's player as sender. */
    public <MSG> void sendToServer(MSG message) {
        ServerPlayer sender = Minecraft.m_91087_().connectedPlayer();
        if (sender == null) return;
        receive(encode(message), new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, sender, sender.f_8924_::execute));
    }

    @SuppressWarnings("unchecked")
    private <MSG> FriendlyByteBuf encode(MSG message) {
        var handler = (IndexedMessageCodec.MessageHandler<MSG>) byType.get(message.getClass());
        if (handler == null) throw new IllegalArgumentException("Unregistered message " + message.getClass());
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        buffer.m_130130_(handler.index());
        handler.encoder().accept(message, buffer);
        return buffer;
    }

    private <MSG> void receive(FriendlyByteBuf buffer, NetworkEvent.Context context) {
        @SuppressWarnings("unchecked")
        var handler = (IndexedMessageCodec.MessageHandler<MSG>) byIndex.get(buffer.m_130242_());
        MSG message = handler.decoder().apply(buffer);
        if (buffer.readableBytes() > 0) throw new IllegalStateException("Message " + handler.messageType() + " left " + buffer.readableBytes() + " bytes");
        handler.consumer().accept(message, () -> context);
    }
}
