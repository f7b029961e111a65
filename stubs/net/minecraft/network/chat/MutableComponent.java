// Part of the stand-in of Minecraft/Forge for running the mod here: a plain text component.
package net.minecraft.network.chat;

public class MutableComponent implements Component {
    private final String text;

    MutableComponent(String text) { this.text = text; }

    @Override
    public String getString() { return text; }

    /**
     * Minecraft's toString shows contents, siblings and style, not bare text.
     */
    @Override
    public String toString() { return text; }
}
