// Stand-in for Minecraft's Entity (with Forge's capability provider): id, level, rotation and attached capabilities.
package net.minecraft.world.entity;

import java.util.List;
import java.util.UUID;

import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

public class Entity {
    private final UUID uuid;
    private final Level level;
    private float yRot;
    private float xRot;
    private final List<ICapabilitySerializable<?>> capabilities;
    private final List<Runnable> invalidationListeners;

    public Entity(UUID uuid, Level level) {
        this.uuid = uuid;
        this.level = level;
        AttachCapabilitiesEvent<Entity> event = new AttachCapabilitiesEvent<>(this);
        MinecraftForge.EVENT_BUS.post(event);
        this.capabilities = event.providers;
        this.invalidationListeners = event.listeners;
    }

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    /** level */
    public Level m_9236_() {
        return level;
    }

    /** getYRot */
    public float m_146908_() {
        return yRot;
    }

    /** getXRot */
    public float m_146909_() {
        return xRot;
    }

    /** setYRot */
    public void m_146922_(float yRot) {
        // Any float is stored; the real setter refuses NaN and infinite values.
        this.yRot = yRot;
    }

    /** setXRot */
    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    public <T> LazyOptional<T> getCapability(Capability<T> cap) {
        for (ICapabilitySerializable<?> provider : capabilities) {
            LazyOptional<T> found = provider.getCapability(cap, null);
            if (found.isPresent()) return found;
        }
        return LazyOptional.empty();
    }

    /** the entity leaves the world: its capabilities are invalidated */
    public void discard() {
        // Only the invalidation listeners run: the entity is not marked removed, and getCapability
        // still asks its providers.
        invalidationListeners.forEach(Runnable::run);
    }
}
