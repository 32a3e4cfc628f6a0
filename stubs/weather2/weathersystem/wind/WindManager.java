// Stand-in for Weather2's WindManager: global wind and gust, speed and angle.
package weather2.weathersystem.wind;

public class WindManager
{
    public float windSpeedGlobal;
    public float windAngleGlobal;
    public float windSpeedGust;
    public float windAngleGust;
    public int windTimeGust;
}
