// Stand-in for Minecraft's BlockPos.
package net.minecraft.util.math;

public class BlockPos
{
    private final int x;
    private final int y;
    private final int z;

    public BlockPos(int x, int y, int z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos(double x, double y, double z)
    {
        this((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public int func_177958_n()
    {
        return x;
    }

    public int func_177956_o()
    {
        return y;
    }

    public int func_177952_p()
    {
        return z;
    }

    /** Packs the position into one long: 26 bits of x, 12 of y, 26 of z. */
    public long func_177986_g()
    {
        return ((long) (x & 0x3FFFFFF) << 38) | ((long) (y & 0xFFF) << 26) | (z & 0x3FFFFFF);
    }

    /**
     * Compares packed longs, so x values that differ by 2^26 compare equal; Minecraft compares the
     * three coordinates.
     */
    @Override
    public boolean equals(Object o)
    {
        return o instanceof BlockPos && ((BlockPos) o).func_177986_g() == func_177986_g();
    }

    @Override
    public int hashCode()
    {
        return Long.hashCode(func_177986_g());
    }
}
