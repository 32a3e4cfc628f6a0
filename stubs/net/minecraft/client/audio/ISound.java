// Stand-in for Minecraft's ISound: what the sound handler reads of a sound.
package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;

public interface ISound
{
    ResourceLocation func_147650_b();

    float func_147653_e();

    float func_147655_f();
}
