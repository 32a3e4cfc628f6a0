/*
 * Turns lightning strike positions into a screen flash and delayed thunder heard by the local
 * player, both scaled by how open the player's surroundings are. onBoltClient and onRestrikeClient
 * measure distance to the player and add timed flash pulses; onBoltClient also queues a thunder
 * sound delayed by the speed of sound. tickClient, called each client tick, refreshes exposure at
 * most every 400 ms, plays queued sounds once due and drops old pulses. renderOverlay reads the
 * shared pulse list and exposure to draw a full-screen tint.
 */
package weather2.client.tornado;

import CoroUtil.util.Vec3;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.audio.ISound;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import weather2.client.sound.MovingSoundStreamingSource;
import weather2.config.ConfigMisc;
import weather2.config.ConfigTornado;

@SideOnly(Side.CLIENT)
public class LightningEffects {

    private static Random rand = new Random();

    // Recent activity list: list of pulses {time, intensity}
    private static List<double[]> pulses = new ArrayList<>();

    // Pending sounds: list of {playTime, category, volume, pitch}
    private static List<Object[]> pendingSounds = new ArrayList<>();

    // Exposure factor 0..1 (1 = open sky, 0 = fully enclosed)
    private static float exposure = 1.0F;
    /**
     * True when the eye-level block fails the world test in updateExposure; softens thunder in
     * tickClient unless exposure is already below 0.05.
     */
    private static boolean indoors = false;
    private static long lastExposureCheck = 0L;

    // Sound categories (played as weather2:thunder.<name>)
    private static final String[] CLOSE = {"close1","close2","close3","close4","close5","close6","sounds_close_2","sounds_close_3","big1","big2"};
    /**
     * A random pick from these arrays selects the sound, so a name listed in two arrays can be
     * chosen for both distance bands.
     */
    private static final String[] MEDIUM = {"sounds_medium_2","sounds_medium_3","rumble","big1","big2","close3","close5"};
    private static final String[] FAR = {"far1","far2","far3","sounds_far_1"};
    private static final String[] DISTANT = {"far_distant","rumble","sounds_far_1"};

    /**
     * Uses full 3D distance, so a strike high overhead counts as farther than its ground offset.
     */
    public static void onBoltClient(double x, double y, double z) {
        EntityPlayerSP p = Minecraft.func_71410_x().field_71439_g;
        if (p == null) return;
        double dx = x - p.field_70165_t;
        double dz = z - p.field_70161_v;
        double dy = y - p.field_70163_u;
        double dist = Math.sqrt(dx*dx + dz*dz + dy*dy);
        addFlash(dist, true);
        scheduleThunder(dist);
    }

    /**
     * Distance here is horizontal only, and a re-strike adds a flash but queues no thunder.
     */
    public static void onRestrikeClient(double x, double y, double z) {
        EntityPlayerSP p = Minecraft.func_71410_x().field_71439_g;
        if (p == null) return;
        double dx = x - p.field_70165_t;
        double dz = z - p.field_70161_v;
        double dist = Math.sqrt(dx*dx + dz*dz);
        addFlash(dist, false);
    }

    private static void addFlash(double dist, boolean main) {
        if (dist > 2000.0) return; // out of range entirely
        // Base intensity decreases with distance
        double base = Math.max(0.15, Math.min(1.0, 1.0 - dist / 1600.0));
        base *= ConfigTornado.Storm_Lightning_FlashStrength;
        long now = System.currentTimeMillis();
        if (main) {
            // Multi-pulse flicker (like real strike double flash)
            pulses.add(new double[]{ now, base });
            // Later pulses are stored with future start times; renderOverlay skips them until they
            // begin, which produces the flicker.
            pulses.add(new double[]{ now + 90 + rand.nextInt(40), base * 0.45 });
            pulses.add(new double[]{ now + 170 + rand.nextInt(60), base * 0.9 });
            if (rand.nextBoolean()) {
                pulses.add(new double[]{ now + 300 + rand.nextInt(80), base * 0.5 });
            }
        } else {
            // Re-strike quick single flash
            pulses.add(new double[]{ now, base * 0.8 });
        }
    }

    private static void scheduleThunder(double dist) {
        if (dist > 1800.0) return; // too far for audible thunder
        long now = System.currentTimeMillis();
        double speedOfSound = 343.0; // m/s
        // Delay is distance over 343 per second, so a strike 686 blocks away is heard 2000 ms
        // later.
        long delayMs = (long)((dist / speedOfSound) * 1000.0);
        if (dist < 40.0) {
            // extremely close: immediate crack plus layered close rumble
            queue(now + delayMs, "crack", 1.0, 0.95 + rand.nextDouble()*0.1);
            // The second sound starts 60 ms after the crack and is a monster sound one time in
            // four.
            queue(now + delayMs + 60, rand.nextInt(4) == 0 ? "monster" : CLOSE[rand.nextInt(CLOSE.length)], 1.0, 0.9 + rand.nextDouble()*0.1);
            return;
        }
        String category;
        double volume;
        if (dist < 250) {
            category = rand.nextInt(12) == 0 ? "monster" : CLOSE[rand.nextInt(CLOSE.length)];
            // Each band's volume falls linearly toward the next band's start value: 145 blocks
            // gives 1 - 105/210*0.2 = 0.9, and 600 blocks begins the far band at 0.55.
            volume = 1.0 - (dist - 40.0)/210.0 * 0.2;
        } else if (dist < 600) {
            category = MEDIUM[rand.nextInt(MEDIUM.length)];
            volume = 0.75 - (dist - 250.0)/350.0 * 0.2;
        } else if (dist < 1100) {
            category = FAR[rand.nextInt(FAR.length)];
            volume = 0.55 - (dist - 600.0)/500.0 * 0.2;
        } else {
            category = DISTANT[rand.nextInt(DISTANT.length)];
            volume = 0.35 - (dist - 1100.0)/700.0 * 0.15;
        }
        double pitch = 0.9 + rand.nextDouble()*0.15;
        // Beyond 1100 blocks the pitch is lowered by a further tenth.
        if (dist > 1100) pitch *= 0.9;
        queue(now + delayMs, category, volume, pitch);
    }

    private static void queue(long time, String cat, double vol, double pitch) {
        // Entries hold a boxed Long, String, Double and Double; tickClient casts them back in that
        // order, so the types must match.
        pendingSounds.add(new Object[]{ time, cat, vol, pitch });
    }

    public static void tickClient(World world) {
        EntityPlayerSP p = Minecraft.func_71410_x().field_71439_g;
        if (p == null || world == null) {
            // Cleanup when no player (disconnect etc.)
            pendingSounds.clear();
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastExposureCheck > 400) {
            lastExposureCheck = now;
            updateExposure(world, p);
        }
        // Process pending sounds
        for (int i = 0; i < pendingSounds.size(); i++) {
            Object[] e = pendingSounds.get(i);
            if (((long)e[0]) <= now) {
                // Decrementing i after removal makes the loop revisit the element that shifted
                // into this slot instead of skipping it.
                pendingSounds.remove(i);
                i--;
                double vol = (double) e[2];
                double pitch = (double) e[3];
                if (exposure < 0.05F) {
                    vol *= 0.45;
                    pitch *= 0.85;
                } else if (indoors) {
                    vol *= 0.75;
                    pitch *= 0.93;
                }
                // Volume is clamped to 1.0 only after config scaling, so a large config product
                // cannot push it past full.
                vol *= ConfigTornado.Storm_Lightning_SoundVolume * ConfigMisc.volWindLightningScale;
                play((String)e[1], (float) Math.min(1.0, vol), (float) pitch, p);
            }
        }
        // Clean old pulses
        if (!pulses.isEmpty()) {
            for (int i = 0; i < pulses.size(); i++) {
                // Pulses are dropped 1500 ms after their start time, well after the last pulse (at
                // most 379 ms after the strike) has faded.
                if (now - pulses.get(i)[0] > 1500) {
                    pulses.remove(i); i--;
                }
            }
        }
    }

    private static void play(String category, float volume, float pitch, EntityPlayerSP p) {
        try {
            SoundEvent event = new SoundEvent(new ResourceLocation("weather2", "thunder." + category));
            MovingSoundStreamingSource moving = new MovingSoundStreamingSource(new Vec3(p.field_70165_t, p.field_70163_u, p.field_70161_v), event, SoundCategory.WEATHER, volume, pitch, true);
            // Exceptions from building or playing the sound are caught and printed, so a bad sound
            // name does not abort tickClient.
            Minecraft.func_71410_x().func_147118_V().func_147682_a((ISound) (Object) moving);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void updateExposure(World world, EntityPlayerSP p) {
        double px = p.field_70165_t, py = p.field_70163_u + p.func_70047_e(), pz = p.field_70161_v;
        // Passing the world test at eye level means full exposure with no ray scan.
        if (world.func_175678_i(new BlockPos(px, py, pz))) {
            exposure = 1.0F;
            indoors = false;
            return;
        }
        indoors = true;
        float maxExp = 0.0F;
        double scanDist = 16.0;
        // Casts 64 rays: 16 headings around the player, each at elevations of -0.2, 0.25, 0.7 and
        // 1.15 radians.
        for (int i = 0; i < 16; i++) {
            for (int j = 0; j < 4; j++) {
                double dxu = Math.cos((i/16.0)*Math.PI*2)*Math.cos(-0.2 + j*0.45);
                double dzu = Math.sin((i/16.0)*Math.PI*2)*Math.cos(-0.2 + j*0.45);
                double dyu = Math.sin(-0.2 + j*0.45);
                double dist = 0.5;
                // Each ray steps 0.5 blocks up to 15.5, stopping at the first block whose test
                // succeeds or at the first position passing the world test.
                while (dist < scanDist) {
                    BlockPos pos = new BlockPos(px + dxu * dist, py + dyu * dist, pz + dzu * dist);
                    if (world.func_180495_p(pos).func_185914_p()) break;
                    if (world.func_175678_i(pos)) {
                        float localExp = (float)(1.0 - dist/scanDist);
                        // Exposure shrinks with the distance to that position but keeps a 0.15
                        // floor: reaching it at 4 blocks gives 0.75*0.85+0.15 = 0.7875.
                        localExp = localExp * 0.85F + 0.15F;
                        if (localExp > maxExp) maxExp = localExp;
                        break;
                    }
                    dist += 0.5;
                }
            }
        }
        // The best ray wins; if no ray reaches such a position, exposure becomes 0 and both flash
        // and thunder are reduced.
        exposure = maxExp;
    }

    public static void renderOverlay() {
        if (pulses.isEmpty() || exposure <= 0.01F) return;
        Minecraft mc = Minecraft.func_71410_x();
        long now = System.currentTimeMillis();
        double brightness = 0.0;
        for (int i = 0; i < pulses.size(); i++) {
            double[] pu = pulses.get(i);
            double dt = now - pu[0];
            if (dt < 0) continue;
            // Each pulse decays exponentially with a 55 ms time constant (about 37% left after 55
            // ms), and only the brightest pulse counts.
            double decayed = pu[1] * Math.exp(-dt/55.0);
            if (decayed > brightness) brightness = decayed;
        }
        brightness *= exposure;
        if (brightness < 0.01) return;
        // Alpha is capped at 0.85 of 255: a brightness of 0.5 gives an alpha of 108, and 1.0 or
        // more gives 216.
        int alpha = (int)(Math.min(0.85, brightness*0.85) * 255);
        ScaledResolution sr = new ScaledResolution(mc);
        int w = sr.func_78326_a();
        int h = sr.func_78328_b();
        int color = (alpha << 24) | (0xEEF3FF);
        Gui.func_73734_a(0,0,w,h,color);
    }

}
