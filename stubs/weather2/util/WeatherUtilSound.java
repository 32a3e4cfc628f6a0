// Stand-in for Weather2's WeatherUtilSound: the close tornado sound sets, their lengths, and player-locked playback.
package weather2.util;

import java.util.HashMap;

import CoroUtil.util.Vec3;

import net.minecraft.client.Minecraft;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;

import weather2.client.sound.MovingSoundStreamingSource;

public class WeatherUtilSound
{
    public static String[] snd_tornado_dmg_close = {"tornado_roar_1", "tornado_roar_2", "tornado_roar_3"};
    public static String[] snd_wind_close = {"wind_close_1", "wind_close_2"};
    /** Sound name to its length in milliseconds. */
    public static HashMap<String, Integer> soundToLength = new HashMap<>();

    static
    {
        soundToLength.put("tornado_roar_1", 4200);
        soundToLength.put("tornado_roar_2", 3800);
        soundToLength.put("tornado_roar_3", 5100);
        soundToLength.put("wind_close_1", 6000);
        soundToLength.put("wind_close_2", 5500);
    }

    public static void playPlayerLockedSound(Vec3 pos, String sound, float volume, float pitch)
    {
        SoundEvent event = new SoundEvent(new ResourceLocation("weather2", sound));
        Minecraft.func_71410_x().func_147118_V().func_147682_a(new MovingSoundStreamingSource(pos, event, SoundCategory.WEATHER, volume, pitch, true));
    }
}
