// Part of the stand-in of Minecraft/Forge for running the mod here: something that stands for an item.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
