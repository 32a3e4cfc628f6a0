// Stand-in for Minecraft's GameSettings: the render distance in chunks.
package net.minecraft.client.settings;

public class GameSettings
{
    public int field_151451_c = 12;
}
