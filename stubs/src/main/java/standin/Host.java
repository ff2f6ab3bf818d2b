// Stand-in server for the Bukkit API: not a real Minecraft server.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.Particle;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * The server: plugins, commands, permissions, events, scheduler, the world "world" and players.
 * Its public actions are the console's, for tests; what happens is printed to the output given
 * at start ("[Name] text" for messages, "* ..." for other happenings).
 */
public final class Host implements Server, PluginManager, BukkitScheduler {
    /** What JavaPlugin's constructor reads while the host creates a plugin. */
    public record Setup(PluginDescriptionFile description, File dataFolder, Logger logger) {
    }

    public static Setup setup;

    private static final Set<Material> BLAST_PROOF = EnumSet.of(Material.OBSIDIAN, Material.CRYING_OBSIDIAN,
            Material.BEDROCK, Material.BARRIER, Material.END_PORTAL, Material.END_PORTAL_FRAME, Material.LIGHT,
            Material.COMMAND_BLOCK, Material.CHAIN_COMMAND_BLOCK, Material.REPEATING_COMMAND_BLOCK,
            Material.STRUCTURE_BLOCK, Material.JIGSAW);

    private final Path folder;
    private final Consumer<String> out;
    private final FlatWorld world = new FlatWorld(this, "world");
    private final Map<String, PlayerImpl> players = new LinkedHashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Permission> permissions = new HashMap<>();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final Map<NamespacedKey, Recipe> recipes = new LinkedHashMap<>();
    private final List<String> consoleMessages = new CopyOnWriteArrayList<>();
    private final List<String> log = new CopyOnWriteArrayList<>();
    private final CommandSender console = new ConsoleSender();
    private long currentTick;
    private int lastTaskId;

    private record Handler(Plugin plugin, Listener listener, Method method, EventPriority priority, boolean ignoreCancelled) {
    }

    private Host(Path folder, Consumer<String> out) {
        this.folder = folder.toAbsolutePath();
        this.out = out;
        Bukkit.setServer(this);
        try {
            world.load(this.folder.resolve("world.txt"));
        } catch (IOException | RuntimeException exception) {
            throw new IllegalStateException("Cannot read world.txt", exception);
        }
    }

    /** Starts a host in folder with the plugin whose plugin.yml is on the class path, and enables it. */
    public static Host start(Path folder) {
        return start(folder, line -> { });
    }

    /** As start(folder), printing what happens to out. */
    public static Host start(Path folder, Consumer<String> out) {
        Host host = new Host(folder, out);
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        host.load(loader, loader.getResource("plugin.yml"));
        host.enablePlugins();
        return host;
    }

    /** Starts a host in folder that loads each jar in folder/plugins with its own class loader. */
    public static Host startWithJars(Path folder, Consumer<String> out) throws Exception {
        Host host = new Host(folder, out);
        File[] jars = folder.resolve("plugins").toFile().listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars != null) {
            // Jars are loaded and enabled in file-name order, and depend and softdepend in
            // plugin.yml are not read, unlike Bukkit, which orders plugins by them.
            Arrays.sort(jars);
            for (File jar : jars) {
                URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, Host.class.getClassLoader());
                host.load(loader, loader.findResource("plugin.yml"));
            }
        }
        host.enablePlugins();
        return host;
    }

    private void load(ClassLoader loader, URL pluginYml) {
        if (pluginYml == null) {
            throw new IllegalStateException("No plugin.yml found");
        }
        try (Reader reader = new InputStreamReader(pluginYml.openStream(), StandardCharsets.UTF_8)) {
            PluginDescriptionFile description = new PluginDescriptionFile(reader);
            Logger logger = new Logger(description.getName(), null) {
                @Override
                public void log(LogRecord record) {
                    Host.this.log("[" + getName() + "] " + record.getLevel() + ": " + record.getMessage());
                    if (record.getThrown() != null) {
                        record.getThrown().printStackTrace();
                    }
                }
            };
            setup = new Setup(description, folder.resolve("plugins").resolve(description.getName()).toFile(), logger);
            JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
            plugins.add(plugin);
            description.getCommands().forEach((name, values) -> {
                // Only usage, permission and permission-message are taken from plugin.yml, and
                // aliases are not registered, so a command answers only to its own name, unlike
                // Bukkit.
                PluginCommand command = new PluginCommand(name, (String) values.get("usage"), plugin);
                command.setPermission((String) values.get("permission"));
                command.setPermissionMessage((String) values.get("permission-message"));
                commands.put(name.toLowerCase(Locale.ROOT), command);
            });
            description.getPermissions().forEach(this::addPermission);
        } catch (Exception exception) {
            throw new IllegalStateException("Cannot load the plugin of " + pluginYml, exception);
        } finally {
            setup = null;
        }
    }

    private void enablePlugins() {
        for (JavaPlugin plugin : plugins) {
            try {
                setEnabled(plugin, true);
            } catch (ReflectiveOperationException exception) {
                log("Error occurred while enabling " + plugin + ": " + exception.getCause());
                exception.getCause().printStackTrace();
                disable(plugin);
            }
        }
    }

    private void disable(JavaPlugin plugin) {
        try {
            setEnabled(plugin, false);
        } catch (ReflectiveOperationException exception) {
            log("Error occurred while disabling " + plugin + ": " + exception.getCause());
            exception.getCause().printStackTrace();
        }
        cancelTasks(plugin);
        handlers.removeIf(handler -> handler.plugin() == plugin);
    }

    // JavaPlugin.setEnabled is protected in Bukkit, where only the plugin loader calls it.
    private static void setEnabled(JavaPlugin plugin, boolean enabled) throws ReflectiveOperationException {
        Method method = JavaPlugin.class.getDeclaredMethod("setEnabled", boolean.class);
        method.setAccessible(true);
        method.invoke(plugin, enabled);
    }

    void print(String line) {
        out.accept(line);
    }

    private void log(String line) {
        log.add(line);
        print("[log] " + line);
    }

    /** Registered permission's default, else operator status (an explicit setting is checked before). */
    boolean permittedByDefault(String node, boolean op) {
        Permission permission = getPermission(node);
        return permission != null ? permission.getDefault().getValue(op) : op;
    }

    /** Runs "name args" (a leading '/' is dropped) as the given sender; false for an unknown command. */
    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.trim().replaceFirst("^/", "").split(" ");
        PluginCommand command = getPluginCommand(parts[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        return true;
    }

    // ---- Server

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return players.values().stream().filter(player -> player.online).toList();
    }

    @Override
    public Player getPlayer(UUID id) {
        return getOnlinePlayers().stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    @Override
    public Player getPlayerExact(String name) {
        PlayerImpl player = players.get(name.toLowerCase(Locale.ROOT));
        return player != null && player.online ? player : null;
    }

    /** Every player who joined since start; another name gives one that has not played before. */
    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        PlayerImpl player = players.get(name.toLowerCase(Locale.ROOT));
        return player != null ? player
                : new Stranger(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        return players.values().stream().filter(player -> player.getUniqueId().equals(id)).findFirst()
                .map(OfflinePlayer.class::cast).orElse(new Stranger(null, id));
    }

    private record Stranger(String getName, UUID getUniqueId) implements OfflinePlayer {
        @Override
        public boolean isOnline() {
            return false;
        }

        @Override
        public boolean hasPlayedBefore() {
            return false;
        }
    }

    @Override
    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    @Override
    public List<World> getWorlds() {
        return List.of(world);
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new InventoryImpl(owner, size, title);
    }

    @Override
    public boolean addRecipe(Recipe recipe) {
        // Every recipe is cast to ShapedRecipe, so a shapeless, furnace or other recipe throws
        // ClassCastException here, where Bukkit accepts them.
        return recipes.putIfAbsent(((ShapedRecipe) recipe).getKey(), recipe) == null;
    }

    @Override
    public boolean removeRecipe(NamespacedKey key) {
        return recipes.remove(key) != null;
    }

    // ---- PluginManager

    @Override
    public Plugin getPlugin(String name) {
        return plugins.stream().filter(plugin -> plugin.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        Set<Method> methods = new LinkedHashSet<>(Arrays.asList(listener.getClass().getMethods()));
        methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
        for (Method method : methods) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && !method.isBridge() && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                method.setAccessible(true);
                handlers.add(new Handler(plugin, listener, method, annotation.priority(), annotation.ignoreCancelled()));
            }
        }
        List<Handler> sorted = new ArrayList<>(handlers);
        sorted.sort(Comparator.comparing(Handler::priority));
        handlers.clear();
        handlers.addAll(sorted);
    }

    /** Runs the handlers by priority, LOWEST first; ignoreCancelled ones are skipped once it is cancelled. */
    @Override
    public void callEvent(Event event) {
        for (Handler handler : handlers) {
            if (!handler.method().getParameterTypes()[0].isInstance(event)
                    || handler.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) {
                continue;
            }
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException exception) {
                log("Could not pass event " + event.getClass().getSimpleName() + " to " + handler.plugin() + ": " + exception.getCause());
                exception.getCause().printStackTrace();
            } catch (IllegalAccessException exception) {
                throw new IllegalStateException(exception);
            }
        }
    }

    @Override
    public void addPermission(Permission perm) {
        String name = perm.getName().toLowerCase(Locale.ROOT);
        if (permissions.containsKey(name)) {
            throw new IllegalArgumentException("The permission " + name + " is already defined!");
        }
        permissions.put(name, perm);
    }

    @Override
    public void removePermission(String name) {
        permissions.remove(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public Permission getPermission(String name) {
        return permissions.get(name.toLowerCase(Locale.ROOT));
    }

    // ---- BukkitScheduler: tasks run on host ticks only, except asynchronous ones

    private static final class Task implements BukkitTask {
        private final int id;
        private final Plugin owner;
        private final Runnable runnable;
        private final long period;
        private long nextTick;
        private volatile boolean cancelled;

        private Task(int id, Plugin owner, Runnable runnable, long period) {
            this.id = id;
            this.owner = owner;
            this.runnable = runnable;
            this.period = period;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    /**
     * Time here is only host ticks, advanced by tick(), so a scheduled task never runs on a
     * wall-clock timer as Bukkit's do.
     */
    private BukkitTask schedule(Plugin plugin, Runnable runnable, long delay, long period) {
        synchronized (tasks) {
            Task task = new Task(++lastTaskId, plugin, runnable, period);
            task.nextTick = currentTick + Math.max(1, delay);
            tasks.add(task);
            return task;
        }
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(plugin, task, 0, 0);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay, 0);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, Math.max(1, period));
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable runnable) {
        Task task;
        synchronized (tasks) {
            task = new Task(++lastTaskId, plugin, runnable, 0);
        }
        // Each asynchronous task starts its own daemon thread at once and is never put in tasks,
        // so cancel() and a plugin's disable never reach it, unlike Bukkit, whose scheduler
        // cancels a plugin's asynchronous tasks when it is disabled.
        Thread thread = new Thread(() -> runSafely(task), "async task " + task.id);
        thread.setDaemon(true);
        thread.start();
        return task;
    }

    private void cancelTasks(Plugin plugin) {
        synchronized (tasks) {
            tasks.stream().filter(task -> task.owner == plugin).forEach(Task::cancel);
        }
    }

    private void runSafely(Task task) {
        try {
            task.runnable.run();
        } catch (RuntimeException exception) {
            log("Task #" + task.id + " for " + task.owner + " generated an exception: " + exception);
            exception.printStackTrace();
        }
    }

    // ---- Actions, the same as the console's

    private PlayerImpl online(String name) {
        PlayerImpl player = players.get(name.toLowerCase(Locale.ROOT));
        if (player == null || !player.online) {
            throw new IllegalArgumentException("unknown player: " + name);
        }
        return player;
    }

    /** The player joins at 0 64 0 (PlayerJoinEvent); a name seen before keeps its inventory and ender chest. */
    public Player join(String name) {
        PlayerImpl player = players.get(name.toLowerCase(Locale.ROOT));
        if (player != null && player.online) {
            throw new IllegalArgumentException(name + " is already online");
        }
        // Every join, a returning player's too, puts the player at 0 64 0, whereas Bukkit brings a
        // returning player back at the last position.
        Location spawn = new Location(world, 0, 64, 0);
        if (player == null) {
            player = new PlayerImpl(this, name, spawn);
            players.put(name.toLowerCase(Locale.ROOT), player);
        }
        player.spawnAt(spawn);
        player.online = true;
        print("* " + name + " joined");
        callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /** The player leaves; the host keeps the player for the next join. */
    public void quit(String name) {
        // No PlayerQuitEvent is fired, unlike Bukkit, so plugins' quit handlers do not run.
        PlayerImpl player = online(name);
        player.closeInventory();
        player.online = false;
        print("* " + name + " left");
    }

    /** Makes the player an operator. */
    public void op(String name) {
        player(name).op = true;
    }

    /** Takes operator status away. */
    public void deop(String name) {
        player(name).op = false;
    }

    /** Sets a permission on the player, as a permissions plugin would; it wins over defaults. */
    public void perm(String name, String node, boolean value) {
        player(name).permissions.put(node.toLowerCase(Locale.ROOT), value);
    }

    /** Moves the player to x y z in "world". */
    public void tp(String name, double x, double y, double z) {
        online(name).teleport(new Location(world, x, y, z));
    }

    /** Starts or stops sneaking. */
    public void sneak(String name, boolean on) {
        online(name).sneaking = on;
    }

    /** Puts plain items into the player's inventory; what does not fit is dropped at the player. */
    public void give(String name, Material material, int amount) {
        PlayerImpl player = online(name);
        player.inventory.addItem(new ItemStack(material, amount))
                .values().forEach(left -> world.dropItemNaturally(player.getLocation(), left));
    }

    /** Selects the main-hand slot, 0 to 8. */
    public void hold(String name, int slot) {
        online(name).inventory.setHeldItemSlot(slot);
    }

    /** Runs "/command args" as the player, or as the console when name is "console". */
    public boolean command(String name, String commandLine) {
        return dispatch(name.equalsIgnoreCase("console") ? console : online(name), commandLine);
    }

    /** Places the main-hand item's block (BlockPlaceEvent); a cancel puts the old block back, else one item is used. */
    public boolean place(String name, int x, int y, int z) {
        PlayerImpl player = online(name);
        ItemStack hand = player.inventory.getItemInMainHand();
        if (!hand.getType().isBlock() || hand.getType().isAir()) {
            throw new IllegalArgumentException(name + " holds no block");
        }
        // Whatever block is at the spot is overwritten, air or not, and one item is always used,
        // whereas Bukkit only places into replaceable blocks and keeps the item in creative mode.
        Block block = world.getBlockAt(x, y, z);
        BlockState replaced = block.getState();
        block.setType(hand.getType());
        BlockPlaceEvent event = new BlockPlaceEvent(block, hand, player);
        callEvent(event);
        if (event.isCancelled()) {
            replaced.update(true);
            print("* " + name + ": place cancelled");
            return false;
        }
        hand.setAmount(hand.getAmount() - 1);
        if (hand.getAmount() <= 0) {
            player.inventory.setItemInMainHand(null);
        }
        return true;
    }

    /** Breaks a block (BlockBreakEvent); unless cancelled it becomes air and drops its item where drops are on. */
    public boolean breakBlock(String name, int x, int y, int z) {
        PlayerImpl player = online(name);
        Block block = world.getBlockAt(x, y, z);
        Material type = block.getType();
        BlockBreakEvent event = new BlockBreakEvent(block, player);
        callEvent(event);
        if (event.isCancelled()) {
            print("* " + name + ": break cancelled");
            return false;
        }
        // The drop is always one item of the broken block's own material, whatever the tool,
        // whereas Bukkit follows the block's loot, so stone gives cobblestone and nothing at all
        // to a bare hand.
        block.setType(Material.AIR);
        if (event.isDropItems() && !type.isAir()) {
            world.dropItemNaturally(block.getLocation(), new ItemStack(type));
        }
        return true;
    }

    /** Right-clicks a block with the main-hand item (PlayerInteractEvent); false when cancelled. */
    public boolean use(String name, int x, int y, int z) {
        PlayerImpl player = online(name);
        ItemStack hand = player.inventory.getItem(player.inventory.getHeldItemSlot());
        // Only the event is fired and nothing is opened, placed or used afterwards, unlike Bukkit,
        // which then runs the vanilla interaction unless the event is cancelled.
        PlayerInteractEvent event = new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, hand, world.getBlockAt(x, y, z));
        callEvent(event);
        if (event.isCancelled()) {
            print("* " + name + ": use cancelled");
        }
        return !event.isCancelled();
    }

    /** Clicks a raw slot of the player's open view (InventoryClickEvent); false when cancelled. */
    public boolean click(String name, int rawSlot) {
        PlayerImpl player = online(name);
        if (player.view == null) {
            throw new IllegalArgumentException(name + " has no open view");
        }
        // Only the event is fired and no item moves between slots, whereas Bukkit carries out the
        // click when it is not cancelled.
        InventoryClickEvent event = new InventoryClickEvent(player.view, rawSlot);
        callEvent(event);
        if (event.isCancelled()) {
            print("* " + name + ": click cancelled");
        }
        return !event.isCancelled();
    }

    /**
     * Crafts from inventory slots, row by row (null for an empty cell): matches the shaped recipes,
     * fires PrepareItemCraftEvent and, if a result is still set, takes one item per cell and gives it.
     */
    public ItemStack craft(String name, Integer... slots) {
        PlayerImpl player = online(name);
        if (slots.length != 9) {
            throw new IllegalArgumentException("craft takes 9 cells");
        }
        ItemStack[] matrix = new ItemStack[9];
        Map<Integer, Integer> uses = new HashMap<>();
        for (int cell = 0; cell < 9; cell++) {
            if (slots[cell] != null) {
                ItemStack item = player.inventory.getItem(slots[cell]);
                if (item == null || uses.merge(slots[cell], 1, Integer::sum) > item.getAmount()) {
                    throw new IllegalArgumentException("not enough items in slot " + slots[cell]);
                }
                matrix[cell] = item.clone();
                matrix[cell].setAmount(1);
            }
        }
        // Only recipes added through addRecipe are known, with no vanilla ones, and matches does
        // not try the mirrored shape that Minecraft also accepts; taking the result fires no
        // CraftItemEvent, unlike Bukkit.
        Recipe recipe = recipes.values().stream().filter(r -> matches((ShapedRecipe) r, matrix)).findFirst().orElse(null);
        InventoryImpl.Crafting grid = new InventoryImpl.Crafting(matrix, recipe);
        callEvent(new PrepareItemCraftEvent(grid));
        ItemStack result = grid.getResult();
        if (result == null) {
            print("* " + name + " crafted nothing");
            return null;
        }
        uses.forEach((slot, count) -> {
            ItemStack item = player.inventory.getItem(slot);
            item.setAmount(item.getAmount() - count);
            if (item.getAmount() <= 0) {
                player.inventory.setItem(slot, null);
            }
        });
        player.inventory.addItem(result).values().forEach(left -> world.dropItemNaturally(player.getLocation(), left));
        print("* " + name + " crafted " + describe(result));
        return result;
    }

    // A shape smaller than 3 by 3 may sit at any offset, with the cells around it empty.
    private static boolean matches(ShapedRecipe recipe, ItemStack[] matrix) {
        String[] shape = recipe.getShape();
        Map<Character, RecipeChoice> choices = recipe.getChoiceMap();
        int width = Arrays.stream(shape).mapToInt(String::length).max().orElse(0);
        for (int dy = 0; dy <= 3 - shape.length; dy++) {
            offsets:
            for (int dx = 0; dx <= 3 - width; dx++) {
                for (int cell = 0; cell < 9; cell++) {
                    int row = cell / 3 - dy;
                    int column = cell % 3 - dx;
                    boolean inShape = row >= 0 && row < shape.length && column >= 0 && column < shape[row].length();
                    RecipeChoice choice = inShape ? choices.get(shape[row].charAt(column)) : null;
                    if (choice == null ? matrix[cell] != null : !choice.test(matrix[cell])) {
                        continue offsets;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /** Sets a block; a SPAWNER takes its mob (null for none). */
    public Block setBlock(int x, int y, int z, Material material, EntityType mob) {
        FlatWorld.BlockImpl block = (FlatWorld.BlockImpl) world.getBlockAt(x, y, z);
        world.setType(block, material, mob);
        return block;
    }

    /** Sets a block. */
    public Block setBlock(int x, int y, int z, Material material) {
        return setBlock(x, y, z, material, null);
    }

    /** The block at x y z. */
    public Block block(int x, int y, int z) {
        return world.getBlockAt(x, y, z);
    }

    /** A TNT block there becomes primed TNT with fuse 80. */
    public TNTPrimed ignite(int x, int y, int z) {
        Block block = world.getBlockAt(x, y, z);
        if (block.getType() != Material.TNT) {
            throw new IllegalArgumentException("no TNT at " + x + " " + y + " " + z);
        }
        block.setType(Material.AIR);
        return world.spawn(new Location(world, x + 0.5, y, z + 0.5), TNTPrimed.class, null);
    }

    /** A block explosion there, radius 4 (BlockExplodeEvent). */
    public void explode(int x, int y, int z) {
        explode(null, world.getBlockAt(x, y, z).getLocation());
    }

    // Every block within radius 4 that is not air, liquid or blast-proof; unless cancelled, those left become air.
    private void explode(EntityImpl.Tnt tnt, Location center) {
        // Bukkit explosions trace rays whose reach depends on power and each block's blast
        // resistance, drop some broken blocks and hurt entities; here they take a fixed sphere in
        // which only air, liquids and the BLAST_PROOF materials survive, nothing drops and no
        // entity is touched.
        List<Block> blocks = new ArrayList<>();
        for (int dx = -4; dx <= 4; dx++) {
            for (int dy = -4; dy <= 4; dy++) {
                for (int dz = -4; dz <= 4; dz++) {
                    Block block = world.getBlockAt(center.getBlockX() + dx, center.getBlockY() + dy, center.getBlockZ() + dz);
                    Material type = block.getType();
                    if (dx * dx + dy * dy + dz * dz <= 16 && !type.isAir() && !block.isLiquid()
                            && !BLAST_PROOF.contains(type)) {
                        blocks.add(block);
                    }
                }
            }
        }
        Event event = tnt != null ? new EntityExplodeEvent(tnt, center, blocks) : new BlockExplodeEvent(center.getBlock(), blocks);
        callEvent(event);
        String where = center.getBlockX() + " " + center.getBlockY() + " " + center.getBlockZ();
        if (((Cancellable) event).isCancelled()) {
            print("* explosion at " + where + " cancelled");
            return;
        }
        blocks.forEach(block -> block.setType(Material.AIR));
        print("* explosion at " + where + " broke " + blocks.size() + " blocks");
    }

    /** Runs one tick: due tasks, then TNT fuses, then each player's particles are printed. */
    public void tick() {
        currentTick++;
        List<Task> due;
        synchronized (tasks) {
            tasks.removeIf(task -> task.cancelled);
            due = tasks.stream().filter(task -> task.nextTick <= currentTick).toList();
            for (Task task : due) {
                if (task.period > 0) {
                    task.nextTick += task.period;
                } else {
                    tasks.remove(task);
                }
            }
        }
        for (Task task : due) {
            if (!task.cancelled) {
                runSafely(task);
            }
        }
        for (EntityImpl entity : world.entities) {
            if (entity instanceof EntityImpl.Tnt tnt && !tnt.removed) {
                tnt.setFuseTicks(tnt.getFuseTicks() - 1);
                if (tnt.getFuseTicks() <= 0) {
                    tnt.remove();
                    explode(tnt, tnt.getLocation());
                }
            }
        }
        for (PlayerImpl player : players.values()) {
            if (!player.tickParticles.isEmpty()) {
                StringBuilder seen = new StringBuilder();
                player.tickParticles.forEach((particle, count) -> seen.append(seen.length() == 0 ? "" : ", ").append(count).append(' ').append(particle));
                print("* " + player.getName() + " saw " + seen);
                player.tickParticles.clear();
            }
        }
    }

    /** Runs n ticks. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            tick();
        }
    }

    /** The entities of "world": online players, then TNT, text displays and dropped items. */
    public List<Entity> entities() {
        return world.getEntities();
    }

    /** The dropped items. */
    public List<Item> items() {
        return List.copyOf(world.getEntitiesByClass(Item.class));
    }

    /** The player picks up the dropped items within 5 blocks; returns how many stacks were taken whole. */
    public int pickup(String name) {
        // Players never pick items up by walking over them as in Bukkit; only this call takes
        // stacks, and only those within 5 blocks.
        PlayerImpl player = online(name);
        int taken = 0;
        for (Item item : items()) {
            if (item.getLocation().distance(player.getLocation()) <= 5) {
                Map<Integer, ItemStack> left = player.inventory.addItem(item.getItemStack());
                if (left.isEmpty()) {
                    item.remove();
                    taken++;
                    print("* " + name + " picked up " + describe(item.getItemStack()));
                } else {
                    ((EntityImpl.Drop) item).setItemStack(left.get(0));
                }
            }
        }
        return taken;
    }

    /** Disables the plugins (onDisable), last loaded first, cancels their tasks and saves the world's blocks. */
    public void stop() {
        for (int i = plugins.size() - 1; i >= 0; i--) {
            if (plugins.get(i).isEnabled()) {
                disable(plugins.get(i));
            }
        }
        try {
            Files.createDirectories(folder);
            world.save(folder.resolve("world.txt"));
        } catch (IOException exception) {
            log("Cannot save world.txt: " + exception);
        }
    }

    // ---- Accessors for tests

    /** A player who joined since start, online or not. */
    public PlayerImpl player(String name) {
        PlayerImpl player = players.get(name.toLowerCase(Locale.ROOT));
        if (player == null) {
            throw new IllegalArgumentException("unknown player: " + name);
        }
        return player;
    }

    /** The messages the player received, colour codes stripped (a live list: clear() empties it). */
    public List<String> messages(String name) {
        return player(name).messages;
    }

    /** Forgets the messages the player received so far. */
    public void clearMessages(String name) {
        player(name).messages.clear();
    }

    /** The messages the console sender received, colour codes stripped (a live list). */
    public List<String> consoleMessages() {
        return consoleMessages;
    }

    /** The plugins' log lines, "[Name] LEVEL: text". */
    public List<String> log() {
        return log;
    }

    /** A loaded plugin by name. */
    public Plugin plugin(String name) {
        return getPlugin(name);
    }

    /** The world "world". */
    public World world() {
        return world;
    }

    /** A plugin's data folder, plugins/NAME. */
    public File dataFolder(String pluginName) {
        return folder.resolve("plugins").resolve(pluginName).toFile();
    }

    /** The player's open view, or null when none is open. */
    public InventoryView view(String name) {
        return player(name).view;
    }

    /** The recipe keys the player has discovered. */
    public Set<NamespacedKey> discovered(String name) {
        return player(name).getDiscoveredRecipes();
    }

    /** How many particles of each kind the player has seen since start. */
    public Map<Particle, Integer> particles(String name) {
        return player(name).particles;
    }

    /** "TNT x3 'name' [lore | lore] {ZOMBIE}", colour codes stripped. */
    public static String describe(ItemStack item) {
        StringBuilder text = new StringBuilder(item.getType() + " x" + item.getAmount());
        ItemMeta meta = item.getItemMeta();
        if (meta != null && meta.getDisplayName() != null) {
            text.append(" '").append(ChatColor.stripColor(meta.getDisplayName())).append('\'');
        }
        if (meta != null && meta.getLore() != null) {
            text.append(" [").append(ChatColor.stripColor(String.join(" | ", meta.getLore()))).append(']');
        }
        if (meta instanceof BlockStateMeta stateMeta && stateMeta.getBlockState() instanceof CreatureSpawner spawner
                && spawner.getSpawnedType() != null) {
            text.append(" {").append(spawner.getSpawnedType()).append('}');
        }
        return text.toString();
    }

    private final class ConsoleSender implements CommandSender {
        @Override
        public void sendMessage(String message) {
            String plain = ChatColor.stripColor(message);
            consoleMessages.add(plain);
            print("[console] " + plain);
        }

        @Override
        public boolean isOp() {
            return true;
        }

        @Override
        public boolean hasPermission(String name) {
            return permittedByDefault(name, true);
        }
    }
}
