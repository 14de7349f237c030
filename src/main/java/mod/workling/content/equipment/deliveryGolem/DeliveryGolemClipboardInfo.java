/*
 * Fills a blank clipboard with a one-page status sheet for a delivery golem and its chest, or
 * refuses with a red overlay message when the clipboard already holds content. write counts the
 * occupied chest slots and the addressed packages waiting in the chest's package section, and
 * computes a health percentage. It derives a state word from sleep and trip stage, then adds one
 * entry per line. Outbound trips also show a destination: order-chest coordinates for pickup
 * trips, the plain address otherwise. The page replaces the clipboard content in one component
 * update, which also marks it as written.
 */
package mod.workling.content.equipment.deliveryGolem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mod.workling.AllDataComponents;
import mod.workling.content.equipment.andesiteGolem.AndesiteGolemChestBlockEntity;
import mod.workling.content.equipment.clipboard.ClipboardContent;
import mod.workling.content.equipment.clipboard.ClipboardEntry;
import mod.workling.content.equipment.clipboard.ClipboardOverrides;
import mod.workling.content.logistics.box.PackageItem;
import mod.workling.content.logistics.vault.ItemVaultClipboardInfo;
import mod.workling.foundation.utility.WorklingLang;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Write the golem sheet onto a blank clipboard. */
public class DeliveryGolemClipboardInfo {
    public static void write(Player player, ItemStack clipboard, DeliveryGolem golem, AndesiteGolemChestBlockEntity chest) {
        ClipboardContent current = clipboard.getOrDefault(AllDataComponents.CLIPBOARD_CONTENT, ClipboardContent.EMPTY);
        // The blank check comes before any counting, so a refused clipboard is left exactly as it
        // was.
        if (!ItemVaultClipboardInfo.isBlank(current)) {
            player.sendOverlayMessage(WorklingLang.translate("clipboard.golem_info.not_blank").style(ChatFormatting.RED).component());
            return;
        }

        int used = 0;
        int waiting = 0;
        for (int i = 0; i < chest.getContainer().getContainerSize(); i++) {
            ItemStack stack = chest.getContainer().getItem(i);
            if (!stack.isEmpty())
                used++;
        }
        // A package counts only if toDeliver accepts it (a package, no delivered suffix, not a
        // pickup) and it has a non-blank address; for example, three packages with one blank
        // address give 2.
        for (int i = 0; i < DeliveryPackages.packages(chest).getContainerSize(); i++) {
            ItemStack stack = DeliveryPackages.packages(chest).getItem(i);
            if (DeliveryPackages.toDeliver(stack) && !PackageItem.getAddress(stack).isBlank())
                waiting++;
        }

        int total = chest.getContainer().getContainerSize();
        float health = golem.getHealth();
        float max = golem.getMaxHealth();
        // A non-positive maximum would divide by zero, so it reports 0. For example, health 7.5 of
        // 20 gives 37.5, which rounds to 38.
        int healthPercent = max <= 0 ? 0 : Math.round(health / max * 100f);

        List<ClipboardEntry> page = new ArrayList<>();
        page.add(entry(Component.translatable("entity.workling.delivery_golem")));
        page.add(entry(WorklingLang.translate("clipboard.golem_info.health",
                String.format(Locale.ROOT, "%.1f", health),
                String.format(Locale.ROOT, "%.1f", max),
                healthPercent).component()));
        DeliveryTrip trip = golem.getTrip();
        // Sleep wins over any trip. Any stage other than OUTBOUND reads as returning, and the
        // chosen word becomes the suffix of a translation key.
        String state = golem.isAsleep() ? "sleeping" : trip == null ? "idle"
            : trip.stage == DeliveryTrip.Stage.OUTBOUND ? "delivering" : "returning";
        page.add(entry(WorklingLang.translate("delivery_golem.clipboard.state",
                WorklingLang.translate("delivery_golem.state." + state).component()).component()));
        // Рейс за посылками: вместо адреса печатаем координаты сундука заказов.
        BlockPos pickup = trip == null ? null : DeliveryPickups.tripTarget(trip.address);
        // tripTarget is null for ordinary addresses, so those fall to the next branch and print
        // the raw address. Returning trips get no destination line.
        if (trip != null && trip.stage == DeliveryTrip.Stage.OUTBOUND && pickup != null) {
            page.add(entry(WorklingLang.translate("delivery_golem.clipboard.pickup_at",
                    pickup.getX() + ", " + pickup.getY() + ", " + pickup.getZ()).component()));
        } else if (trip != null && trip.stage == DeliveryTrip.Stage.OUTBOUND) {
            page.add(entry(WorklingLang.translate("delivery_golem.clipboard.to", trip.address).component()));
        }
        page.add(entry(WorklingLang.translate("delivery_golem.clipboard.waiting", waiting).component()));
        // The last result string is the suffix of the translation key, and "none" means no line is
        // added.
        if (!golem.lastResult().equals("none")) { // итог последнего рейса
            page.add(entry(WorklingLang.translate("delivery_golem.last." + golem.lastResult(),
                    golem.lastName()).component()));
        }
        page.add(entry(WorklingLang.translate("clipboard.golem_info.days", golem.getDaysSinceCreation()).component()));
        page.add(entry(WorklingLang.translate("clipboard.golem_info.capacity", total).component()));
        page.add(entry(WorklingLang.translate("clipboard.golem_info.used", used).component()));
        // Free slots are capacity minus non-empty slots, however full each stack is.
        page.add(entry(WorklingLang.translate("clipboard.golem_info.free", total - used).component()));

        // The finished sheet is stored in one component update.
        clipboard.set(AllDataComponents.CLIPBOARD_CONTENT,
                current.setPages(List.of(page)).setType(ClipboardOverrides.ClipboardType.WRITTEN));
        player.sendOverlayMessage(WorklingLang.translate("clipboard.golem_info.written").style(ChatFormatting.GREEN).component());
    }

    private static ClipboardEntry entry(MutableComponent text) {
        return new ClipboardEntry(false, text);
    }
}
