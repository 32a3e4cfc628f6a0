// Stand-in for Minecraft's client: the world, the player, settings, pause state, display size and sound.
package net.minecraft.client;

import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.entity.Entity;
import net.minecraft.world.World;

public class Minecraft
{
    private static final Minecraft instance = new Minecraft();

    public World field_71441_e;
    public EntityPlayerSP field_71439_g;
    public final GameSettings field_71474_y = new GameSettings();
    public boolean field_71445_n;
    public int field_71443_c = 854;
    public int field_71440_d = 480;
    private final SoundHandler field_147127_av = new SoundHandler();

    public static Minecraft func_71410_x()
    {
        return instance;
    }

    public boolean func_147113_T()
    {
        return field_71445_n;
    }

    /** The entity the camera follows: the player. */
    public Entity func_175606_aa()
    {
        return field_71439_g;
    }

    public SoundHandler func_147118_V()
    {
        return field_147127_av;
    }
}
