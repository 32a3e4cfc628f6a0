// Stand-in for Minecraft's Material: the materials this addon names, plus air and water.
package net.minecraft.block.material;

public class Material
{
    public static final Material field_151579_a = new Material(false, false); // air
    public static final Material field_151586_h = new Material(true, false);  // water
    public static final Material field_151575_d = new Material(false, true);  // wood
    public static final Material field_151576_e = new Material(false, true);  // rock
    public static final Material field_151584_j = new Material(false, false); // leaves
    public static final Material field_151585_k = new Material(false, false); // plants
    public static final Material field_151582_l = new Material(false, false); // vine
    public static final Material field_151580_n = new Material(false, true);  // cloth
    public static final Material field_151592_s = new Material(false, false); // glass
    public static final Material field_151597_y = new Material(false, false); // snow layer
    public static final Material field_151571_B = new Material(false, true);  // clay

    private final boolean liquid;
    private final boolean opaque;

    private Material(boolean liquid, boolean opaque)
    {
        this.liquid = liquid;
        this.opaque = opaque;
    }

    public boolean func_76224_d()
    {
        return liquid;
    }

    /** Whether a block of this material fills its cube and hides what lies behind it. */
    public boolean func_76218_k()
    {
        return opaque;
    }
}
