/*
 * Declares the mod entry point with id alderen; its constructor does nothing.
 */
package com.alderen;

import net.minecraftforge.fml.common.Mod;

@Mod(AldeRen.MOD_ID)
public class AldeRen {
    public static final String MOD_ID = "alderen";

    public AldeRen() {
    }
}
