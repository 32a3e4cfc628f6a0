/*
 * Tests the radar helpers: RadarForecast's arrival text, heading, upgrade check, tracking and
 * forecast cone, and RadarReflectivity's coloured echo grid with its 20-tick refresh. Drawing is
 * read back from Tessellator.lastDraw, where each vertex holds its position, then red, green and
 * blue in 0 to 1, then alpha. The world and the storms come from TestHost.
 */
package weather2.client.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import CoroUtil.util.Vec3;

import net.minecraft.client.renderer.Tessellator;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import weather2.CommonProxy;
import weather2.TestHost;
import weather2.block.BlockRadarUpgrade;
import weather2.weathersystem.storm.StormObject;

public class RadarTest
{
    /**
     * Every reflectivity vertex colour must be one of these twelve.
     */
    static final Set<Integer> NWS = new HashSet<>(Arrays.asList(0x7CEB7C, 0x02FD02, 0x01C501, 0x008E00, 0xFDF802, 0xE5BC00,
            0xFD9500, 0xFD0000, 0xD40000, 0xBC0000, 0xF800FD, 0x9854C6));

    /**
     * A storm with only a motion set, which is enough for heading, etaText and drawCone.
     */
    static StormObject moving(double mx, double mz)
    {
        StormObject storm = new StormObject();
        storm.motion = new Vec3(mx, 0, mz);
        return storm;
    }

    static List<double[]> drawn()
    {
        return Tessellator.func_178181_a().lastDraw;
    }

    static int rgb(double[] v)
    {
        // Rounds each channel to 0 to 255 and packs them as 0xRRGGBB; a channel of 0.5 becomes
        // 128.
        return (int) Math.round(v[3] * 255) << 16 | (int) Math.round(v[4] * 255) << 8 | (int) Math.round(v[5] * 255);
    }

    /**
     * Offsets are storm minus radar: a z offset of -100 with motion toward +z closes on the radar,
     * while +100 moves away from it.
     */
    @Test
    public void etaNeedsTheRadarAheadAndInsideTheCone()
    {
        // behind: the storm moves away from the radar
        assertNull(RadarForecast.etaText(moving(0, 0.5), 0, 100));
        // 100 ahead the cone is 37 wide: 30 to the side still hits, 40 misses
        assertEquals("Radar hit in 0:10", RadarForecast.etaText(moving(0, 0.5), 30, -100));
        assertNull(RadarForecast.etaText(moving(0, 0.5), 40, -100));
        // At 0.5 blocks a tick, the 100 blocks take 200 ticks, or 10 seconds at 20 ticks a second,
        // hence 0:10; at 0.001 a tick no text is given.
        assertNull(RadarForecast.etaText(moving(0, 0.001), 0, -100));
    }

    @Test
    public void reflectivityColoursStormsInRangeAndRecomputesEvery20Ticks()
    {
        World world = TestHost.world(0);
        StormObject tornado = TestHost.storm(StormObject.TYPE_LAND, StormObject.STATE_FORMING + 3, 110, 40);
        BlockPos radar = new BlockPos(100, 64, 30);
        // The storm at (110, 40) is 10 blocks east and 10 blocks south of the radar block at (100,
        // 30).
        RadarReflectivity.render(radar, 0, 0, 0, 0.5F);
        List<double[]> quads = drawn();
        assertFalse(quads.isEmpty());
        // each echo cell is the 512-block radar range over 144, whatever partialTicks the renderer passes
        assertEquals(512.0 / 144, quads.get(2)[0] - quads.get(0)[0], 1e-3);
        Set<Integer> colours = new HashSet<>();
        for (double[] v : quads)
        {
            colours.add(rgb(v));
            // The 0x7CEB7C band is drawn at alpha 0.55, and every other band at 0.85.
            assertEquals(rgb(v) == 0x7CEB7C ? 0.55 : 0.85, v[6], 1e-6);
        }
        assertTrue(NWS.containsAll(colours));
        // the EF3 core column reaches past 65 dBZ
        assertTrue(colours.contains(0xF800FD));

        tornado.pos.xCoord = 5000;
        // 19 ticks after the first render, the storm has moved to x 5000 but the same quads are
        // still drawn; one tick later, 20 in all, the grid is rebuilt and is empty because the
        // storm is out of range.
        world.func_82738_a(world.func_82737_E() + 19);
        RadarReflectivity.render(radar, 0, 0, 0, 0.5F);
        assertEquals(quads.size(), drawn().size());
        world.func_82738_a(world.func_82737_E() + 1);
        RadarReflectivity.render(radar, 0, 0, 0, 0.5F);
        assertTrue(drawn().isEmpty());
    }

    @Test
    public void upgradeCountsOnlyWhenRegisteredAndTouchingFromASideOrBelow()
    {
        World world = TestHost.world(0);
        BlockPos radar = new BlockPos(0, 64, 0);
        CommonProxy.blockRadarUpgrade = new BlockRadarUpgrade();
        // East, west, south, north and below; each is tried alone, then replaced with stone.
        int[][] sides = {{1, 0, 0}, {-1, 0, 0}, {0, 0, 1}, {0, 0, -1}, {0, -1, 0}};
        for (int[] side : sides)
        {
            TestHost.set(world, side[0], 64 + side[1], side[2], CommonProxy.blockRadarUpgrade);
            assertTrue(RadarForecast.hasUpgrade(world, radar));
            TestHost.set(world, side[0], 64 + side[1], side[2], TestHost.stone);
        }
        TestHost.set(world, 0, 65, 0, CommonProxy.blockRadarUpgrade);
        TestHost.set(world, 2, 64, 0, CommonProxy.blockRadarUpgrade);
        TestHost.set(world, 1, 64, 0, new BlockRadarUpgrade());
        // Above, two blocks away, or a second BlockRadarUpgrade instance that is not the one in
        // CommonProxy: none of these counts.
        assertFalse(RadarForecast.hasUpgrade(world, radar));
        assertFalse(RadarForecast.hasUpgrade(null, radar));
    }

    @Test
    public void headingNamesEightDirectionsNorthBeingMinusZ()
    {
        String[] names = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
        for (int i = 0; i < 8; i++)
        {
            double a = Math.toRadians(i * 45);
            // Motion (sin a, -cos a) puts 0 degrees at -z and 90 at +x, so the eight names run
            // clockwise from north.
            assertEquals("Heading " + names[i], RadarForecast.heading(moving(Math.sin(a) * 0.1, -Math.cos(a) * 0.1)));
        }
        // (-0.017, -0.1) is about 9.6 degrees west of north, inside the 22.5-degree half-sector of
        // N; 0.001 on each axis counts as stationary.
        assertEquals("Heading N", RadarForecast.heading(moving(-0.017, -0.1)));
        assertEquals("Stationary", RadarForecast.heading(moving(0.001, 0.001)));
    }

    @Test
    public void forecastConeStaysInsideTheMap()
    {
        StormObject storm = moving(0.3, 0.1);
        RadarForecast.drawCone(0, 0, 0, storm, 200, 0, 512, 1F);
        List<double[]> cone = drawn();
        // 80 vertices in all for this storm 200 blocks east, moving mostly east.
        assertEquals(16 * 4 + 4 + 3 * 4, cone.size());
        // Map coordinates stay within ±0.5, and a vertex on x = 0.5 shows the cone is cut at the
        // map's east edge rather than drawn past it.
        assertTrue(cone.stream().allMatch(v -> Math.abs(v[0]) <= 0.5 && Math.abs(v[2]) <= 0.5));
        assertTrue(cone.stream().anyMatch(v -> v[0] == 0.5));
        assertTrue(RadarForecast.isTracked(TestHost.storm(StormObject.TYPE_WATER, StormObject.STATE_FORMING, 0, 0)));
        assertFalse(RadarForecast.isTracked(TestHost.storm(StormObject.TYPE_LAND, StormObject.STATE_HAIL, 0, 0)));

        // A near-still storm leaves lastDraw equal to the earlier cone, so nothing is drawn for
        // it.
        RadarForecast.drawCone(0, 0, 0, moving(0.001, 0), 0, 0, 512, 1F);
        assertEquals(cone, drawn());
    }
}
