/*
 * Wraps another ObjectPool and serializes acquire and release by locking on the wrapper itself;
 * code that reaches the delegate directly is not covered by this lock.
 */
package com.melnero.gpad.util;

final class SynchronizedObjectPool
  implements ObjectPool
{
  private final ObjectPool delegate;
  private final Object lock;

  public SynchronizedObjectPool(ObjectPool delegate)
  {
    this.delegate = delegate;
    this.lock = this;
  }

  public final PoolNode acquire()
  {
    synchronized (this.lock)
    {
      PoolNode node = this.delegate.acquire();
      return node;
    }
  }

  public final void release(PoolNode node)
  {
    synchronized (this.lock)
    {
      this.delegate.release(node);
      return;
    }
  }
}
