/*
 * Runs the addon end to end against a scripted client. It builds a stone plain with a planked
 * shelter, places Weather2's forecast, radar-upgrade and anemometer blocks, and adds three storms
 * to the client weather manager. It then drives the addon through the numbered checks J3 to J12
 * and prints what each one produces. The static world and the Minecraft client are shared by every
 * helper, and the storms are reached both directly and through ClientTickHandler.weatherManager.
 * The sections depend on their order: the J7 click on the forecast block switches the radar into
 * the mode that J11 draws, and the J9 ending reuses the tornado and visuals that the tick loop
 * built.
 */
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import CoroUtil.util.Vec3;

import extendedrenderer.particle.entity.EntityRotFX;

import net.minecraft.block.Block;
import net.minecraft.block.BlockLog;
import net.minecraft.block.material.Material;
import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.ISound;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.World;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

import weather2.ClientTickHandler;
import weather2.CommonProxy;
import weather2.block.BlockRadarUpgrade;
import weather2.client.radar.RadarForecast;
import weather2.client.radar.RadarReflectivity;
import weather2.client.tornado.LightningEffects;
import weather2.client.tornado.TornadoClientEffects;
import weather2.client.tornado.TornadoVisualsExtra;
import weather2.config.ConfigTornado;
import weather2.weathersystem.WeatherManagerClient;
import weather2.weathersystem.storm.StormObject;
import weather2.weathersystem.storm.TornadoWind;
import weather2.weathersystem.storm.WeatherObject;

/**
 * Plays the hosts' part on the stand-ins: Minecraft's client ticks, events and renderers, and
 * Weather2's storms, radar block and lightning, calling the addon's entry points as they would.
 */
public class AddonExample
{
    /**
     * Shared by main and every helper below; set writes into this world, and mc is pointed at it
     * and at the player before any addon code runs.
     */
    static final Minecraft mc = Minecraft.func_71410_x();
    static final World world = new World(true);
    /**
     * Each test block is registered under the minecraft namespace, so the J5 print can read its
     * name back from the same registry and the threshold string can name glass and
     * minecraft:bedrock.
     */
    static final Block stone = block("stone", new Block(Material.field_151576_e).func_149711_c(1.5F));
    static final Block planks = block("planks", new Block(Material.field_151575_d).func_149711_c(2.0F));
    static final Block log = block("log", new BlockLog().func_149711_c(2.0F));
    static final Block leaves = block("leaves", new Block(Material.field_151584_j).func_149711_c(0.2F));
    static final Block glass = block("glass", new Block(Material.field_151592_s).func_149711_c(0.3F));
    static final Block bedrock = block("bedrock", new Block(Material.field_151576_e).func_149711_c(-1.0F));

    public static void main(String[] args) throws Exception
    {
        // A client world: flat stone ground at y 63, a planked shelter roofed at y 67, the player outdoors at noon.
        mc.field_71441_e = world;
        world.func_82738_a(6000);
        // The ground spans x -100 to 160 and z -130 to 130, which covers the player, the tornado's
        // path and the J5 blocks 4 to 34 blocks east of it.
        for (int x = -100; x <= 160; x++)
        {
            for (int z = -130; z <= 130; z++)
            {
                set(x, 63, z, stone);
            }
        }
        for (int x = -12; x <= -8; x++)
        {
            for (int z = -12; z <= -8; z++)
            {
                for (int y = 64; y <= 67; y++)
                {
                    // Only the roof layer and the four outer walls are set, leaving a 3 by 3
                    // hollow at x and z -11 to -9, where the player is moved for the sheltered
                    // thunder in J8.
                    if (y == 67 || x == -12 || x == -8 || z == -12 || z == -8)
                    {
                        set(x, y, z, planks);
                    }
                }
            }
        }
        EntityPlayerSP player = new EntityPlayerSP();
        player.field_70170_p = world;
        moveTo(player, 0.5, 64, 0.5);
        mc.field_71439_g = player;

        // Weather2's blocks; a forecast block with a radar upgrade beside it, and an anemometer.
        CommonProxy.blockRadarUpgrade = new BlockRadarUpgrade();
        // The instances stored in CommonProxy are the same ones placed in the world, which the
        // upgrade check needs: RadarTest shows that a second BlockRadarUpgrade instance does not
        // count.
        CommonProxy.blockWeatherForecast = new Block(Material.field_151576_e);
        CommonProxy.blockAnemometer = new Block(Material.field_151576_e);
        CommonProxy.blockWindVane = new Block(Material.field_151576_e);
        // The upgrade goes at (4, 64, 2), on the radar's east face, one of the faces that
        // RadarForecast.hasUpgrade accepts.
        BlockPos radar = new BlockPos(3, 64, 2);
        BlockPos anemometer = new BlockPos(2, 64, -1);
        set(3, 64, 2, CommonProxy.blockWeatherForecast);
        set(4, 64, 2, CommonProxy.blockRadarUpgrade);
        set(2, 64, -1, CommonProxy.blockAnemometer);

        // The storms the client knows of, each with the visuals Weather2 gives it.
        WeatherManagerClient manager = new WeatherManagerClient();
        manager.windMan.windSpeedGlobal = 0.5F;
        manager.windMan.windAngleGlobal = 30F;
        ClientTickHandler.weatherManager = manager;
        // The motion set on the next line is applied by hand each tick in the J6 loop, so over 200
        // ticks the tornado moves from x 40 to x 20.
        StormObject tornado = storm(manager, 1, StormObject.TYPE_LAND, StormObject.STATE_FORMING + 2, 150, 40, 0);
        tornado.motion = new Vec3(-0.1, 0, 0);
        StormObject supercell = storm(manager, 2, StormObject.TYPE_LAND, StormObject.STATE_HAIL, 120, -150, 80);
        supercell.motion = new Vec3(0.05, 0, 0);
        // Cyclone motion (-0.15, 0.1) carries it 30 blocks west and 20 blocks south over the 200
        // ticks.
        StormObject cyclone = storm(manager, 3, StormObject.TYPE_WATER, StormObject.STATE_FORMING + 3, 250, 400, -200);
        cyclone.motion = new Vec3(-0.15, 0, 0.1);
        // Forty cloud particles sit on a 5-block circle around the cyclone centre at y 150, with
        // no gravity; J10 later counts how many the tick loop has pushed beyond the cloud keep-out
        // radius.
        for (int i = 0; i < 40; i++)
        {
            double ang = i * Math.PI * 2 / 40;
            EntityRotFX cloud = new EntityRotFX(400 + Math.cos(ang) * 5, 150, -200 + Math.sin(ang) * 5);
            cloud.func_187114_a(1000);
            cloud.setGravity(0);
            cyclone.listParticlesCloud.add(cloud);
        }

        // J3 to J5: the wind Weather2's tornado meets at blocks beside it, against what they take to break.
        ConfigTornado.Storm_Tornado_BlockWindThresholds = "glass=90,minecraft:bedrock=250";
        System.out.printf("J3 tornado: EF%d, %.0f mph peak, %s, damage reach %.0f blocks%n", TornadoWind.getEFStage(tornado),
                TornadoWind.getMaxWindMph(tornado), TornadoWind.supercellName(tornado), TornadoWind.getDamageReach(tornado));
        System.out.printf("J3 supercell: %s, hailing %b, %.0f mph 30 blocks out%n", TornadoWind.supercellName(supercell),
                TornadoWind.isHailing(supercell), TornadoWind.getStormWindMphAt(supercell, supercell.pos.xCoord + 30, supercell.pos.zCoord));
        System.out.printf("J4 cyclone: category %d, %.0f mph peak, eye %.1f, eyewall to %.1f, clouds kept out to %.1f%n",
                TornadoWind.getCycloneCategory(cyclone), TornadoWind.getCycloneMaxMph(cyclone), TornadoWind.getCycloneEyeRadius(cyclone),
                TornadoWind.getCycloneWallOuter(cyclone), TornadoWind.getCycloneCloudKeepOut(cyclone));
        System.out.printf("J4 cyclone wind: centre %.0f, eyewall %.0f, 200 out %.0f, 480 out %.0f mph%n",
                cycloneWind(cyclone, 0), cycloneWind(cyclone, 30), cycloneWind(cyclone, 200), cycloneWind(cyclone, 480));
        Block[] beside = {leaves, glass, log, planks, stone, bedrock};
        for (int i = 0; i < beside.length; i++)
        {
            // The six blocks sit in a row east of the tornado at 4, 10, 16, 22, 28 and 34 blocks,
            // so each meets the wind at a different distance.
            BlockPos pos = new BlockPos(tornado.pos.xCoord + 4 + i * 6, 64, tornado.pos.zCoord);
            set(pos.func_177958_n(), 64, pos.func_177952_p(), beside[i]);
            double threshold = TornadoWind.getBlockThresholdMph(world, world.func_180495_p(pos), pos);
            // Wind is sampled at the block centre (+0.5 on x and z).
            double wind = TornadoWind.getStormWindMphAt(tornado, pos.func_177958_n() + 0.5, pos.func_177952_p() + 0.5);
            // A block is torn away only when its threshold is non-negative and the wind meets or
            // passes it; a negative threshold always prints holds.
            System.out.printf("J5 %s %d blocks out: breaks at %.0f mph, wind %.0f mph (%s) -> %s%n",
                    Block.field_149771_c.func_177774_c(beside[i]), 4 + i * 6, threshold, wind, TornadoWind.strengthName(wind),
                    threshold >= 0 && wind >= threshold ? "torn away" : "holds");
        }

        // J6, J9, J10: 200 client ticks, with the fog events of each frame.
        float maxShake = 0F;
        double pushX = 0, pushZ = 0;
        EntityViewRenderEvent.FogColors colours = null;
        // World time advances before the addon ticks, so the first tick sees 6001.
        for (int tick = 0; tick < 200; tick++)
        {
            world.func_82738_a(world.func_82737_E() + 1);
            TornadoClientEffects.tickClient(world);
            // The player field that the addon jitters is sampled every tick, and its largest
            // absolute value is the shake printed in J6.
            maxShake = Math.max(maxShake, Math.abs(player.field_70177_z));
            pushX += player.field_70159_w;
            pushZ += player.field_70179_y;
            // Motion is cleared after it is summed because nothing else here consumes it; without
            // this the push would carry into the next tick and be counted again.
            player.field_70159_w = 0;
            player.field_70179_y = 0;
            for (WeatherObject o : manager.getStormObjects())
            {
                StormObject storm = (StormObject) o;
                storm.tornadoVisualsExtra.tick(storm);
                tickParticles(storm.particleBehaviorFog);
                tickParticles(storm.listParticlesCloud);
                // Storms move only here, by their motion per tick, after their visuals and
                // particles have ticked at the old position.
                storm.pos.xCoord += storm.motion.xCoord;
                storm.pos.zCoord += storm.motion.zCoord;
            }
            // A fresh colour event is built each frame from the same base colour (0.7, 0.8, 1.0),
            // so a tint is never laid over the last frame's; the last event is kept for printing.
            colours = new EntityViewRenderEvent.FogColors(0.7F, 0.8F, 1.0F);
            MinecraftForge.EVENT_BUS.post(colours);
            MinecraftForge.EVENT_BUS.post(new EntityViewRenderEvent.RenderFogEvent());
        }
        System.out.printf("J6 fog: %.2f of %.2f, colour %.2f %.2f %.2f, %s fog from %.1f to %.1f blocks%n", TornadoClientEffects.fogSmooth,
                TornadoClientEffects.fogTarget, colours.getRed(), colours.getGreen(), colours.getBlue(), GlStateManager.fogMode,
                GlStateManager.fogStart, GlStateManager.fogEnd);
        System.out.printf("J6 shake up to %.2f degrees; wind push %.3f, %.3f; %d dust particles; in a cyclone eye: %b%n", maxShake, pushX, pushZ,
                countDust(), TornadoClientEffects.playerInCycloneEye);
        TornadoVisualsExtra visuals = tornado.tornadoVisualsExtra;
        System.out.printf("J9 tornado visuals: core %d, debris %d, fog ring %d, base radius %.1f%n", visuals.listCore.size(),
                visuals.listDebris.size(), visuals.listFog.size(), visuals.lastBaseR);
        printSounds("J9 sound", "weather2:streaming.");
        int outside = 0;
        for (EntityRotFX cloud : cyclone.listParticlesCloud)
        {
            double dx = cloud.getPosX() - cyclone.pos.xCoord, dz = cloud.getPosZ() - cyclone.pos.zCoord;
            // Distance is taken on x and z only, from the cyclone's current centre; a cloud counts
            // as outside when it is at least the keep-out radius away.
            outside += Math.sqrt(dx * dx + dz * dz) >= TornadoWind.getCycloneCloudKeepOut(cyclone) ? 1 : 0;
        }
        System.out.printf("J10 cyclone visuals: eyewall %d; %d of %d cloud particles pushed out of the eye%n",
                cyclone.tornadoVisualsExtra.listEyewall.size(), outside, cyclone.listParticlesCloud.size());

        // J7: right-clicks on the anemometer and, after the debounce, on the forecast block.
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, anemometer));
        // The pause outlasts the right-click debounce. ClientEffectsTest shows that two clicks
        // without it give only one message, so without the sleep the forecast click would be
        // dropped.
        Thread.sleep(450);
        // This first click on the forecast block switches the radar to reflectivity, which the J11
        // branch depends on.
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, radar));
        for (TextComponentString line : player.messages)
        {
            System.out.println("J7 chat: " + line.func_150265_g());
        }
        double[] wind = TornadoClientEffects.windVectorAt(world, player.field_70165_t, player.field_70163_u, player.field_70161_v);
        // windVectorAt returns the speed, then the x and z components; atan2(-x, z) turns them
        // into a yaw where 0 is +z and 90 is -x. For wind blowing toward +x, atan2(-1, 0) gives
        // -90 degrees.
        System.out.println("J7 wind vane: blowing " + TornadoClientEffects.directionName((float) Math.toDegrees(Math.atan2(-wind[1], wind[2]))));

        // J11, J12: the radar block's renderer, reflectivity then the forecast of each tracked storm.
        float partialTicks = 0.5F;
        if (RadarReflectivity.isReflectivity(radar))
        {
            RadarReflectivity.render(radar, 0, 0, 0, partialTicks);
            Map<String, Integer> colourCount = new TreeMap<>();
            // Every four vertices form one quad, and each vertex holds x, y, z, then red, green
            // and blue in 0 to 1, then alpha. The first vertex of each quad gives the colour,
            // packed as #RRGGBB, and the TreeMap keeps the counts sorted by that text.
            List<double[]> quads = Tessellator.func_178181_a().lastDraw;
            for (int i = 0; i < quads.size(); i += 4)
            {
                double[] v = quads.get(i);
                colourCount.merge(String.format("#%02X%02X%02X", Math.round(v[3] * 255), Math.round(v[4] * 255), Math.round(v[5] * 255)), 1, Integer::sum);
            }
            System.out.println("J11 reflectivity: " + quads.size() / 4 + " echo quads, by colour " + colourCount);
        }
        if (RadarForecast.hasUpgrade(world, radar))
        {
            for (WeatherObject o : manager.getStormObjects())
            {
                StormObject storm = (StormObject) o;
                // RadarTest shows a land storm in the hail stage is not tracked, so the supercell
                // is skipped and only the tornado and the cyclone get a cone.
                if (!RadarForecast.isTracked(storm))
                {
                    continue;
                }
                // Offsets are storm minus radar, measured from the radar block's centre; RadarTest
                // uses the same sign, with a negative z offset putting the storm north of the
                // radar.
                double rdx = storm.pos.xCoord - (radar.func_177958_n() + 0.5);
                double rdz = storm.pos.zCoord - (radar.func_177952_p() + 0.5);
                RadarForecast.drawCone(0, 0, 0, storm, rdx, rdz, RadarReflectivity.getRangeDiameter(), RadarReflectivity.getRangeDiameter());
                System.out.printf("J12 storm %d: %d cone vertices, %s, %s%n", storm.ID, Tessellator.func_178181_a().lastDraw.size(),
                        RadarForecast.heading(storm), RadarForecast.etaText(storm, rdx, rdz));
            }
        }

        // J8: a bolt far off and one close, a re-strike, the overlay of the flash, then ticks until the thunder arrives.
        LightningEffects.onBoltClient(player.field_70165_t + 700, 100, player.field_70161_v);
        LightningEffects.onBoltClient(player.field_70165_t + 20, 80, player.field_70161_v + 10);
        LightningEffects.onRestrikeClient(player.field_70165_t + 20, 80, player.field_70161_v + 10);
        MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(RenderGameOverlayEvent.ElementType.ALL));
        // Entries 2 and 3 are printed as the flash size, and entry 4 as its packed colour, whose
        // top byte ClientEffectsTest reads as alpha.
        int[] rect = Gui.drawnRects.get(Gui.drawnRects.size() - 1);
        System.out.printf("J8 flash: %d x %d, colour %08X%n", rect[2], rect[3], rect[4]);
        // Thunder is delayed by distance, so the 700-block bolt is heard last; the 3000 ms cap
        // bounds the wait if fewer sounds arrive.
        tickUntilThunder(3, 3000);
        // (-9.5, 64, -9.5) is inside the shelter's hollow, under the y 67 roof.
        moveTo(player, -9.5, 64, -9.5);
        // Waiting 450 ms lets the earlier flash stop drawing, as ClientEffectsTest shows, before
        // the bolt heard from inside.
        Thread.sleep(450);
        LightningEffects.onBoltClient(player.field_70165_t + 20, 80, player.field_70161_v + 10);
        // A close bolt yields two thunder sounds, the first a crack, so two are awaited;
        // ClientEffectsTest shows the crack comes out quieter and lower when enclosed.
        tickUntilThunder(2, 1000);
        printSounds("J8 thunder", "weather2:thunder.");

        // J9: the tornado lifts; its visuals let go of every particle.
        tornado.levelCurIntensityStage = StormObject.STATE_HAIL;
        // The list is captured before that tick, so the count below covers the same particles
        // whatever the tick does to the storm's field.
        List<EntityRotFX> held = tornado.particleBehaviorFog;
        tornado.tornadoVisualsExtra.tick(tornado);
        System.out.printf("J9 tornado ended: core %d, debris %d, fog ring %d; %d of %d particles expired%n", visuals.listCore.size(),
                visuals.listDebris.size(), visuals.listFog.size(), held.stream().filter(p -> !p.func_187113_k()).count(), held.size());
    }

    /**
     * Registers the block into Block.field_149771_c under minecraft:name and returns it, so each
     * static field above is built in one expression.
     */
    static Block block(String name, Block block)
    {
        Block.field_149771_c.func_82595_a(new ResourceLocation("minecraft", name), block);
        return block;
    }

    static void set(int x, int y, int z, Block block)
    {
        world.func_175656_a(new BlockPos(x, y, z), block.func_176223_P());
    }

    static void moveTo(EntityPlayerSP player, double x, double y, double z)
    {
        player.field_70165_t = x;
        player.field_70163_u = y;
        player.field_70161_v = z;
    }

    /**
     * Builds a storm halfway through its stage, raining and holding 400 water. Its centre is at y
     * 140, over a ground point at y 63 and a formation base at y 64, and it gets fresh tornado
     * visuals. It is added to the manager's list so that the tick loop and the radar find it.
     */
    static StormObject storm(WeatherManagerClient manager, long id, int type, int stage, int size, double x, double z)
    {
        StormObject storm = new StormObject();
        storm.ID = id;
        storm.stormType = type;
        storm.levelCurIntensityStage = stage;
        storm.levelCurStagesIntensity = 0.5F;
        storm.attrib_precipitation = true;
        storm.levelWater = 400;
        storm.size = size;
        storm.pos = new Vec3(x, 140, z);
        storm.posBaseFormationPos = new Vec3(x, 64, z);
        storm.posGround = new Vec3(x, 63, z);
        storm.tornadoVisualsExtra = new TornadoVisualsExtra();
        manager.getStormObjects().add(storm);
        return storm;
    }

    /**
     * Samples the cyclone wind due east of the centre, so out is the distance in blocks; J4 reads
     * it at 0, 30, 200 and 480.
     */
    static double cycloneWind(StormObject cyclone, double out)
    {
        return TornadoWind.getCycloneWindMphAt(cyclone, cyclone.pos.xCoord + out, cyclone.pos.zCoord);
    }

    /**
     * All particles tick before any is removed, because removing inside the for-each would throw
     * ConcurrentModificationException; removeIf then drops every particle whose func_187113_k is
     * false.
     */
    static void tickParticles(List<EntityRotFX> particles)
    {
        for (EntityRotFX particle : particles)
        {
            particle.func_189213_a();
        }
        particles.removeIf(particle -> !particle.func_187113_k());
    }

    /**
     * Counts every block-dust spawn the world has recorded over the whole run, not just the
     * current tick.
     */
    static long countDust()
    {
        return world.spawnedParticles.stream().filter(p -> p == EnumParticleTypes.BLOCK_DUST).count();
    }

    /**
     * A cumulative count of played sounds under weather2:thunder., so callers compare it with a
     * value taken earlier.
     */
    static int thunderCount()
    {
        return (int) mc.func_147118_V().played.stream().filter(s -> s.func_147650_b().toString().startsWith("weather2:thunder.")).count();
    }

    static void tickUntilThunder(int more, long maxMillis) throws InterruptedException
    {
        // The target is relative to sounds already played, so earlier thunder does not end the
        // wait early.
        int target = thunderCount() + more;
        long end = System.currentTimeMillis() + maxMillis;
        // Polls in real time because thunder arrives by the clock; only TornadoClientEffects ticks
        // here, and world time stands still while waiting.
        while (thunderCount() < target && System.currentTimeMillis() < end)
        {
            Thread.sleep(50);
            TornadoClientEffects.tickClient(world);
        }
    }

    /**
     * Matches sounds from the whole run, so the J8 print lists the open-ground thunder and the
     * sheltered thunder together.
     */
    static void printSounds(String label, String prefix)
    {
        for (ISound sound : mc.func_147118_V().played)
        {
            if (sound.func_147650_b().toString().startsWith(prefix))
            {
                System.out.printf("%s: %s, volume %.2f, pitch %.2f%n", label, sound.func_147650_b(), sound.func_147653_e(), sound.func_147655_f());
            }
        }
    }
}
