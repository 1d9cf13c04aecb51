/*
 * Items for sale declare a minimum cost and a maximum multiplier.
 */
package at.elvelin.medievalPlus.items.interfaces;

public interface Merchandise {
    int minCost();

    float maxMultiplier();
}
