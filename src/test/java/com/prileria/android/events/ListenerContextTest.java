/*
 * Tests ListenerContext's event delivery. Each FilteredListener gets only events of its own type,
 * on a thread other than the dispatching one and in dispatch order. A queued event is dropped when
 * a later event supersedes it. Listeners record what they receive in the blocking queue got, and
 * the test thread reads it through next(). A missing delivery therefore fails on a null after five
 * seconds instead of hanging the test.
 */
package com.prileria.android.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ListenerContextTest {

	/** Like EventWxAccessToken: a newer token makes a pending one obsolete. */
	static class Token extends Event {
		final String code;

		Token(String code) {
			this.code = code;
		}

		@Override
		public boolean supersedes(Event event) {
			// Any later Token supersedes any earlier one, whatever their codes.
			return event instanceof Token;
		}
	}

	/** Like the camera events: never supersedes. */
	static class Sized extends Event {
	}

	private final ListenerContext bus = new ListenerContext();
	private final BlockingQueue<String> got = new LinkedBlockingQueue<String>();

	private String next() throws InterruptedException {
		// Returns null on timeout, which makes the following assertEquals fail.
		return got.poll(5, TimeUnit.SECONDS);
	}

	@Test
	public void eachListenerGetsItsOwnTypeOffTheDispatchingThread() throws Exception {
		final Thread dispatcher = Thread.currentThread();
		bus.attach(new FilteredListener<Token>() {
			@Override
			protected void handleTypedEvent(Token event) {
				// A marker is appended when the handler runs on the test thread, so the plain
				// "code1" assertion below proves delivery happened elsewhere.
				got.add(event.code + (Thread.currentThread() == dispatcher ? " on dispatcher" : ""));
			}
		});
		bus.attach(new FilteredListener<Sized>() {
			@Override
			protected void handleTypedEvent(Sized event) {
				got.add("sized");
			}
		});

		bus.dispatch(new Sized());
		bus.dispatch(new Token("code1"));

		assertEquals("sized", next());
		assertEquals("code1", next());
		// Nothing more arrives, so each event reached exactly one listener.
		assertNull(got.poll(200, TimeUnit.MILLISECONDS));
	}

	@Test
	public void newerEventDropsPendingOneItSupersedes() throws Exception {
		// Keeps the first Sized delivery blocked, so the events dispatched next have to queue
		// behind it.
		final CountDownLatch release = new CountDownLatch(1);
		bus.attach(new FilteredListener<Sized>() {
			@Override
			protected void handleTypedEvent(Sized event) {
				got.add("sized");
				try {
					release.await();
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
		});
		bus.attach(new FilteredListener<Token>() {
			@Override
			protected void handleTypedEvent(Token event) {
				got.add(event.code);
			}
		});

		bus.dispatch(new Sized());
		assertEquals("sized", next());
		// both wait behind the blocked delivery; the second makes the first obsolete
		bus.dispatch(new Token("old"));
		bus.dispatch(new Token("new"));
		bus.dispatch(new Sized());
		release.countDown();

		// "old" never arrives because "new" replaced it while queued. Sized supersedes nothing, so
		// it is still delivered, after the Token.
		assertEquals("new", next());
		assertEquals("sized", next());
		assertNull(got.poll(200, TimeUnit.MILLISECONDS));
	}
}
