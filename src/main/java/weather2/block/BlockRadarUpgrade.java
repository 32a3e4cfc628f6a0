package weather2.block;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;

/**
 * Placeable accessory block. The upgrade state itself is transient -
 * RadarForecast checks whether one is physically touching a Storm Radar -
 * so this block carries no tile entity and adds no save data.
 */
public class BlockRadarUpgrade extends Block
{
    /**
     * Only the instance stored in CommonProxy.blockRadarUpgrade counts, because hasUpgrade
     * compares blocks by identity.
     */
    public BlockRadarUpgrade()
    {
        super(Material.field_151571_B);
        func_149711_c(0.6F);
        func_149752_b(10.0F);
    }
}
