// Part of the stand-in of Minecraft/Forge for running the mod here: the exception the game throws when a packet can't be encoded.
package io.netty.handler.codec;

public class EncoderException extends RuntimeException {
    public EncoderException(String message) { super(message); }
}
