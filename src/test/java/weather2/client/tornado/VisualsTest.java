/*
 * Runs storm visuals for set numbers of ticks and checks the particle layers, sound and motion
 * that result, for land tornadoes at two stages and for a water cyclone. Each pass of ticks calls
 * the storm's TornadoVisualsExtra, then hands particleBehaviorFog to TestHost, then calls
 * func_82738_a with func_82737_E() + 1. withVisuals must run first, because ticks reads
 * tornadoVisualsExtra without a null check.
 */
package weather2.client.tornado;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import extendedrenderer.particle.entity.EntityRotFX;

import net.minecraft.client.Minecraft;
import net.minecraft.world.World;

import weather2.TestHost;
import weather2.weathersystem.storm.StormObject;
import weather2.weathersystem.storm.TornadoWind;

public class VisualsTest
{
    static void ticks(World world, StormObject storm, int count)
    {
        for (int i = 0; i < count; i++)
        {
            storm.tornadoVisualsExtra.tick(storm);
            TestHost.tickParticles(storm.particleBehaviorFog);
            world.func_82738_a(world.func_82737_E() + 1);
        }
    }

    static StormObject withVisuals(StormObject storm)
    {
        storm.tornadoVisualsExtra = new TornadoVisualsExtra();
        return storm;
    }

    /**
     * Distance is horizontal only, so Y is ignored: a particle at x = 3, z = 4 around a centre at
     * x = 0, z = 0 gives 5 at any height.
     */
    static double distance(EntityRotFX p, StormObject storm)
    {
        return Math.hypot(p.getPosX() - storm.pos.xCoord, p.getPosZ() - storm.pos.zCoord);
    }

    /**
     * At STATE_FORMING + 3, thirty ticks must fill the core, debris and fog layers and keep every
     * core particle within 3 × lastBaseR of the centre. They must also play a sound under
     * weather2:streaming. whose func_147653_e is 1.0.
     */
    @Test
    public void level3TornadoFillsItsLayersAndDropsThemWhenItEnds()
    {
        World world = TestHost.world(60);
        StormObject tornado = withVisuals(TestHost.storm(StormObject.TYPE_LAND, StormObject.STATE_FORMING + 3, 10, 0));
        TornadoVisualsExtra visuals = tornado.tornadoVisualsExtra;
        ticks(world, tornado, 30);
        assertFalse(visuals.listCore.isEmpty());
        assertFalse(visuals.listDebris.isEmpty());
        assertFalse(visuals.listFog.isEmpty());
        assertTrue(visuals.listCore.stream().allMatch(p -> distance(p, tornado) < visuals.lastBaseR * 3));
        assertTrue(world.spawnedParticles.size() > 0);
        assertTrue(Minecraft.func_71410_x().func_147118_V().played.stream()
                .anyMatch(s -> s.func_147650_b().toString().startsWith("weather2:streaming.") && s.func_147653_e() == 1.0F));

        // The particles are copied before the stage drops, because the lists are expected to
        // empty; the copies show that the particles were also expired, not just removed from the
        // lists.
        List<EntityRotFX> held = new ArrayList<>(visuals.listCore);
        held.addAll(visuals.listDebris);
        held.addAll(visuals.listFog);
        tornado.levelCurIntensityStage = StormObject.STATE_HAIL;
        ticks(world, tornado, 1);
        assertTrue(visuals.listCore.isEmpty() && visuals.listDebris.isEmpty() && visuals.listFog.isEmpty());
        assertTrue(held.stream().noneMatch(EntityRotFX::func_187113_k));
    }

    @Test
    public void coreColumnWaitsForLevel3AndSoundForTheFunnelsReach()
    {
        World world = TestHost.world(10);
        StormObject tornado = withVisuals(TestHost.storm(StormObject.TYPE_LAND, StormObject.STATE_FORMING + 2, 300, 0));
        ticks(world, tornado, 5);
        assertTrue(tornado.tornadoVisualsExtra.listCore.isEmpty());
        assertFalse(tornado.tornadoVisualsExtra.listDebris.isEmpty());
        assertTrue(Minecraft.func_71410_x().func_147118_V().played.isEmpty());
    }

    @Test
    public void cycloneSpinsItsEyewallAndPushesParticlesOutOfTheEye()
    {
        World world = TestHost.world(4);
        StormObject cyclone = withVisuals(TestHost.storm(StormObject.TYPE_WATER, StormObject.STATE_FORMING + 3, 0, 0));
        // The cloud particle sits at x = 2 and the ground particle at z = -3. After one tick, each
        // must move further along the sign of its own offset, away from the centre the test takes
        // to be x = 0, z = 0.
        EntityRotFX cloud = new EntityRotFX(2, 140, 0);
        EntityRotFX ground = new EntityRotFX(0, 64, -3);
        cyclone.listParticlesCloud.add(cloud);
        cyclone.listParticlesGround.add(ground);
        ticks(world, cyclone, 1);
        double eye = TornadoWind.getCycloneEyeRadius(cyclone);
        List<EntityRotFX> wall = cyclone.tornadoVisualsExtra.listEyewall;
        assertFalse(wall.isEmpty());
        assertTrue(wall.stream().allMatch(p -> distance(p, cyclone) >= eye + 10 && distance(p, cyclone) <= TornadoWind.getCycloneWallOuter(cyclone)));
        assertTrue(cloud.getMotionX() > 0 && ground.getMotionZ() < 0);
        // The cloud is held in listParticlesCloud, which ticks never passes to TestHost, so the
        // stub's func_189213_a moves it here by hand after each tick.
        for (int i = 0; i < 10; i++)
        {
            ticks(world, cyclone, 1);
            cloud.func_189213_a();
        }
        assertTrue(distance(cloud, cyclone) > TornadoWind.getCycloneCloudKeepOut(cyclone));
        // x·z' − z·x' is the cross product of the old and new XZ positions about the origin; for
        // example, (10, 0) to (9.9, 1) gives 10 × 1 − 0 × 9.9 = 10 > 0.
        EntityRotFX spun = wall.get(0);
        double x = spun.getPosX(), z = spun.getPosZ();
        ticks(world, cyclone, 1);
        // turned the way of increasing angle
        assertTrue(x * spun.getPosZ() - z * spun.getPosX() > 0);
    }
}
