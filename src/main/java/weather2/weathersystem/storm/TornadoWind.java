package weather2.weathersystem.storm;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.BlockLog;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import weather2.config.ConfigTornado;

/**
 * TornadoWind: Pure math helpers for the tornado wind-structure system.
 * All functions take a StormObject and return derived values; the only
 * state kept here is the parsed block threshold list from the config.
 *
 * Tornado intensity stages are mapped to EF0..EF5.
 */
public class TornadoWind {

    // EF0..EF5 minimum and maximum wind speeds (mph)
    public static final double[] EF_MIN = {65, 86, 111, 136, 166, 201};
    public static final double[] EF_MAX = {85, 110, 135, 165, 200, 280};

    // Parsed form of ConfigTornado.Storm_Tornado_BlockWindThresholds, rebuilt when the string changes
    private static String cachedListString = null;
    private static Map<String, Double> cachedList = new HashMap<>();

    // The EF category of the current storm (0..5)
    // Returns -1 if the tornado is not yet formed.
    public static int getEFStage(StormObject storm) {
        // The stage is counted from STATE_FORMING, so any stage below it gives a negative index
        // and means no tornado. Stages above FORMING+5 clamp to 5, so they keep indexing the
        // six-entry EF tables: FORMING+7 gives EF5.
        int idx = storm.levelCurIntensityStage - StormObject.STATE_FORMING;
        if (idx < 0) return -1;
        return Math.min(5, idx);
    }

    // The maximum wind speed (mph) for the current stage, interpolated within
    // the stage. Varies linearly with levelCurStagesIntensity (0.0..1.0).
    public static double getMaxWindMph(StormObject storm) {
        int ef = getEFStage(storm);
        if (ef < 0 || storm.stormType != StormObject.TYPE_LAND) return 0;
        // The intensity is clamped so the speed never leaves the stage's own band. For example,
        // EF2 with t=0.5 gives 111 + 24*0.5 = 123 mph.
        double t = Math.max(0, Math.min(1, storm.levelCurStagesIntensity));
        return EF_MIN[ef] + (EF_MAX[ef] - EF_MIN[ef]) * t;
    }

    // Core zone radius (blocks), half of the tornado base size
    public static double getCoreRadius(StormObject storm) {
        double baseScale = storm.tornadoHelper != null ? storm.tornadoHelper.getTornadoBaseSize() : 10;
        // The floor of 3 keeps the core from reaching zero, which also keeps the division in the
        // 1/r branch finite. The default base of 10 gives a core of 5.
        return Math.max(3, baseScale / 2.0);
    }

    // Wind speed (mph) at the target point, on the horizontal plane.
    // Rankine vortex model: full speed inside the core, 1/r decay outside.
    public static double getWindMphAt(StormObject storm, double px, double pz) {
        double maxMph = getMaxWindMph(storm);
        if (maxMph <= 0) return 0;
        double dx = px - storm.pos.xCoord;
        double dz = pz - storm.pos.zCoord;
        double dist = Math.sqrt(dx * dx + dz * dz);
        double core = getCoreRadius(storm);
        if (dist <= core) {
            return maxMph;
        }
        // Speed is continuous at the core edge. For example, 120 mph with core 5 at distance 20
        // gives 30 mph.
        return maxMph * (core / dist);
    }

    // === Supercell mode ===
    //
    // Mode fields: 0=random, 1=forced off, 2=forced on (hail also has 3=forced large hail).

    // Deterministic random stream derived from storm.ID and a per-property salt,
    // so a storm's variant never changes between calls.
    private static Random variantRand(StormObject storm, long salt) {
        // The seed depends only on ID and salt, so a storm always gets the same answer. Each
        // property needs its own salt, since salts 1 to 6 are already in use and a reused salt
        // would tie two properties together. Long overflow simply wraps.
        return new Random(storm.ID * 6364136223846793005L + salt * 1442695040888963407L + 77);
    }

    // Is it a large supercell?
    public static boolean isLargeSupercell(StormObject storm) {
        if (storm.addonSizeMode == 1) return false;
        if (storm.addonSizeMode == 2) return true;
        // nextInt(100) yields 0..99, so the chance acts as a percentage: 0 means never and 100
        // means always.
        return variantRand(storm, 1).nextInt(100) < ConfigTornado.Storm_Supercell_LargeChance;
    }

    // Does the supercell carry hail?
    public static boolean hasHail(StormObject storm) {
        if (storm.addonHailMode == 1) return false;
        // Using ">= 2" lets mode 3 (forced large hail) also count as having hail.
        if (storm.addonHailMode >= 2) return true;
        return variantRand(storm, 2).nextInt(100) < ConfigTornado.Storm_Supercell_HailChance;
    }

    // Does it carry LARGE hail? Mode 1 and 2 never, mode 3 always,
    // random mode only when it has hail at all.
    public static boolean hasLargeHail(StormObject storm) {
        if (storm.addonHailMode == 1 || storm.addonHailMode == 2) return false;
        if (storm.addonHailMode == 3) return true;
        // Large hail in random mode requires hail first. It then rolls on its own salt, so the two
        // rolls are independent.
        return hasHail(storm)
            && variantRand(storm, 6).nextInt(100) < ConfigTornado.Storm_LargeHailChance;
    }

    // Is hail falling right now? Land storms at THUNDER and above that carry hail.
    public static boolean isHailing(StormObject storm) {
        return storm.stormType == StormObject.TYPE_LAND
            && storm.levelCurIntensityStage >= StormObject.STATE_THUNDER
            && hasHail(storm);
    }

    // Whether the hook echo is drawn on the outside
    public static boolean hookOutside(StormObject storm) {
        return variantRand(storm, 3).nextBoolean();
    }

    // === Shape ===
    public static double shapeTurn(StormObject storm) {
        return (variantRand(storm, 4).nextDouble() - 0.5) * 0.9; // ±0.45 turn
    }

    public static double shapeStretch(StormObject storm) {
        return 0.85 + variantRand(storm, 5).nextDouble() * 0.5; // 0.85..1.35
    }

    public static boolean isSupercell(StormObject storm) {
        return storm.stormType == StormObject.TYPE_LAND
            && storm.levelCurIntensityStage >= StormObject.STATE_HIGHWIND;
    }

    // Peak supercell (non-tornadic) wind speed (mph) by stage
    public static double getSupercellMaxMph(StormObject storm) {
        if (!isSupercell(storm)) return 0;
        int stage = storm.levelCurIntensityStage;
        double mph;
        if (stage >= StormObject.STATE_FORMING) {
            // Tornadic stages add 3 mph each, capped at five steps. That gives 72 at FORMING and
            // 87 at most, or 95 for a large supercell.
            mph = 72.0 + 3.0 * Math.min(5, stage - StormObject.STATE_FORMING);
        } else if (stage >= StormObject.STATE_HAIL) {
            mph = 64.0;
        } else {
            mph = 55.0;
        }
        if (ConfigTornado.Storm_Supercell_Variants && isLargeSupercell(storm)) {
            mph += 8.0;
        }
        return mph;
    }

    // Supercell wind speed (mph) at the target point, fading to zero at the outer radius
    public static double getSupercellWindMphAt(StormObject storm, double px, double pz) {
        double maxMph = getSupercellMaxMph(storm);
        if (maxMph <= 0) return 0;
        double dx = px - storm.pos.xCoord;
        double dz = pz - storm.pos.zCoord;
        double dist = Math.sqrt(dx * dx + dz * dz);
        // This radius expression is repeated in getDamageReach. Both must change together, or
        // damage reach and wind field disagree.
        double radius = Math.max(80.0, storm.size * 0.7);
        if (dist >= radius) return 0;
        // Wind falls off with distance. Halfway to the edge it keeps 0.5^0.6, about 0.66 of the
        // peak.
        return maxMph * Math.pow(1.0 - dist / radius, 0.6);
    }

    // Combined wind speed (mph): cyclone field, or supercell field plus tornado vortex
    public static double getStormWindMphAt(StormObject storm, double px, double pz) {
        // Cyclones return only their own field. The supercell and tornado fields are never added
        // for water storms.
        if (isCyclone(storm)) {
            return getCycloneWindMphAt(storm, px, pz);
        }
        double mph = getSupercellWindMphAt(storm, px, pz);
        if (storm.isTornadoFormingOrGreater()) {
            // Overlapping fields take the larger value rather than the sum.
            mph = Math.max(mph, getWindMphAt(storm, px, pz));
        }
        return mph;
    }

    // Horizontal distance (blocks) within which the storm can cause wind damage
    public static double getDamageReach(StormObject storm) {
        if (isCyclone(storm)) {
            return Math.max(getCycloneWallOuter(storm) * 3.0, storm.size * 1.2);
        }
        double reach = isSupercell(storm) ? Math.max(80.0, storm.size * 0.7) : 0;
        if (storm.isTornadoFormingOrGreater()) {
            // Four core radii plus 20 blocks. For example, core 5 gives 40, where the vortex is
            // down to a quarter of its peak.
            reach = Math.max(reach, getCoreRadius(storm) * 4.0 + 20.0);
        }
        return reach;
    }

    public static String supercellName(StormObject storm) {
        return (isLargeSupercell(storm) ? "Large" : "Normal") + (hasHail(storm) ? " hail" : "") + " supercell";
    }

    // === Cyclone mode (water storms) ===

    // Category 0..5 minimum and maximum wind speeds (mph)
    public static final double[] CY_MIN = {39, 74, 96, 111, 130, 157};
    public static final double[] CY_MAX = {73, 95, 110, 129, 156, 200};

    public static boolean isCyclone(StormObject storm) {
        return storm.stormType == StormObject.TYPE_WATER
            && storm.levelCurIntensityStage >= StormObject.STATE_FORMING;
    }

    // Cyclone category (0..5), -1 if not a cyclone
    public static int getCycloneCategory(StormObject storm) {
        if (!isCyclone(storm)) return -1;
        return Math.max(0, Math.min(5, storm.levelCurIntensityStage - StormObject.STATE_FORMING));
    }

    private static double stageProgress(StormObject storm) {
        return Math.max(0, Math.min(1, storm.levelCurStagesIntensity));
    }

    public static double getCycloneMaxMph(StormObject storm) {
        int cat = getCycloneCategory(storm);
        if (cat < 0) return 0;
        return CY_MIN[cat] + (CY_MAX[cat] - CY_MIN[cat]) * stageProgress(storm);
    }

    // How far the eye has opened (0..1); starts at category 3
    public static double getCycloneEyeOpen(StormObject storm) {
        int cat = getCycloneCategory(storm);
        double progress = stageProgress(storm);
        if (cat < 3) return 0;
        // The three branches join without jumps. The eye opens 0 to 0.6 in category 3, 0.6 to 0.9
        // in category 4, and 0.9 to 1.0 in category 5.
        if (cat == 3) return 0.6 * progress;
        if (cat == 4) return 0.6 + 0.3 * progress;
        return 0.9 + 0.1 * progress;
    }

    public static double getCycloneEyeRadius(StormObject storm) {
        return Math.max(30.0, storm.size * 0.18) * getCycloneEyeOpen(storm);
    }

    // Outer edge of the eyewall (blocks)
    public static double getCycloneWallOuter(StormObject storm) {
        return getCycloneEyeRadius(storm) + Math.max(25.0, storm.size * 0.15);
    }

    // Radius around the center kept free of clouds
    public static double getCycloneCloudKeepOut(StormObject storm) {
        double eyeOpen = getCycloneEyeOpen(storm);
        // Without an eye there is no keep-out zone at all, not even the 25-block margin.
        if (eyeOpen <= 0) return 0;
        return getCycloneEyeRadius(storm) + 25.0 * eyeOpen;
    }

    // Cyclone wind speed (mph): calm eye, peak in the eyewall, decay outside,
    // faded out towards twice the storm size.
    public static double getCycloneWindMphAt(StormObject storm, double px, double pz) {
        double maxMph = getCycloneMaxMph(storm);
        if (maxMph <= 0) return 0;
        double dx = px - storm.pos.xCoord;
        double dz = pz - storm.pos.zCoord;
        double dist = Math.sqrt(dx * dx + dz * dz);
        double eyeRadius = getCycloneEyeRadius(storm);
        double wallOuter = getCycloneWallOuter(storm);
        double extent = Math.max(60.0, storm.size);
        double mph;
        if (eyeRadius > 0 && dist < eyeRadius) {
            double r = dist / eyeRadius;
            // The r^6 term keeps the eye calm until near its rim. Speed is 6% of peak at the
            // center and 56% at the rim, then jumps to full in the wall.
            mph = maxMph * (0.06 + 0.1 * r + 0.4 * Math.pow(r, 6.0));
        } else if (eyeRadius <= 0 && dist < wallOuter * 0.5) {
            // With no eye, the inner half of the wall radius ramps from 35% to 100%, meeting the
            // full-speed band without a jump.
            mph = maxMph * (0.35 + 0.65 * (dist / (wallOuter * 0.5)));
        } else if (dist <= wallOuter) {
            mph = maxMph;
        } else {
            // Decay starts at full speed exactly at the wall edge.
            mph = maxMph * Math.pow(wallOuter / dist, 0.55);
        }
        // The fade factor is 1 up to 1.5*extent and falls to 0 at 2*extent. For example, extent
        // 100 at distance 175 gives 0.5.
        return mph * Math.max(0, Math.min(1, (extent * 2.0 - dist) / (extent * 0.5)));
    }

    // === Block damage ===

    // Wind speed (mph) needed to break the block, -1 if it can't be broken
    public static double getBlockThresholdMph(World world, IBlockState state, BlockPos pos) {
        Block block = state.func_177230_c();
        if (block == null) return -1;
        // A listed value is returned before the hardness check, so the config can make even
        // negative-hardness blocks breakable.
        Double listed = getListedThreshold(block);
        if (listed != null) return listed;
        float hardness = state.func_185887_b(world, pos);
        if (hardness < 0) return -1;
        Material material = state.func_185904_a();
        if (material == Material.field_151584_j) return 75;
        if (material == Material.field_151585_k || material == Material.field_151582_l) return 70;
        if (material == Material.field_151592_s) return 80;
        if (material == Material.field_151580_n) return 85;
        if (material == Material.field_151597_y) return 70;
        if (material == Material.field_151575_d) {
            return block instanceof BlockLog ? 103 : 95;
        }
        if (material == Material.field_151576_e) {
            // For example, hardness 1.5 gives 145 mph. The 240 cap is reached at hardness of about
            // 4.67.
            return Math.min(240.0, 100.0 + hardness * 30.0);
        }
        return Math.min(260.0, 70.0 + hardness * 30.0);
    }

    // Threshold from the config list ("name=mph,..."), null if the block is not listed
    private static Double getListedThreshold(Block block) {
        String list = ConfigTornado.Storm_Tornado_BlockWindThresholds;
        if (list == null) return null;
        // The list is reparsed only when the string changes. The first call always parses because
        // the cached string starts null.
        if (!list.equals(cachedListString)) {
            Map<String, Double> parsed = new HashMap<>();
            for (String entry : list.split(",")) {
                // Entries without exactly one "=" are skipped, and empty entries are skipped too.
                String[] parts = entry.trim().split("=");
                if (parts.length == 2) {
                    String name = parts[0].trim();
                    if (!name.contains(":")) {
                        // A bare name gets the "minecraft:" prefix so it can match the full
                        // registry name used in the lookup below.
                        name = "minecraft:" + name;
                    }
                    try {
                        parsed.put(name, Double.valueOf(parts[1].trim()));
                    } catch (Exception ignored) {
                        // skip entries with an invalid number
                    }
                }
            }
            // A fresh map replaces the old one, and the string is stored only afterwards. The key
            // therefore always belongs to a fully built map.
            cachedList = parsed;
            cachedListString = list;
        }
        try {
            // Any failure here counts as an unlisted block, so the material rules below apply.
            Object name = Block.field_149771_c.func_177774_c(block);
            if (name == null) return null;
            return cachedList.get(name.toString());
        } catch (Exception e) {
            return null;
        }
    }

    // Colored display label for a wind speed (mph)
    public static String strengthName(double mph) {
        // Thresholds are in mph. The last boundary, 74, equals the lower edge of cyclone category
        // 1.
        if (mph < 5.0) return "\u00a7aSakin";
        if (mph < 15.0) return "\u00a7aHafif";
        if (mph < 30.0) return "\u00a7eOrta";
        if (mph < 50.0) return "\u00a76Kuvvetli";
        if (mph < 74.0) return "\u00a7cF\u0131rt\u0131na";
        return "\u00a74Kas\u0131rga kuvvetinde";
    }
}
