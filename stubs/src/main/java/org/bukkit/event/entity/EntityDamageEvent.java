package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * Stand-in for the Bukkit API: an entity takes damage.
 */
public final class EntityDamageEvent extends Event implements Cancellable {
    private final Entity entity;
    private boolean cancelled;

    /**
     * Unlike Bukkit's event, this one carries no damage cause or amount.
     */
    public EntityDamageEvent(final Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(final boolean cancel) {
        this.cancelled = cancel;
    }
}
