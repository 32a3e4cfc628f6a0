// Stand-in for Weather2's WeatherManagerClient: the storms the client knows of, and the wind.
package weather2.weathersystem;

import java.util.ArrayList;
import java.util.List;

import weather2.weathersystem.storm.WeatherObject;
import weather2.weathersystem.wind.WindManager;

public class WeatherManagerClient
{
    public WindManager windMan = new WindManager();
    private final List<WeatherObject> stormObjects = new ArrayList<>();

    public List<WeatherObject> getStormObjects()
    {
        return stormObjects;
    }
}
