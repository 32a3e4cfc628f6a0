// Stand-in for Weather2's ConfigTornado: the settings this addon reads, at plain defaults.
package weather2.config;

/**
 * These fields keep the values written here, while Weather2 loads its config fields from its
 * config file.
 */
public class ConfigTornado
{
    public static int Client_CloudRenderDistance = 256;
    public static int Radar_RangeDiameter = 512;

    public static boolean Storm_Supercell_Variants = true;
    public static int Storm_Supercell_LargeChance = 30;
    public static int Storm_Supercell_HailChance = 50;
    public static int Storm_LargeHailChance = 30;
    public static double Storm_Cyclone_SpinSpeedMultiplier = 0.35D;

    public static String Storm_Tornado_BlockWindThresholds = "";
    public static boolean Storm_Tornado_DebrisCloud = true;
    public static double Storm_Tornado_DebrisAmount = 1.0D;
    public static boolean Storm_Tornado_FillFunnelCore = true;
    public static boolean Storm_Tornado_Fog = true;
    public static int Storm_Tornado_FogChance = 100;
    public static boolean Storm_Tornado_LoudInside = true;
    public static boolean Storm_Tornado_ScreenFog = true;
    public static boolean Storm_Tornado_ScreenShake = true;
    public static double Storm_Tornado_ScreenShakeStrength = 1.0D;

    public static boolean Storm_Wind_PushPlayers = true;
    public static double Storm_Wind_PushStartMph = 40.0D;
    public static double Storm_Wind_PushStrength = 1.0D;
    public static boolean Storm_Wind_GroundParticles = true;
    public static double Storm_Wind_GroundParticlesMph = 30.0D;

    public static double Storm_Lightning_FlashStrength = 1.0D;
    public static double Storm_Lightning_SoundVolume = 1.0D;
}
