// Part of the stand-in of Minecraft/Forge for running the mod here: a chat text component.
package net.minecraft.network.chat;

public interface Component extends FormattedText {
    static MutableComponent m_237113_(String text) { return new MutableComponent(text); }
}
