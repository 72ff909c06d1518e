/*
 * Keeps a process-wide cache of certificate types per district code in the single enum constant
 * BUF, and every read or write of the map happens under one lock. The service classes call has
 * before get, and they fill the cache with put after a successful remote fetch.
 */
package com.quaroren.credentials.asservice;

import com.quaroren.credentials.asservice.entity.PCertType;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public enum BufferCertType {
	BUF;
	private Map<String, List<PCertType>> certypesOfDist;
	private Lock lock;

	private BufferCertType() {
		certypesOfDist = new HashMap<String, List<PCertType>>();
		lock = new ReentrantLock();
	}

	public boolean isEmpty() {
		lock.lock();
		try {
			return certypesOfDist.isEmpty();
		} finally {
			lock.unlock();
		}
	}

	public boolean has(String dist) {
		lock.lock();
		try {
			return certypesOfDist.containsKey(dist);
		} finally {
			lock.unlock();
		}
	}

	void put(String dist, List<PCertType> certs) {
		lock.lock();
		try {
			certypesOfDist.put(dist, certs);
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Scans the cached list in order and returns the first entry whose id matches. It returns null
	 * when the district is not cached or no id matches.
	 */
	PCertType get(String dist, int id) {
		lock.lock();
		try {
			List<PCertType> certs = certypesOfDist.get(dist);
			if (certs == null) {
				return null;
			}
			for (PCertType ct : certs) {
				if (ct.getId() == id) {
					return ct;
				}
			}
			return null;
		} finally {
			lock.unlock();
		}
	}

	List<PCertType> get(String dist) {
		lock.lock();
		try {
			List<PCertType> certs = certypesOfDist.get(dist);
			if (certs == null) {
				return null;
			}
			return Collections.unmodifiableList(certs);
		} finally {
			lock.unlock();
		}
	}
}
