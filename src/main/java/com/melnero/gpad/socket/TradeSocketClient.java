/*
 * Client variant whose frames carry a 22-byte header: its first 4 bytes are a little-endian
 * checksum and its last 4 a little-endian body length. receive reads one frame and verifies the
 * checksum over header bytes 4 to 21 plus the body. It returns header and body together, or null
 * on a short read, bad length or mismatch. connect works like the base version but takes host and
 * port from RequestManager.accountNo and loginState.
 */
package com.melnero.gpad.socket;

import com.melnero.gpad.net.RequestManager;
import com.melnero.gpad.trade.common.TradeChecksum;
import com.melnero.gpad.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;

public final class TradeSocketClient extends SocketClient {

	/**
	 * Holds the checksum from the last header read; reHead is reused for every frame, so frames
	 * must be read from one thread at a time.
	 */
	private int checksum = 0;

	private byte[] reHead = new byte[22];

	/**
	 * Returns the bytes read into b, -1 on end of stream or an IOException, and fewer than
	 * b.length if a read returns 0.
	 */
	private int readFully(byte[] b) {
		int count = 0;
		int len = b.length, l = len;
		byte[] temp = new byte[len];
		try {
			while (l > 0) {
				int bytes = inputStream.read(temp, 0, l);

				if (bytes < 0) {
					return -1;
				} else if (bytes == 0) {
					break;
				}
				System.arraycopy(temp, 0, b, count, bytes);
				count += bytes;
				l -= bytes;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		return count;
	}

	/**
	 * Reads exactly len bytes in chunks of at most 10240; end of stream, a zero read or an
	 * IOException gives null.
	 */
	private byte[] readBody(int len) {
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 10240));
		byte[] chunk = new byte[Math.min(len, 10240)];
		int remaining = len;
		try {
			while (remaining > 0) {
				int bytes = inputStream.read(chunk, 0, Math.min(remaining, chunk.length));
				if (bytes <= 0) {
					return null;
				}
				out.write(chunk, 0, bytes);
				remaining -= bytes;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return out.toByteArray();
	}

	private byte[] readFrame(InputStream in) {
		byte[] result = null;
		if (in != null) {
			try {
				String message = "incoming data len: " + in.available()
						+ " from addr: " + RequestManager.accountNo + ":"
						+ RequestManager.loginState;
				Logger.clearLog();
				int headLen = readFully(reHead);
				// End of stream closes the client; a short header only drops this frame.
				if (headLen < 0) {
					close();
					return result;
				}
				if (headLen != 22) {
					return result;
				}
				int dataLen = readLittleEndianInt(reHead, reHead.length - 4);
				checksum = readLittleEndianInt(reHead, 0);
				// The upper bound keeps 22 + dataLen from overflowing int when the result array is
				// built.
				if (dataLen < 0 || dataLen > Integer.MAX_VALUE - 22) {
					return result;
				}
				byte[] dataBody = readBody(dataLen);
				if (dataBody == null || dataBody.length != dataLen) {
					return result;
				}
				// Example: dataLen 100 gives an 18 + 100 = 118-byte checksum input and a 122-byte
				// result.
				byte[] abandon = new byte[22
						+ dataLen - 4];
				System.arraycopy(reHead, 4, abandon, 0,
						22 - 4);
				System.arraycopy(dataBody, 0, abandon,
						22 - 4, dataLen);
				int checksumCalc = TradeChecksum.compute(abandon);
				if (checksumCalc != checksum) {
					return result;
				}
				result = new byte[22 + dataLen];
				System.arraycopy(reHead, 0, result, 0,
						22);
				System.arraycopy(dataBody, 0, result,
						22, dataLen);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError exp) {
				String addr = "incoming data len exception from SocketClientTrade : "
						+ RequestManager.accountNo
						+ ":"
						+ RequestManager.loginState;
				Logger.clearLog();
				String threadMessage = "Exception Thread ID: "
						+ Thread.currentThread().getId() + "-"
						+ Thread.currentThread().getName();
				Logger.clearLog();

				exp.printStackTrace();
				close();
				throw new RuntimeException(addr);
			}
		}
		return result;
	}

	// 按小端序读取字节流的int
	private static int readLittleEndianInt(byte[] data, int index) {
		// Example: bytes 0x2C, 0x01, 0x00, 0x00 give 300. A null array gives -1, which readFrame
		// rejects as a length.
		if (data != null) {
			// When copying unsigned eight bit integers,
			// there may be overflow phenomena,
			// add 0xFF & to ensure the data is correct.
			return (0xFF & data[index++]) << 0 | (0xFF & data[index++]) << 8
					| (0xFF & data[index++]) << 16
					| (0xFF & data[index++]) << 24;
		}
		return -1;
	}

	@Override
	public final void connect() throws IOException {
		startTime = System.currentTimeMillis();
		String startMessage = "Now Start connect: " + RequestManager.accountNo + ":"
				+ RequestManager.loginState;
		Logger.clearLog();
		int thisTry = 0;
		while (connecting) {
			if (++thisTry > 7) {
				Logger.clearLog();
				connecting = false;
				throw new SocketTimeoutException();
			}
			try {
				socket = new Socket();
				SocketAddress socketAddress = new InetSocketAddress(
						RequestManager.accountNo, RequestManager.loginState);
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

	/**
	 * Unlike the base receive, this does not update connectState or heartbeatTime.
	 */
	@Override
	public final byte[] receive() {
		return readFrame(inputStream);
	}
}
