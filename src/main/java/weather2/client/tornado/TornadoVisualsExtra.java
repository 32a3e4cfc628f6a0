package weather2.client.tornado;

import CoroUtil.util.CoroUtilBlock;
import CoroUtil.util.Vec3;

import extendedrenderer.particle.entity.EntityRotFX;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import weather2.config.ConfigStorm;
import weather2.config.ConfigTornado;
import weather2.util.WeatherUtilBlock;
import weather2.util.WeatherUtilSound;
import weather2.weathersystem.storm.StormObject;
import weather2.weathersystem.storm.TornadoWind;

/**
 * Extra client-side visuals for a tornado: a dark column through the
 * funnel core, a swirling dirt cloud near the ground, a wide faint fog
 * ring outside it, and block dust kicked up from the ground near the
 * player. Everything spins around the storm's funnel radius (sampled from
 * listParticlesFunnel, smoothed) and spins faster as the storm's level
 * rises. Also plays the loud streaming sound heard close to the funnel,
 * and draws the eyewall of cyclones.
 */
@SideOnly(Side.CLIENT)
public class TornadoVisualsExtra {

    /** Number of height bands used to sample the funnel radius. */
    private static final int BANDS = 16;

    public List<EntityRotFX> listCore = new ArrayList<>();
    public List<EntityRotFX> listDebris = new ArrayList<>();
    public List<EntityRotFX> listFog = new ArrayList<>();
    public List<EntityRotFX> listEyewall = new ArrayList<>();


    /**
     * Per-particle state: [angle, distance from center (a fraction of the
     * funnel radius for the core), vertical speed, outward drift per tick,
     * spawn Y, climb limit (debris only)].
     */
    private Map<EntityRotFX, double[]> data = new IdentityHashMap<>();
    /** Smoothed funnel radius per height band. */
    private double[] bandRadius = new double[BANDS];
    private Random rand = new Random();

    public TornadoVisualsExtra() {
    }

    public void tick(StormObject so) {
        // Cyclone: eyewall visuals, with the eye kept clear.
        if (TornadoWind.isCyclone(so) && so.particleBehaviorFog != null) {
            // Cyclones return here, so the tornado lists are neither updated nor cleaned up while
            // the storm counts as a cyclone.
            tickCyclone(so);
            return;
        }
        boolean active = so.isTornadoFormingOrGreater() && !so.isFirenado;
        // Only draw while the storm's fog particle behavior exists;
        // otherwise drop everything this renderer still holds.
        if (!active || so.particleBehaviorFog == null) {
            // Cleanup runs only when something is still held.
            if (!listCore.isEmpty() || !listDebris.isEmpty() || !listFog.isEmpty() || !listEyewall.isEmpty()) cleanup();
            return;
        }

        Minecraft mc = Minecraft.func_71410_x();
        EntityPlayerSP player = mc.field_71439_g;
        World world = mc.field_71441_e;
        if (player == null || world == null) return;

        // Level counts stages above forming and is clamped to 0..5.
        int level = so.levelCurIntensityStage - StormObject.STATE_FORMING;
        if (level < 0) level = 0;
        if (level > 5) level = 5;

        double yCloud = so.posBaseFormationPos.yCoord;
        double yTop = so.pos.yCoord;
        double height = yTop - yCloud;
        // Very short columns are skipped. This also keeps the divisions by height below away from
        // tiny values.
        if (height < 10) return;

        double cx = so.pos.xCoord;
        double cz = so.pos.zCoord;
        double dx = player.field_70165_t - cx;
        double dz = player.field_70161_v - cz;
        double distPlayer = Math.sqrt(dx * dx + dz * dz);
        // Layers render within at least 512 blocks, or farther if the cloud render distance is
        // larger.
        boolean near = distPlayer < Math.max(512, ConfigTornado.Client_CloudRenderDistance);

        updateBandRadius(so, yCloud, height, level);

        // Spawn only on the storm's usual particle spawn interval.
        boolean spawnTick = world.func_82737_E() % (1 + ConfigStorm.Storm_ParticleSpawnDelay) == 0;

        // === LAYER 1: dark core column through the actual funnel core ===
        if (ConfigTornado.Storm_Tornado_FillFunnelCore && level >= 3 && near && spawnTick) {
            int target = level >= 5 ? 600 : (level == 4 ? 400 : 250);
            int spawnPerTick = level >= 5 ? 8 : (level == 4 ? 5 : 3);
            for (int i = 0; i < spawnPerTick && listCore.size() < target; i++) {
                // Core particles start no higher than 90% of the column, leaving room to rise.
                double heightFrac = rand.nextDouble() * 0.9D;
                double y = yCloud + heightFrac * height;
                // The square root spreads particles evenly over the disk's area instead of
                // crowding the centre. The 0.75 keeps them within three quarters of the funnel
                // radius.
                double frac = Math.sqrt(rand.nextDouble()) * 0.75D;
                double ang = rand.nextDouble() * Math.PI * 2;
                double dist = frac * radiusAt(heightFrac);
                EntityRotFX particle = so.spawnFogParticle(cx + Math.cos(ang) * dist, y, cz + Math.sin(ang) * dist, 1);
                if (particle != null) {
                    particle.func_187114_a(150 + rand.nextInt(150));
                    particle.setGravity(0);
                    particle.setScale((float) (130 + rand.nextDouble() * 90));
                    float dark = 0.07F + rand.nextFloat() * 0.2F;
                    particle.func_70538_b(dark, dark, dark);
                    particle.rotationYaw = rand.nextInt(360);
                    particle.rotationPitch = -30;
                    double angSpeed = 0.15D + rand.nextDouble() * 0.3D;
                    // For the core, d[1] is a fraction of the local radius and d[2] is added to Y
                    // every tick.
                    data.put(particle, new double[] { ang, frac, angSpeed, 0, yCloud, 0 });
                    listCore.add(particle);
                }
            }
        }

        for (int i = 0; i < listCore.size(); i++) {
            EntityRotFX particle = listCore.get(i);
            double[] d = data.get(particle);
            // Particles that are no longer alive or have lost their data are dropped. The index
            // steps back so the next element is not skipped.
            if (!particle.func_187113_k() || d == null) {
                listCore.remove(i);
                i--;
                data.remove(particle);
                continue;
            }
            double y = particle.getPosY() + d[2];
            // Particles that climb past the storm top are removed.
            if (y > yTop) {
                particle.func_187112_i();
                listCore.remove(i);
                i--;
                data.remove(particle);
            } else {
                double prog = Math.max(0, Math.min(1, (y - yCloud) / height));
                double funnelR = radiusAt(prog);
                double dist = d[1] * funnelR;
                // The step is divided by the radius so wide parts don't whirl faster than narrow
                // ones; the minimum of 4 caps the spin near the tip. At level 3 and radius 10, the
                // step is 1.26 / 10 = 0.126 rad per tick.
                d[0] += (0.9D + level * 0.12D) / Math.max(4, funnelR);
                moveTo(particle, cx + Math.cos(d[0]) * dist, y, cz + Math.sin(d[0]) * dist);
                // The entity ID offset keeps neighbouring particles from facing the same way.
                particle.rotationYaw = (float) (Math.toDegrees(d[0]) + 90) + particle.getEntityId() % 90;
                particle.rotationPitch = -30;
            }
        }

        // Funnel radius at the base of the column, clamped; the debris and
        // fog rings are placed relative to it.
        double baseRadius = Math.max(3, Math.min(70, bandRadius[0] > 0 ? bandRadius[0] : fallbackRadius(0, level)));
        // Kept public so other code can read the base radius from the latest tick.
        lastBaseR = baseRadius;
        // Ranges from 1.0 to 2.2 as baseRadius goes from 15 or less up to 60 or more. For example,
        // baseRadius 30 gives 1.4.
        double eddyScale = 0.6D + 0.4D * Math.max(1, Math.min(4, baseRadius / 15.0D));

		// =========================================================================
		// Debris cloud near the ground: brownish particles spawned in a ring
		// around the funnel base that swirl, drift outward and rise up to
		// their own climb limit. The amount scales with the level, the debris
		// config and the funnel size.
		// =========================================================================
        if (ConfigTornado.Storm_Tornado_DebrisCloud && near) {
            double debrisMult = Math.max(0, ConfigTornado.Storm_Tornado_DebrisAmount);
            // At level 2 with a debris amount of 1 and eddyScale 1, the target is 920, capped at
            // 3600. A debris amount of 0 or less spawns nothing.
            int target = (int) Math.min(3600, (460 + level * 230) * debrisMult * eddyScale);
            int spawnPerTick = (int) Math.ceil((13 + level * 6) * debrisMult * eddyScale);
            for (int s = 0; s < spawnPerTick && listDebris.size() < target; s++) {
                double ang = rand.nextDouble() * Math.PI * 2;
                double dist = baseRadius * (0.3D + rand.nextDouble() * 1.45D);
                double x = cx + Math.cos(ang) * dist;
                double z = cz + Math.sin(ang) * dist;
                BlockPos gp = WeatherUtilBlock.getPrecipitationHeightSafe(world, new BlockPos(x, 0, z));
                int py = gp.func_177956_o();
                // A ground height more than 30 blocks from the cloud base is replaced by the cloud
                // base height, so debris is not placed far above or below the funnel.
                if (Math.abs(py - yCloud) > 30) py = (int) yCloud;
                EntityRotFX particle = so.spawnFogParticle(x, py + rand.nextDouble() * 1.5D, z, 1);
                if (particle != null) {
                    particle.func_187114_a(130 + rand.nextInt(100));
                    particle.setGravity(0);
                    particle.setScale((float) (Math.max(65 + level * 25, baseRadius * 3.5D) * (0.75D + rand.nextDouble() * 0.6D)));
                    float tone = 0.75F + rand.nextFloat() * 0.35F;
                    particle.func_70538_b(tone * 0.52F, tone * 0.38F, tone * 0.23F);
                    particle.rotationYaw = rand.nextInt(360);
                    particle.rotationPitch = -rand.nextInt(60);
                    double angSpeed = 0.06D + rand.nextDouble() * 0.2D;
                    // Outward drift per tick and climb limit; both grow
                    // with the funnel radius, the climb limit also with
                    // the level.
                    double drift = (0.020D + rand.nextDouble() * 0.10D) * Math.max(1, baseRadius / 20.0D);
                    double rise = 8.0D + level * 6.0D + baseRadius * 0.45D + rand.nextDouble() * 10.0D;
                    // For debris, d[1] is an absolute distance in blocks, d[4] the spawn Y and
                    // d[5] the climb above it.
                    data.put(particle, new double[] { ang, dist, angSpeed, drift, py, rise });
                    listDebris.add(particle);
                }
            }
        }

        for (int i = 0; i < listDebris.size(); i++) {
            EntityRotFX particle = listDebris.get(i);
            double[] d = data.get(particle);
            if (!particle.func_187113_k() || d == null) {
                listDebris.remove(i);
                i--;
                data.remove(particle);
                continue;
            }
            double angSpeed = (0.55D + level * 0.15D) * Math.max(1, baseRadius / 25.0D);
            // The minimum of 2 limits the angular step for pieces near the centre.
            d[0] += angSpeed / Math.max(2, d[1]);
            // Drift outward.
            d[1] += d[3];
            double y = particle.getPosY();
            // The climb limit is measured from this piece's own spawn Y.
            if (y - d[4] < d[5]) {
                y += d[2];
            } else {
                // Past this piece's climb limit: barely rise any more, but
                // drift outward twice as fast.
                y += 0.01D;
                // Adding the drift a second time doubles the outward speed.
                d[1] += d[3];
            }
			moveTo(particle, cx + Math.cos(d[0]) * d[1], y, cz + Math.sin(d[0]) * d[1]);
		}

		// =========================================================================
		// Block dust from the ground block under random points around the
        // funnel base, thrown along the spin direction and upward. Only
        // while the player is close.
        // =========================================================================
        if (ConfigTornado.Storm_Tornado_DebrisCloud && distPlayer < 120) {
            int target = (int) Math.ceil((5 + level * 4) * eddyScale * Math.max(0, ConfigTornado.Storm_Tornado_DebrisAmount));
            double swirlSpeed = 0.4D + level * 0.1D;
            for (int s = 0; s < target; s++) {
                double ang = rand.nextDouble() * Math.PI * 2;
                double dist = baseRadius * (0.4D + rand.nextDouble() * 0.9D);
                double x = cx + Math.cos(ang) * dist;
                double z = cz + Math.sin(ang) * dist;
                BlockPos gp = WeatherUtilBlock.getPrecipitationHeightSafe(world, new BlockPos(x, 0, z));
                IBlockState state = world.func_180495_p(new BlockPos(gp.func_177958_n(), gp.func_177956_o() - 1, gp.func_177952_p()));
                if (CoroUtilBlock.isAir(state.func_177230_c()) || state.func_185904_a().func_76224_d()) continue;
                // (-sin, cos) is perpendicular to the radius, in the same turning direction as the
                // increasing angles used by the other layers.
                double velX = -Math.sin(ang) * swirlSpeed;
                double velZ = Math.cos(ang) * swirlSpeed;
                world.func_175688_a(EnumParticleTypes.BLOCK_DUST, x, gp.func_177956_o() + 0.2D, z, velX, 0.3D + rand.nextDouble() * 0.5D, velZ, Block.func_176210_f(state));
            }
        }

        // =========================================================================
		// Faint fog ring just outside the funnel. Whether this tornado gets
		// fog at all is decided deterministically per tornado (not per
		// particle, every frame) so it either always has a fog ring or never
		// does.
		//
		// The fog is spawned a little above the ground, higher for stronger
		// storms.
		// =========================================================================
        boolean hasFog = stormHasFog(so);
        if (hasFog && near) {
            int target = 160 + level * 130;
            int spawnPerTick = 3 + level * 2;
            // With baseRadius 20 and level 2, fog spans from 26 to 26 + 84 = 110 blocks from the
            // centre.
            double ringInner = baseRadius * 1.1D + 4;
            double ringWidth = getFogRingWidth(level);
            double ySpread = 15.0D + level * 8.0D;
            for (int s = 0; s < spawnPerTick && listFog.size() < target; s++) {
                double ang = rand.nextDouble() * Math.PI * 2;
                double dist = ringInner + rand.nextDouble() * ringWidth;
                double x = cx + Math.cos(ang) * dist;
                double z = cz + Math.sin(ang) * dist;
                BlockPos gp = WeatherUtilBlock.getPrecipitationHeightSafe(world, new BlockPos(x, 0, z));
                int py = gp.func_177956_o();
                if (Math.abs(py - yCloud) > 30) py = (int) yCloud;
                double y = py + 2.0D + rand.nextDouble() * ySpread;
                EntityRotFX particle = so.spawnFogParticle(x, y, z, 0);
                if (particle != null) {
                    particle.func_187114_a(220 + rand.nextInt(160));
                    particle.setGravity(0);
                    particle.setScale((float) (200 + rand.nextDouble() * 140));
                    float c = 0.56F + rand.nextFloat() * 0.14F;
                    particle.func_70538_b(c, c, c + 0.03F);
                    particle.rotationYaw = rand.nextInt(360);
                    particle.rotationPitch = -rand.nextInt(40);
                    data.put(particle, new double[] { ang, dist, 0, 0, py, 0 });
                    listFog.add(particle);
                }
            }
        }

        for (int i = 0; i < listFog.size(); i++) {
            EntityRotFX particle = listFog.get(i);
            double[] d = data.get(particle);
            if (!particle.func_187113_k() || d == null) {
                listFog.remove(i);
                i--;
                data.remove(particle);
                continue;
            }
            // If fog becomes disabled, for example through config, the existing fog is removed
            // instead of being left to expire.
            if (!hasFog) {
                particle.func_187112_i();
                listFog.remove(i);
                i--;
                data.remove(particle);
                continue;
            }
            // Crawl slowly along the ring.
            double angSpeed = 0.12D + level * 0.05D;
            // Fog keeps its spawn Y; only its angle advances.
            d[0] += angSpeed / Math.max(5, d[1]);
			moveTo(particle, cx + Math.cos(d[0]) * d[1], particle.getPosY(), cz + Math.sin(d[0]) * d[1]);
		}

		// =========================================================================
		// Loud sound - only audible when close to the tornado.
		// =========================================================================
        if (ConfigTornado.Storm_Tornado_LoudInside) {
            tickLoudSound(so, level, distPlayer, baseRadius, player);
        }
    }

    /** Base funnel radius computed in the last tick. */
    public double lastBaseR = 0;

    /**
     * Cyclone look: eyewall particles swirl in a ring around the eye, and
     * the storm's cloud and ground particles are pushed out of the eye.
     */
    private void tickCyclone(StormObject so) {
        Minecraft mc = Minecraft.func_71410_x();
        EntityPlayerSP player = mc.field_71439_g;
        World world = mc.field_71441_e;
        if (player == null || world == null) return;

        int cat = TornadoWind.getCycloneCategory(so);
        double cx = so.pos.xCoord;
        double cz = so.pos.zCoord;
        double cycR = TornadoWind.getCycloneCloudKeepOut(so);
        double eyeR = TornadoWind.getCycloneEyeRadius(so);
        double wallOuter = TornadoWind.getCycloneWallOuter(so);

        double dx = player.field_70165_t - cx;
        double dz = player.field_70161_v - cz;
        boolean near = Math.sqrt(dx * dx + dz * dz) < Math.max(700, ConfigTornado.Client_CloudRenderDistance);

        // Push the storm's cloud and ground particles out of the eye.
        if (cycR > 0) {
            pushOutOfEye(so.listParticlesCloud, cx, cz, cycR);
            pushOutOfEye(so.listParticlesGround, cx, cz, cycR);
        }

        // Ground height, falling back to 63 when the storm has no ground position
        double yGround = so.posGround != null ? so.posGround.yCoord : 63;
        double yTop = so.pos.yCoord;

        // Eye wall: spawn densely packed clouds around the eye
        if (near && yTop - yGround > 20 && world.func_82737_E() % (1 + ConfigStorm.Storm_ParticleSpawnDelay) == 0) {
            int target = 300 + cat * 120;
            int spawnPerTick = 6 + cat * 2;
            for (int i = 0; i < spawnPerTick && listEyewall.size() < target; i++) {
                double ang = rand.nextDouble() * Math.PI * 2;
                double dist;
                if (eyeR > 0) {
                    // Spawn between just outside the eye edge and the outer wall
                    dist = eyeR + 10 + rand.nextDouble() * Math.max(5, wallOuter - eyeR - 10);
                } else {
                    // The exponent 0.7 pushes spawns toward the outer wall compared with a uniform
                    // spread of distances.
                    dist = Math.pow(rand.nextDouble(), 0.7D) * wallOuter;
                }
                double y = yGround + 2 + rand.nextDouble() * (yTop - yGround + 10);
                EntityRotFX particle = so.spawnFogParticle(cx + Math.cos(ang) * dist, y, cz + Math.sin(ang) * dist, 1);
                if (particle != null) {
                    particle.func_187114_a(400 + rand.nextInt(250));
                    particle.setGravity(0);
                    particle.setScale((float) (240 + rand.nextDouble() * 120));

                    // Grey clouds with a slight blue tint
                    float gray = 0.62F + rand.nextFloat() * 0.2F;
                    particle.func_70538_b(gray, gray, gray + 0.02F);

                    particle.rotationYaw = rand.nextInt(360);
                    particle.rotationPitch = -rand.nextInt(90);

                    data.put(particle, new double[]{ang, dist, 0, 0, y, 0});
                    listEyewall.add(particle);
                }
            }
        }

        // Swirl eye wall
        double angSpeed = (0.25D + cat * 0.08D) * ConfigTornado.Storm_Cyclone_SpinSpeedMultiplier / 0.35D;
        for (int i = 0; i < listEyewall.size(); i++) {
            EntityRotFX particle = listEyewall.get(i);
            double[] d = data.get(particle);
            if (!particle.func_187113_k() || d == null) {
                listEyewall.remove(i);
                i--;
                data.remove(particle);
                continue;
            }
            // Eyewall particles inside the keep-out radius move 0.5 blocks outward per tick.
            if (cycR > 0 && d[1] < cycR) d[1] += 0.5; // Drift clouds back out to the ring
            d[0] += angSpeed / Math.max(10, d[1]);
            // Y stays at the spawn height.
            moveTo(particle, cx + Math.cos(d[0]) * d[1], d[4], cz + Math.sin(d[0]) * d[1]);
        }
    }

    private void pushOutOfEye(List<EntityRotFX> list, double cx, double cz, double cycR) {
        if (list == null) return;
        for (int i = 0; i < list.size(); i++) {
            EntityRotFX fx = list.get(i);
            double dx = fx.getPosX() - cx;
            double dz = fx.getPosZ() - cz;
            double dist = Math.sqrt(dx * dx + dz * dz);
            if (dist >= cycR) continue;
            // A particle at the very centre gets pushed along +X, avoiding a division by a
            // near-zero distance.
            if (dist < 0.1) {
                dx = 1;
                dz = 0;
                dist = 1;
            }
            // The push grows with depth inside the eye and is capped at 2.5. For example, cycR 100
            // and dist 40 give 5.1, capped to 2.5. Halving the existing motion lets the push
            // dominate.
            double push = Math.min(2.5D, (cycR - dist) * 0.08D + 0.3D);
            fx.setMotionX(fx.getMotionX() * 0.5 + (dx / dist) * push);
            fx.setMotionZ(fx.getMotionZ() * 0.5 + (dz / dist) * push);
        }
    }

    /**
     * @return whether this storm gets a fog ring; fixed per storm ID
     */
    public static boolean stormHasFog(StormObject so) {
        if (!ConfigTornado.Storm_Tornado_Fog) return false;
        // The seed depends only on the storm ID, so the same storm always gets the same answer. A
        // fresh Random is used so that no shared generator is advanced.
        Random r = new Random(so.ID * 341873128712L + 132897987541L);
        // FogChance is a percentage: 0 never gives fog, and 100 or more always does.
        return r.nextInt(100) < ConfigTornado.Storm_Tornado_FogChance;
    }

    /** Width of the fog ring around the funnel for the given level. */
    public static double getFogRingWidth(int level) {
        return 40.0D + level * 22.0D;
    }

    /** Per-loop-slot next-allowed-play timestamps (see tickLoudSound). */
    private long[] soundNext = new long[4];

    /**
     * Streaming tornado sound: several overlapping slots, each replayed
     * when its previous sound ends. Close to the funnel up to four layers
     * play at full volume depending on the level; farther out a single
     * quieter layer plays, and beyond that nothing.
     */
    private void tickLoudSound(StormObject so, int level, double dist, double baseRadius, EntityPlayerSP player) {
        // With baseRadius 20, the player is "close" under 34 blocks and hears nothing beyond 80.
        double hearR = baseRadius * 1.3D + 8;          // within this: "close"
        double farR = baseRadius * 2.5D + 30;          // beyond this: silence
        if (dist > farR) return;
        boolean close = dist < hearR;
		float vol = close ? 1.0F : 0.65F;
		int layers = close ? (level >= 4 ? 4 : (level >= 2 ? 3 : 2)) : 1;

        long now = System.currentTimeMillis();
        for (int slot = 0; slot < layers; slot++) {
            // A slot whose previous sound is still playing is skipped.
            if (soundNext[slot] > now) continue;
            // Alternate the two close sets per slot: slot 0/2 damage roar,
            // slot 1/3 the wind
            String[] set = (slot % 2 == 0) ? WeatherUtilSound.snd_tornado_dmg_close : WeatherUtilSound.snd_wind_close;
            String snd = set[rand.nextInt(set.length)];
            // Slots get a slight pitch detune so overlapping layers don't
            // flange into one wall of identical phase
            float pitch = slot == 0 ? 0.85F : (slot == 1 ? 0.8F : (slot == 2 ? 1.0F : 1.1F));
            try {
                WeatherUtilSound.playPlayerLockedSound(new Vec3(player.field_70165_t, player.field_70163_u, player.field_70161_v), "streaming." + snd, vol, pitch);
            } catch (Exception ex) {
                // A failed play blocks this slot for 10 s instead of retrying on every tick.
                soundNext[slot] = now + 10000;
                continue;
            }
            Integer len = (Integer) WeatherUtilSound.soundToLength.get(snd);
            // Sounds with no known length are treated as 3000 ms long.
            int lenMS = len != null ? len : 3000;
            // The slot is re-armed slightly before the sound ends so layers overlap without gaps.
            // Dividing by pitch lengthens the wait for pitches below 1; for example, a 3000 ms
            // sound at pitch 0.8 re-arms after 3750 - 300 = 3450 ms.
            soundNext[slot] = now + (long) (lenMS / pitch) - 300;
        }
    }

    /**
     * Steers by motion instead of setting the position directly; the motion is the full offset to
     * the target.
     */
    private void moveTo(EntityRotFX particle, double x, double y, double z) {
        particle.setMotionX(x - particle.getPosX());
        particle.setMotionY(y - particle.getPosY());
        particle.setMotionZ(z - particle.getPosZ());
    }

    /** Estimated radius for a height fraction, used where no funnel
     *  particle data is available. */
    private double fallbackRadius(double frac, int level) {
        // At level 0 the base is 3 (2.5 raised to the minimum). At level 2 it is (10 + 16) / 2 =
        // 13 at the bottom, tripling to 39 at frac 1.
        double base = Math.max(3, (level == 0 ? 5 : 10 + level * 8) / 2.0D);
        return base + base * 2.0D * frac;
    }

    private double radiusAt(double heightFrac) {
        // Linear blend between neighbouring bands. For example, heightFrac 0.5 gives pos 7.5, the
        // average of bands 7 and 8. A fraction of 1 or above returns the top band.
        double pos = heightFrac * (BANDS - 1);
        int lo = (int) Math.floor(pos);
        if (lo < 0) lo = 0;
        if (lo >= BANDS - 1) return bandRadius[BANDS - 1];
        double t = pos - lo;
        return bandRadius[lo] * (1 - t) + bandRadius[lo + 1] * t;
    }

    /**
     * Each tick, recount each height band's average distance from the center
     * using the storm's real funnel particles (listParticlesFunnel), and
     * blend the result into bandRadius with a slow smoothing factor, so the
     * rings follow the funnel's general shape rather than its wobble.
     * Bands with fewer than 4 funnel particles use fallbackRadius()'s
     * estimated shape.
     */
    private void updateBandRadius(StormObject so, double yCloud, double height, int level) {
        double[] sum = new double[BANDS];
        int[] count = new int[BANDS];

        List<EntityRotFX> funnel = so.listParticlesFunnel;
        if (funnel != null) {
            for (int i = 0; i < funnel.size(); i++) {
                EntityRotFX particle = funnel.get(i);
                // With height 80, a particle 30 blocks above yCloud falls in band 6. Particles
                // below the base or above the top are ignored.
                int band = (int) ((particle.getPosY() - yCloud) / height * BANDS);
                if (band < 0 || band >= BANDS) continue;
                double dx = particle.getPosX() - so.pos.xCoord;
                double dz = particle.getPosZ() - so.pos.zCoord;
                sum[band] += Math.sqrt(dx * dx + dz * dz);
                count[band]++;
            }
        }

        for (int band = 0; band < BANDS; band++) {
            double target;
            if (count[band] >= 4) {
                target = sum[band] / count[band];
            } else {
                target = fallbackRadius((band + 0.5D) / BANDS, level);
            }
            // bandRadius starts at 0, so the first sample is taken directly instead of easing up
            // from zero. After that each band moves 5% of the way to its target per tick.
            if (bandRadius[band] <= 0) {
                bandRadius[band] = target;
            } else {
                bandRadius[band] += (target - bandRadius[band]) * 0.05D;
            }
        }
    }

    public void cleanup() {
        for (EntityRotFX entry : listCore) entry.func_187112_i();
        for (EntityRotFX entry : listDebris) entry.func_187112_i();
        for (EntityRotFX entry : listFog) entry.func_187112_i();
        for (EntityRotFX entry : listEyewall) entry.func_187112_i();
        listEyewall.clear();
        listCore.clear();
        listDebris.clear();
        listFog.clear();
        // Clearing data drops the map's references to the removed particles.
        data.clear();
    }

}
