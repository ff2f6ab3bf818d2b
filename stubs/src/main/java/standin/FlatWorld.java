// Stand-in server for the Bukkit API: not a real Minecraft server.
package standin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.entity.TextDisplay;
import org.bukkit.inventory.ItemStack;

/** A flat world: STONE below y 64, AIR from 64 up, heights -64 to 320; changed blocks are kept in a map. */
public final class FlatWorld implements World {
    private final Host host;
    private final String name;
    private final Map<BlockImpl, Material> changed = new HashMap<>();
    private final Map<BlockImpl, EntityType> mobs = new HashMap<>();
    final List<EntityImpl> entities = new CopyOnWriteArrayList<>();

    FlatWorld(Host host, String name) {
        this.host = host;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new BlockImpl(this, x, y, z);
    }

    @Override
    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    @Override
    public Chunk getChunkAt(int x, int z) {
        return new ChunkImpl(this, x, z);
    }

    @Override
    public int getMinHeight() {
        return -64;
    }

    @Override
    public int getMaxHeight() {
        return 320;
    }

    /** Online players in this world, then the other entities. */
    List<Entity> getEntities() {
        List<Entity> result = new ArrayList<>();
        for (Entity player : host.getOnlinePlayers()) {
            if (player.getWorld() == this) {
                result.add(player);
            }
        }
        result.addAll(entities);
        return result;
    }

    @Override
    public <T extends Entity> Collection<T> getEntitiesByClass(Class<T> type) {
        return getEntities().stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** Spawns a TNTPrimed or a TextDisplay; the function sees it before it joins the world. */
    @Override
    public <T extends Entity> T spawn(Location location, Class<T> type, Consumer<? super T> function) {
        EntityImpl entity;
        // Only TNTPrimed and TextDisplay can be spawned here, and any other class throws
        // IllegalArgumentException, whereas Bukkit spawns most entity classes.
        if (type == TNTPrimed.class) {
            entity = new EntityImpl.Tnt(location);
        } else if (type == TextDisplay.class) {
            entity = new EntityImpl.Text(location);
        } else {
            throw new IllegalArgumentException("The stand-in cannot spawn " + type.getSimpleName());
        }
        T result = type.cast(entity);
        if (function != null) {
            function.accept(result);
        }
        entities.add(entity);
        return result;
    }

    @Override
    public Item dropItemNaturally(Location location, ItemStack item) {
        // The drop lies exactly at the given location, whereas Bukkit's dropItemNaturally adds a
        // small random offset.
        EntityImpl.Drop drop = new EntityImpl.Drop(location, item.clone());
        entities.add(drop);
        return drop;
    }

    Material typeAt(BlockImpl block) {
        if (block.getY() < getMinHeight() || block.getY() >= getMaxHeight()) {
            return Material.AIR;
        }
        return changed.getOrDefault(block, block.getY() < 64 ? Material.STONE : Material.AIR);
    }

    void setType(BlockImpl block, Material type, EntityType mob) {
        if (block.getY() >= getMinHeight() && block.getY() < getMaxHeight()) {
            changed.put(block, type);
            if (type == Material.SPAWNER && mob != null) {
                mobs.put(block, mob);
            } else {
                mobs.remove(block);
            }
        }
    }

    /** Writes the changed blocks, one "x y z MATERIAL [MOB]" a line, so a next start in the folder sees them. */
    void save(Path file) throws IOException {
        List<String> lines = new ArrayList<>();
        changed.forEach((block, type) -> lines.add(block.getX() + " " + block.getY() + " " + block.getZ() + " " + type
                + (mobs.containsKey(block) ? " " + mobs.get(block) : "")));
        Files.write(file, lines);
    }

    void load(Path file) throws IOException {
        if (Files.exists(file)) {
            for (String line : Files.readAllLines(file)) {
                String[] part = line.split(" ");
                setType(new BlockImpl(this, Integer.parseInt(part[0]), Integer.parseInt(part[1]), Integer.parseInt(part[2])),
                        Material.valueOf(part[3]), part.length > 4 ? EntityType.valueOf(part[4]) : null);
            }
        }
    }

    @Override
    public String toString() {
        return "FlatWorld{" + name + "}";
    }

    /** A block position; equal by world and position. */
    public record BlockImpl(FlatWorld getWorld, int getX, int getY, int getZ) implements Block {
        @Override
        public Location getLocation() {
            return new Location(getWorld, getX, getY, getZ);
        }

        @Override
        public Chunk getChunk() {
            return getWorld.getChunkAt(getX >> 4, getZ >> 4);
        }

        @Override
        public Material getType() {
            return getWorld.typeAt(this);
        }

        @Override
        public void setType(Material type) {
            setType(type, true);
        }

        @Override
        public void setType(Material type, boolean applyPhysics) {
            // applyPhysics is ignored, so no neighbour updates, falling or flowing ever happen,
            // unlike Bukkit when it is true.
            getWorld.setType(this, type, null);
        }

        @Override
        public BlockData getBlockData() {
            // Only the material is kept, so states such as facing or age are lost, unlike Bukkit's
            // BlockData.
            return new Data(getType());
        }

        @Override
        public void setBlockData(BlockData data) {
            setType(data.getMaterial());
        }

        @Override
        public void setBlockData(BlockData data, boolean applyPhysics) {
            setType(data.getMaterial());
        }

        /** A snapshot; a spawner's is a CreatureSpawner with its mob. */
        @Override
        public BlockState getState() {
            Material type = getType();
            // Only a spawner gets a typed state here; Bukkit gives chests, signs and other tile
            // blocks their own BlockState subtypes, which are plain State objects in this stub.
            return type == Material.SPAWNER ? new SpawnerState(this, getWorld.mobs.get(this)) : new State(this, type);
        }

        @Override
        public boolean isLiquid() {
            return getType() == Material.WATER || getType() == Material.LAVA;
        }

        @Override
        public String toString() {
            return getType() + "@" + getX + "," + getY + "," + getZ;
        }
    }

    /** Every chunk is loaded: its entities are those of the world that stand in it. */
    public record ChunkImpl(FlatWorld getWorld, int getX, int getZ) implements Chunk {
        @Override
        public Entity[] getEntities() {
            return getWorld.getEntities().stream().filter(entity -> equals(entity.getLocation().getChunk())).toArray(Entity[]::new);
        }
    }

    public record Data(Material getMaterial) implements BlockData {
    }

    /** A block state snapshot; update() writes it back while the block keeps its type. */
    public static class State implements BlockState {
        final BlockImpl block;
        final Material type;

        State(BlockImpl block, Material type) {
            this.block = block;
            this.type = type;
        }

        @Override
        public Material getType() {
            return type;
        }

        @Override
        public boolean update() {
            return update(false);
        }

        @Override
        public boolean update(boolean force) {
            if (block == null || !force && block.getType() != type) {
                return false;
            }
            block.getWorld().setType(block, type, this instanceof SpawnerState s ? s.spawnedType : null);
            return true;
        }
    }

    public static class SpawnerState extends State implements CreatureSpawner {
        private EntityType spawnedType;

        SpawnerState(BlockImpl block, EntityType spawnedType) {
            super(block, Material.SPAWNER);
            this.spawnedType = spawnedType;
        }

        @Override
        public EntityType getSpawnedType() {
            return spawnedType;
        }

        @Override
        public void setSpawnedType(EntityType type) {
            this.spawnedType = type;
        }
    }
}
