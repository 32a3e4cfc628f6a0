package weather2.weathersystem.storm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import CoroUtil.util.Vec3;

public class TornadoWindTest
{
    static StormObject storm(int type, int stage, float intensity)
    {
        StormObject storm = new StormObject();
        storm.ID = 42;
        storm.stormType = type;
        storm.levelCurIntensityStage = stage;
        storm.levelCurStagesIntensity = intensity;
        storm.size = 100;
        storm.pos = new Vec3(0, 120, 0);
        return storm;
    }

    @Test
    public void ef2LandStormHasRankineVortexInsideSupercellField()
    {
        StormObject ef2 = storm(StormObject.TYPE_LAND, StormObject.STATE_FORMING + 2, 0.5F);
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
        assertEquals(78.0 * Math.pow(0.25, 0.6), TornadoWind.getStormWindMphAt(ef2, 60, 0), 1e-9);
        assertEquals(80.0, TornadoWind.getDamageReach(ef2), 1e-9);
    }
}
