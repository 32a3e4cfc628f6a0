// Stand-in for Weather2's ClientTickHandler: the client's weather manager.
package weather2;

import weather2.weathersystem.WeatherManagerClient;

public class ClientTickHandler
{
    public static WeatherManagerClient weatherManager;
}
