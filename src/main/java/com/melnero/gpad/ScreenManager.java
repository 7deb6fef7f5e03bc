/*
 * Keeps one lazily created manager per process that owns a RequestManager and a background ticker.
 * start2 sets running, creates a PeriodicHandler bound to this manager, starts a thread running
 * run, and zeroes the timestamp fields. stop clears running and the handler so the loop ends at
 * its next check. setActivity hands the current screen to the RequestManager. clearInstance drops
 * the singleton so the next getInstance builds a new manager with a fresh RequestManager.
 */
package com.melnero.gpad;

import android.os.Message;

import com.melnero.gpad.net.RequestManager;
import com.melnero.gpad.util.Logger;

public final class ScreenManager implements Runnable {
  private static ScreenManager instance = null;
  WindowActivity activity;
  RequestManager listeners = null;
  /**
   * Read by the ticker thread and written by stop on the caller's thread; volatile makes a cleared
   * handler visible to the loop.
   */
  private volatile PeriodicHandler handler = null;
  volatile boolean running;
  long lastClickTime = 0;
  long lastTouchTime = 0;
  long lastMoveTime = 0;
  long lastUpdateTime = 0;
  long lastSwipeTime = 0;
  long lastRefreshTime = 0;

  private ScreenManager(){
    listeners = new RequestManager();
  }

  public static ScreenManager getInstance() {
    if (instance == null)
      instance = new ScreenManager();
    return instance;
  }

  public static void clearInstance() {
    instance = null;
  }

  public final void setActivity(WindowActivity screen) {
    this.activity = screen;
    listeners.setScreen(this.activity);
    String s = "now screen = " + screen.toString();
    Logger.clearLog();
  }

  public final RequestManager getListeners() {
    return listeners;
  }

  public final PeriodicHandler getHandler() {
    return handler;
  }

  public final void start2() {
    running = true;
    handler = new PeriodicHandler(this);
    new Thread(this).start();

    lastClickTime = 0;
    lastTouchTime = 0;
    lastMoveTime = 0;
    lastUpdateTime = 0;
    lastSwipeTime = 0;
    lastRefreshTime = 0;
  }

  public final void stop() {
    running = false;
    handler = null;
  }

  // posts a tick message to the handler every 100 ms while running
  @Override
  public final void run() {
    while (running) {
      try {
        // Copying to a local means a stop that nulls the field after the check cannot cause a null
        // dereference below.
        PeriodicHandler h = this.handler;
        if (h == null)
          break;
        // Dropping a pending tick first keeps at most one what=0 message queued if the handler
        // falls behind.
        h.removeMessages(0);
        Message msg = h.obtainMessage(0, 1, 1, "Message order");
        h.sendMessage(msg);
        Thread.sleep(100);
      } catch (Exception e) {}
    }
  }
}
