/*
 * Registers the luster spawn egg, with its two colours given as RGB hex values.
 */
package fr.velsaza.lusterstalker.registry;

import net.minecraft.world.item.Item;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "luster_stalker");

    public static final RegistryObject<Item> LUSTER_SPAWN_EGG = ITEMS.register("luster_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.LUSTER, 0x090909, 0x8D2131, new Item.Properties()));

    private ModItems() {}
}
