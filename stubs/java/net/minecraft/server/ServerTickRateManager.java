// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.server;

import java.util.Locale;
import net.minecraft.standin.Journal;

/** The server's tick rate and frozen state; changes record "tickrate" events. */
public class ServerTickRateManager {
    public static final float DEFAULT_TICK_RATE = 20.0F;
    private float tickRate = DEFAULT_TICK_RATE;
    private boolean frozen;

    public void setTickRate(float rate) {
        tickRate = Math.max(rate, 1.0F);
        Journal.event("tickrate", "rate " + String.format(Locale.ROOT, "%.1f", tickRate));
    }

    public void setFrozen(boolean frozen) {
        // Only stores and records the flag; the game's manager also sends the new state to
        // connected clients.
        this.frozen = frozen;
        Journal.event("tickrate", "frozen " + frozen);
    }
}
