// Part of the stand-in of Minecraft/Forge for running the mod here: the config kinds a mod registers.
package net.minecraftforge.fml.config;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }
}
