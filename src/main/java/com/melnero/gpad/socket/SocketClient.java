/*
 * Wraps one TCP socket: connect retries timed-out attempts until connecting clears, send writes
 * and flushes raw bytes, receive hands the input stream to ResponseReader.readFrame, and close
 * releases everything. send and receive share startTime with RequestManager's connectState and
 * heartbeatTime, so heartbeatTime ends up as milliseconds from the last send or connect to the
 * next received frame.
 */
package com.melnero.gpad.socket;

import com.melnero.gpad.net.RequestManager;
import com.melnero.gpad.net.ResponseReader;
import com.melnero.gpad.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;

public class SocketClient {
	protected Socket socket;

	protected int state = 0;

	protected OutputStream outputStream;

	protected InputStream inputStream;

	// 请求显示连接
	protected volatile boolean connecting = false;

	protected long startTime = 0;

	protected ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	// 显示连接请求
	public final void requestConnect() {
		connecting = true;
	}

	// Socket方式发送数据
	public final void send(byte[] data, int length) {
		// Resetting connectState and heartbeatTime here lets receive() record them afresh for the
		// answer to this send.
		try {
			RequestManager.connectState = 0;
			startTime = System.currentTimeMillis();
			RequestManager.heartbeatTime = 0;
			outputStream.write(data, 0, length);
			outputStream.flush();
		} catch (Exception e) {
			// 不包装，原样抛出异常
			throw rethrow(e);
		}
	}

	//连接Socket
	public void connect() throws IOException {
		startTime = System.currentTimeMillis();
		String startMessage = "Now Start connect: " + RequestManager.sessionKey + " PORT: " + RequestManager.retryCount;
		Logger.clearLog();
		int thisTry = 0;
		// Up to 7 attempts of 5100 ms each; only timeouts are retried, and any other IOException
		// leaves connect at once. close() clearing connecting also stops further attempts.
		while (connecting) {
			if (++thisTry > 7) {
				Logger.clearLog();
				connecting = false;
				throw new SocketTimeoutException();
			}
			try {
				socket = new Socket();
				SocketAddress socketAddress = new InetSocketAddress(
						RequestManager.sessionKey, RequestManager.retryCount);
				// 5秒连接超时处理
				socket.connect(socketAddress, 5100);
				connecting = false;
			} catch (SocketTimeoutException ste) {
				ste.printStackTrace();
			}
			String tryMessage = "thisTry=" + thisTry;
			Logger.clearLog();
		}
		// 设置发送缓冲。
		socket.setSendBufferSize(1024);
		// 设置接收缓冲。
		socket.setReceiveBufferSize(10240);
		// 关闭发送合并
		socket.setTcpNoDelay(true);
		inputStream = socket.getInputStream();
		outputStream = socket.getOutputStream();
		String lengthMessage = "in len=" + inputStream.available();
		Logger.clearLog();
		String timeMessage = "Socket Connect OK. time = "
				+ (System.currentTimeMillis() - startTime);
		Logger.clearLog();
	}
	
	//从Socket上接收数据
	public byte[] receive(){
		byte data[] = ResponseReader.readFrame(inputStream);
		if (data != null) {
			RequestManager.connectState = data.length;
			String lengthMessage = "data.length = " + data.length;
			Logger.clearLog();
			// Example: a send at t=1000 ms and a frame read at t=1350 ms give heartbeatTime 350.
			RequestManager.heartbeatTime = (System.currentTimeMillis() - startTime);
		}
		return data;
	}
	
	public final void close(){
		try {
			// Clearing connecting first stops a retry loop running in connect() on another thread
			// after its current attempt.
			connecting = false;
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
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Throws any Throwable, checked or not, unchanged; the RuntimeException return type only lets
	 * callers write throw rethrow(e).
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
