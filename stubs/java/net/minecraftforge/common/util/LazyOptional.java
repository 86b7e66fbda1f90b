// Stand-in for Forge's LazyOptional: a value made on first use, empty once invalidated.
package net.minecraftforge.common.util;

import java.util.function.Consumer;
import java.util.function.Supplier;

public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);
    private Supplier<T> supplier;
    private T value;

    private LazyOptional(Supplier<T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(Supplier<T> supplier) {
        return new LazyOptional<>(supplier);
    }

    public static <T> LazyOptional<T> empty() {
        return EMPTY.cast();
    }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() {
        return (LazyOptional<X>) this;
    }

    public boolean isPresent() {
        // Nothing is resolved here, so a supplier that yields null still counts as present;
        // Forge's isPresent calls the supplier and checks the result.
        return supplier != null;
    }

    private T resolve() {
        if (value == null && supplier != null) value = supplier.get();
        return supplier == null ? null : value;
    }

    public void ifPresent(Consumer<T> consumer) {
        T v = resolve();
        if (v != null) consumer.accept(v);
    }

    public T orElse(T other) {
        T v = resolve();
        return v != null ? v : other;
    }

    public void invalidate() {
        supplier = null;
        value = null;
    }
}
