package dev.melrovel.game;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

/**
 * Holds the current phase of the round and tells listeners about every change.
 */
public final class GameStateMachine {

    private final List<BiConsumer<GameState, GameState>> listeners = new ArrayList<>();
    private GameState current = GameState.LOBBY;

    /** The current phase. */
    public GameState current() {
        return current;
    }

    /** Whether the current phase is {@code state}. */
    public boolean is(GameState state) {
        return current == state;
    }

    /** True while a round is under way: counting down, starting or running. */
    public boolean isActive() {
        return current == GameState.COUNTDOWN || current == GameState.STARTING || current == GameState.RUNNING;
    }

    /** Registers a listener called with the old and the new phase on every change. */
    public void onTransition(BiConsumer<GameState, GameState> listener) {
        listeners.add(listener);
    }

    /** Moves to {@code next}; staying in the same phase is not a change, so no listener runs. */
    public void transition(GameState next) {
        if (next == current) return;
        GameState previous = current;
        // Set before the listeners run, so they already read the new phase.
        current = next;
        for (BiConsumer<GameState, GameState> listener : listeners) {
            listener.accept(previous, next);
        }
    }
}
