// Stand-in for Weather2's TornadoHelper: the funnel's base size, from the storm's stage.
package weather2.weathersystem.storm;

public class TornadoHelper
{
    private final StormObject storm;

    public TornadoHelper(StormObject storm)
    {
        this.storm = storm;
    }

    /** 5 at forming, then 8 wider a stage: 18 at the first tornado stage, 50 at the fifth. */
    public int getTornadoBaseSize()
    {
        int stage = Math.max(0, storm.levelCurIntensityStage - StormObject.STATE_FORMING);
        return stage == 0 ? 5 : 10 + stage * 8;
    }
}
