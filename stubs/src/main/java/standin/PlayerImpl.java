// Stand-in server for the Bukkit API: not a real Minecraft server.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/** A player; the host keeps the object, with its items, between a quit and the next join. */
public class PlayerImpl extends EntityImpl implements Player {
    private final Host host;
    private final String name;
    final InventoryImpl.PlayerInv inventory = new InventoryImpl.PlayerInv(this);
    final InventoryImpl enderChest = new InventoryImpl(this, 27, "Ender Chest");
    final Map<String, Boolean> permissions = new HashMap<>();
    final List<String> messages = new CopyOnWriteArrayList<>();
    final Map<Particle, Integer> particles = new EnumMap<>(Particle.class);
    final Map<Particle, Integer> tickParticles = new EnumMap<>(Particle.class);
    private final Set<NamespacedKey> discovered = new LinkedHashSet<>();
    InventoryImpl.View view;
    boolean online;
    boolean sneaking;
    boolean op;

    PlayerImpl(Host host, String name, Location location) {
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), location);
        this.host = host;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    /** Only players who joined since start exist as objects, so this is always true. */
    @Override
    public boolean hasPlayedBefore() {
        return true;
    }

    @Override
    public void sendMessage(String message) {
        // Colour codes are stripped before the message is recorded and printed, whereas Bukkit
        // delivers the message to the client with its colours.
        String plain = ChatColor.stripColor(message);
        messages.add(plain);
        host.print("[" + name + "] " + plain);
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public boolean hasPermission(String node) {
        Boolean set = permissions.get(node.toLowerCase(Locale.ROOT));
        return set != null ? set : host.permittedByDefault(node, op);
    }

    @Override
    public boolean isSneaking() {
        return sneaking;
    }

    @Override
    public boolean teleport(Location location) {
        super.teleport(location);
        host.print(String.format(Locale.ROOT, "* %s teleported to %.1f %.1f %.1f", name, location.getX(), location.getY(), location.getZ()));
        // This stub always returns true and fires no teleport event, whereas Bukkit fires a
        // PlayerTeleportEvent and returns false when that event is cancelled.
        return true;
    }

    // Joining puts the player at the spawn without a teleport.
    void spawnAt(Location location) {
        super.teleport(location);
    }

    @Override
    public boolean performCommand(String command) {
        return host.dispatch(this, command);
    }

    /**
     * Does nothing in this stub, whereas Bukkit resends the player's inventory contents to the
     * client.
     */
    @Override
    public void updateInventory() {
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // The location, volume and pitch are ignored here, whereas Bukkit plays the sound at that
        // location with the given volume and pitch.
        host.print("* " + name + " hears " + sound);
    }

    @Override
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                              double offsetZ, double extra) {
        // A count of 0 still shows one particle (it then sets a direction).
        particles.merge(particle, Math.max(1, count), Integer::sum);
        tickParticles.merge(particle, Math.max(1, count), Integer::sum);
    }

    @Override
    public int discoverRecipes(Collection<NamespacedKey> recipes) {
        int before = discovered.size();
        discovered.addAll(recipes);
        return discovered.size() - before;
    }

    Set<NamespacedKey> getDiscoveredRecipes() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(discovered));
    }

    @Override
    public InventoryImpl.PlayerInv getInventory() {
        return inventory;
    }

    @Override
    public Inventory getEnderChest() {
        return enderChest;
    }

    /** The open window, else the player's own crafting view, as in Bukkit. */
    @Override
    public InventoryView getOpenInventory() {
        return view != null ? view : new InventoryImpl.View(this, new InventoryImpl(this, 5, "Crafting"), "Crafting");
    }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        view = new InventoryImpl.View(this, inventory, ((InventoryImpl) inventory).title);
        host.print("* " + name + " opened '" + view.getTitle() + "' (" + inventory.getSize() + " slots)");
        return view;
    }

    @Override
    public void closeInventory() {
        if (view != null) {
            host.print("* " + name + " closed '" + view.getTitle() + "'");
            view = null;
        }
    }

    @Override
    public String toString() {
        return "Player{" + name + "}";
    }
}
