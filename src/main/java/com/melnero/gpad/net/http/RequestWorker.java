/*
 * Runs requests on one background thread. enqueue adds to a FIFO capped at 20. run takes one
 * request roughly every 100 ms, sends it through this worker's own HttpTransport with retries and
 * queues the Response. Callers collect results with pollResponse and failures with pollError. Each
 * queue is guarded by locking its own list, while running and worker control the thread's life.
 * The constructor starts the thread, stop halts it, and a later enqueue starts a fresh thread and
 * transport.
 */
package com.melnero.gpad.net.http;

import com.melnero.gpad.net.Request;
import com.melnero.gpad.net.Response;
import com.melnero.gpad.util.Logger;

import java.util.LinkedList;

public final class RequestWorker implements Runnable {
  private volatile boolean running = false;

  /**
   * Identity of the live thread: a thread keeps looping only while it is still this value, so a
   * thread left from before a stop and restart exits even though running is true again.
   */
  private volatile Thread worker = null;
  
  private HttpTransport transport = null;
  
  private LinkedList requests = new LinkedList();
  
  private LinkedList responses = new LinkedList();
  
  private LinkedList errors = new LinkedList();
  
  // Retries until a response arrives or the worker stops; every failure is queued for pollError().
  private Response sendWithRetry(Request request) {
    Response response = null;
    while (this.running && this.worker == Thread.currentThread()) {
      try {
        response = this.transport.execute(request);
        // execute returns null on failure, so toString() throws and the catch queues the error.
        // The same request is then retried after a 100 ms pause, so a dead server does not
        // flood the error queue before checkTimeouts stops the worker.
        String str = "resp=" + response.toString();
        Logger.releaseResources();
      } catch (Exception exception) {
        exception.toString();
        Logger.clearLog();
        try {
          Thread.sleep(100L);
        } catch (InterruptedException e) {}
        synchronized (this.errors) {
          this.errors.add(exception);
          continue;
        } 
      } 
      break;
    } 
    // Null only when the worker stopped before a call succeeded; otherwise it is non-null, because
    // a null result throws above and is retried.
    return response;
  }
  
  private synchronized void startThread() {
    // Synchronized with stop and rechecking running, so racing enqueue calls start only one
    // thread.
    if (this.running)
      return;
    this.running = true;
    this.transport = new HttpTransport();
    this.worker = new Thread(this);
    this.worker.start();
  }
  
  public final Exception pollError() {
    Exception exception;
    synchronized (this.errors) {
      if (this.errors.size() > 0) {
        exception = (Exception)this.errors.remove(0);
      } else {
        exception = null;
      } 
    } 
    return exception;
  }
  
  public final void enqueue(Request request) {
    if (request != null) {
      if (!this.running)
        startThread(); 
      synchronized (this.requests) {
        // At 20 queued requests the oldest is dropped: the 21st request evicts the first.
        if (this.requests.size() >= 20)
          this.requests.remove(0); 
        this.requests.add(request);
      } 
    } 
  }
  
  public final void enqueueWithPriority(Request request, int priority) {
    if (request != null) {
      if (!this.running)
        startThread(); 
      // The priority is stored as the request's error code, which execute copies into the
      // Response's priority.
      request.setErrorCode(priority);
      synchronized (this.requests) {
        if (this.requests.size() >= 20)
          this.requests.remove(0); 
        this.requests.add(request);
      } 
    } 
  }
  
  public final Response pollResponse() {
    Response response;
    synchronized (this.responses) {
      if (this.responses.size() > 0) {
        response = (Response)this.responses.remove(0);
      } else {
        response = null;
      } 
    } 
    return response;
  }
  
  public final synchronized void stop() {
    try {
      // The errors queue is left intact, so failures recorded before the stop can still be polled.
      this.running = false;
      synchronized (this.requests) {
        this.requests.clear();
      } 
      synchronized (this.responses) {
        this.responses.clear();
      } 
      if (this.transport != null)
        this.transport.close(); 
    } catch (Exception exception) {
      exception.printStackTrace();
    } 
  }
  
  @Override
  public final void run() {
    while (this.running && this.worker == Thread.currentThread()) {
      try {
        Request request = null;
        synchronized (this.requests) {
          if (this.requests.size() > 0)
            request = (Request)this.requests.remove(0); 
        } 
        if (request != null) {
          Response response = sendWithRetry(request);
          if (response != null)
            synchronized (this.responses) {
              this.responses.add(response);
            }  
        } 
        // Sleeps 100 ms after each pass, whether or not a request was taken.
        Thread.sleep(100L);
      } catch (Exception exception) {}
    } 
  }
  
  public RequestWorker() {
    startThread();
  }
}
