// Stand-in for CoroUtil's Vec3.
package CoroUtil.util;

public class Vec3
{
    public double xCoord;
    public double yCoord;
    public double zCoord;

    public Vec3(double x, double y, double z)
    {
        xCoord = x;
        yCoord = y;
        zCoord = z;
    }
}
