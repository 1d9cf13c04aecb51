// Stand-in of the Paper API (not the real server): particle kinds.
package org.bukkit;

/**
 * The particles the plug-in shows; spawning them is only recorded.
 */
public enum Particle
{
    BLOCK_CRUMBLE,
    CRIT,
    DUST,
    DUST_PLUME,
    EXPLOSION,
    ITEM,
    LAVA,
    SCULK_SOUL,
    SMOKE,
    VIBRATION,
    WHITE_SMOKE;

    /**
     * Colour and size of a {@link #DUST} particle.
     */
    public static class DustOptions
    {
        private final Color color;
        private final float size;

        public DustOptions(Color color, float size)
        {
            this.color = color;
            this.size = size;
        }

        public Color getColor()
        {
            return color;
        }

        public float getSize()
        {
            return size;
        }

        @Override
        public String toString()
        {
            return "Dust{" + color + ", " + size + "}";
        }
    }
}
