// Stand-in for Minecraft's Block: material, hardness, a default state, an id and the name registry.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.registry.RegistryNamespaced;
import net.minecraft.world.World;

public class Block
{
    public static final RegistryNamespaced<ResourceLocation, Block> field_149771_c = new RegistryNamespaced<>();
    private static int nextId = 0;

    private final int id = nextId++;
    private final Material material;
    private float blockHardness;
    private final IBlockState defaultState = new IBlockState()
    {
        public Block func_177230_c()
        {
            return Block.this;
        }

        public float func_185887_b(World world, BlockPos pos)
        {
            return blockHardness;
        }

        public Material func_185904_a()
        {
            return material;
        }

        public boolean func_185914_p()
        {
            return material.func_76218_k();
        }
    };

    public Block(Material material)
    {
        this.material = material;
    }

    public Block func_149711_c(float hardness)
    {
        blockHardness = hardness;
        return this;
    }

    /** Explosion resistance: nothing here reads it. */
    public Block func_149752_b(float resistance)
    {
        // The value is dropped in this stub, unlike Minecraft's Block, which stores three times it
        // as its explosion resistance.
        return this;
    }

    public IBlockState func_176223_P()
    {
        return defaultState;
    }

    public static int func_176210_f(IBlockState state)
    {
        return state.func_177230_c().id;
    }
}
