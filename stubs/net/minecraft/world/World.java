// Stand-in for Minecraft's World: blocks the host places, sky visibility, time, sun and the types of the particles spawned.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.math.BlockPos;

public class World
{
    private static final IBlockState AIR = new Block(Material.field_151579_a).func_176223_P();

    public final boolean field_72995_K;
    public final List<EnumParticleTypes> spawnedParticles = new ArrayList<>();
    private final Map<BlockPos, IBlockState> blocks = new HashMap<>();
    private int topY = 0;
    private long totalTime = 0;

    public World(boolean isRemote)
    {
        field_72995_K = isRemote;
    }

    /**
     * Always stores the block and returns true, with no build-height check or neighbour updates as
     * in Minecraft.
     */
    public boolean func_175656_a(BlockPos pos, IBlockState state)
    {
        blocks.put(pos, state);
        topY = Math.max(topY, pos.func_177956_o());
        return true;
    }

    public IBlockState func_180495_p(BlockPos pos)
    {
        IBlockState state = blocks.get(pos);
        return state != null ? state : AIR;
    }

    /** True when no opaque block stands at or above the position. */
    public boolean func_175678_i(BlockPos pos)
    {
        for (int y = pos.func_177956_o(); y <= topY; y++)
        {
            if (func_180495_p(new BlockPos(pos.func_177958_n(), y, pos.func_177952_p())).func_185914_p())
            {
                return false;
            }
        }
        return true;
    }

    public long func_82737_E()
    {
        return totalTime;
    }

    public void func_82738_a(long time)
    {
        totalTime = time;
    }

    /** 1.0 at noon (time 6000 of each 24000), down to 0.2 through the night. */
    public float func_72971_b(float partialTicks)
    {
        // Ignores rain and thunder, which dim Minecraft's sun brightness.
        double day = ((totalTime % 24000L) + partialTicks - 6000.0) / 24000.0;
        return (float) (0.2 + 0.8 * Math.max(0.0, Math.cos(day * Math.PI * 2.0)));
    }

    public void func_175688_a(EnumParticleTypes type, double x, double y, double z, double vx, double vy, double vz, int... params)
    {
        // Records only the type, dropping position, speed and parameters.
        spawnedParticles.add(type);
    }
}
