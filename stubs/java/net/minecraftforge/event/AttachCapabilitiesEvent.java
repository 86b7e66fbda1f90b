// Stand-in for Forge's AttachCapabilitiesEvent: collects the providers and invalidation listeners of a new object.
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.eventbus.api.Event;

public class AttachCapabilitiesEvent<T> extends Event {
    private final T object;
    public final List<ICapabilitySerializable<?>> providers = new ArrayList<>();
    public final List<Runnable> listeners = new ArrayList<>();

    public AttachCapabilitiesEvent(T object) {
        this.object = object;
    }

    public T getObject() {
        return object;
    }

    public void addCapability(ResourceLocation key, ICapabilitySerializable<?> provider) {
        // The key is ignored; Forge's event throws on a key that was already added.
        providers.add(provider);
    }

    public void addListener(Runnable listener) {
        listeners.add(listener);
    }
}
