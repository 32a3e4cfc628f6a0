package weather2.client.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;

import CoroUtil.util.Vec3;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import weather2.ClientTickHandler;
import weather2.weathersystem.WeatherManagerClient;
import weather2.weathersystem.storm.StormObject;

public class RadarTest
{
    static StormObject moving(double mx, double mz)
    {
        StormObject storm = new StormObject();
        storm.motion = new Vec3(mx, 0, mz);
        return storm;
    }

    @Test
    public void etaIsGivenWithinTheForecastHorizonOnly()
    {
        assertEquals("Radar hit in 1:00", RadarForecast.etaText(moving(0, 0.5), 0, -600));
        assertNull(RadarForecast.etaText(moving(0, 0.05), 0, -300));
        assertEquals("Radar hit in 3:00", RadarForecast.etaText(moving(0, 0.05), 0, -180));
    }

    @Test
    public void reflectivityQuadsSpanTheMapDiameter()
    {
        Minecraft.func_71410_x().field_71441_e = new World(true);
        ClientTickHandler.weatherManager = new WeatherManagerClient();
        StormObject storm = new StormObject();
        storm.levelCurIntensityStage = StormObject.STATE_THUNDER;
        storm.attrib_precipitation = true;
        storm.size = 2000;
        ClientTickHandler.weatherManager.getStormObjects().add(storm);

        RadarReflectivity.render(new BlockPos(0, 64, 0), 0, 0, 0, 0.9F);
        List<double[]> quads = Tessellator.func_178181_a().lastDraw;
        assertEquals(144 * 144 * 4, quads.size());
        double min = quads.stream().mapToDouble(v -> v[0]).min().getAsDouble();
        double max = quads.stream().mapToDouble(v -> v[2]).max().getAsDouble();
        assertEquals(-0.45, min, 1e-6);
        assertEquals(0.45, max, 1e-6);
    }
}
