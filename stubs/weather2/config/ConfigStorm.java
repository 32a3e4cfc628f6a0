// Stand-in for Weather2's ConfigStorm: the setting this addon reads, at a plain default.
package weather2.config;

public class ConfigStorm
{
    public static int Storm_ParticleSpawnDelay = 0;
}
