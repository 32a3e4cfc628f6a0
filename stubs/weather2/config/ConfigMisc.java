// Stand-in for Weather2's ConfigMisc: the setting this addon reads, at a plain default.
package weather2.config;

public class ConfigMisc
{
    public static double volWindLightningScale = 1.0D;
}
