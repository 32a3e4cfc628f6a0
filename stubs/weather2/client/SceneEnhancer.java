// Stand-in for Weather2's SceneEnhancer: whether Weather2's own (sandstorm) fog has taken over the fog.
package weather2.client;

public class SceneEnhancer
{
    public static boolean fogOverridding = false;

    public static boolean isFogOverridding()
    {
        return fogOverridding;
    }
}
