// Stand-in for the Paper server API: an event a listener may cancel.
package org.bukkit.event;

/** An event whose outcome the server skips when a listener cancels it. */
public interface Cancellable {

    /** Whether a listener cancelled the event. */
    boolean isCancelled();

    /** Cancels or restores the event. */
    void setCancelled(boolean cancel);
}
