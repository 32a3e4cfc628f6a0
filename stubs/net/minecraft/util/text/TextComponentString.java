// Stand-in for Minecraft's TextComponentString: a chat line.
package net.minecraft.util.text;

public class TextComponentString
{
    private final String text;

    public TextComponentString(String text)
    {
        this.text = text;
    }

    public String func_150265_g()
    {
        return text;
    }
}
