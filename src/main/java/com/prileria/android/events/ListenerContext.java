package com.prileria.android.events;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers dispatched events to every attached listener, in order, on one delivery thread of its
 * own: dispatch returns at once, so it may be called on the UI thread while listeners do blocking
 * work. An event still waiting for delivery is dropped when a newer one supersedes it.
 */
public class ListenerContext {

	private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();
	private final LinkedList<Event> pending = new LinkedList<Event>();
	private Thread deliverer;

	public ListenerContext() {
	}

	/**
	 * @return false when the listener was attached already
	 */
	public boolean attach(Listener listener) {
		return listeners.addIfAbsent(listener);
	}

	public boolean detach(Listener listener) {
		return listeners.remove(listener);
	}

	public void dispatch(Event event) {
		synchronized (pending) {
			Iterator<Event> ite = pending.iterator();
			while (ite.hasNext()) {
				if (event.supersedes(ite.next())) {
					ite.remove();
				}
			}
			pending.add(event);
			if (deliverer == null) {
				deliverer = new Thread(new Runnable() {
					@Override
					public void run() {
						deliver();
					}
				}, "ListenerContext");
				deliverer.setDaemon(true);
				deliverer.start();
			}
			pending.notify();
		}
	}

	private void deliver() {
		while (true) {
			Event event;
			synchronized (pending) {
				while (pending.isEmpty()) {
					try {
						pending.wait();
					} catch (InterruptedException e) {
						deliverer = null;
						return;
					}
				}
				event = pending.removeFirst();
			}
			for (Listener listener : listeners) {
				listener.handleEvent(event);
			}
		}
	}
}
