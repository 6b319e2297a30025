package dev.melrovel.game;

/**
 * The phases of a round, in the order a round passes through them.
 */
public enum GameState {

    /** No round: roles, perks, trees and settings may be changed. */
    LOBBY,
    /** The broadcast countdown before the round. */
    COUNTDOWN,
    /** Items handed out; the runners' head start holds the hunters. */
    STARTING,
    /** The hunt itself. */
    RUNNING,
    /** The round is being tallied and torn down; it returns to the lobby right after. */
    ENDING
}
