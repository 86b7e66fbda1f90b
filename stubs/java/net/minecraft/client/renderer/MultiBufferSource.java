// Stand-in for Minecraft's MultiBufferSource: vertex buffers, which nothing fills here.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
    class BufferSource implements MultiBufferSource {
        /** endBatch */
        public void m_109911_() {
        }
    }
}
