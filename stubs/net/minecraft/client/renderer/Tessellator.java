// Stand-in for Minecraft's Tessellator: draw() records the vertices of the finished buffer instead of rendering them.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

public class Tessellator
{
    private static final Tessellator instance = new Tessellator();

    private final BufferBuilder buffer = new BufferBuilder();
    /** Vertices of the last draw, each {x, y, z, red, green, blue, alpha}. */
    public List<double[]> lastDraw = new ArrayList<>();

    public static Tessellator func_178181_a()
    {
        return instance;
    }

    public BufferBuilder func_178180_c()
    {
        return buffer;
    }

    public void func_78381_a()
    {
        lastDraw = new ArrayList<>(buffer.vertices);
        buffer.vertices.clear();
    }
}
