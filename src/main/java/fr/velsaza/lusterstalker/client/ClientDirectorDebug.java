/*
 * Holds one debug text block from the server and draws it on the HUD for a short time. receive
 * stores the text, a 30-tick lifetime and the dimension key it arrived in. tick counts the
 * lifetime down. tick also wipes everything once the dimension changes, the DEBUG setting is off,
 * or the f_91073_, f_91074_ or m_6084_ checks fail. render draws each newline-separated line
 * right-aligned.
 */
package fr.velsaza.lusterstalker.client;

import fr.velsaza.lusterstalker.config.LusterSpawnConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Displays debug information about the spawn director's decision-making process on the client HUD.
 */
public final class ClientDirectorDebug {
    private static String text = "";
    private static int ttl;
    private static ResourceKey<Level> dimension;

    private ClientDirectorDebug() {
    }

    /**
     * Drops the value unless f_91073_ and f_91074_ are set and m_6084_ holds, so text is never
     * stored without a level and player.
     */
    public static void receive(String value) {
        var minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null || !minecraft.f_91074_.m_6084_()) {
            return;
        }
        text = value;
        ttl = 30;
        dimension = minecraft.f_91073_.m_46472_();
    }

    public static void tick() {
        var minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null || !minecraft.f_91074_.m_6084_()
                || minecraft.f_91073_.m_46472_() != dimension || !LusterSpawnConfig.DEBUG.get()) {
            clear();
            return;
        }
        // While m_91104_ is true the lifetime does not count down; otherwise text from one receive
        // disappears after 30 ticks unless another receive refreshes it.
        if (!minecraft.m_91104_() && --ttl <= 0) {
            clear();
        }
    }

    public static void clear() {
        text = "";
        ttl = 0;
        dimension = null;
    }

    public static void render(GuiGraphics graphics) {
        var minecraft = Minecraft.m_91087_();
        if (text.isEmpty() || minecraft.f_91066_.f_92062_) {
            return;
        }
        int y = 8;
        for (String line : text.split("\n")) {
            int x = Math.max(8, graphics.m_280182_() - minecraft.f_91062_.m_92895_(line) - 8);
            graphics.m_280509_(x - 3, y - 1, graphics.m_280182_() - 4, y + 10, 0xD0000000);
            graphics.m_280056_(minecraft.f_91062_, line, x, y, 0xFFBBDEFF, false);
            y += 11;
        }
    }
}
