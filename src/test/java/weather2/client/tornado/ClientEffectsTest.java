/*
 * Tests TornadoClientEffects and LightningEffects through the host's hooks: client ticks, fog
 * events, right-click events and the overlay event. Each test starts from TestHost.world, which
 * clears the played sounds and installs a fresh weather manager. Static values such as fogSmooth
 * and the config are not reset by TestHost, so tests reset what they change and sleep before
 * clicks. Flashes and thunder follow the wall clock, so tickFor ticks in real time and several
 * steps sleep 450 ms.
 */
package weather2.client.tornado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.ISound;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

import weather2.CommonProxy;
import weather2.TestHost;
import weather2.client.radar.RadarReflectivity;
import weather2.config.ConfigTornado;
import weather2.weathersystem.storm.StormObject;

public class ClientEffectsTest
{
    static final Minecraft mc = Minecraft.func_71410_x();

    /** One client tick: the addon's tick at this world time, then the clock moves on. */
    static void tick(World world)
    {
        // The addon sees the current time before the clock advances, so the first tick runs at
        // 6000.
        TornadoClientEffects.tickClient(world);
        world.func_82738_a(world.func_82737_E() + 1);
    }

    /**
     * Ticks every 20 ms until the given real time has passed, letting clock-timed thunder arrive.
     */
    static void tickFor(World world, long millis) throws InterruptedException
    {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end)
        {
            Thread.sleep(20);
            tick(world);
        }
    }

    static List<ISound> thunder()
    {
        return mc.func_147118_V().played.stream().filter(s -> s.func_147650_b().toString().startsWith("weather2:thunder.")).collect(Collectors.toList());
    }

    /**
     * A 5 by 5 stone box from y 64 up to a roof at 67, with walls at x and z ±2, closing in the
     * player at (0.5, 64, 0.5).
     */
    static void enclose(World world)
    {
        Block wall = TestHost.stone;
        for (int x = -2; x <= 2; x++)
        {
            for (int z = -2; z <= 2; z++)
            {
                for (int y = 64; y <= 67; y++)
                {
                    if (y == 67 || Math.abs(x) == 2 || Math.abs(z) == 2)
                    {
                        TestHost.set(world, x, y, z, wall);
                    }
                }
            }
        }
    }

    @Test
    public void tornadoNearbyBuildsFogShakesAndPushesThePlayerAndRaisesDust()
    {
        World world = TestHost.world(40);
        EntityPlayerSP player = mc.field_71439_g;
        StormObject tornado = TestHost.storm(StormObject.TYPE_LAND, StormObject.STATE_FORMING + 2, 30, 0);
        // fogSmooth is static and may hold a value from an earlier test, so it is reset to measure
        // the rise from zero.
        TornadoClientEffects.fogSmooth = 0F;
        float maxShake = 0;
        for (int i = 0; i < 60; i++)
        {
            tick(world);
            maxShake = Math.max(maxShake, Math.abs(player.field_70177_z));
        }
        // After 60 ticks the smoothed fog passes 0.3 but has not yet reached its target, so it
        // eases in rather than jumping.
        assertTrue(TornadoClientEffects.fogSmooth > 0.3F && TornadoClientEffects.fogSmooth < TornadoClientEffects.fogTarget);
        assertTrue(maxShake > 0 && maxShake <= 1.5F);
        double[] wind = TornadoClientEffects.windVectorAt(world, player.field_70165_t, player.field_70163_u, player.field_70161_v);
        // wind[0] is the speed in mph at the player; the dot product of the player's motion with
        // the wind's x and z components must exceed 0.1, so the push goes with the wind.
        assertTrue(wind[0] > ConfigTornado.Storm_Wind_PushStartMph);
        assertTrue(player.field_70159_w * wind[1] + player.field_70179_y * wind[2] > 0.1);
        assertTrue(world.spawnedParticles.stream().anyMatch(p -> p == EnumParticleTypes.BLOCK_DUST));

        EntityViewRenderEvent.FogColors colours = new EntityViewRenderEvent.FogColors(1F, 1F, 1F);
        MinecraftForge.EVENT_BUS.post(colours);
        MinecraftForge.EVENT_BUS.post(new EntityViewRenderEvent.RenderFogEvent());
        // Starting from white, the fog is dimmed and left bluer than red.
        assertTrue(colours.getRed() < 1F && colours.getBlue() > colours.getRed());
        assertEquals(GlStateManager.FogMode.LINEAR, GlStateManager.fogMode);
        // 12 * 16 * 0.8 is 153.6 blocks; linear fog ending below that shows the tornado pulls the
        // fog in.
        assertTrue(GlStateManager.fogEnd < 12 * 16 * 0.8F && GlStateManager.fogStart < GlStateManager.fogEnd);

        // Motion is zeroed once, and each capability flag gets its own tick; the check after the
        // second flag covers both, since nothing resets motion between them. Raising the push
        // start to 200 mph also stops the push, and the static config is put back to 40 for later
        // tests.
        player.field_70159_w = player.field_70179_y = 0;
        player.field_71075_bZ.field_75100_b = true;
        tick(world);
        player.field_71075_bZ.field_75100_b = false;
        player.field_71075_bZ.field_75098_d = true;
        tick(world);
        assertEquals(0.0, player.field_70159_w, 0);
        player.field_71075_bZ.field_75098_d = false;
        ConfigTornado.Storm_Wind_PushStartMph = 200;
        tick(world);
        ConfigTornado.Storm_Wind_PushStartMph = 40;
        assertEquals(0.0, player.field_70159_w, 0);

        // the tornado gone, the last jitter is taken back
        tornado.isDead = true;
        tick(world);
        assertEquals(0F, player.field_70177_z, 0);
    }

    @Test
    public void fogIsLeftAloneInLiquidAndUnderWeather2Fog()
    {
        // The storm 20 blocks east is ticked 30 times so there is tornado fog to apply.
        World world = TestHost.world(4);
        TestHost.storm(StormObject.TYPE_LAND, StormObject.STATE_FORMING + 2, 20, 0);
        for (int i = 0; i < 30; i++)
        {
            tick(world);
        }
        // -1 marks the fog as untouched: a water block at the player's head height (y 65) leaves
        // it in place, and so does fogOverridding. Only the third post, with both cleared, sets a
        // positive end.
        GlStateManager.fogEnd = -1;
        TestHost.set(world, 0, 65, 0, new Block(Material.field_151586_h));
        MinecraftForge.EVENT_BUS.post(new EntityViewRenderEvent.RenderFogEvent());
        assertEquals(-1F, GlStateManager.fogEnd, 0);
        TestHost.set(world, 0, 65, 0, new Block(Material.field_151579_a));
        weather2.client.SceneEnhancer.fogOverridding = true;
        MinecraftForge.EVENT_BUS.post(new EntityViewRenderEvent.RenderFogEvent());
        weather2.client.SceneEnhancer.fogOverridding = false;
        assertEquals(-1F, GlStateManager.fogEnd, 0);
        MinecraftForge.EVENT_BUS.post(new EntityViewRenderEvent.RenderFogEvent());
        assertTrue(GlStateManager.fogEnd > 0);
    }

    @Test
    public void playerInCycloneEyeIsFlagged()
    {
        World world = TestHost.world(4);
        // The cyclone centre at x 3 is 2.5 blocks from the player at x 0.5, well inside the eye.
        StormObject cyclone = TestHost.storm(StormObject.TYPE_WATER, StormObject.STATE_FORMING + 3, 3, 0);
        tick(world);
        assertTrue(TornadoClientEffects.playerInCycloneEye);
        cyclone.pos.xCoord = 9.2; // 8.7 blocks: inside the 9-block eye, but past its 0.95 margin
        tick(world);
        assertFalse(TornadoClientEffects.playerInCycloneEye);
    }

    @Test
    public void rightClicksReadTheWindAndToggleTheRadar() throws InterruptedException
    {
        World world = TestHost.world(4);
        EntityPlayerSP player = mc.field_71439_g;
        TestHost.storm(StormObject.TYPE_LAND, StormObject.STATE_FORMING + 2, 20, 0);
        CommonProxy.blockAnemometer = new Block(Material.field_151576_e);
        CommonProxy.blockWeatherForecast = new Block(Material.field_151576_e);
        BlockPos anemometer = new BlockPos(2, 64, 0);
        BlockPos radar = new BlockPos(3, 64, 7);
        TestHost.set(world, 2, 64, 0, CommonProxy.blockAnemometer);
        TestHost.set(world, 3, 64, 7, CommonProxy.blockWeatherForecast);
        tick(world);
        // Sleeping 450 ms first clears any right-click debounce left from earlier clicks.
        Thread.sleep(450);

        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, anemometer));
        // The forecast click follows straight after the anemometer click and is ignored, so only
        // the wind reading reaches chat.
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, radar));
        assertEquals(1, player.messages.size());
        String line = player.messages.get(0).func_150265_g();
        // §b and §f are Minecraft colour codes; the reading is a whole number of mph.
        assertTrue(line, line.matches("\u00a7bWind: \u00a7f\\d+ mph"));
        double mph = Integer.parseInt(line.replaceAll("\\D", ""));
        double wind = TornadoClientEffects.windVectorAt(world, 2.5, 64.5, 0.5)[0];
        // The reported speed must lie within 5% of the wind at the anemometer block's centre (2.5,
        // 64.5, 0.5); at 60 mph that is 57 to 63.
        assertTrue(mph >= Math.round(wind * 0.95) && mph <= Math.round(wind * 1.05));

        Thread.sleep(450);
        // Each click on the forecast block after the debounce cycles the radar mode: Reflectivity
        // first, then back to Logo.
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, radar));
        assertEquals("\u00a7bRadar mode: \u00a7fReflectivity (dBZ)", player.messages.get(1).func_150265_g());
        assertTrue(RadarReflectivity.isReflectivity(radar));
        Thread.sleep(450);
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, radar));
        assertEquals("\u00a7bRadar mode: \u00a7fLogo", player.messages.get(2).func_150265_g());

        Thread.sleep(450);
        // A world built with false instead of true gets no reading, so the message count stays at
        // three.
        player.field_70170_p = new World(false);
        TestHost.set(player.field_70170_p, 2, 64, 0, CommonProxy.blockAnemometer);
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, anemometer));
        assertEquals(3, player.messages.size());
    }

    @Test
    public void directionNamesCountClockwiseFromSouth()
    {
        // Angles fall in 45-degree sectors clockwise from south, rounded to the nearest: 90 is
        // west, -180 wraps to north, 310 is nearer 315 (south-east), and 350 is nearer 360
        // (south). The names are Turkish directions with the toward ending.
        assertEquals("güneye", TornadoClientEffects.directionName(0F));
        assertEquals("batıya", TornadoClientEffects.directionName(90F));
        assertEquals("kuzeye", TornadoClientEffects.directionName(-180F));
        assertEquals("güneydoğuya", TornadoClientEffects.directionName(310F));
        assertEquals("güneye", TornadoClientEffects.directionName(350F));
    }

    @Test
    public void lightningFlashesFadeAndThunderFollowsBySpeedOfSound() throws InterruptedException
    {
        World world = TestHost.world(4);
        tick(world);
        RenderGameOverlayEvent.Post overlay = new RenderGameOverlayEvent.Post(RenderGameOverlayEvent.ElementType.ALL);
        LightningEffects.onRestrikeClient(1000, 80, 0);
        MinecraftForge.EVENT_BUS.post(overlay);
        // The top byte of the last rectangle's colour is its alpha; a restrike 1000 blocks off
        // still flashes, but faintly.
        int farAlpha = Gui.drawnRects.get(Gui.drawnRects.size() - 1)[4] >>> 24;
        LightningEffects.onRestrikeClient(20, 80, 0);
        int drawn = Gui.drawnRects.size();
        // A HOTBAR overlay post draws nothing; only the ALL post adds a rectangle, hence drawn +
        // 1.
        MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(RenderGameOverlayEvent.ElementType.HOTBAR));
        MinecraftForge.EVENT_BUS.post(overlay);
        assertEquals(drawn + 1, Gui.drawnRects.size());
        int closeAlpha = Gui.drawnRects.get(Gui.drawnRects.size() - 1)[4] >>> 24;
        assertTrue(farAlpha > 0 && closeAlpha > farAlpha);
        // After 450 ms the flash has faded, and the ALL post draws no rectangle.
        Thread.sleep(450);
        drawn = Gui.drawnRects.size();
        MinecraftForge.EVENT_BUS.post(overlay);
        assertEquals(drawn, Gui.drawnRects.size());

        // Of the bolts 20 and 300 blocks away, the near one gives two sounds within 200 ms, the
        // first a crack; the far one arrives within the next second at a volume below 0.75.
        LightningEffects.onBoltClient(20, 80, 0);
        LightningEffects.onBoltClient(300, 64, 0);
        tickFor(world, 200);
        assertEquals(2, thunder().size());
        assertEquals("weather2:thunder.crack", thunder().get(0).func_147650_b().toString());
        tickFor(world, 1000);
        assertEquals(3, thunder().size());
        assertTrue(thunder().get(2).func_147653_e() < 0.75F);

        enclose(world);
        // Ticking 450 ms first lets earlier flashes fade. With the player boxed in, the new bolt
        // then draws no flash, and its crack plays at volume 0.45 with a pitch below 1.05 * 0.85 =
        // 0.8925.
        tickFor(world, 450);
        LightningEffects.onBoltClient(20, 80, 0);
        drawn = Gui.drawnRects.size();
        MinecraftForge.EVENT_BUS.post(overlay);
        assertEquals(drawn, Gui.drawnRects.size());
        tickFor(world, 200);
        ISound crack = thunder().get(3);
        assertEquals(0.45F, crack.func_147653_e(), 1e-6);
        assertTrue(crack.func_147655_f() < 1.05F * 0.85F);
    }
}
