// Stand-in for Minecraft's BufferBuilder: collects position and colour vertices.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.vertex.VertexFormat;

public class BufferBuilder
{
    final List<double[]> vertices = new ArrayList<>();
    private final double[] vertex = new double[7];

    public void func_181668_a(int glMode, VertexFormat format)
    {
        // Mode and format are ignored in this stub, unlike Minecraft's BufferBuilder, which stores
        // both and throws if already building.
        vertices.clear();
    }

    public BufferBuilder func_181662_b(double x, double y, double z)
    {
        vertex[0] = x;
        vertex[1] = y;
        vertex[2] = z;
        return this;
    }

    public BufferBuilder func_181666_a(float red, float green, float blue, float alpha)
    {
        vertex[3] = red;
        vertex[4] = green;
        vertex[5] = blue;
        vertex[6] = alpha;
        return this;
    }

    public void func_181675_d()
    {
        vertices.add(vertex.clone());
    }
}
