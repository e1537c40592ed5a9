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
    private final int damage;

    public EntityDamageEvent(Entity entity, DamageCause cause, int damage) {
        super(Type.ENTITY_DAMAGE);
        this.entity = entity;
        this.cause = cause;
        this.damage = damage;
    }

    public Entity getEntity() { return entity; }
    public DamageCause getCause() { return cause; }
    public int getDamage() { return damage; }
}
