// Stand-in for Minecraft's GlStateManager: no renderer here, so the state calls do nothing; fog mode, start and end are kept.
package net.minecraft.client.renderer;

public class GlStateManager
{
    public static FogMode fogMode;
    public static float fogStart;
    public static float fogEnd;

    /**
     * FogMode has only LINEAR here, while Minecraft's also has EXP and EXP2.
     */
    public enum FogMode
    {
        LINEAR
    }

    public static void func_187430_a(FogMode mode)
    {
        fogMode = mode;
    }

    public static void func_179102_b(float start)
    {
        fogStart = start;
    }

    public static void func_179153_c(float end)
    {
        fogEnd = end;
    }

    public static void func_179094_E()
    {
    }

    public static void func_179121_F()
    {
    }

    public static void func_179109_b(float x, float y, float z)
    {
    }

    public static void func_179140_f()
    {
    }

    public static void func_179145_e()
    {
    }

    public static void func_179147_l()
    {
    }

    public static void func_179084_k()
    {
    }

    public static void func_179120_a(int srcFactor, int dstFactor, int srcFactorAlpha, int dstFactorAlpha)
    {
    }

    public static void func_179132_a(boolean flag)
    {
    }

    public static void func_179090_x()
    {
    }

    public static void func_179098_w()
    {
    }

    public static void func_179129_p()
    {
    }

    public static void func_179089_o()
    {
    }

    public static void func_179131_c(float red, float green, float blue, float alpha)
    {
    }
}
