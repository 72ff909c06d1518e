package com.xf.cloudalbum.concurrent;

import java.util.concurrent.ThreadFactory;

/**
 * 简易的线程工厂
 */
public class SimpleThreadFactory implements ThreadFactory {
	/**
	 * 使用指定的可运行体对象返回新创建的线程，但不会启动线程运行
	 * @param run 要被调用的可在此线程中运行的对象
	 * @return 引用该新建线程
	 */
	@Override
	public Thread newThread(Runnable run) {
		// A new thread takes its priority and daemon status from the thread that calls this.
		return new Thread(run);
	}
}
