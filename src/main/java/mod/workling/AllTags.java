/*
 * Builds item tag keys from each constant's lowercased name; for example, CARDBOARD_PLATES is the
 * key workling:cardboard_plates. Creating a key does not fill the tag.
 */
package mod.workling;

import java.util.Locale;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

/**
 * Workling's own tags.
 */
public class AllTags {

    public enum AllItemTags {
        CARDBOARD_PLATES;

        public final TagKey<Item> tag;

        AllItemTags() {
            tag = TagKey.create(Registries.ITEM, Workling.asResource(name().toLowerCase(Locale.ROOT)));
        }
    }
}
