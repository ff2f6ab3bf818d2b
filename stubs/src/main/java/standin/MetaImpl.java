// Stand-in server for the Bukkit API: not a real Minecraft server.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.block.BlockState;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.ItemMeta;

/** Item meta: display name, lore and persistent data; a spawner's meta also holds its mob. */
public class MetaImpl implements ItemMeta {
    private String displayName;
    private List<String> lore;
    private DataContainer data = new DataContainer();

    public static MetaImpl forType(Material type) {
        // Only spawners get a BlockStateMeta in this stub, unlike Bukkit, where items of other
        // block-entity materials such as chests also get one.
        return type == Material.SPAWNER ? new SpawnerMeta() : new MetaImpl();
    }

    /** An empty meta is dropped by ItemStack.setItemMeta, so a plain stack stays similar to a new one. */
    public boolean isEmpty() {
        return displayName == null && lore == null && data.isEmpty();
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String name) {
        this.displayName = name;
    }

    @Override
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore);
    }

    @Override
    public DataContainer getPersistentDataContainer() {
        return data;
    }

    @Override
    public MetaImpl clone() {
        try {
            MetaImpl copy = (MetaImpl) super.clone();
            copy.data = data.copy();
            return copy;
        } catch (CloneNotSupportedException exception) {
            throw new IllegalStateException(exception);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MetaImpl m && m.getClass() == getClass() && Objects.equals(displayName, m.displayName)
                && Objects.equals(lore, m.lore) && data.equals(m.data);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, data);
    }

    @Override
    public String toString() {
        return "meta{name=" + displayName + ", lore=" + lore + ", data=" + data + "}";
    }

    /** A spawner item's meta: its block state is a CreatureSpawner holding the mob. */
    public static class SpawnerMeta extends MetaImpl implements BlockStateMeta {
        private EntityType spawnedType;

        @Override
        public boolean isEmpty() {
            return super.isEmpty() && spawnedType == null;
        }

        @Override
        public BlockState getBlockState() {
            return new FlatWorld.SpawnerState(null, spawnedType);
        }

        @Override
        public void setBlockState(BlockState blockState) {
            if (!(blockState instanceof CreatureSpawner spawner)) {
                throw new IllegalArgumentException("A spawner item takes a CreatureSpawner state");
            }
            // Only the mob type is kept, so other spawner settings such as delay or spawn count
            // are lost in this stub, unlike Bukkit's spawner item meta, which keeps them.
            this.spawnedType = spawner.getSpawnedType();
        }

        @Override
        public boolean equals(Object o) {
            return super.equals(o) && spawnedType == ((SpawnerMeta) o).spawnedType;
        }

        @Override
        public int hashCode() {
            return super.hashCode() * 31 + Objects.hashCode(spawnedType);
        }
    }
}
