// Stand-in for Weather2's WeatherObject: what every weather object has.
package weather2.weathersystem.storm;

import CoroUtil.util.Vec3;

public class WeatherObject
{
    public long ID;
    public boolean isDead = false;
    public Vec3 pos = new Vec3(0, 0, 0);
    public Vec3 posGround = new Vec3(0, 0, 0);
    public Vec3 motion = new Vec3(0, 0, 0);
    public int size = 50;
}
