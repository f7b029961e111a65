// Part of the stand-in of Minecraft/Forge for running the mod here: resource reload listener registration.
package net.minecraftforge.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraftforge.eventbus.api.Event;

public class RegisterClientReloadListenersEvent extends Event {
    public void registerReloadListener(PreparableReloadListener reloadListener) { Minecraft.m_91087_().reloadListeners.add(reloadListener); }
}
