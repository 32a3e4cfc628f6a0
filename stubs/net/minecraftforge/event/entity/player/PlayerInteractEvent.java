// Stand-in for Forge's PlayerInteractEvent: a right click on a block, in the player's world.
package net.minecraftforge.event.entity.player;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

public class PlayerInteractEvent
{
    private final EntityPlayer player;
    private final BlockPos pos;

    public PlayerInteractEvent(EntityPlayer player, BlockPos pos)
    {
        this.player = player;
        this.pos = pos;
    }

    public World getWorld()
    {
        return player.field_70170_p;
    }

    public BlockPos getPos()
    {
        return pos;
    }

    public EntityPlayer getEntityPlayer()
    {
        return player;
    }

    /**
     * Carries no hand or face and cannot be cancelled, unlike Forge's event.
     */
    public static class RightClickBlock extends PlayerInteractEvent
    {
        public RightClickBlock(EntityPlayer player, BlockPos pos)
        {
            super(player, pos);
        }
    }
}
