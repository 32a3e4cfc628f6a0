// Stand-in for Forge's EntityViewRenderEvent: the fog colour and fog render events.
package net.minecraftforge.client.event;

public class EntityViewRenderEvent
{
    public static class FogColors extends EntityViewRenderEvent
    {
        private float red;
        private float green;
        private float blue;

        public FogColors(float red, float green, float blue)
        {
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        public float getRed()
        {
            return red;
        }

        public float getGreen()
        {
            return green;
        }

        public float getBlue()
        {
            return blue;
        }

        public void setRed(float red)
        {
            this.red = red;
        }

        public void setGreen(float green)
        {
            this.green = green;
        }

        public void setBlue(float blue)
        {
            this.blue = blue;
        }
    }

    /**
     * Carries no data here; Forge's gives the renderer, entity, fog mode and far-plane distance.
     */
    public static class RenderFogEvent extends EntityViewRenderEvent
    {
    }
}
