/*
 * Contract for handing out PoolNode objects and taking them back.
 */
package com.melnero.gpad.util;

public interface ObjectPool {
	abstract PoolNode acquire();

	abstract void release(PoolNode node);
}
