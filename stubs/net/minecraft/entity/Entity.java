// Stand-in for Minecraft's Entity: world, position, rotation, motion and ground contact.
package net.minecraft.entity;

import net.minecraft.world.World;

public class Entity
{
    public World field_70170_p;
    public double field_70165_t;
    public double field_70163_u;
    public double field_70161_v;
    public float field_70177_z;
    public float field_70125_A;
    public double field_70159_w;
    public double field_70179_y;
    public boolean field_70122_E = true;

    /** Eye height of a standing player. */
    public float func_70047_e()
    {
        return 1.62F;
    }
}
