/*
 * Element of a pool's free list, linked through getNext and setNext.
 */
package com.melnero.gpad.util;

public interface PoolNode {
	abstract Object getNext();

	abstract void setNext(Object next);
}
