package at.elvelin.medievalPlus.items;

public interface Merchandise {
    int minCost();
    float maxMultiplier();
}
