/*
 * Pins the numbers returned by TornadoWind's static methods: EF and cyclone stages, wind speed by
 * position, supercell variants, per-block wind thresholds and strength names. Each test builds
 * StormObjects with TestHost.storm and calls TornadoWind directly, with no ticking. ConfigTornado
 * fields are static and shared by every test, so a test that changes them relies on restoreConfig
 * to put them back.
 */
package weather2.weathersystem.storm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static weather2.TestHost.storm;

import org.junit.After;
import org.junit.Test;

import net.minecraft.block.Block;
import net.minecraft.block.BlockLog;
import net.minecraft.block.material.Material;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;

import weather2.config.ConfigTornado;

public class TornadoWindTest
{
    /**
     * Runs after every test. Without it, a threshold list or hail chance set in one test would
     * carry into the next, because the config fields are static.
     */
    @After
    public void restoreConfig()
    {
        ConfigTornado.Storm_Tornado_BlockWindThresholds = "";
        ConfigTornado.Storm_Supercell_HailChance = 50;
        ConfigTornado.Storm_LargeHailChance = 30;
    }

    @Test
    public void ef2LandStormHasRankineVortexInsideSupercellField()
    {
        StormObject ef2 = storm(StormObject.TYPE_LAND, StormObject.STATE_FORMING + 2, 0, 0);
        ef2.addonSizeMode = 1;
        assertEquals(2, TornadoWind.getEFStage(ef2));
        assertEquals(123.0, TornadoWind.getMaxWindMph(ef2), 1e-9);
        // base size 26 gives a core of 13 blocks
        assertEquals(123.0, TornadoWind.getWindMphAt(ef2, 13, 0), 1e-9);
        assertEquals(123.0 * 13 / 26, TornadoWind.getWindMphAt(ef2, 0, 26), 1e-9);
        // supercell: 72 + 3 per tornado stage, fading over 80 blocks
        assertEquals(78.0 * Math.pow(0.5, 0.6), TornadoWind.getSupercellWindMphAt(ef2, 40, 0), 1e-9);
        assertEquals(0.0, TornadoWind.getSupercellWindMphAt(ef2, 80, 0), 1e-9);
        // combined: the stronger of the two fields
        assertEquals(123.0, TornadoWind.getStormWindMphAt(ef2, 5, 0), 1e-9);
        // At 60 blocks, the supercell gives 78 × 0.25^0.6 ≈ 33.9 mph, and that is the value
        // expected for the combined field.
        assertEquals(78.0 * Math.pow(0.25, 0.6), TornadoWind.getStormWindMphAt(ef2, 60, 0), 1e-9);
        assertEquals(80.0, TornadoWind.getDamageReach(ef2), 1e-9);
    }

    @Test
    public void efStageIsClampedAndOnlyLandTornadoesBlow()
    {
        assertEquals(5, TornadoWind.getEFStage(storm(StormObject.TYPE_LAND, StormObject.STATE_FORMING + 7, 0, 0)));
        StormObject hail = storm(StormObject.TYPE_LAND, StormObject.STATE_HAIL, 0, 0);
        assertEquals(-1, TornadoWind.getEFStage(hail));
        assertEquals(0.0, TornadoWind.getWindMphAt(hail, 0, 0), 0);
        assertEquals(0.0, TornadoWind.getMaxWindMph(storm(StormObject.TYPE_WATER, StormObject.STATE_FORMING + 2, 0, 0)), 0);
        StormObject overdriven = storm(StormObject.TYPE_LAND, StormObject.STATE_FORMING, 0, 0);
        // Only the intensity field is raised here; the expected 85 mph stays under the 123 mph of
        // the STATE_FORMING + 2 storm above.
        overdriven.levelCurStagesIntensity = 3F;
        assertEquals(85.0, TornadoWind.getMaxWindMph(overdriven), 1e-9);
    }

    @Test
    public void supercellVariantsFollowModesElseStayFixedPerStorm()
    {
        StormObject s = storm(StormObject.TYPE_LAND, StormObject.STATE_HAIL, 0, 0);
        // The modes decide instead of a roll: size 2 means large, hail 3 means large hail, hail 2
        // means hail without large hail, and hail 1 means no hail.
        s.addonSizeMode = 2;
        s.addonHailMode = 3;
        assertTrue(TornadoWind.isLargeSupercell(s));
        assertTrue(TornadoWind.hasHail(s));
        assertTrue(TornadoWind.hasLargeHail(s));
        assertEquals("Large hail supercell", TornadoWind.supercellName(s));
        assertEquals(72.0, TornadoWind.getSupercellMaxMph(s), 1e-9);
        s.addonHailMode = 2;
        assertFalse(TornadoWind.hasLargeHail(s));
        s.addonSizeMode = 1;
        s.addonHailMode = 1;
        assertEquals("Normal supercell", TornadoWind.supercellName(s));
        assertFalse(TornadoWind.isHailing(s));

        // Hail mode 0 leaves the choice to the config chances. Large hail needs hail first, so a
        // 0% hail chance gives no large hail even at a 100% large hail chance.
        s.addonHailMode = 0;
        ConfigTornado.Storm_Supercell_HailChance = 0;
        ConfigTornado.Storm_LargeHailChance = 100;
        assertFalse(TornadoWind.hasLargeHail(s));
        ConfigTornado.Storm_Supercell_HailChance = 100;
        assertTrue(TornadoWind.isHailing(s));
        assertTrue(TornadoWind.hasLargeHail(s));
        ConfigTornado.Storm_Supercell_HailChance = 50;
        // With the chance back at 50, two storms at different positions but with the same ID must
        // agree on hail and shape for each of 20 IDs, so position does not change the outcome for
        // those IDs.
        StormObject twin = storm(StormObject.TYPE_LAND, StormObject.STATE_HAIL, 500, 500);
        for (long id = 0; id < 20; id++)
        {
            s.ID = twin.ID = id;
            assertEquals(TornadoWind.hasHail(s), TornadoWind.hasHail(twin));
            assertEquals(TornadoWind.shapeStretch(s), TornadoWind.shapeStretch(twin), 0);
        }
        twin.stormType = StormObject.TYPE_WATER;
        assertFalse(TornadoWind.isHailing(twin));
    }

    @Test
    public void category3CycloneHasCalmEyeFullEyewallAndFadingOutside()
    {
        StormObject c = storm(StormObject.TYPE_WATER, StormObject.STATE_FORMING + 3, 0, 0);
        assertEquals(3, TornadoWind.getCycloneCategory(c));
        assertEquals(120.0, TornadoWind.getCycloneMaxMph(c), 1e-9);
        // eye opens 0.3 of 30 blocks; the wall reaches 25 blocks past it
        assertEquals(9.0, TornadoWind.getCycloneEyeRadius(c), 1e-9);
        assertEquals(34.0, TornadoWind.getCycloneWallOuter(c), 1e-9);
        assertEquals(16.5, TornadoWind.getCycloneCloudKeepOut(c), 1e-9);
        // Inside the eye the wind is 6% of the maximum: 120 × 0.06 = 7.2 mph.
        assertEquals(120.0 * 0.06, TornadoWind.getCycloneWindMphAt(c, 0, 0), 1e-9);
        assertEquals(120.0, TornadoWind.getCycloneWindMphAt(c, 20, 0), 1e-9);
        // Past the wall the wind falls as (34 / r)^0.55: at 68 blocks, 0.5^0.55 ≈ 0.68, which
        // gives about 82 mph.
        assertEquals(120.0 * Math.pow(34.0 / 68.0, 0.55), TornadoWind.getCycloneWindMphAt(c, 0, 68), 1e-9);
        assertEquals(120.0 * Math.pow(34.0 / 175.0, 0.55) * 0.5, TornadoWind.getCycloneWindMphAt(c, 175, 0), 1e-9);
        assertEquals(0.0, TornadoWind.getCycloneWindMphAt(c, 200, 0), 0);
        assertEquals(120.0, TornadoWind.getStormWindMphAt(c, 20, 0), 1e-9);
        assertEquals(120.0, TornadoWind.getDamageReach(c), 1e-9);

        StormObject cat2 = storm(StormObject.TYPE_WATER, StormObject.STATE_FORMING + 2, 0, 0);
        // Below category 3 there is no eye and no keep-out radius, and the centre gets 35% of the
        // 103 mph maximum, about 36 mph.
        assertEquals(0.0, TornadoWind.getCycloneEyeRadius(cat2), 0);
        assertEquals(0.0, TornadoWind.getCycloneCloudKeepOut(cat2), 0);
        assertEquals(103.0 * 0.35, TornadoWind.getCycloneWindMphAt(cat2, 0, 0), 1e-9);
        assertEquals(-1, TornadoWind.getCycloneCategory(storm(StormObject.TYPE_WATER, StormObject.STATE_HAIL, 0, 0)));
    }

    /**
     * Registers the block under its domain:path name so the threshold list can find it; a name
     * without ':' throws at parts[1].
     */
    static Block named(String name, Block block)
    {
        String[] parts = name.split(":");
        Block.field_149771_c.func_82595_a(new ResourceLocation(parts[0], parts[1]), block);
        return block;
    }

    static double threshold(Block block)
    {
        return TornadoWind.getBlockThresholdMph(null, block.func_176223_P(), new BlockPos(0, 64, 0));
    }

    @Test
    public void blockThresholdsComeFromTheListThenHardnessAndMaterial()
    {
        Block glass = named("minecraft:glass", new Block(Material.field_151592_s).func_149711_c(0.3F));
        Block brick = named("mymod:brick", new Block(Material.field_151576_e).func_149711_c(2F));
        Block barrier = named("minecraft:barrier", new Block(Material.field_151576_e).func_149711_c(-1F));
        Block leaves = named("minecraft:leaves", new Block(Material.field_151584_j).func_149711_c(0.2F));
        Block vine = named("minecraft:vine", new Block(Material.field_151582_l));
        // The bare name "glass" reaches minecraft:glass, and spaces around '=' and after commas
        // are accepted. The entries with no number, "leaves=" and "vine=fast", leave those blocks
        // to the hardness and material rules, which give 75 and 70.
        ConfigTornado.Storm_Tornado_BlockWindThresholds = "glass=90, mymod:brick = 130,leaves=,vine=fast,minecraft:barrier=250";
        assertEquals(90.0, threshold(glass), 0);
        assertEquals(130.0, threshold(brick), 0);
        assertEquals(250.0, threshold(barrier), 0);
        assertEquals(75.0, threshold(leaves), 0);
        assertEquals(70.0, threshold(vine), 0);

        // With the list empty, thresholds come from hardness and material: the barrier's hardness
        // of -1 gives -1, and rock at hardness 2 gives 160 where the list had set 130.
        ConfigTornado.Storm_Tornado_BlockWindThresholds = "";
        assertEquals(-1.0, threshold(barrier), 0);
        assertEquals(80.0, threshold(glass), 0);
        assertEquals(160.0, threshold(brick), 0);
        assertEquals(240.0, threshold(new Block(Material.field_151576_e).func_149711_c(50F)), 0);
        assertEquals(103.0, threshold(new BlockLog()), 0);
        assertEquals(95.0, threshold(new Block(Material.field_151575_d)), 0);
        assertEquals(88.0, threshold(new Block(Material.field_151571_B).func_149711_c(0.6F)), 1e-6);
        assertEquals(260.0, threshold(new Block(Material.field_151571_B).func_149711_c(10F)), 0);
    }

    /**
     * Each bound gets its own name, and a value 0.01 below it gets the previous name, so every
     * bound is the inclusive lower edge of its band; for example, 15 gives Orta and 14.99 gives
     * Hafif.
     */
    @Test
    public void strengthNamesChangeAtTheirBoundaries()
    {
        String[] names = {"\u00a7aSakin", "\u00a7aHafif", "\u00a7eOrta", "\u00a76Kuvvetli", "\u00a7cF\u0131rt\u0131na", "\u00a74Kas\u0131rga kuvvetinde"};
        double[] bounds = {0, 5, 15, 30, 50, 74};
        for (int i = 0; i < names.length; i++)
        {
            assertEquals(names[i], TornadoWind.strengthName(bounds[i]));
            if (i > 0)
            {
                assertEquals(names[i - 1], TornadoWind.strengthName(bounds[i] - 0.01));
            }
        }
    }
}
