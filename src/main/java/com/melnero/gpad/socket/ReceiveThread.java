/*
 * Reads packets through the owner every 20 ms while it stays connected; an exception from
 * receivePacket ends the loop and is queued as an error.
 */
package com.melnero.gpad.socket;

// 多线程数据解析，接收数据
final class ReceiveThread extends Thread {
	final SocketSession owner;
	ReceiveThread(SocketSession session) {
		owner = session;
	}

	@Override
	public final void run() {
		try {
			while (owner.connected) {
				owner.receivePacket();
				try {
					sleep(20);
				} catch (Exception ex) {
				}
			}
		} catch (Exception ex) {
			owner.recordError(ex, "SOCKET_ABNORMITY");
		}
	}
}
