// Stand-in for Minecraft's Gui: drawRect records each rectangle and its ARGB colour instead of drawing it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class Gui
{
    /** Each drawn rectangle as {left, top, right, bottom, color}. */
    public static final List<int[]> drawnRects = new ArrayList<>();

    public static void func_73734_a(int left, int top, int right, int bottom, int color)
    {
        drawnRects.add(new int[] {left, top, right, bottom, color});
    }
}
