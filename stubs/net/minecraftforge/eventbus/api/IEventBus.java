// Part of the stand-in of Minecraft/Forge for running the mod here: an event bus; register(Class) takes static handlers, register(Object) instance ones.
package net.minecraftforge.eventbus.api;

public interface IEventBus {
    void register(Object target);

    /** Calls every handler whose parameter type the event is an instance of; true when cancelled. */
    boolean post(Event event);
}
