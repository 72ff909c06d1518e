/*
 * Runs submitted Runnables on worker threads that share one task queue and one semaphore. start
 * creates the workers from the given factory. process appends a task and releases one permit, and
 * each worker acquires a permit, polls one task and runs it. close sets the closing flag, releases
 * one permit per worker so every blocked acquire returns, then interrupts and joins the workers.
 * start must run before close, and tasks still queued once close takes effect are not run.
 */
package com.xf.cloudalbum.concurrent;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadFactory;

public class QueueThreadManager implements ThreadManager {
	private int m_threadCount;
	private final Semaphore m_taskRequest = new Semaphore(0);
	private final ConcurrentLinkedQueue<Runnable> m_tasks = new ConcurrentLinkedQueue<Runnable>();
	private Boolean m_closing = false;
	private Thread[] m_threads = null;

	public QueueThreadManager() {
	}

	public QueueThreadManager(int threadCount, ThreadFactory threadFactory) {
		this.start(threadCount, threadFactory);
	}

	public QueueThreadManager(int threadCount) {
		this(threadCount, new SimpleThreadFactory());
	}

	@Override
	public final void start(int threadCount, ThreadFactory threadFactory) {
		m_threadCount = threadCount;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				for (;;) {
					// each permit stands for one queued task, or a wake-up on close
					try {
						m_taskRequest.acquire();
					} catch (InterruptedException e) {
						// An interrupt while waiting only retries the acquire; a worker stops only
						// after it sees the closing flag.
						continue;
					}
					if (m_closing) {
						break;
					}
					Runnable task = m_tasks.poll();

					if (task != null) {
						try {
							task.run();
						} catch (Exception e) {
							System.out.println("任务的运行方法引发异常: " + e.getMessage());
						}
					}
				}
			}
		};
		m_threads = new Thread[m_threadCount];
		for (int c = 0; c < m_threadCount; ++c) {
			Thread t = threadFactory.newThread(runnable);
			m_threads[c] = t;
			t.start();
		}
	}

	@Override
	public final void process(Runnable task) {
		m_tasks.add(task);
		m_taskRequest.release();
	}

	@Override
	public final void close() {
		m_closing = true;
		m_taskRequest.release(m_threadCount);
		Thread caller = Thread.currentThread();
		for (Thread t : m_threads) {
			// Skipping the calling thread lets a task close the manager from inside a worker
			// without joining itself, which would never return.
			if (caller != t) {
				t.interrupt();
			}
		}
		for (Thread t : m_threads) {
			if (caller != t) {
				try {
					t.join();
				} catch (InterruptedException e) {
				}
			}
		}
		m_threads = null;
	}
}
