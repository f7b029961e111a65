// Part of the stand-in of Minecraft/Forge for running the mod here: a growable packet buffer with a read index.
package net.minecraft.network;

import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import net.minecraft.resources.ResourceLocation;

/**
 * Backed by its own byte array that doubles when full, rather than wrapping a Netty ByteBuf given
 * to the constructor as Minecraft's FriendlyByteBuf does, so none of the Netty buffer API is
 * available.
 */
public class FriendlyByteBuf {
    private byte[] data = new byte[64];
    private int writeIndex, readIndex;

    public FriendlyByteBuf writeByte(int value) {
        if (writeIndex == data.length) data = Arrays.copyOf(data, data.length * 2);
        data[writeIndex++] = (byte) value;
        return this;
    }

    public byte readByte() {
        if (readIndex >= writeIndex) throw new IndexOutOfBoundsException("No readable bytes left");
        return data[readIndex++];
    }

    public int readableBytes() { return writeIndex - readIndex; }

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) { writeByte(value & 0x7F | 0x80); value >>>= 7; }
        return writeByte(value);
    }

    public int m_130242_() {
        int value = 0;
        for (int i = 0; i < 5; i++) {
            byte b = readByte();
            value |= (b & 0x7F) << 7 * i;
            if ((b & 0x80) == 0) return value;
        }
        throw new DecoderException("VarInt too big");
    }

    public FriendlyByteBuf m_130068_(Enum<?> value) { return m_130130_(value.ordinal()); }

    /**
     * An out-of-range ordinal throws DecoderException here, whereas Minecraft indexes the
     * constants array directly and fails with ArrayIndexOutOfBoundsException.
     */
    public <T extends Enum<T>> T m_130066_(Class<T> enumClass) {
        int ordinal = m_130242_();
        T[] constants = enumClass.getEnumConstants();
        if (ordinal < 0 || ordinal >= constants.length) throw new DecoderException("No " + enumClass.getSimpleName() + " with ordinal " + ordinal);
        return constants[ordinal];
    }

    public FriendlyByteBuf m_130072_(String string, int maxLength) {
        if (string.length() > maxLength) throw new EncoderException("String too big (was " + string.length() + " characters, max " + maxLength + ")");
        byte[] bytes = string.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > maxLength * 3) throw new EncoderException("String too big (was " + bytes.length + " bytes encoded, max " + maxLength * 3 + ")");
        m_130130_(bytes.length);
        for (byte b : bytes) writeByte(b);
        return this;
    }

    public String m_130136_(int maxLength) {
        int length = m_130242_();
        if (length > maxLength * 3) throw new DecoderException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxLength * 3 + ")");
        if (length < 0) throw new DecoderException("The received encoded string buffer length is less than zero! Weird string!");
        if (length > readableBytes()) throw new DecoderException("Not enough bytes for a string of " + length + " bytes");
        String s = new String(data, readIndex, length, StandardCharsets.UTF_8);
        readIndex += length;
        if (s.length() > maxLength) throw new DecoderException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        return s;
    }

    public FriendlyByteBuf m_130085_(ResourceLocation location) { return m_130072_(location.toString(), 32767); }
    public ResourceLocation m_130281_() { return new ResourceLocation(m_130136_(32767)); }
}
