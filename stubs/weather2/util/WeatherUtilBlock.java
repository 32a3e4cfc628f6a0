// Stand-in for Weather2's WeatherUtilBlock: the first position above the ground (the top opaque or liquid block).
package weather2.util;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class WeatherUtilBlock
{
    public static BlockPos getPrecipitationHeightSafe(World world, BlockPos pos)
    {
        for (int y = 255; y >= 0; y--)
        {
            IBlockState state = world.func_180495_p(new BlockPos(pos.func_177958_n(), y, pos.func_177952_p()));
            if (state.func_185914_p() || state.func_185904_a().func_76224_d())
            {
                return new BlockPos(pos.func_177958_n(), y + 1, pos.func_177952_p());
            }
        }
        return new BlockPos(pos.func_177958_n(), 0, pos.func_177952_p());
    }
}
