/*
 * Routes clicks in three chest menus, the player private menu, the admin private menu and the TNT
 * catalogue, to actions, and locks those menus so their items cannot be taken. Each menu is
 * recognised only by its view title, and clicks in any other inventory are left alone. The player
 * and admin menus close and run the matching command as the clicking player, so it is handled just
 * as if typed. The TNT menu stays open and prints details to chat.
 */
package ru.meltatra.blocksiege.listener;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

import ru.meltatra.blocksiege.BlockSiegePlugin;
import ru.meltatra.blocksiege.gui.PrivateAdminMenu;
import ru.meltatra.blocksiege.gui.TntMenu;
import ru.meltatra.blocksiege.model.CustomTntType;
import ru.meltatra.blocksiege.service.MessageService;

public class MenuListener implements Listener {
    private final BlockSiegePlugin plugin;
    private final MessageService messages;

    public MenuListener(BlockSiegePlugin plugin) {
        this.plugin = plugin;
        this.messages = plugin.getMessageService();
    }

    @EventHandler
    public void onMenuClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) {
            return;
        }

        String title = event.getView().getTitle();

        // Colour codes are stripped from the configured title so it compares against the plain
        // view title. The admin and TNT titles are the ones the menus are opened with.
        String privateMenuTitle = stripColors(messages.get("menu.title"));

        if (!title.equals(privateMenuTitle)
                && !title.equals(PrivateAdminMenu.TITLE)
                && !title.equals(TntMenu.TITLE)) {
            return;
        }

        // The click is cancelled before the slot check, so clicks in the player's own inventory
        // below a menu are blocked too.
        event.setCancelled(true);

        // Raw slots number the top inventory first: in a 27-slot menu, slots 0 to 26 are buttons
        // and 27 upward belong to the player's inventory, and these are ignored. The negative slot
        // used for clicks outside the window also stops here.
        int slot = event.getRawSlot();

        if (slot < 0 || slot >= event.getInventory().getSize()) {
            return;
        }

        if (title.equals(privateMenuTitle)) {
            handlePlayerMenu(player, slot);
            return;
        }

        if (title.equals(PrivateAdminMenu.TITLE)) {
            handleAdminMenu(player, slot);
            return;
        }

        if (title.equals(TntMenu.TITLE)) {
            handleTntMenu(player, slot);
        }
    }

    /**
     * Slot numbers must match where the menu places its buttons; an unmapped slot does nothing
     * beyond the cancelled click.
     */
    private void handlePlayerMenu(Player player, int slot) {
        switch (slot) {
            case 10 -> {
                player.closeInventory();
                click(player);
                player.performCommand("private info");
            }
            case 12 -> {
                player.closeInventory();
                click(player);
                player.performCommand("private hp");
            }
            case 14 -> {
                player.closeInventory();
                click(player);
                player.performCommand("private here");
            }
            case 16 -> {
                player.closeInventory();
                click(player);
                player.performCommand("private members");
            }
            case 22 -> {
                player.closeInventory();
                click(player);
                player.performCommand("private border");
            }
            case 31 -> {
                player.closeInventory();
                click(player);
                // Slot 31 sends a hint message instead of running a command.
                player.sendMessage(messages.get("menu.remove-hint"));
            }
        }
    }

    /**
     * Each button runs a privateadmin subcommand as the clicking player, so the command is handled
     * exactly as if the player had typed it.
     */
    private void handleAdminMenu(Player player, int slot) {
        switch (slot) {
            case 10 -> {
                player.closeInventory();
                click(player);
                player.performCommand("privateadmin info");
            }
            case 12 -> {
                player.closeInventory();
                click(player);
                player.performCommand("privateadmin tp");
            }
            case 14 -> {
                player.closeInventory();
                click(player);
                player.performCommand("privateadmin heal full");
            }
            case 16 -> {
                player.closeInventory();
                click(player);
                player.performCommand("privateadmin heal 1");
            }
            case 31 -> {
                player.closeInventory();
                click(player);
                player.performCommand("privateadmin delete");
            }
        }
    }

    /**
     * This menu only shows information: it stays open, and each button prints one TNT type's
     * details to chat. Slot 31 describes the explosive substance instead of a TNT type.
     */
    private void handleTntMenu(Player player, int slot) {
        switch (slot) {
            case 10 -> {
                click(player);
                TntMenu.sendTntDetails(plugin, player, CustomTntType.C4);
            }

            case 12 -> {
                click(player);
                TntMenu.sendTntDetails(plugin, player, CustomTntType.SHOCKWAVE);
            }

            case 14 -> {
                click(player);
                TntMenu.sendTntDetails(plugin, player, CustomTntType.STEALER);
            }

            case 16 -> {
                click(player);
                TntMenu.sendTntDetails(plugin, player, CustomTntType.RELIABLE_STEALER);
            }

            case 20 -> {
                click(player);
                TntMenu.sendTntDetails(plugin, player, CustomTntType.DYNAMITE_A);
            }

            case 22 -> {
                click(player);
                TntMenu.sendTntDetails(plugin, player, CustomTntType.DYNAMITE_B);
            }

            case 24 -> {
                click(player);
                TntMenu.sendTntDetails(plugin, player, CustomTntType.DYNAMITE_B2);
            }

            case 29 -> {
                click(player);
                TntMenu.sendTntDetails(plugin, player, CustomTntType.ICE_WAVE);
            }

            case 31 -> {
                click(player);
                TntMenu.sendExplosiveSubstanceDetails(player);
            }

            case 33 -> {
                click(player);
                TntMenu.sendTntDetails(plugin, player, CustomTntType.SIEGEBREAKER);
            }
        }
    }

    /**
     * Plays the button click sound at the player's location at full volume and normal pitch.
     */
    private void click(Player player) {
        player.playSound(
                player.getLocation(),
                Sound.UI_BUTTON_CLICK,
                1.0f,
                1.0f
        );
    }

    /**
     * Removes two-character colour and format codes written with & or §, so "&6Private" becomes
     * "Private". Uppercase codes such as &A stay in the text.
     */
    private String stripColors(String text) {
        return text.replaceAll("&[0-9a-fk-or]", "")
                .replaceAll("§[0-9a-fk-or]", "");
    }
}
