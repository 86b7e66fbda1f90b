// Stand-in for Forge's CapabilityManager: one Capability per token's type.
package net.minecraftforge.common.capabilities;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class CapabilityManager {
    private static final Map<Type, Capability<?>> CAPABILITIES = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> Capability<T> get(CapabilityToken<T> token) {
        Type type = token.getClass().getGenericSuperclass();
        return (Capability<T>) CAPABILITIES.computeIfAbsent(type, t -> new Capability<>());
    }
}
