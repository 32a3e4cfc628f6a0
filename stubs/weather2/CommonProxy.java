// Stand-in for Weather2's CommonProxy: the mod's blocks, created by the host.
package weather2;

import net.minecraft.block.Block;

public class CommonProxy
{
    public static Block blockRadarUpgrade;
    public static Block blockWeatherForecast;
    public static Block blockAnemometer;
    public static Block blockWindVane;
}
