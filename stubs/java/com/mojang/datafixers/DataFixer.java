// Stand-in for the host (Minecraft): not the game's code.
package com.mojang.datafixers;

/** The data upgrader (the stand-in's format needs none). */
public interface DataFixer {
    DataFixer NONE = new DataFixer() { };
}
