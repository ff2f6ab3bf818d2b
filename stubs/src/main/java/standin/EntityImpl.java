// Stand-in server for the Bukkit API: not a real Minecraft server.
package standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.entity.TextDisplay;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

/** An entity with a UUID, a location and persistent data; it does not move by itself. */
public abstract class EntityImpl implements Entity {
    private final UUID id;
    private final DataContainer data = new DataContainer();
    private Location location;
    boolean removed;

    EntityImpl(UUID id, Location location) {
        this.id = id;
        this.location = location.clone();
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public boolean teleport(Location location) {
        this.location = location.clone();
        return true;
    }

    /** No physics: entities stay where they are put. */
    @Override
    public void setVelocity(Vector velocity) {
    }

    @Override
    public void setGravity(boolean gravity) {
    }

    @Override
    public void remove() {
        removed = true;
        ((FlatWorld) getWorld()).entities.remove(this);
    }

    @Override
    public DataContainer getPersistentDataContainer() {
        return data;
    }

    /** Primed TNT; the host counts its fuse down each tick and explodes it at 0. */
    public static class Tnt extends EntityImpl implements TNTPrimed {
        private int fuseTicks = 80;
        private Entity source;

        Tnt(Location location) {
            super(UUID.randomUUID(), location);
        }

        @Override
        public int getFuseTicks() {
            return fuseTicks;
        }

        @Override
        public void setFuseTicks(int fuseTicks) {
            this.fuseTicks = fuseTicks;
        }

        @Override
        public Entity getSource() {
            return source;
        }

        @Override
        public void setSource(Entity source) {
            this.source = source;
        }
    }

    public static class Text extends EntityImpl implements TextDisplay {
        private String text;

        Text(Location location) {
            super(UUID.randomUUID(), location);
        }

        @Override
        public String getText() {
            return text;
        }

        @Override
        public void setText(String text) {
            this.text = text;
        }

        // Nothing is rendered, so only the text is kept.
        @Override
        public void setBillboard(Billboard billboard) {
        }

        @Override
        public void setShadowed(boolean shadow) {
        }

        @Override
        public void setSeeThrough(boolean seeThrough) {
        }

        @Override
        public void setDefaultBackground(boolean defaultBackground) {
        }
    }

    /** A dropped item lying in the world. */
    public static class Drop extends EntityImpl implements Item {
        private ItemStack stack;

        Drop(Location location, ItemStack stack) {
            super(UUID.randomUUID(), location);
            this.stack = stack;
        }

        @Override
        public ItemStack getItemStack() {
            return stack.clone();
        }

        void setItemStack(ItemStack stack) {
            this.stack = stack.clone();
        }
    }
}
