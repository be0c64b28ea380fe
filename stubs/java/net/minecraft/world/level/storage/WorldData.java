// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.level.storage;

import net.minecraft.world.Difficulty;

/** A world's saved settings: its name and difficulty. */
public class WorldData {
    private final String levelName;
    private Difficulty difficulty;
    /**
     * Never set here, so always false; Minecraft's has setDifficultyLocked.
     */
    private boolean difficultyLocked;

    public WorldData(String levelName, Difficulty difficulty) {
        this.levelName = levelName;
        this.difficulty = difficulty;
    }

    public String getLevelName() {
        return levelName;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    public boolean isDifficultyLocked() {
        return difficultyLocked;
    }
}
