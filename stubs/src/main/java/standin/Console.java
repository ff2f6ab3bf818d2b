// Stand-in server console for the Bukkit API: not a real Minecraft server.
package standin;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Locale;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.entity.TextDisplay;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/*
 * Runs in the current folder (plugins/*.jar, the plugins' data) and reads one action a line;
 * '#' starts a comment, the end of input acts as stop. Positions are block coordinates in "world".
 *   join NAME | quit NAME | op NAME | deop NAME | perm NAME NODE [true/false]
 *   tp NAME X Y Z | sneak NAME on/off | give NAME MATERIAL [N] | hold NAME SLOT | inv NAME
 *   NAME /command args | console /command args
 *   place NAME X Y Z | break NAME X Y Z | use NAME X Y Z
 *   view NAME | click NAME SLOT | craft NAME S1 ... S9 ('-' for an empty cell)
 *   setblock X Y Z MATERIAL [MOB] | block X Y Z | ignite X Y Z | explode X Y Z
 *   tick [N] | entities | items | pickup NAME | stop
 * Prints "[Name] text" for a player's messages, "[console] text" for the console's, "[log] ..."
 * for plugin logs, "* ..." for what happens to players and the world, "error: ..." for a bad line.
 */
public final class Console {
    private Console() {
    }

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        Host host = Host.startWithJars(Path.of("").toAbsolutePath(), System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.replaceFirst("#.*", "").trim();
            if (line.equals("stop")) {
                break;
            }
            if (!line.isEmpty()) {
                try {
                    run(host, line, line.split("\\s+"));
                } catch (IndexOutOfBoundsException exception) {
                    System.out.println("error: missing argument in '" + line + "'");
                } catch (RuntimeException exception) {
                    System.out.println("error: " + exception.getMessage());
                }
            }
        }
        host.stop();
        // Asynchronous tasks may still hold threads; the console ends with its input.
        System.exit(0);
    }

    private static void run(Host host, String line, String[] a) {
        switch (a[0]) {
            case "join" -> host.join(a[1]);
            case "quit" -> host.quit(a[1]);
            case "op" -> host.op(a[1]);
            case "deop" -> host.deop(a[1]);
            case "perm" -> host.perm(a[1], a[2], a.length < 4 || bool(a[3], "true", "false"));
            case "tp" -> host.tp(a[1], number(a[2]), number(a[3]), number(a[4]));
            case "sneak" -> host.sneak(a[1], bool(a[2], "on", "off"));
            case "give" -> host.give(a[1], material(a[2]), a.length > 3 ? integer(a[3]) : 1);
            case "hold" -> host.hold(a[1], integer(a[2]));
            case "inv" -> printSlots("[inv] " + a[1], host.player(a[1]).getInventory());
            case "place" -> host.place(a[1], integer(a[2]), integer(a[3]), integer(a[4]));
            case "break" -> host.breakBlock(a[1], integer(a[2]), integer(a[3]), integer(a[4]));
            case "use" -> host.use(a[1], integer(a[2]), integer(a[3]), integer(a[4]));
            case "view" -> {
                InventoryView view = host.view(a[1]);
                if (view == null) {
                    System.out.println("[view] " + a[1] + ": no open view");
                } else {
                    printSlots("[view] " + a[1] + " '" + view.getTitle() + "' (" + view.getTopInventory().getSize() + " slots)",
                            view.getTopInventory());
                }
            }
            case "click" -> host.click(a[1], integer(a[2]));
            case "craft" -> {
                Integer[] slots = new Integer[9];
                for (int i = 0; i < 9; i++) {
                    slots[i] = a[2 + i].equals("-") ? null : integer(a[2 + i]);
                }
                host.craft(a[1], slots);
            }
            case "setblock" -> host.setBlock(integer(a[1]), integer(a[2]), integer(a[3]), material(a[4]),
                    a.length > 5 ? constant(EntityType.class, a[5]) : null);
            case "block" -> {
                Block block = host.block(integer(a[1]), integer(a[2]), integer(a[3]));
                String mob = block.getState() instanceof CreatureSpawner spawner ? " " + spawner.getSpawnedType() : "";
                System.out.println("[block] " + a[1] + " " + a[2] + " " + a[3] + ": " + block.getType() + mob);
            }
            case "ignite" -> host.ignite(integer(a[1]), integer(a[2]), integer(a[3]));
            case "explode" -> host.explode(integer(a[1]), integer(a[2]), integer(a[3]));
            case "tick" -> host.tick(a.length > 1 ? integer(a[1]) : 1);
            case "entities" -> {
                for (Entity entity : host.entities()) {
                    System.out.println("[entity] " + describe(entity));
                }
                System.out.println("[entity] " + host.entities().size() + " in all");
            }
            case "items" -> {
                for (Item item : host.items()) {
                    System.out.println("[item] " + position(item) + ": " + Host.describe(item.getItemStack()));
                }
                System.out.println("[item] " + host.items().size() + " in all");
            }
            case "pickup" -> host.pickup(a[1]);
            default -> {
                if (a.length < 2 || !a[1].startsWith("/")) {
                    throw new IllegalArgumentException("unknown action: " + a[0]);
                }
                host.command(a[0], line.substring(a[0].length()).trim());
            }
        }
    }

    private static void printSlots(String heading, Inventory inventory) {
        System.out.println(heading);
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) {
                System.out.println("  " + slot + ": " + Host.describe(item));
            }
        }
    }

    private static String describe(Entity entity) {
        String at = " " + position(entity);
        if (entity instanceof Player player) {
            return "Player" + at + " " + player.getName();
        } else if (entity instanceof TNTPrimed tnt) {
            return "TNTPrimed" + at + " fuse " + tnt.getFuseTicks();
        } else if (entity instanceof TextDisplay display) {
            return "TextDisplay" + at + " '" + ChatColor.stripColor(display.getText()) + "'";
        }
        return "Item" + at + " " + Host.describe(((Item) entity).getItemStack());
    }

    private static String position(Entity entity) {
        return String.format(Locale.ROOT, "%.1f %.1f %.1f", entity.getLocation().getX(), entity.getLocation().getY(),
                entity.getLocation().getZ());
    }

    private static int integer(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException exception) {
            throw new IllegalArgumentException("not a number: " + text);
        }
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException exception) {
            throw new IllegalArgumentException("not a number: " + text);
        }
    }

    private static boolean bool(String text, String yes, String no) {
        if (!text.equalsIgnoreCase(yes) && !text.equalsIgnoreCase(no)) {
            throw new IllegalArgumentException("expected " + yes + " or " + no + ": " + text);
        }
        return text.equalsIgnoreCase(yes);
    }

    private static Material material(String name) {
        return constant(Material.class, name);
    }

    private static <E extends Enum<E>> E constant(Class<E> type, String name) {
        try {
            return Enum.valueOf(type, name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException exception) {
            throw new IllegalArgumentException("unknown " + type.getSimpleName() + ": " + name);
        }
    }
}
