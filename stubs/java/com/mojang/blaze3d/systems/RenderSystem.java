// Stand-in for blaze3d's RenderSystem: no graphics settings here, the task just runs.
package com.mojang.blaze3d.systems;

public class RenderSystem {
    public static void runAsFancy(Runnable task) {
        task.run();
    }
}
