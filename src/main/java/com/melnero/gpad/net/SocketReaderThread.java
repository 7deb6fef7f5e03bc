package com.melnero.gpad.net;

import com.melnero.gpad.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Sends the request once over the winning socket, then polls for a reply frame every 20 ms until
 * one arrives or the owner is stopped.
 */
final class SocketReaderThread extends Thread  {
	private boolean running = false; // 线程状态，true:运行中；false:线程结束
	private boolean connected = false; // 通信连接状态，true:物理连接上;false:物理没有连接上；
	private OutputStream outputStream = null;
	private InputStream inputStream = null;

	final NetworkClient owner;
	private Socket socket;

	public SocketReaderThread(NetworkClient owner, Socket socket) {
		super();
		this.owner = owner;
		this.socket = socket;
		this.running = true;
	}

	@Override
	public final void run() {

		while (this.running) {
			Response response = null;
			try {
				// If setup or the write throws, the thread ends and closes the socket instead of
				// sending the request again.
				if (!this.connected) {
					byte[] request_data = owner.requestBuilder.getData();
					this.socket.setSendBufferSize(1024);
					this.socket.setReceiveBufferSize(10240);
					this.socket.setTcpNoDelay(true);
					inputStream = this.socket.getInputStream();
					this.outputStream = this.socket.getOutputStream();
					this.outputStream.write(request_data, 0,
							request_data.length);
					this.outputStream.flush();
					this.connected = true;

				}
				// stopAll, run when InitScreen's start-up times out, clears the owner's screen. The
				// thread then ends through the catch below, which closes the socket.
				if (owner.screen == null) {
					throw new IOException("stopped");
				}
				// readFrame returns null while no bytes are waiting, which keeps the loop polling.
				byte[] response_data = ResponseReader.readFrame(inputStream);
				if (response_data != null) {
					response = new Response();
					response.applyPayload(response_data);
					String TAG = "GprsChoice Select Done "
							+ RequestManager.tradeMode;
					Logger.releaseResources();

					if (owner.screen != null) {
						owner.screen.onResponse(response);
					}
					// 成功连接，其他未用线程停止
					owner.stopAll();
					
					// Only one reply is taken. After it the thread ends and closes the socket.
					this.running = false;
					try {
						if (socket != null) {
							socket.close();
							socket = null;
						}

						if (inputStream != null) {
							inputStream.close();
							inputStream = null;
						}
						if (outputStream != null) {
							outputStream.close();
							outputStream = null;
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				// A broken socket will not recover, so the thread ends and closes it.
				this.running = false;
				try {
					if (socket != null) {
						socket.close();
						socket = null;
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				continue;
			}
			// 降低频率
			try {
				Thread.sleep(20);
			} catch (Exception e) {

			}
		}
	}
}
