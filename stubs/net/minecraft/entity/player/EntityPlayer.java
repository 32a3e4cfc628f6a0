// Stand-in for Minecraft's EntityPlayer: capabilities, and the chat lines sent to the player.
package net.minecraft.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.util.text.TextComponentString;

public class EntityPlayer extends Entity
{
    public final PlayerCapabilities field_71075_bZ = new PlayerCapabilities();
    public final List<TextComponentString> messages = new ArrayList<>();

    public void func_145747_a(TextComponentString component)
    {
        messages.add(component);
    }
}
