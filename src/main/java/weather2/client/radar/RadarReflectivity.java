/*
 * Builds a coloured plan-view grid that approximates radar reflectivity around a block position
 * from the client's live storms, and draws it as translucent quads above that block. render keeps
 * one RadarReflectivity per position in a static cache and calls compute at most once per 20 world
 * ticks, then calls draw every frame. compute turns each nearby precipitating storm into a
 * StormShape via makeShape and samples dbzAt at every cell centre. The strongest value across
 * storms goes through dbzToColor into the shared RGBA array that draw reads. A separate static map
 * records the per-position on/off toggle.
 */
package weather2.client.radar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.opengl.GL11;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import weather2.ClientTickHandler;
import weather2.config.ConfigTornado;
import weather2.weathersystem.WeatherManagerClient;
import weather2.weathersystem.storm.StormObject;
import weather2.weathersystem.storm.TornadoWind;
import weather2.weathersystem.storm.WeatherObject;

/**
 * Approximate radar reflectivity plan view, computed analytically from the tracked storms
 * and drawn in the NWS base-reflectivity colour scale (15..70+ dBZ).
 */
@SideOnly(Side.CLIENT)
public class RadarReflectivity {

    /** Grid resolution per side. */
    public static final int N = 144;

    /** Per-position reflectivity mode toggle. */
    private static Map<Long, Boolean> modes = new HashMap<>();
    /** Position -> computed colour grid. */
    private static Map<Long, RadarReflectivity> cache = new HashMap<>();

    /**
     * RGBA floats per cell, laid out as (ix * N + iz) * 4, with ix along world X and iz along
     * world Z; compute and draw must use the same indexing.
     */
    private float[] colors     = new float[N * N * 4];
    /**
     * Starts far in the past so the first render always triggers a compute: at world time 0, 0 -
     * (-100000) is at least 20.
     */
    private long lastUpdate = -100000;

    /**
     * An absent entry counts as off, so every position starts in the normal view until toggle is
     * called.
     */
    public static boolean isReflectivity(BlockPos pos) {
        Boolean b = modes.get(pos.func_177986_g());
        return b != null && b;
    }

    /**
     * Toggles reflectivity mode for this position and returns the new state.
     */
    public static boolean toggle(BlockPos pos) {
        boolean v = !isReflectivity(pos);
        modes.put(pos.func_177986_g(), v);
        return v;
    }

    /**
     * The configured diameter is raised to at least 128 blocks, so a setting of 100 still yields
     * 128 and a cell size of 128 / 144, about 0.89 blocks.
     */
    public static double getRangeDiameter() {
        return Math.max(128, weather2.config.ConfigTornado.Radar_RangeDiameter);
    }

    /**
     * Draws this position's reflectivity plan view, recomputing the grid at most once per 20 ticks.
     */
    public static void render(BlockPos pos, double entityPosX, double entityPosY, double entityPosZ, float partialTicks) {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71441_e == null) return;

        // The position's long key is shared by the mode map and the grid cache, and a grid is
        // created lazily on the first render for that key.
        long key = pos.func_177986_g();
        RadarReflectivity colours = cache.get(key);
        if (colours == null) {
            colours = new RadarReflectivity();
            cache.put(key, colours);
        }
        long time = mc.field_71441_e.func_82737_E();
        // Also recomputes when world time has gone backwards, for example after the time is set
        // back, which would otherwise freeze the grid until the old time was reached again.
        if (time - colours.lastUpdate >= 20 || time < colours.lastUpdate) {
            colours.lastUpdate = time;
            colours.compute(pos, time);
        }
        colours.draw(entityPosX, entityPosY, entityPosZ, partialTicks);
    }

    /** Storm descriptor: position, size, echo parameters, orientation. */
    private static class StormShape {
        StormObject storm;
        double radius;
        double peak;          // dBZ of the echo core
        int ef;               // 0..5
        boolean tornadic;     // hook echo + debris notch
        boolean cyclone;      // hurricane eye
        boolean supercell;
        boolean hookOutside;  // hook anchored outside the main ellipse
        boolean hail;         // hail core
        boolean largeHail;
        double stretch = 1.0;
        double cx, cz;        // main ellipse center (offset along heading for tornadic)
        double fx, fz;        // unit heading (hook/notch/debris direction)
        /**
         * Parallel arrays of 48 hook-echo samples, filled only for tornadic shapes: centre, width
         * used to scale distance, and the dBZ at that sample.
         */
        double[] hookX, hookZ, hookW, hookDbz; // hook echo centerline samples
    }

    /**
     * Fills colors for the grid centred on the block centre, covering getRangeDiameter() blocks
     * per side.
     */
    private void compute(BlockPos pos, long time) {
        List<StormShape> storms = new ArrayList<>();
        WeatherManagerClient manager = ClientTickHandler.weatherManager;
        double range = getRangeDiameter();
        double half = range / 2.0;
        double px = pos.func_177958_n() + 0.5;
        double pz = pos.func_177952_p() + 0.5;

        if (manager != null) {
            for (WeatherObject o : manager.getStormObjects()) {
                if (!(o instanceof StormObject)) continue;
                StormObject s = (StormObject) o;
                if (s.isDead || s.isCloudlessStorm()) continue;
                // only precipitating storms or storms at thunder stage and above show up
                int stage = s.levelCurIntensityStage;
                boolean activeSource = stage >= StormObject.STATE_THUNDER;
                // A storm is kept if it is precipitating or has reached at least the thunder
                // stage.
                if ((!s.isPrecipitating() && !activeSource)) continue;
                double size = Math.max(40, s.size);
                // Cull per axis, with a margin of 1.5 times the size and at least 40: with a 256
                // range, half is 128, so a storm of size 40 is skipped beyond 188 blocks on either
                // axis.
                if (Math.abs(s.pos.xCoord - px) > half + size * 1.5) continue;
                if (Math.abs(s.pos.zCoord - pz) > half + size * 1.5) continue;
                storms.add(makeShape(s, time));
            }
        }

        double cell = range / N;
        double origX = px - half;
        double origZ = pz - half;

        for (int ix = 0; ix < N; ix++) {
            for (int iz = 0; iz < N; iz++) {
                double wx = origX + (ix + 0.5) * cell;
                double wz = origZ + (iz + 0.5) * cell;
                double dbz = 0.0;
                for (int si = 0; si < storms.size(); si++) {
                    // Overlapping storms combine by taking the maximum, not the sum; with no
                    // storms every cell stays at 0 dBZ and becomes transparent.
                    dbz = Math.max(dbz, dbzAt(storms.get(si), wx, wz, time));
                }
                dbzToColor(dbz, colors, (ix * N + iz) * 4);
            }
        }
    }

    // =====================================================================
    //  per-storm shape descriptor
    // =====================================================================

    private static StormShape makeShape(StormObject s, long time) {
        // radius gets the same floor of 40 as the culling test in compute.
        StormShape sh = new StormShape();
        sh.storm = s;
        sh.radius = Math.max(40, s.size);
        int stage = s.levelCurIntensityStage;
        sh.cyclone = s.stormType == StormObject.TYPE_WATER && stage >= StormObject.STATE_FORMING;
        sh.tornadic = s.stormType == StormObject.TYPE_LAND && stage >= StormObject.STATE_FORMING;
        // ef is the number of stages past forming, clamped to 0..5, so any storm below the forming
        // stage has ef 0.
        sh.ef = Math.max(0, Math.min(5, stage - StormObject.STATE_FORMING));
        sh.supercell = s.stormType == StormObject.TYPE_LAND
                && stage >= StormObject.STATE_HIGHWIND
                && weather2.config.ConfigTornado.Storm_Supercell_Variants;

        // peak dBZ from storm type/intensity
        if (sh.supercell) {
            // The supercell branch is tested first, so it takes priority over the formed-stage
            // branch: ef 3 gives 52 + 3.6 = 55.6 dBZ, whereas a non-supercell at ef 5 gets 56 + 9
            // = 65.
            sh.peak = 52.0 + (stage >= StormObject.STATE_FORMING ? sh.ef * 1.2 : 0);
        } else if (stage >= StormObject.STATE_FORMING) {
            sh.peak = 56.0 + sh.ef * 1.8;
        } else if (stage >= StormObject.STATE_HAIL) {
            sh.peak = 58.0;
        } else if (stage >= StormObject.STATE_HIGHWIND) {
            sh.peak = 50.0;
        } else if (stage >= StormObject.STATE_THUNDER) {
            sh.peak = 45.0;
        } else {
            // Weak storms scale with water content, capped at 8 dBZ above 30, so levelWater 500
            // gives 35 and anything from 800 up gives 38.
            sh.peak = 30.0 + Math.min(8.0, s.levelWater / 100.0);
        }

        // storm motion drives the heading; fall back to a fixed direction when nearly stationary
        double mx = s.motion != null ? s.motion.xCoord : 0;
        double mz = s.motion != null ? s.motion.zCoord : 0;
        double ml = Math.sqrt(mx * mx + mz * mz);
        // The fallback heading (1, 0.3) has length about 1.044, so it normalises to roughly
        // (0.958, 0.287).
        if (ml < 0.0001) { mx = 1.0; mz = 0.3; ml = Math.sqrt(mx * mx + mz * mz); }
        sh.fx = mx / ml;
        sh.fz = mz / ml;
        sh.hail = ConfigTornado.Storm_Supercell_Variants && TornadoWind.isHailing(s);
        sh.largeHail = sh.hail && TornadoWind.hasLargeHail(s);
        sh.stretch = 1.0;
        sh.hookOutside = true;
        if (sh.supercell) {
            // rotate the heading by the storm's shape turn plus a slow wobble, then apply stretch
            // and hook side
            double tilt = TornadoWind.shapeTurn(s) + 0.12 * Math.sin(time * 1.5e-3 + (s.ID % 100));
            // A standard 2D rotation of the unit heading; because it is a rotation, fx and fz stay
            // unit length.
            double ct = Math.cos(tilt), st = Math.sin(tilt);
            double tfx = sh.fx * ct - sh.fz * st;
            double tfz = sh.fx * st + sh.fz * ct;
            sh.fx = tfx; sh.fz = tfz;
            sh.stretch = TornadoWind.shapeStretch(s);
            sh.hookOutside = TornadoWind.hookOutside(s);
        }

        if (sh.tornadic) {
            // main ellipse shifted forward along the heading
            double rear = sh.hookOutside ? 0.35 : 0.12;
            // Tornadic cores are pushed ahead of the storm position by 0.35 of the radius when the
            // hook is outside (35 blocks at radius 100) and by 0.12 otherwise.
            sh.cx = s.pos.xCoord + sh.fx * sh.radius * rear;
            sh.cz = s.pos.zCoord + sh.fz * sh.radius * rear;
            // hook echo centerline: a spiral around the storm position with widening tube and
            // reflectivity falling off toward the tip
            final int pts = 48;
            sh.hookX = new double[pts]; sh.hookZ = new double[pts];
            sh.hookW = new double[pts]; sh.hookDbz = new double[pts];
            double edge = sh.radius * (sh.hookOutside ? 0.36 : 0.30);
            double foot = Math.atan2(sh.fz, sh.fx); // heading angle
            for (int i = 0; i < pts; i++) {
                // t runs from 0 at the hook tip (i = 0) to 1 at i = 47, where the sample lies in
                // the heading direction.
                double t = (double) i / (pts - 1);
                double uu = 1.0 - t;
                // The hook sweeps 1.45 * PI radians behind the heading as it winds inward toward
                // the tip.
                double a = foot - Math.PI * uu * 1.45;
                // Radius and width grow toward t = 1: at radius 100 with the hook outside, edge is
                // 36, so hr goes from 6.48 to 36 and width from max(10, 4.5) = 10 to 12.5.
                double hr = edge * (0.18 + 0.82 * t);
                sh.hookX[i] = s.pos.xCoord + Math.cos(a) * hr;
                sh.hookZ[i] = s.pos.zCoord + Math.sin(a) * hr;
                sh.hookW[i] = Math.max(10, sh.radius * (0.045 + 0.08 * t));
                // The hook is 16 dBZ below peak at the tip and 4 below at the heading end.
                sh.hookDbz[i] = sh.peak - 4.0 - 12.0 * uu;
            }
        } else {
            // non-tornadic storms: center on the storm
            sh.cx = s.pos.xCoord;
            sh.cz = s.pos.zCoord;
        }
        return sh;
    }

    /**
     * Analytic reflectivity in dBZ at world (wx, wz) for one storm.
     */
    private static double dbzAt(StormShape sh, double wx, double wz, long time) {
        // Seed and slow time drift give each storm its own noise pattern that shifts over time; n1
        // uses a 70-block scale and n2 a 25-block scale, and both stay within -1..1.
        double seed = (sh.storm.ID % 1000) * 17.13;
        double anim = time * 0.002;
        double n1 = fbm(wx / 70.0 + seed, wz / 70.0 - seed + anim);
        double n2 = fbm(wx / 25.0 - seed * 0.7 + anim, wz / 25.0 + seed);

        // coordinates along and across the heading
        double sx = wx - sh.cx, sz = wz - sh.cz;
        double por = sx * sh.fx + sz * sh.fz;         // along heading
        double pal = -sx * sh.fz + sz * sh.fx;        // across heading
        // Tornadic ellipses are longer ahead of centre (1.15 radius) than behind it (0.50 or
        // 0.95), and stretch lengthens the along-heading axis while narrowing the cross axis by
        // its square root.
        double ra = sh.radius * (sh.tornadic
                ? (por >= 0 ? 1.15 : (sh.hookOutside ? 0.50 : 0.95))
                : 1.0) * sh.stretch;
        double rc = sh.radius * (sh.tornadic ? 0.75 : 0.90) / Math.sqrt(sh.stretch);
        // swath is the elliptical distance normalised to 1 at the ellipse edge, warped by up to
        // +/-28% by n1 so that the outline is ragged.
        double swath = Math.sqrt((por / ra) * (por / ra) + (pal / rc) * (pal / rc)) * (1.0 + 0.28 * n1);

        if (sh.cyclone) {
            // lobed cyclonic ring with a dry eye
            double d = Math.sqrt((wx - sh.storm.pos.xCoord) * (wx - sh.storm.pos.xCoord)
                    + (wz - sh.storm.pos.zCoord) * (wz - sh.storm.pos.zCoord)) / (sh.radius * 1.4);
            double ang = Math.atan2(wz - sh.storm.pos.zCoord, wx - sh.storm.pos.xCoord);
            // Cyclones return here and never reach the swath or hook logic; d is distance over 1.4
            // radius, so the echo reaches 1.68 radius.
            if (d < 1.2) {
                double wallDist = d * sh.radius * 1.4;
                double eye = weather2.weathersystem.storm.TornadoWind.getCycloneEyeRadius(sh.storm);
                double wallOuter = weather2.weathersystem.storm.TornadoWind.getCycloneWallOuter(sh.storm);
                double hump = Math.cos(ang * 2.0 + d * 9.0 + n1);
                double dbz = sh.peak - 38.0 * d + hump * 10.0 + n2 * 4.0;
                if (eye > 0 && wallDist < eye) {
                    // Inside the eye the echo stays near 5 dBZ and climbs steeply only near the
                    // eye edge: at half the eye radius 0.5^8 is about 0.004, which is far below
                    // the 15 dBZ display floor.
                    dbz = 5.0 + (sh.peak - 5.0) * Math.pow(wallDist / eye, 8.0);
                } else if (wallDist < wallOuter) {
                    dbz = sh.peak - 2.0 + n2 * 3.0; // eyewall
                }
                return Math.max(0, dbz);
            }
            return 0.0;
        }

        double field = 0.0;

        // main swath
        if (swath < 1.3) {
            // At swath 1 the echo is peak - 40, so a 56 dBZ core fades to about 16 dBZ at the
            // ellipse edge, just above the 15 dBZ floor.
            double dbz = sh.peak - 40.0 * Math.pow(swath, 1.35) + n2 * 6.0;
            if (sh.hail) { // hail core boost: +16 (+22 large hail)
                // The Gaussian boost is +16 (or +22) at the centre and about 1/e of that at swath
                // 0.42.
                dbz += (sh.largeHail ? 22.0 : 16.0) * Math.exp(-(swath / 0.42) * (swath / 0.42));
            }
            if (sh.tornadic) { // debris notch around the storm position
                double dx = wx - sh.storm.pos.xCoord, dz = wz - sh.storm.pos.zCoord;
                double ndist = Math.sqrt(dx * dx + dz * dz);
                double notch = sh.radius * 0.30;
                // The notch only lowers the swath value; the hook or the EF2+ core below can still
                // fill it, because they are combined with max.
                if (ndist < notch) dbz -= 28.0 * (1.0 - ndist / notch);
            }
            field = Math.max(field, dbz);
        }

        // hook echo: distance to the nearest centerline sample, scaled by its tube width
        if (sh.tornadic && sh.hookX != null) {
            // Picks the sample with the smallest width-normalised distance, so wide samples near
            // the base win over narrow ones near the tip at equal raw distance.
            double best = 1e9; int bi = 0;
            for (int i = 0; i < sh.hookX.length; i++) {
                double dx = wx - sh.hookX[i], dz = wz - sh.hookZ[i];
                double d = Math.sqrt(dx * dx + dz * dz) / sh.hookW[i];
                if (d < best) { best = d; bi = i; }
            }
            if (best < 1.6) {
                // The hook falls off quadratically: 18 dBZ lower at one width and 46 lower at the
                // 1.6-width cut-off.
                field = Math.max(field, sh.hookDbz[bi] - 18.0 * best * best + n2 * 4.0);
            }
            // small strong core at the storm position for stronger tornadoes
            if (sh.ef >= 2) {
                double dx = wx - sh.storm.pos.xCoord, dz = wz - sh.storm.pos.zCoord;
                double near = Math.sqrt(dx * dx + dz * dz);
                // At radius 100 the column is 9.5 blocks; for ef 4 it peaks at 70 dBZ (purple) at
                // the centre and drops to 60 at the edge.
                double column = 6.0 + sh.radius * 0.035;
                if (near < column) {
                    field = Math.max(field, 64.0 + sh.ef * 1.5 - 10.0 * (near / column));
                }
            }
        }

        // strongest of main swath and hook
        return field;
    }

    // value noise
    private static double hash(int gx, int gz) {
        // Integer multiply-xor mixing whose overflow wraps by Java int rules; the masked result
        // maps to a deterministic value in -1..1 per lattice point.
        int h = gx * 374761393 + gz * 668265263;
        h = (h ^ (h >>> 13)) * 1274126177;
        h = h ^ (h >>> 16);
        return ((h & 0x7fffffff) / 2147483647.0) * 2.0 - 1.0;
    }

    /**
     * Value noise: lattice values are blended with the smoothstep weight 3f^2 - 2f^3, which makes
     * the field continuous with flat slopes at lattice points.
     */
    private static double noise(double x, double z) {
        int x0 = (int) Math.floor(x), z0 = (int) Math.floor(z);
        double fx = x - x0, fz = z - z0;
        double sx = fx * fx * (3 - 2 * fx), sz = fz * fz * (3 - 2 * fz);
        double a = hash(x0, z0), b = hash(x0 + 1, z0), c = hash(x0, z0 + 1), d = hash(x0 + 1, z0 + 1);
        return (a * (1 - sx) + b * sx) * (1 - sz) + (c * (1 - sx) + d * sx) * sz;
    }

    /**
     * Three octaves weighted 0.6, 0.3 and 0.1 sum to 1, so the result stays within -1..1; the
     * offsets keep the octaves from lining up.
     */
    private static double fbm(double x, double z) {
        return noise(x, z) * 0.6 + noise(x * 2.1 + 5.3, z * 2.1 - 1.7) * 0.3 + noise(x * 4.3 - 2.2, z * 4.3 + 7.1) * 0.1;
    }

    // NWS base-reflectivity colour steps
    private static final double[] DBZ = {15, 20, 25, 30, 35, 40, 45, 50, 55, 60, 65, 70};
    /**
     * Each colour pairs with the DBZ threshold at the same index, so both arrays must stay the
     * same length.
     */
    private static final int[] COL = {
            0x7CEB7C,
            0x02FD02,
            0x01C501,
            0x008E00,
            0xFDF802,
            0xE5BC00,
            0xFD9500,
            0xFD0000,
            0xD40000,
            0xBC0000,
            0xF800FD, // 65 dBZ magenta
            0x9854C6  // 70+ purple
    };

    /**
     * Scans thresholds from the top and takes the first one not above dbz: 47 dBZ matches 45 and
     * gives orange 0xFD9500. Below 15 dBZ only alpha is set to 0, and the RGB slots keep stale
     * values that draw never reads. The band from 15 to 20 dBZ is drawn fainter, at 0.55.
     */
    private static void dbzToColor(double dbz, float[] colors, int idx) {
        if (dbz < DBZ[0]) { colors[idx + 3] = 0; return; }
        int c = COL[COL.length - 1];
        for (int i = DBZ.length - 1; i >= 0; i--) {
            if (dbz >= DBZ[i]) { c = COL[i]; break; }
        }
        colors[idx] = ((c >> 16) & 0xff) / 255f;
        colors[idx + 1] = ((c >> 8) & 0xff) / 255f;
        colors[idx + 2] = (c & 0xff) / 255f;
        colors[idx + 3] = dbz < 20 ? 0.55f : 0.85f;
    }

    /**
     * Draws the grid as flat quads in block-relative coordinates centred on the block and 1.105
     * above its origin, so the plan view sits just over the block's top face.
     */
    private void draw(double registerEntityX, double registerEntityY, double registerEntityZ, float partialTicks) {
        float range = (float) getRangeDiameter();
        float half = range / 2f;
        float cell = range / N;

        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b((float) registerEntityX + 0.5f, (float) registerEntityY + 1.105f, (float) registerEntityZ + 0.5f);

        GlStateManager.func_179140_f();
        GlStateManager.func_179147_l();
        // Source-alpha blending lets the 0.55 and 0.85 alphas from dbzToColor show what lies
        // underneath.
        GlStateManager.func_179120_a(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
        GlStateManager.func_179132_a(false);
        GlStateManager.func_179090_x();
        GlStateManager.func_179129_p();

        Tessellator tessellator = Tessellator.func_178181_a();
        BufferBuilder vb = tessellator.func_178180_c();
        vb.func_181668_a(GL11.GL_QUADS, DefaultVertexFormats.field_181706_f);
        for (int ix = 0; ix < N; ix++) {
            for (int iz = 0; iz < N; iz++) {
                int idx = (ix * N + iz) * 4;
                float a = colors[idx + 3];
                // Cells below 15 dBZ emit no vertices, so empty sky costs nothing to draw.
                if (a <= 0) continue;
                float r = colors[idx], g = colors[idx + 1], b = colors[idx + 2];
                // Cell ix spans X from -half + ix * cell, matching the world-space sampling in
                // compute, so each quad lies over the spot it was sampled for.
                double x0 = -half + ix * cell;
                double z0 = -half + iz * cell;
                double x1 = x0 + cell, z1 = z0 + cell;
                vb.func_181662_b(x0, 0, z0).func_181666_a(r, g, b, a).func_181675_d();
                vb.func_181662_b(x0, 0, z1).func_181666_a(r, g, b, a).func_181675_d();
                vb.func_181662_b(x1, 0, z1).func_181666_a(r, g, b, a).func_181675_d();
                vb.func_181662_b(x1, 0, z0).func_181666_a(r, g, b, a).func_181675_d();
            }
        }
        tessellator.func_78381_a();

        GlStateManager.func_179089_o();
        GlStateManager.func_179132_a(true);
        GlStateManager.func_179098_w();
        GlStateManager.func_179145_e();
        GlStateManager.func_179084_k();
        GlStateManager.func_179131_c(1f, 1f, 1f, 1f);
        GlStateManager.func_179121_F();
    }
}
