// Part of the stand-in of Minecraft/Forge for running the mod here: a GUI canvas that keeps the rectangles and text drawn on it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphics {
    public record Text(String text, int x, int y, int color) {}

    public record Rect(int minX, int minY, int maxX, int maxY, int color) {}

    private final int width, height;
    private final List<Text> texts = new ArrayList<>();
    private final List<Rect> rects = new ArrayList<>();

    public GuiGraphics(int guiWidth, int guiHeight) { width = guiWidth; height = guiHeight; }

    public List<Text> texts() { return texts; }

    public List<Rect> rects() { return rects; }

    public int m_280182_() { return width; }

    public int m_280206_() { return height; }

    public void m_280509_(int minX, int minY, int maxX, int maxY, int color) {
        rects.add(new Rect(Math.min(minX, maxX), Math.min(minY, maxY), Math.max(minX, maxX), Math.max(minY, maxY), color));
    }

    /**
     * dropShadow is ignored and no shadow copy is recorded, unlike Minecraft, which also draws a
     * darker shadow copy of the text.
     */
    public int m_280056_(Font font, @Nullable String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) return 0;
        texts.add(new Text(text, x, y, color));
        return x + font.m_92895_(text);
    }

    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return m_280056_(font, text.text(), x, y, color, dropShadow);
    }

    public void m_280137_(Font font, String text, int x, int y, int color) {
        m_280056_(font, text, x - font.m_92895_(text) / 2, y, color, true);
    }
}
