package com.prileria.android.events;

/**
 * Receives the events dispatched on a ListenerContext it is attached to.
 */
public interface Listener {

	void handleEvent(Event event);
}
