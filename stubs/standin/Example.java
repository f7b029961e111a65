// Part of the stand-in of Minecraft/Forge for running the mod here: the start: loads the mod, starts a server on a save folder, and plays one player who looks at the Luster.
package standin;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import fr.velsaza.lusterstalker.entity.LusterEntity;

/** Usage: Example [ticks, default 24000] [save folder, default run/]. */
public final class Example {
    private Example() {}

    public static void main(String[] args) {
        int ticks = args.length > 0 ? Integer.parseInt(args[0]) : 24000;
        Host.startServer(Path.of(args.length > 1 ? args[1] : "run"));
        ServerPlayer player = Host.join("Player", 0.5, 64, 0.5);
        Set<String> shown = new HashSet<>();
        for (int tick = 0; tick < ticks && Host.server() != null; tick++) {
            lookAtNearestLuster(player);
            Host.tick(1);
            GuiGraphics gui = Minecraft.m_91087_().lastGui();
            Set<String> lines = new HashSet<>();
            for (GuiGraphics.Text text : gui.texts()) {
                lines.add(text.text());
                if (!shown.contains(text.text())) System.out.println("[tick " + tick + "] HUD: " + text.text());
            }
            shown = lines;
        }
        Host.stopServer();
    }

    private static void lookAtNearestLuster(ServerPlayer player) {
        Entity nearest = null;
        for (Entity entity : player.m_9236_().entities()) {
            if (entity instanceof LusterEntity && entity.m_20270_(player) <= 48 && (nearest == null || entity.m_20270_(player) < nearest.m_20270_(player))) nearest = entity;
        }
        if (nearest != null) look(player, nearest);
    }

    /** Turns the player's eyes to the centre of the entity's box. */
    public static void look(ServerPlayer player, Entity entity) {
        Vec3 delta = entity.m_20191_().m_82399_().m_82546_(player.m_146892_());
        player.m_146922_((float) (Mth.m_14136_(delta.f_82481_, delta.f_82479_) * 180 / Math.PI) - 90);
        player.m_146926_((float) (-Mth.m_14136_(delta.f_82480_, delta.m_165924_()) * 180 / Math.PI));
    }
}
