// Part of the stand-in of Minecraft/Forge for running the mod here: a config spec the loader can load from a file and unload.
package net.minecraftforge.fml.config;

import java.nio.file.Path;

public interface IConfigSpec<T extends IConfigSpec<T>> {
    /** Reads the values from the file (defaults when it is missing); get() works afterwards. */
    void load(Path file);

    /** get() throws again until the next load. */
    void unload();
}
