/*
 * Runs the per-tick tornado and cyclone effects on the client and answers right-clicks on wind
 * instruments. tickClient is called with the client world. It finds the nearest tornado and
 * cyclone, computes a fog target that fogSmooth eases toward, applies camera shake and then takes
 * it back on the next tick, pushes the player along the local wind and spawns ground dust. The fog
 * and overlay event handlers read the static fogSmooth that tickClient writes. They are registered
 * by the first tickClient call, so no fog appears before ticks run. windVectorAt chooses between
 * the global wind and the strongest storm wind at a point, and the push, the dust and the
 * instrument readouts all use it.
 */
package weather2.client.tornado;

import CoroUtil.util.CoroUtilBlock;
import CoroUtil.util.Vec3;

import extendedrenderer.EventHandler;

import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.renderer.ActiveRenderInfo;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.World;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import weather2.ClientTickHandler;
import weather2.CommonProxy;
import weather2.client.SceneEnhancer;
import weather2.client.radar.RadarReflectivity;
import weather2.config.ConfigTornado;
import weather2.util.WeatherUtilBlock;
import weather2.util.WeatherUtilEntity;
import weather2.weathersystem.WeatherManagerClient;
import weather2.weathersystem.storm.StormObject;
import weather2.weathersystem.storm.TornadoWind;
import weather2.weathersystem.storm.WeatherObject;
import weather2.weathersystem.wind.WindManager;

/**
 * Client-side tornado and cyclone effects: screen fog, screen shake, wind push on the player,
 * dust particles on the ground in strong wind, and right-click readouts for the anemometer,
 * wind vane and weather forecast block. Lightning is handled by {@link LightningEffects}.
 */
@SideOnly(Side.CLIENT)
public class TornadoClientEffects
{
    //Screen fog while a tornado or cyclone is close.
    public static float fogTarget = 0F;
    /**
     * Eased copy of fogTarget. Both fog event handlers use it, and while it is below 0.01 it lets
     * particle fog extend.
     */
    public static float fogSmooth = 0F;

    //Screen shake toward tornadoes.
    private static float shakeYaw = 0F;
    /**
     * Jitter that was added to yaw and pitch on the last tick. It is kept so the next tick can
     * subtract it, which stops shake from drifting the player's aim.
     */
    private static float shakePitch = 0F;
    /**
     * Refreshed only every 20 world ticks. It halves fog indoors and gates the wind push.
     */
    private static boolean playerOutside = true;
    /**
     * Wall-clock milliseconds of the last accepted instrument click, used for the 400 ms debounce.
     */
    private static long lastReadoutTime = 0;
    private static java.util.Random rand = new java.util.Random();

    /**
     * Must run every client tick. Any exception is printed and swallowed, so one failed tick does
     * not stop later ones.
     */
    public static void tickClient(World world)
    {
        try
        {
            // The first call creates the single instance and registers it, so the handlers below
            // only receive fog, overlay and click events after tickClient has run once.
            if (INSTANCE == null) { INSTANCE = new TornadoClientEffects(); MinecraftForge.EVENT_BUS.register(INSTANCE); }
            Minecraft mc = Minecraft.func_71410_x();
            EntityPlayerSP player = mc.field_71439_g;
            // Returns before any state changes when there is no player or world, or when
            // func_147113_T is true. Fog and any applied shake then stay at their last values.
            if (player == null || world == null || mc.func_147113_T()) return;

            LightningEffects.tickClient(world);

            // The far plane is at least 64 + 96 = 160 blocks. Particle fog may only extend while
            // the previous tick left this class's fog effectively off and no other fog override is
            // active.
            EventHandler.particleFarPlane = Math.max(64, ConfigTornado.Client_CloudRenderDistance) + 96F;
            EventHandler.particleFogExtend = fogSmooth < 0.01F && !SceneEnhancer.isFogOverridding();

            //find the closest tornado-class storm
            findClosestTornado(player);
            StormObject closestTornado = TornadoClientEffects.closestTornado;
            double closestRadius = 10;
            int funnelStageClient = 0;
            if (closestTornado != null) {
                // Stage counted from STATE_FORMING and clamped to 0..5. A storm two stages past
                // forming gives 2.
                funnelStageClient = Math.max(0, Math.min(5, closestTornado.levelCurIntensityStage - StormObject.STATE_FORMING));
                //use the rendered ground radius when available, otherwise estimate it from the stage
                double gr = closestTornado.tornadoVisualsExtra != null ? closestTornado.tornadoVisualsExtra.lastBaseR : 0;
                // The fallback halves an estimated width: stage 0 gives 2.5 and stage 3 gives (10
                // + 24) / 2 = 17. With no tornado the radius stays 10 and the stage stays 0.
                closestRadius = gr > 0 ? gr : (funnelStageClient == 0 ? 5 : 10 + funnelStageClient * 8) / 2.0;
            }

            //outdoor check (throttled)
            if (world.func_82737_E() % 20 == 0) {
                playerOutside = WeatherUtilEntity.isEntityOutside(player);
            }

            //target fog amount based on nearest tornado
            float target = 0F;
            if (ConfigTornado.Storm_Tornado_ScreenFog && closestTornado != null && TornadoVisualsExtra.stormHasFog(closestTornado)) {
                //fog builds up over the last 50 blocks before the funnel's fog ring
                double farDist = closestRadius * 1.1 + 4 + TornadoVisualsExtra.getFogRingWidth(funnelStageClient);
                // t is 1 at farDist and falls to 0 at 50 blocks beyond it. Example: at stage 3,
                // standing 25 blocks past farDist gives t = 0.5 and target 0.5 * (0.35 + 0.39) =
                // 0.37.
                double t = 1.0 - ((closestTornadoDist - farDist) / 50.0);
                t = Math.max(0, Math.min(1, t));
                target = (float)(t * (0.35 + 0.13 * funnelStageClient));
                if (!playerOutside) target *= 0.5F; //less fog indoors
            }
            //nearest cyclone and whether the player is inside its eye
            StormObject nearestCyc = findClosestCyclone(player);
            double cycDist = 99999;
            playerInCycloneEye = false;
            if (nearestCyc != null) {
                cycDist = Math.sqrt((nearestCyc.pos.xCoord - player.field_70165_t) * (nearestCyc.pos.xCoord - player.field_70165_t)
                        + (nearestCyc.pos.zCoord - player.field_70161_v) * (nearestCyc.pos.zCoord - player.field_70161_v));
                double eyeR = TornadoWind.getCycloneEyeRadius(nearestCyc);
                // The eye counts only within 95% of its radius, so its outer edge is treated as
                // part of the wall.
                playerInCycloneEye = eyeR > 0 && cycDist < eyeR * 0.95;
            }

            //hurricane atmosphere fog: graded by proximity to the nearest cyclone (the stronger of this and tornado fog wins)
            if (ConfigTornado.Storm_Tornado_ScreenFog && nearestCyc != null) {
                int cat = TornadoWind.getCycloneCategory(nearestCyc);
                double eyeR = TornadoWind.getCycloneEyeRadius(nearestCyc);
                double wallOuter = TornadoWind.getCycloneWallOuter(nearestCyc);
                double s = Math.max(60, nearestCyc.size);
                // At least 80 blocks past the wall and at least 90% of the size, with size floored
                // at 60.
                double farRing = Math.max(wallOuter + 80, s * 0.9);   //where the fog begins to build
                float f;
                if (eyeR > 0 && cycDist < eyeR) {
                    // Fog grows with the fourth power of distance inside the eye. At half the eye
                    // radius f = 0.7 * 0.0625 ≈ 0.044, and at the rim it reaches 0.7.
                    f = (float)(0.7 * Math.pow(cycDist / eyeR, 4));   //clearer center, thickening toward the wall
                } else if (cycDist <= wallOuter) {
                    f = eyeR > 0 ? 1.0F : 0.9F;                       //inside the wall: near-opaque curtain
                } else if (cycDist <= farRing) {
                    // Falls linearly from 0.9 at the wall's outer edge to 0.75 at farRing, which
                    // matches the 0.75 the next branch starts from.
                    f = (float)(0.9 - 0.15 * (cycDist - wallOuter) / (farRing - wallOuter));
                } else {
                    // Beyond farRing the fog fades to zero over max(40, 0.4 * size) blocks, so a
                    // storm of size 200 fades over 80 blocks.
                    f = (float) Math.max(0, 0.75 * (1.0 - (cycDist - farRing) / Math.max(40, s * 0.4)));
                }
                // Each category adds 6% on top of 70%, so category 3 with f = 1 gives 0.88. The
                // fog handlers clamp the amount to 1.
                float cycFog = f * (float)(0.7 + 0.06 * cat);
                if (!playerOutside) cycFog *= 0.5F;
                if (cycFog > target) target = cycFog;
            }

            fogTarget = target;
            // Exponential easing closes 2% of the gap each tick, so about 34 ticks close half of
            // it.
            fogSmooth += (fogTarget - fogSmooth) * 0.02F;
            // Snaps tiny leftovers to zero so the 0.005 cutoff in fogBlocked and the particle
            // check see fog as fully off.
            if (Math.abs(fogSmooth) < 0.001F && fogTarget == 0F) fogSmooth = 0F;

            //screen shake: jitter near tornadoes (remove last tick's jitter first)
            player.field_70177_z -= shakeYaw;
            player.field_70125_A -= shakePitch;
            shakeYaw = 0F; shakePitch = 0F;
            if (ConfigTornado.Storm_Tornado_ScreenShake && closestTornado != null) {
                double innerD = closestRadius * 1.3 + 8;
                double outerD = closestRadius * 2.5 + 40;
                float str = 0F;
                // The peak rises by 0.5 per stage, from 0.5 at stage 0 to 3.0 at stage 5, and is
                // then scaled by the config strength.
                float peakAmp = (0.5F + funnelStageClient * 0.5F) * (float) ConfigTornado.Storm_Tornado_ScreenShakeStrength;
                if (closestTornadoDist < innerD) str = peakAmp;
                else if (closestTornadoDist < outerD) str = peakAmp * 0.6F * (float)(1.0 - (closestTornadoDist - innerD) / (outerD - innerD));
                if (str > 0F) {
                    shakeYaw = (rand.nextFloat() * 2F - 1F) * str;
                    shakePitch = (rand.nextFloat() * 2F - 1F) * str * 0.7F;
                    // Drops the pitch jitter if it would cross ±90, so the view never flips. The
                    // next tick then subtracts zero pitch.
                    if (player.field_70125_A + shakePitch > 90F || player.field_70125_A + shakePitch < -90F) shakePitch = 0F;
                    player.field_70177_z += shakeYaw;
                    player.field_70125_A += shakePitch;
                }
            }

            //wind gameplay: gentle persistent push in the wind direction (outside, not creative/flying)
            double[] wv = windVectorAt(world, player.field_70165_t, player.field_70163_u, player.field_70161_v);
            if (ConfigTornado.Storm_Wind_PushPlayers && playerOutside && !player.field_71075_bZ.field_75100_b && !player.field_71075_bZ.field_75098_d) {
                double windMph = wv[0];
                double pushThreshold = ConfigTornado.Storm_Wind_PushStartMph;
                if (windMph > pushThreshold) {
                    // The push grows with the difference of squared speeds and is zero at the
                    // threshold. With a threshold of 40, wind of 80 mph and strength 1: 0.0035 *
                    // (6400 - 1600) / 1000 = 0.0168, far below the 0.16 cap.
                    double f = 0.0035 * ((windMph * windMph) - (pushThreshold * pushThreshold)) / 1000.0 * ConfigTornado.Storm_Wind_PushStrength;
                    f = Math.min(0.16, f);
                    if (!player.field_70122_E) f *= 1.5; //stronger push while airborne
                    // Adds to the current motion along the unit wind direction each tick rather
                    // than setting it.
                    player.field_70159_w += wv[1] * f;
                    player.field_70179_y += wv[2] * f;
                }
            }

            //ground dust in strong wind around the player
            if (ConfigTornado.Storm_Wind_GroundParticles) spawnGroundDust(world, player);
        }
        catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * Created and registered by the first tickClient call.
     */
    public static TornadoClientEffects INSTANCE = null;
    public static StormObject closestTornado = null;
    /**
     * Rewritten by findClosestTornado on every tick that gets past the early return. It stays at
     * 99999 when no tornado exists.
     */
    public static double closestTornadoDist = 99999;

    //hurricane atmosphere: is the player inside a cyclone's eye (calm core)?
    public static boolean playerInCycloneEye = false;

    /** Nearest developed cyclone to the player. */
    public static StormObject findClosestCyclone(EntityPlayerSP player) {
        WeatherManagerClient wm = ClientTickHandler.weatherManager;
        if (wm == null) return null;
        StormObject closest = null;
        double closestDist = 99999;
        // Scans every storm object and keeps the nearest live cyclone in horizontal distance.
        List objs = wm.getStormObjects();
        for (int i = 0; i < objs.size(); i++) {
            WeatherObject wo = (WeatherObject) objs.get(i);
            if (wo instanceof StormObject) {
                StormObject so = (StormObject) wo;
                if (!so.isDead && TornadoWind.isCyclone(so)) {
                    double d = Math.sqrt((so.pos.xCoord - player.field_70165_t) * (so.pos.xCoord - player.field_70165_t)
                            + (so.pos.zCoord - player.field_70161_v) * (so.pos.zCoord - player.field_70161_v));
                    // Only cyclones within twice their size, with size floored at 60, qualify. A
                    // distant cyclone therefore yields null, which means no eye flag and no
                    // cyclone fog.
                    if (d < closestDist && d < Math.max(60, so.size) * 2.0) { closestDist = d; closest = so; }
                }
            }
        }
        return closest;
    }

    /** Updates closestTornado and closestTornadoDist with the nearest tornado-class storm. */
    private static void findClosestTornado(EntityPlayerSP player) {
        closestTornado = null;
        closestTornadoDist = 99999;
        WeatherManagerClient wm = ClientTickHandler.weatherManager;
        if (wm == null) return;
        List objs = wm.getStormObjects();
        for (int i = 0; i < objs.size(); i++) {
            WeatherObject wo = (WeatherObject) objs.get(i);
            if (wo instanceof StormObject) {
                StormObject so = (StormObject) wo;
                // Unlike the cyclone search, the tornado search has no range limit. Distances are
                // horizontal only.
                if (!so.isDead && so.isTornadoFormingOrGreater()) {
                    double d = Math.sqrt((so.pos.xCoord - player.field_70165_t) * (so.pos.xCoord - player.field_70165_t)
                            + (so.pos.zCoord - player.field_70161_v) * (so.pos.zCoord - player.field_70161_v));
                    if (d < closestTornadoDist) { closestTornadoDist = d; closestTornado = so; }
                }
            }
        }
    }

    /**
     * True when vanilla fog should be left alone: fog at or below 0.005, another fog override, a
     * liquid at the camera, or any exception during the check.
     */
    private static boolean fogBlocked()
    {
        if (fogSmooth <= 0.005F) return true;
        try {
            if (SceneEnhancer.isFogOverridding()) return true;
            Minecraft mc = Minecraft.func_71410_x();
            IBlockState camBlock = ActiveRenderInfo
                    .func_186703_a(mc.field_71441_e, mc.func_175606_aa(), 1.0F);
            if (camBlock.func_185904_a().func_76224_d()) return true; //in liquid: leave the liquid fog alone
        } catch (Exception ex) { return true; }
        return false;
    }

    @SubscribeEvent
    public void onOverlay(RenderGameOverlayEvent.Post event)
    {
        try
        {
            // Reacting only to the ALL element's post event draws the lightning overlay once per
            // overlay pass.
            if (event.getType() == RenderGameOverlayEvent.ElementType.ALL) {
                LightningEffects.renderOverlay();
            }
        }
        catch (Exception ex) { ex.printStackTrace(); }
    }

    //fog blend: ramp from vanilla fog color to a tinted stormy haze (slightly bluer),
    //then from vanilla fog distance down to a short thick ring
    @SubscribeEvent
    public void onFogColors(EntityViewRenderEvent.FogColors event)
    {
        if (fogBlocked()) return;
        float amt = Math.min(1.0F, fogSmooth);
        // The haze gray starts at 0.08 and rises by 0.55 times func_72971_b's value. Each channel
        // moves toward it by amt, so at amt 0.5 a red of 0.7 with darkness 0.3 becomes 0.5.
        float darkness = 0.08F + 0.55F * Minecraft.func_71410_x().field_71441_e.func_72971_b(1.0F);
        event.setRed(event.getRed() + (darkness - event.getRed()) * amt);
        event.setGreen(event.getGreen() + (darkness + 0.01F - event.getGreen()) * amt);
        event.setBlue(event.getBlue() + (darkness + 0.03F - event.getBlue()) * amt);
    }

    @SubscribeEvent
    public void onFogRender(EntityViewRenderEvent.RenderFogEvent event)
    {
        if (fogBlocked()) return;
        float amt = Math.min(1.0F, fogSmooth);
        // The vanilla end is field_151451_c times 16. With a vanillaEnd of 192 and amt 0.5, end =
        // 104 and start = 72.
        float vanillaEnd = Minecraft.func_71410_x().field_71474_y.field_151451_c * 16;
        float targetEnd = 16.0F; //fog end at full strength
        float end = vanillaEnd + (targetEnd - vanillaEnd) * amt;
        float start = vanillaEnd * 0.75F + (0.0F - vanillaEnd * 0.75F) * amt;
        // Sets linear mode explicitly so the start and end values take effect whatever mode was
        // active.
        GlStateManager.func_187430_a(GlStateManager.FogMode.LINEAR);
        GlStateManager.func_179102_b(start);
        GlStateManager.func_179153_c(end);
    }

    //----- right-click readouts -----

    @SubscribeEvent
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event)
    {
        try
        {
            World world = event.getWorld();
            // Returns unless field_72995_K is true, so the readout runs on only one of the two
            // sides that fire this event.
            if (world == null || !world.field_72995_K) return;
            Block block = world.func_180495_p(event.getPos()).func_177230_c();

            boolean isRadar = block == CommonProxy.blockWeatherForecast;
            boolean isReadout = block == CommonProxy.blockAnemometer || block == CommonProxy.blockWindVane;
            // Any other block is ignored, and the debounce time is left unchanged.
            if (!isRadar && !isReadout) return;

            //debounce repeated clicks
            long now = System.currentTimeMillis();
            // Clicks within 400 ms of the last accepted click are dropped. Only accepted clicks
            // update the timestamp.
            if (now - lastReadoutTime < 400) return;
            lastReadoutTime = now;

            EntityPlayer player = event.getEntityPlayer();
            String status;
            if (isRadar) {
                //right-click toggles the radar display mode
                boolean live = RadarReflectivity.toggle(event.getPos());
                status = "§bRadar mode: §f" + (live ? "Reflectivity (dBZ)" : "Logo");
            } else {
                //anemometer/windvane: measure the local wind (includes storms)
                double mph = measureWindMph(world, new Vec3(event.getPos().func_177958_n() + 0.5, event.getPos().func_177956_o() + 0.5, event.getPos().func_177952_p() + 0.5));
                status = "§bWind: §f" + (int) Math.round(mph) + " mph";
            }
            player.func_145747_a(new TextComponentString(status));
        }
        catch (Exception ex) { ex.printStackTrace(); }
    }

    /** Wind from weather2's normal system: {mph, unit dx, unit dz} blowing with the wind. */
    public static double[] baseWind()
    {
        WeatherManagerClient wm = ClientTickHandler.weatherManager;
        // Without a weather manager, the wind is calm and blowing toward +z.
        if (wm == null || wm.windMan == null) return new double[]{0, 0, 1};
        WindManager wind = wm.windMan;
        // An active gust, meaning windTimeGust > 0, replaces both the speed and the angle.
        float speed = wind.windTimeGust > 0 ? wind.windSpeedGust : wind.windSpeedGlobal;
        float ang = wind.windTimeGust > 0 ? wind.windAngleGust : wind.windAngleGlobal;
        // Speed is scaled by 22 to give mph. Angle 0 gives direction (0, 1) and angle 90 gives
        // (-1, 0).
        return new double[]{ speed * 22.0, -Math.sin(Math.toRadians(ang)), Math.cos(Math.toRadians(ang)) };
    }

    /** Strongest storm wind at a point: {mph, unit dx, unit dz, cyclone control flag}, spiralling in toward the storm. */
    public static double[] stormWindAt(double x, double z)
    {
        double mph = 0, dx = 0, dz = 1;
        //a cyclone anywhere within range owns the whole area effect
        boolean cycloneControl = false;
        WeatherManagerClient wm = ClientTickHandler.weatherManager;
        if (wm != null) {
            List objs = wm.getStormObjects();
            //1st pass: cyclone dominance
            for (int i = 0; i < objs.size() && !cycloneControl; i++) {
                WeatherObject wo = (WeatherObject) objs.get(i);
                if (wo instanceof StormObject) {
                    StormObject so = (StormObject) wo;
                    if (!so.isDead && TornadoWind.isCyclone(so)) {
                        double d = Math.sqrt((so.pos.xCoord - x) * (so.pos.xCoord - x) + (so.pos.zCoord - z) * (so.pos.zCoord - z));
                        // Points within 0.5 blocks of the center are skipped to avoid dividing by
                        // a near-zero distance.
                        if (d < Math.max(60, so.size) * 2.0 && d > 0.5) {
                            mph = TornadoWind.getCycloneWindMphAt(so, x, z);
                            double nx = (x - so.pos.xCoord) / d, nz = (z - so.pos.zCoord) / d;
                            // Direction is the tangent (-nz, nx) plus a quarter of the inward
                            // radial, so the wind circles and spirals in. East of the center (nx
                            // 1, nz 0) it gives (-0.25, 1) before normalizing.
                            dx = -nz - nx * 0.25;
                            dz = nx - nz * 0.25;
                            cycloneControl = true;
                        }
                    }
                }
            }
            //2nd pass: localized non-cyclone storm gust influence
            for (int i = 0; i < objs.size(); i++) {
                WeatherObject wo = (WeatherObject) objs.get(i);
                if (wo instanceof StormObject) {
                    StormObject so = (StormObject) wo;
                    if (!so.isDead && !TornadoWind.isCyclone(so)) {
                        double mphHere = TornadoWind.getStormWindMphAt(so, x, z);
                        // The negated test also skips NaN speeds. Only a storm stronger than
                        // everything so far replaces speed and direction, including a cyclone's.
                        if (!(mphHere > mph)) continue;
                        mph = mphHere;
                        //ground flow spirals inward
                        double sx = x - so.pos.xCoord, sz = z - so.pos.zCoord;
                        // Distance is floored at 0.5 so a point at the storm center does not
                        // divide by zero. The inward pull here is 0.35 of the radial.
                        double d = Math.max(0.5, Math.sqrt(sx * sx + sz * sz));
                        sx /= d; sz /= d;
                        dx = -sz - sx * 0.35;
                        dz = sx - sz * 0.35;
                    }
                }
            }
        }
        double len = Math.sqrt(dx * dx + dz * dz);
        // Normalizes unless the vector is nearly zero. With no storm wind it stays (0, 1).
        if (len > 0.0001) { dx /= len; dz /= len; }
        return new double[]{ mph, dx, dz, cycloneControl ? 1 : 0 };
    }

    /** Combined local wind: {mph, unit dx, unit dz}. A cyclone in range or a stronger storm wind overrides the base wind. */
    public static double[] windVectorAt(World world, double x, double y, double z)
    {
        double[] base = baseWind();
        double[] st = stormWindAt(x, z);
        // Storm wind wins whenever a cyclone controls the point, even if it is weaker than the
        // base wind. The control flag is dropped from the result.
        if (st[3] > 0.5 || st[0] > base[0]) return new double[]{ st[0], st[1], st[2] };
        return base;
    }

    private static void spawnGroundDust(World world, EntityPlayerSP player)
    {
        double threshold = ConfigTornado.Storm_Wind_GroundParticlesMph;
        // Each tick samples eight random points 2 to 24 blocks from the player, each with its own
        // wind lookup.
        int samples = 8;
        for (int i = 0; i < samples; i++)
        {
            double angle = rand.nextDouble() * Math.PI * 2;
            double dist = 2.0 + rand.nextDouble() * 22.0;
            double px = player.field_70165_t + Math.cos(angle) * dist;
            double pz = player.field_70161_v + Math.sin(angle) * dist;

            double[] w = windVectorAt(world, px, player.field_70163_u, pz);
            double mph = w[0];
            if (mph < threshold) continue;

            // One particle per 12 mph above the threshold, plus one, capped at 14. Being 40 mph
            // over gives 1 + 3.33, so 4 particles.
            int intensity = (int) Math.min(14, 1 + (mph - threshold) / 12.0);
            BlockPos groundPos = WeatherUtilBlock.getPrecipitationHeightSafe(world, new BlockPos(px, 0, pz));
            BlockPos plantPos = new BlockPos(groundPos.func_177958_n(), groundPos.func_177956_o() - 1, groundPos.func_177952_p());
            IBlockState state = world.func_180495_p(groundPos);
            // If the surface block is air, the block below it is used instead. A point where that
            // is also air, or is liquid, spawns nothing.
            if (CoroUtilBlock.isAir(state.func_177230_c())) state = world.func_180495_p(plantPos);
            if (CoroUtilBlock.isAir(state.func_177230_c()) || state.func_185904_a().func_76224_d()) continue;

            // The block state id is passed as the particle argument so the dust takes that block's
            // look.
            int idx = Block.func_176210_f(state);
            // Horizontal speed is 0.006 per mph, with each particle varied between 60% and 140%.
            // At 50 mph the spread is 0.3.
            double spread = (mph / 100.0) * 0.6;
            for (int d = 0; d < intensity; d++)
            {
                double sx = px + rand.nextDouble() * 2.0 - 1.0;
                double sz = pz + rand.nextDouble() * 2.0 - 1.0;
                double sy = groundPos.func_177956_o() + 0.1 + rand.nextDouble() * 0.6;
                double vx = w[1] * spread * (0.6 + rand.nextDouble() * 0.8);
                double vy = 0.08 + rand.nextDouble() * 0.25 * (mph / 100.0);
                double vz = w[2] * spread * (0.6 + rand.nextDouble() * 0.8);
                world.func_175688_a(EnumParticleTypes.BLOCK_DUST, sx, sy, sz, vx, vy, vz, idx);
            }
        }
    }

    public static double measureWindMph(World world, Vec3 pos)
    {
        double[] w = windVectorAt(world, pos.xCoord, pos.yCoord, pos.zCoord);
        // The reading is randomized to 95–105% of the true speed, so repeated clicks show slightly
        // different values.
        return w[0] * (0.95 + rand.nextDouble() * 0.1);
    }

    public static String directionName(float yaw)
    {
        // Java's % keeps the sign, so negative yaw is shifted into 0..360. For example, -90
        // becomes 270.
        float a = yaw % 360F; if (a < 0) a += 360F;
        // Rounds to the nearest 45° sector and wraps around. A yaw of 350 rounds to 8, which % 8
        // maps back to 0, and 270 gives 6.
        int idx = (Math.round(a / 45F)) % 8;
        //0 = south (+z), counting clockwise heading in compass terms
        String[] dirs = {"güneye", "güneybatıya", "batıya", "kuzeybatıya", "kuzeye", "kuzeydoğuya", "doğuya", "güneydoğuya"};
        return dirs[idx];
    }
}
