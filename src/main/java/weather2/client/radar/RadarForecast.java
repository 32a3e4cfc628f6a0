package weather2.client.radar;

import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import weather2.CommonProxy;
import weather2.weathersystem.storm.StormObject;

/**
 * With a Storm Radar Upgrade attached, draws a cone of panels along each
 * tracked storm's current heading, widening with distance.
 *
 * The cone is drawn flat on the map plane each render frame.
 *
 * Everything here is a pure function of storm + map state: persistence-free,
 * recomputed every frame.
 */
@SideOnly(Side.CLIENT)
public class RadarForecast
{
    /** Forecast horizon in ticks (3 real minutes). */
    public static final double FORECAST_TICKS = 3600F;

    /**
     * True while a radar upgrade sits in a neighboring block (four sides or below).
     */
    public static boolean hasUpgrade(World world, BlockPos pos)
    {
        // Returns false when there is no world or the upgrade block is not registered.
        if (world == null || CommonProxy.blockRadarUpgrade == null) return false;
        BlockPos[] neighbors = new BlockPos[] {
                new BlockPos(pos.func_177958_n() + 1, pos.func_177956_o(), pos.func_177952_p()),
                new BlockPos(pos.func_177958_n() - 1, pos.func_177956_o(), pos.func_177952_p()),
                new BlockPos(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p() + 1),
                new BlockPos(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p() - 1),
                new BlockPos(pos.func_177958_n(), pos.func_177956_o() - 1, pos.func_177952_p()) //below
        };
        for (int i = 0; i < neighbors.length; i++)
        {
            if (world.func_180495_p(neighbors[i]).func_177230_c() == CommonProxy.blockRadarUpgrade)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Storms worth forecasting: living and at least in the forming stage.
     */
    public static boolean isTracked(StormObject storm)
    {
        // Depends on the intensity stages being ordered, so every stage at or above STATE_FORMING
        // counts.
        return storm != null && !storm.isDead && storm.levelCurIntensityStage >= StormObject.STATE_FORMING;
    }

    /** Half-width of the cone, growing with distance. */
    public static double widthAt(double dist)
    {
        return 12F + dist * 0.25F;
    }

    public static double trackLength(StormObject storm, double view)
    {
        double speed = Math.sqrt(storm.motion.xCoord * storm.motion.xCoord + storm.motion.zCoord * storm.motion.zCoord);
        // Capped at 60% of the view range. Example: speed 0.1 gives 360, but a view of 512 caps it
        // at 307.2.
        return Math.min(speed * FORECAST_TICKS, view * 0.6);
    }

    /**
     * Draws the forecast cone plus center line and ETA markers for one storm,
     * centered on the current marker. Distances are blocks from the radar.
     */
    public static void drawCone(double x, double y, double z, StormObject storm, double px, double pz, double view, double DIA)
    {
        double speed = Math.sqrt(storm.motion.xCoord * storm.motion.xCoord + storm.motion.zCoord * storm.motion.zCoord);
        // Uses the same 0.002 cutoff as heading and etaText, and stops the division below from
        // blowing up.
        if (speed < 0.002) return;
        double dx = storm.motion.xCoord / speed;
        double dz = storm.motion.zCoord / speed;
        // (-dz, dx) is the unit normal to the heading, so w offsets the cone edges sideways.
        double rx = -dz; //perpendicular
        double rz = dx;
        double len = trackLength(storm, view);
        // Converts block offsets to map units. lim then keeps every vertex inside the map square.
        double scale = DIA / (double) view;
        double lim = DIA / 2D;
        int segments = 16;

        GlStateManager.func_179094_E();
        GlStateManager.func_179109_b((float)x + 0.5F, (float)y + 1.115F, (float)z + 0.5F);
        GlStateManager.func_179140_f(); //lighting off
        GlStateManager.func_179147_l(); //blend on
        GlStateManager.func_179120_a(770, 771, 1, 0);
        GlStateManager.func_179132_a(false); //depth off
        GlStateManager.func_179090_x(); //texture off
        GlStateManager.func_179129_p(); //cull off

        //Translucent panels, alpha fading out with distance.
        Tessellator tess = Tessellator.func_178181_a();
        BufferBuilder wr = tess.func_178180_c();
        wr.func_181668_a(7, DefaultVertexFormats.field_181706_f);
        for (int i = 0; i < segments; i++)
        {
            double d0 = len * i / segments;
            double d1 = len * (i + 1) / segments;
            double w0 = widthAt(d0);
            double w1 = widthAt(d1);
            // Goes from 0.32 at the storm down to about 0.21 on the last of 16 panels.
            float alpha = 0.32F - 0.12F * i / segments;
            vert(wr, px + dx * d0 + rx * w0, pz + dz * d0 + rz * w0, scale, lim, 1F, 1F, 1F, alpha);
            vert(wr, px + dx * d0 - rx * w0, pz + dz * d0 - rz * w0, scale, lim, 1F, 1F, 1F, alpha);
            vert(wr, px + dx * d1 - rx * w1, pz + dz * d1 - rz * w1, scale, lim, 1F, 1F, 1F, alpha);
            vert(wr, px + dx * d1 + rx * w1, pz + dz * d1 + rz * w1, scale, lim, 1F, 1F, 1F, alpha);
        }

        //Red center line from the storm to the end of the track.
        double hit = 2.5D;
        vert(wr, px + rx * hit, pz + rz * hit, scale, lim, 0.9F, 0.1F, 0.1F, 0.9F);
        vert(wr, px - rx * hit, pz - rz * hit, scale, lim, 0.9F, 0.1F, 0.1F, 0.9F);
        vert(wr, px + dx * len - rx * hit, pz + dz * len - rz * hit, scale, lim, 0.9F, 0.1F, 0.1F, 0.9F);
        vert(wr, px + dx * len + rx * hit, pz + dz * len + rz * hit, scale, lim, 0.9F, 0.1F, 0.1F, 0.9F);

        //ETA markers every 1200 ticks of travel, capped at the track length.
        for (int eta = 1; eta <= 3; eta++)
        {
            // Example: speed 0.1 gives 120, 240 and 360. Once len caps them, later markers stack
            // at the track end.
            double d = Math.min(len, speed * 1200D * eta);
            double mx = px + dx * d;
            double mz = pz + dz * d;
            double s = 7D;
            vert(wr, mx - s, mz - s, scale, lim, 1F, 1F, 1F, 0.95F);
            vert(wr, mx - s, mz + s, scale, lim, 1F, 1F, 1F, 0.95F);
            vert(wr, mx + s, mz + s, scale, lim, 1F, 1F, 1F, 0.95F);
            vert(wr, mx + s, mz - s, scale, lim, 1F, 1F, 1F, 0.95F);
        }

        tess.func_78381_a();

        // Undoes each state change made above and resets the color. The matrix pop comes last to
        // pair with the push.
        GlStateManager.func_179089_o(); //cull
        GlStateManager.func_179132_a(true); //depth
        GlStateManager.func_179098_w(); //texture
        GlStateManager.func_179145_e(); //lighting
        GlStateManager.func_179084_k(); //blend
        GlStateManager.func_179131_c(1F, 1F, 1F, 1F);
        GlStateManager.func_179121_F();
    }

    private static void vert(BufferBuilder wr, double px, double pz, double scale, double lim, float r, float g, float b, float a)
    {
        // Each vertex is clamped on its own, so a panel past the edge is squashed flat against it
        // rather than cut off.
        px = Math.max(-lim, Math.min(lim, px * scale)); //clamp to map edge
        pz = Math.max(-lim, Math.min(lim, pz * scale));
        wr.func_181662_b(px, 0, pz).func_181666_a(r, g, b, a).func_181675_d();
    }

    /** Compass heading, north = -z in Minecraft. "Stationary" when not moving. */
    public static String heading(StormObject storm)
    {
        double dx = storm.motion.xCoord;
        double dz = storm.motion.zCoord;
        if (Math.sqrt(dx * dx + dz * dz) < 0.002) return "Stationary";
        // Passing -dz makes moving toward -z give 0 (N) and moving toward +x give 90 (E).
        double ang = Math.toDegrees(Math.atan2(dx, -dz));
        if (ang < 0) ang += 360F;
        String[] dirs = new String[] {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
        // The modulo folds a rounded 8 back to N. Example: 350 / 45 rounds to 8, and 8 % 8 = 0.
        return "Heading " + dirs[(int) Math.round(ang / 45F) % 8];
    }

    /** ETA text for a known range/bearing, null when no usable prediction. */
    public static String etaText(StormObject storm, double rdx, double rdz)
    {
        double speed = Math.sqrt(storm.motion.xCoord * storm.motion.xCoord + storm.motion.zCoord * storm.motion.zCoord);
        if (speed < 0.002) return null;
        double dx = storm.motion.xCoord / speed;
        double dz = storm.motion.zCoord / speed;
        //rdx/rdz: storm offset from the radar
        double fx = -rdx;
        double fz = -rdz;
        double along = fx * dx + fz * dz;
        double cross = Math.abs(fx * dz - fz * dx);
        // Along is the distance ahead along the heading; cross is the side offset. Example: along
        // 100 gives a half-width of 37, so a cross of 40 misses.
        if (along <= 0 || cross > widthAt(along)) return null; //behind, or would miss
        // Example: along 600 at speed 0.5 gives 600 / 0.5 / 20 = 60, shown as "1:00".
        int ticks = (int)(along / speed / 20D);
        if (along / speed > FORECAST_TICKS) return null; //beyond the horizon
        return String.format("Radar hit in %d:%02d", ticks / 60, ticks % 60);
    }
}
