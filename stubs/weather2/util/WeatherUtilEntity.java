// Stand-in for Weather2's WeatherUtilEntity: an entity is outside when it sees the sky from its eyes.
package weather2.util;

import net.minecraft.entity.Entity;
import net.minecraft.util.math.BlockPos;

public class WeatherUtilEntity
{
    public static boolean isEntityOutside(Entity entity)
    {
        return entity.field_70170_p.func_175678_i(new BlockPos(entity.field_70165_t, entity.field_70163_u + entity.func_70047_e(), entity.field_70161_v));
    }
}
