package com.xf.cloudalbum.concurrent;

import java.util.concurrent.ThreadFactory;

/**
 * 线程管理器
 */
public interface ThreadManager {
	/**
	 * 启动线程管理器
	 * @param threadCount 创建线程数
	 * @param threadFactory 创建线程用的工厂类
	 */
	public void start(int threadCount, ThreadFactory threadFactory);
	
	/**
	 * 加入线程任务的待运行处理
	 * @param task 线程任务
	 */
	public void process(Runnable task);
	
	/**
	 * 关闭线程管理器
	 */
	public void close();
}
