package com.prileria.android.events;

/**
 * Something that happened, handed by a ListenerContext to its listeners.
 */
public abstract class Event {

	public Event() {
	}

	/**
	 * True when this event makes the given, still undelivered one obsolete: dispatching this one
	 * then drops the other from the pending queue. None is obsolete by default.
	 */
	public boolean supersedes(Event event) {
		return false;
	}
}
