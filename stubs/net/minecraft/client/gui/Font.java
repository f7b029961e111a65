// Part of the stand-in of Minecraft/Forge for running the mod here: a fixed-width font, 6 px a character, that wraps words.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    private static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public Font() {}

    /**
     * Counts every character, formatting codes included, as 6 px, unlike Minecraft's Font, which
     * adds up each glyph's own width and skips formatting codes.
     */
    public int m_92895_(String text) { return text.length() * CHAR_WIDTH; }

    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        String line = "";
        for (String word : text.getString().split(" ", -1)) {
            String joined = line.isEmpty() ? word : line + " " + word;
            if (m_92895_(joined) <= maxWidth) { line = joined; continue; }
            if (!line.isEmpty()) lines.add(FormattedCharSequence.of(line));
            line = word;
            while (m_92895_(line) > maxWidth) {
                int fit = Math.max(1, maxWidth / CHAR_WIDTH);
                lines.add(FormattedCharSequence.of(line.substring(0, fit)));
                line = line.substring(fit);
            }
        }
        lines.add(FormattedCharSequence.of(line));
        return lines;
    }
}
