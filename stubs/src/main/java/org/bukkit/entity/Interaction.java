// Stand-in of the Paper API (not the real server): an interaction box.
package org.bukkit.entity;

public interface Interaction extends Entity
{
    float getInteractionWidth();

    void setInteractionWidth(float width);

    float getInteractionHeight();

    void setInteractionHeight(float height);

    boolean isResponsive();

    void setResponsive(boolean response);
}
