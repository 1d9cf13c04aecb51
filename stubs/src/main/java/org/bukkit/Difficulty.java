// Stand-in of the Paper API (not the real server): the world difficulty.
package org.bukkit;

/**
 * World difficulty with its vanilla number.
 */
public enum Difficulty
{
    PEACEFUL(0),
    EASY(1),
    NORMAL(2),
    HARD(3);

    private final int value;

    Difficulty(int value)
    {
        this.value = value;
    }

    /**
     * @return 0 for peaceful up to 3 for hard.
     */
    public int getValue()
    {
        return value;
    }
}
