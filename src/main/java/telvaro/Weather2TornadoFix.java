/*
 * Registers the Forge mod, which needs weather2 and coroutil loaded before it.
 */
package telvaro;

import net.minecraftforge.fml.common.Mod;

@Mod(modid = "telvaro", name = "Weather2 1.12.2 Addon", version = "1.0", dependencies = "required-after:weather2;required-after:coroutil")
public class Weather2TornadoFix {}
