/*
 * Source a pool calls to create new nodes and to free them.
 */
package com.melnero.gpad.util;

public interface PoolAllocator {
	abstract PoolNode obtain();

	abstract void free(PoolNode node);
}
