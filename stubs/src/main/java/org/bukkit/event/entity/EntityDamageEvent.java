package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

/**
 * Stand-in for the server API's EntityDamageEvent: cancelled, the entity takes no damage.
 */
public class EntityDamageEvent extends Event
{
    public enum DamageCause { FALL }

    private final Entity entity;
    private final DamageCause cause;

    public EntityDamageEvent(Entity entity, DamageCause cause) {
        super(Type.ENTITY_DAMAGE);
        this.entity = entity;
        this.cause = cause;
    }

    public Entity getEntity() { return entity; }
    public DamageCause getCause() { return cause; }
}
