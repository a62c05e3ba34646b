/*
 * Supplies a lock plus hooks run before locking and after unlocking.
 */
package com.quadalin.ci.persistence.runtimelock;

import java.util.concurrent.locks.Lock;

public interface RuntimeLockProvider {
	Lock getLock();
	void preLock();
	void postUnlock();
}
