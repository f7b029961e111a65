// Part of the stand-in of Minecraft/Forge for running the mod here: the exception the game throws when a packet can't be decoded.
package io.netty.handler.codec;

public class DecoderException extends RuntimeException {
    public DecoderException(String message) { super(message); }
}
