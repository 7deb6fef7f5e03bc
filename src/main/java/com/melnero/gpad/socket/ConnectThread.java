/*
 * Opens the owner's client connection on its own thread while holding the owner's lock. If the
 * state is still -1 afterwards, it becomes 0, the owner is marked connected and the session
 * runnable starts on a new thread. A failed connect instead sets -2 and queues an error.
 */
package com.melnero.gpad.socket;

import com.melnero.gpad.util.Logger;

// 多线程，创建连接
final class ConnectThread extends Thread {
	SocketSession session = null;

	final SocketSession owner;
	
	public ConnectThread(SocketSession owner, SocketSession session) {
		this.owner = owner;
		this.session = session;
	}

	@Override
	public final void run() {
		// Holding the lock for the whole connect makes stop(), sendBytes and receiveBytes wait
		// until connecting ends.
		synchronized (owner.lock) {
			if (!owner.running) {
				return;
			}
			try {
				// 连接
				owner.client.connect();
				Logger.clearLog();
				if (owner.socketState == -1) {
					Logger.clearLog();
					owner.socketState = 0;
				}
			} catch (Exception e) {
				owner.socketState = -2;
				owner.recordError(e, "SOCKET_ABNORMITY");
				Logger.clearLog();
				return;
			}
			String stateMessage = "socketState = " + owner.socketState;
			Logger.clearLog();
			if (owner.socketState == 0) {
				owner.connected = true;
				new Thread(session).start();
			}
			Logger.clearLog();
			owner.thread = null;
			owner.running = false;
		}
	}
}
