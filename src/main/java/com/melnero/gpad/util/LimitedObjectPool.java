/*
 * Keeps up to two released nodes in a singly linked free list; acquire pops the head or, when the
 * list is empty, asks the allocator for a new node.
 */
package com.melnero.gpad.util;

final class LimitedObjectPool implements ObjectPool {
	private PoolNode head;
	private int size;
	private final PoolAllocator source;
	private final int maxSize;
	private final boolean unlimited;

	LimitedObjectPool(PoolAllocator source) {
		this.source = source;
		this.maxSize = 2;
		this.unlimited = false;
	}

	@Override
	public final PoolNode acquire() {
		PoolNode node;
		if (this.head != null) {
			node = this.head;
			this.head = (PoolNode) node.getNext();
			this.size -= 1;
		} else {
			node = this.source.obtain();
		}
		// The node's link is cleared and the node is passed to the allocator's free before it is
		// returned.
		if (node != null) {
			node.setNext(null);
			this.source.free(node);
		}
		return node;
	}

	@Override
	public final void release(PoolNode node) {
		// With maxSize 2 and unlimited false, a third release while two nodes are held is dropped
		// without notice.
		if (unlimited || size < maxSize) {
			size++;
			node.setNext(head);
			head = node;
		}
	}
}
