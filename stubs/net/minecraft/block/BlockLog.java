// Stand-in for Minecraft's BlockLog: a wooden log.
package net.minecraft.block;

import net.minecraft.block.material.Material;

public class BlockLog extends Block
{
    public BlockLog()
    {
        super(Material.field_151575_d);
    }
}
