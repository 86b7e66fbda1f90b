// Stand-in for Forge's ICapabilitySerializable (with ICapabilityProvider's lookup): a provider attached to an object.
package net.minecraftforge.common.capabilities;

import net.minecraft.core.Direction;
import net.minecraftforge.common.util.LazyOptional;

public interface ICapabilitySerializable<T> {
    <C> LazyOptional<C> getCapability(Capability<C> cap, Direction side);

    T serializeNBT();

    void deserializeNBT(T nbt);
}
