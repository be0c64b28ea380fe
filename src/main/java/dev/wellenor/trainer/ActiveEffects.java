package dev.wellenor.trainer;

import java.util.ArrayList;
import java.util.List;

/**
 * A tiny registry of effects that unfold over several ticks. Every effect
 * is ticked by the server and self-removes when it returns {@code true}.
 */
public final class ActiveEffects {
	private ActiveEffects() {}

	/** Returns {@code true} when the effect is finished. */
	@FunctionalInterface
	public interface Effect {
		boolean tick(int age);
	}

	private static final class Running {
		final Effect effect;
		int age;

		Running(Effect effect) {
			this.effect = effect;
		}
	}

	private static final List<Running> RUNNING = new ArrayList<>();

	public static void add(Effect effect) {
		RUNNING.add(new Running(effect));
	}

	/** Runs an action {@code ticks} ticks from now. */
	public static void delayed(int ticks, Runnable action) {
		add(age -> {
			// The action runs when age reaches ticks: with 0 it runs on the first tick, with 20 on
			// the 21st.
			if (age < ticks)
				return false;
			action.run();
			return true;
		});
	}

	public static void tick() {
		// Iterates a copy so an effect may add new effects while ticking; those first run on the
		// next call. Age is 0 on an effect's first tick.
		for (Running running : List.copyOf(RUNNING))
			if (running.effect.tick(running.age++))
				RUNNING.remove(running);
	}

	/** Drops everything in flight. */
	public static void clear() {
		RUNNING.clear();
		Disasters.forgetWave();
		Fun.clearEntities();
		Portals.forget();
		FunExtras.forget();
		MiniGames.forget();
	}
}
