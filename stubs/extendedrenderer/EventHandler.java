// Stand-in for CoroUtil's extendedrenderer EventHandler: the particle render distance settings.
package extendedrenderer;

public class EventHandler
{
    public static float particleFarPlane = 1024F;
    public static boolean particleFogExtend = true;
}
