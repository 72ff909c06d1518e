/*
 * Checks QueueThreadManager with one worker. A task that throws must not stop the five tasks
 * queued after it, all five must run on one thread other than the caller's, and close must end
 * that thread.
 */
package com.xf.cloudalbum.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class QueueThreadManagerTest {

	@Test
	public void aWorkerRunsTheQueuedTasksPastAFailingOneUntilClosed() throws Exception {
		QueueThreadManager manager = new QueueThreadManager(1);
		// Counts down only for the five good tasks; await fails after 10 seconds instead of
		// hanging.
		final CountDownLatch done = new CountDownLatch(5);
		final Set<Thread> workers = Collections.synchronizedSet(new HashSet<Thread>());
		manager.process(new Runnable() {
			@Override
			public void run() {
				throw new IllegalStateException("task failure");
			}
		});
		for (int i = 0; i < 5; i++) {
			manager.process(new Runnable() {
				@Override
				public void run() {
					workers.add(Thread.currentThread());
					done.countDown();
				}
			});
		}
		assertTrue(done.await(10, TimeUnit.SECONDS));
		// Exactly one thread ran the five tasks, and it is not the test thread.
		assertEquals(1, workers.size());
		assertFalse(workers.contains(Thread.currentThread()));
		manager.close();
		for (Thread worker : workers) {
			// Checked right after close returns, so close must wait for the worker to end.
			assertFalse(worker.isAlive());
		}
	}
}
