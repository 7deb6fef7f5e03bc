/*
 * Session variant that connects through TradeSocketClient, tags queued requests with an id stored
 * as their error code, and copies more request fields into each matched response.
 */
package com.melnero.gpad.socket;

import com.melnero.gpad.net.Request;
import com.melnero.gpad.net.Response;

public final class TradeSession extends SocketSession {
	@Override
	public final void addPacketWithId(Request packet, int id) {
		if (packet != null) {
			packet.setErrorCode(id);
			super.addPacket(packet);
		}
	}

	@Override
	protected final void receivePacket() {
		byte[] receivedData = receiveBytes();
		if (receivedData != null) {
			Response response = new Response();

			// Unlike the base class, the request fields are copied into the response before
			// applyPayload runs, so the payload is applied to an already tagged response.
			synchronized (sentQueue) {
				Request outPacket = sentQueue.isEmpty() ? null : (Request) sentQueue.remove(0);
				if (outPacket != null) {
					response.setKind(outPacket.getPipeIndex());
					response.setPriority(outPacket.getErrorCode());
					response.setSequence(outPacket.getCommId());
					response.setCommand(outPacket.getRequestId());
				}
			}
			response.applyPayload(receivedData);
			synchronized (responses) {
				responses.add(response);
			}
		}
	}

	@Override
	public final void createClient() {
		this.setClient(new TradeSocketClient());
	}
}
