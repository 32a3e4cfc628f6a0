// Stand-in for Weather2's StormObject: a storm's type, stage, shape and client particles.
// particleBehaviorFog stands for the fog particle behaviour: here the list of fog particles it spawned, which the host ticks.
package weather2.weathersystem.storm;

import java.util.ArrayList;
import java.util.List;

import CoroUtil.util.Vec3;

import extendedrenderer.particle.entity.EntityRotFX;

import weather2.client.tornado.TornadoVisualsExtra;

public class StormObject extends WeatherObject
{
    public static final int TYPE_LAND = 0;
    public static final int TYPE_WATER = 1;

    public static final int STATE_NORMAL = 0;
    public static final int STATE_THUNDER = 1;
    public static final int STATE_HIGHWIND = 2;
    public static final int STATE_HAIL = 3;
    public static final int STATE_FORMING = 4;

    public int stormType = TYPE_LAND;
    public int levelCurIntensityStage = STATE_NORMAL;
    public float levelCurStagesIntensity = 0F;
    public int levelWater = 0;
    public boolean attrib_precipitation = false;
    public boolean isFirenado = false;
    public int addonSizeMode = 0;
    public int addonHailMode = 0;
    public Vec3 posBaseFormationPos = new Vec3(0, 0, 0);
    public TornadoHelper tornadoHelper = new TornadoHelper(this);
    public TornadoVisualsExtra tornadoVisualsExtra;

    public List<EntityRotFX> particleBehaviorFog = new ArrayList<>();
    public List<EntityRotFX> listParticlesFunnel = new ArrayList<>();
    public List<EntityRotFX> listParticlesCloud = new ArrayList<>();
    public List<EntityRotFX> listParticlesGround = new ArrayList<>();

    public boolean isTornadoFormingOrGreater()
    {
        return stormType == TYPE_LAND && levelCurIntensityStage >= STATE_FORMING;
    }

    public boolean isPrecipitating()
    {
        return attrib_precipitation;
    }

    /** A storm with no water, no rain and no thunder is a plain cloud. */
    public boolean isCloudlessStorm()
    {
        return levelWater <= 0 && !attrib_precipitation && levelCurIntensityStage < STATE_THUNDER;
    }

    public EntityRotFX spawnFogParticle(double x, double y, double z, int parRenderOrder)
    {
        EntityRotFX particle = new EntityRotFX(x, y, z);
        particleBehaviorFog.add(particle);
        return particle;
    }
}
