// Stand-in for Minecraft's FriendlyByteBuf: a growing byte buffer with VarInts and doubles.
package net.minecraft.network;

import java.util.Arrays;

public class FriendlyByteBuf {
    private byte[] bytes = new byte[64];
    private int writerIndex;
    private int readerIndex;

    private void put(int b) {
        if (writerIndex == bytes.length) bytes = Arrays.copyOf(bytes, bytes.length * 2);
        bytes[writerIndex++] = (byte) b;
    }

    private int next() {
        if (readerIndex >= writerIndex) throw new IndexOutOfBoundsException("read past the end of the buffer");
        return bytes[readerIndex++] & 0xFF;
    }

    /** writeVarInt: seven bits a byte, the high bit set while more follow */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            put((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        put(value);
        return this;
    }

    /** readVarInt */
    public int m_130242_() {
        int value = 0;
        int shift = 0;
        int b;
        // There is no length limit: FriendlyByteBuf throws on a VarInt longer than five bytes,
        // while this loop keeps reading and shifting.
        do {
            b = next();
            value |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return value;
    }

    public FriendlyByteBuf writeDouble(double value) {
        long bits = Double.doubleToLongBits(value);
        for (int shift = 56; shift >= 0; shift -= 8) put((int) (bits >>> shift));
        return this;
    }

    public double readDouble() {
        long bits = 0;
        for (int i = 0; i < 8; i++) bits = (bits << 8) | next();
        return Double.longBitsToDouble(bits);
    }
}
