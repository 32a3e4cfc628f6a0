// Stand-in for Weather2's MovingSoundStreamingSource: a sound played at a position, or locked to the player.
package weather2.client.sound;

import CoroUtil.util.Vec3;

import net.minecraft.client.audio.ISound;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;

public class MovingSoundStreamingSource implements ISound
{
    private final SoundEvent event;
    private final float volume;
    private final float pitch;

    /**
     * This stub ignores pos, category and lockToPlayer, unlike Weather2's class, which plays the
     * sound at pos or locked to the player.
     */
    public MovingSoundStreamingSource(Vec3 pos, SoundEvent event, SoundCategory category, float volume, float pitch, boolean lockToPlayer)
    {
        this.event = event;
        this.volume = volume;
        this.pitch = pitch;
    }

    public ResourceLocation func_147650_b()
    {
        return event.func_187503_a();
    }

    public float func_147653_e()
    {
        return volume;
    }

    public float func_147655_f()
    {
        return pitch;
    }
}
