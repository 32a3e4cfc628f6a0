package weather2;

import CoroUtil.util.Vec3;

import extendedrenderer.particle.entity.EntityRotFX;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import weather2.weathersystem.WeatherManagerClient;
import weather2.weathersystem.storm.StormObject;

/** Sets up the stand-ins as the example does: a client world, the player, the weather manager and storms. */
public class TestHost
{
    public static final Block stone = new Block(Material.field_151576_e).func_149711_c(1.5F);

    /** A client world at noon with flat stone ground at y 63, the player outdoors at (0.5, 64, 0.5), no storms. */
    public static World world(int groundRadius)
    {
        Minecraft mc = Minecraft.func_71410_x();
        World world = new World(true);
        world.func_82738_a(6000);
        for (int x = -groundRadius; x <= groundRadius; x++)
        {
            for (int z = -groundRadius; z <= groundRadius; z++)
            {
                set(world, x, 63, z, stone);
            }
        }
        EntityPlayerSP player = new EntityPlayerSP();
        player.field_70170_p = world;
        player.field_70165_t = 0.5;
        player.field_70163_u = 64;
        player.field_70161_v = 0.5;
        mc.field_71441_e = world;
        mc.field_71439_g = player;
        mc.func_147118_V().played.clear();
        ClientTickHandler.weatherManager = new WeatherManagerClient();
        return world;
    }

    /** A storm the client knows of: size 100, halfway through its stage, raining, its funnel from y 64 to 140. */
    public static StormObject storm(int type, int stage, double x, double z)
    {
        StormObject storm = new StormObject();
        storm.ID = 42;
        storm.stormType = type;
        storm.levelCurIntensityStage = stage;
        storm.levelCurStagesIntensity = 0.5F;
        storm.attrib_precipitation = true;
        storm.size = 100;
        storm.pos = new Vec3(x, 140, z);
        storm.posBaseFormationPos = new Vec3(x, 64, z);
        storm.posGround = new Vec3(x, 63, z);
        if (ClientTickHandler.weatherManager != null)
        {
            ClientTickHandler.weatherManager.getStormObjects().add(storm);
        }
        return storm;
    }

    public static void set(World world, int x, int y, int z, Block block)
    {
        world.func_175656_a(new BlockPos(x, y, z), block.func_176223_P());
    }

    /** A host particle tick: each particle moves, ages, and is dropped once expired. */
    public static void tickParticles(List<EntityRotFX> particles)
    {
        particles.forEach(EntityRotFX::func_189213_a);
        particles.removeIf(p -> !p.func_187113_k());
    }
}
