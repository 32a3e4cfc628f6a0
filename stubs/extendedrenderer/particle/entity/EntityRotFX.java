// Stand-in for CoroUtil's EntityRotFX particle: a host tick (func_189213_a) moves it by its motion, ages it and expires it.
package extendedrenderer.particle.entity;

public class EntityRotFX
{
    private static int nextEntityId = 0;

    public float rotationYaw;
    public float rotationPitch;
    private final int entityId = nextEntityId++;
    private double posX, posY, posZ;
    private double motionX, motionY, motionZ;
    private float gravity = 1.0F;
    private int age = 0;
    private int maxAge = 100;
    private boolean expired = false;

    public EntityRotFX(double x, double y, double z)
    {
        posX = x;
        posY = y;
        posZ = z;
    }

    public void func_189213_a()
    {
        if (age++ >= maxAge)
        {
            func_187112_i();
        }
        motionY -= 0.04D * gravity;
        posX += motionX;
        posY += motionY;
        posZ += motionZ;
        motionX *= 0.98D;
        motionY *= 0.98D;
        motionZ *= 0.98D;
    }

    public void func_187114_a(int maxAge)
    {
        this.maxAge = maxAge;
    }

    public boolean func_187113_k()
    {
        return !expired;
    }

    public void func_187112_i()
    {
        expired = true;
    }

    public void setGravity(float gravity)
    {
        this.gravity = gravity;
    }

    /** Scale and colour are for the renderer, which is not rebuilt here: nothing reads them. */
    public void setScale(float scale)
    {
    }

    /**
     * Colour is dropped in this stub, unlike Minecraft's Particle, whose func_70538_b stores the
     * three values for rendering.
     */
    public void func_70538_b(float red, float green, float blue)
    {
    }

    public int getEntityId()
    {
        return entityId;
    }

    public double getPosX()
    {
        return posX;
    }

    public double getPosY()
    {
        return posY;
    }

    public double getPosZ()
    {
        return posZ;
    }

    public double getMotionX()
    {
        return motionX;
    }

    public double getMotionZ()
    {
        return motionZ;
    }

    public void setMotionX(double motionX)
    {
        this.motionX = motionX;
    }

    public void setMotionY(double motionY)
    {
        this.motionY = motionY;
    }

    public void setMotionZ(double motionZ)
    {
        this.motionZ = motionZ;
    }
}
