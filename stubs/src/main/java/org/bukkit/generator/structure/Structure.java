// Stand-in of the Paper API (not the real server): structure kinds, canonical constants with vanilla keys.
package org.bukkit.generator.structure;

import org.bukkit.Keyed;

import standin.Consts;

/**
 * A kind of generated structure; each constant is one shared object whose key is the vanilla id.
 */
public abstract class Structure implements Keyed
{
    public static final Structure MINESHAFT = Consts.structure("mineshaft");
    public static final Structure SHIPWRECK = Consts.structure("shipwreck");
    public static final Structure TRIAL_CHAMBERS = Consts.structure("trial_chambers");
}
