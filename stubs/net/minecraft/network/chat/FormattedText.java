// Part of the stand-in of Minecraft/Forge for running the mod here: a piece of text.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
