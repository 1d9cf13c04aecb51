// Stand-in of the Paper API (not the real server): what a goal controls.
package com.destroystokyo.paper.entity.ai;

public enum GoalType
{
    MOVE,
    LOOK,
    JUMP,
    TARGET,
    UNKNOWN_BEHAVIOR
}
