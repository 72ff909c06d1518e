package com.prileria.android.events;

import java.lang.reflect.ParameterizedType;

/**
 * Listener that gets only the events of its own type E, read from the type argument of its
 * subclass, e.g. {@code new FilteredListener<SomeEvent>() {...}}. Other events are ignored.
 */
public abstract class FilteredListener<E extends Event> implements Listener {

	private final Class<?> eventType;

	public FilteredListener() {
		Class<?> cls = getClass();
		while (cls.getSuperclass() != FilteredListener.class) {
			cls = cls.getSuperclass();
		}
		eventType = (Class<?>) ((ParameterizedType) cls.getGenericSuperclass()).getActualTypeArguments()[0];
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void handleEvent(Event event) {
		if (eventType.isInstance(event)) {
			handleTypedEvent((E) event);
		}
	}

	protected abstract void handleTypedEvent(E event);
}
