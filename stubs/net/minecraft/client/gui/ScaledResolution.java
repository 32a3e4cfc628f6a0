// Stand-in for Minecraft's ScaledResolution: the display size divided by the largest GUI scale that keeps 320 x 240.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class ScaledResolution
{
    private final int scaledWidth;
    private final int scaledHeight;

    public ScaledResolution(Minecraft mc)
    {
        int scale = 1;
        while (mc.field_71443_c / (scale + 1) >= 320 && mc.field_71440_d / (scale + 1) >= 240)
        {
            scale++;
        }
        scaledWidth = mc.field_71443_c / scale;
        scaledHeight = mc.field_71440_d / scale;
    }

    public int func_78326_a()
    {
        return scaledWidth;
    }

    public int func_78328_b()
    {
        return scaledHeight;
    }
}
