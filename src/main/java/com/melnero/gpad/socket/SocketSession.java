/*
 * Runs one long-lived connection: start3 builds a client and starts a ConnectThread, which after
 * connecting runs this object on a new thread. run starts a ReceiveThread, and both loops continue
 * while connected is true. Requests move from sendQueue to sentQueue as they are written, and each
 * received frame is paired with the oldest sentQueue entry, so answers are matched only by arrival
 * order. socketState is -2 when down, -1 while connecting and 0 once up; it grows by 4 during a
 * send and by 2 during a receive.
 */
package com.melnero.gpad.socket;

import com.melnero.gpad.net.Request;
import com.melnero.gpad.net.RequestManager;
import com.melnero.gpad.net.Response;
import com.melnero.gpad.util.Logger;

import java.util.LinkedList;

/**
 * 长连接的逻辑处理层
 */
public class SocketSession implements Runnable {

	SocketClient client = null;

	ConnectThread thread = null;

	// Socket返回队列
	protected LinkedList responses = new LinkedList();

	// 发送队列, 由线程自动发送
	private LinkedList sendQueue = new LinkedList();

	// 已发送队列, 由线程自动维护
	protected LinkedList sentQueue = new LinkedList();

	// 错误队列 由线程自动维护
	private LinkedList errors = new LinkedList();

	// 线程锁
	Object lock = new Object();

	/** 线程是否在运行 */
	volatile boolean running = false;

	/** 连接是否创建 */
	volatile boolean connected = false;

	/** 长连接状态索引 */
	int socketState = -2;

	/**
	 * Only a new Exception carrying errMess is queued; the caught exception itself is not kept.
	 */
	void recordError(Exception e, String errMess) {
		e.toString();
		Logger.log();
		synchronized (errors) {
			errors.add(new Exception(errMess));
		}
	}

	/**
	 * 向Socket发送字节数组
	 * 
	 * @param send_buffer
	 */
	private boolean sendBytes(byte[] send_buffer, int length) {
		try {
			synchronized (lock) {
				// Example: from a connected state of 0, a send raises it to 4, and a concurrent
				// receive makes it 6.
				socketState += 4;
			}
			client.send(send_buffer, length);
			String sentMessage = "Socket sent data " + length + " bytes.";
			Logger.clearLog();
			if (this instanceof TradeSession) {
				String addressMessage = "send data to " + RequestManager.accountNo
						+ ":" + RequestManager.loginState;
				Logger.log();
			}
		} catch (Exception e) {
			// Setting -2 here makes the finally block skip its decrement, so a failed send leaves
			// the state at -2.
			socketState = -2;
			recordError(e, "SOCKET_ABNORMITY");
			Logger.clearLog();
			e.printStackTrace();
			return false;
		} finally {
			synchronized (lock) {
				if (socketState > -2) {
					socketState -= 4;
				}
			}
		}
		return true;
	}

	public final void setClient(SocketClient client) {
		this.client = client;
	}

	/** 向发送队列添加发送数据包，发送数据包队列的深度为30 */
	public final void addPacket(Request packet) {

		if (packet != null) {
			synchronized (sendQueue) {
				// The oldest packet is dropped: with 30 queued, adding a 31st removes the first.
				if (sendQueue.size() >= 30) {
					sendQueue.remove(0);
				}
				sendQueue.add(packet);
			}
		}
	}

	/**
	 * Does nothing here; TradeSession overrides it.
	 */
	public void addPacketWithId(Request packet, int id) {
	}

	/** 判断是否连接线程运行了 */
	public final boolean isConnected() {
		return connected;
	}

	/** 判断请求接收接线程是否运行了 */
	public final boolean isRunning() {
		return running;
	}

	protected void receivePacket() {
		byte[] receivedData = receiveBytes();
		if (receivedData != null) {
			Response response = new Response();
			response.applyPayload(receivedData);
			synchronized (sentQueue) {
				// FIFO pairing: a response takes the pipe index of the oldest outstanding request;
				// with none outstanding, setKind is not called.
				Request outPacket = sentQueue.size() > 0 ? (Request) sentQueue
						.remove(0) : null;
				if (outPacket != null) {
					response.setKind(outPacket.getPipeIndex());
				}
			}
			synchronized (responses) {
				responses.add(response);
			}
		}
	}

	/** 从响应队列中获取响应 */
	public final Response pollResponse() {
		Object result = null;
		synchronized (responses) {
			if (responses.size() > 0) {
				result = responses.remove(0);
			}
		}
		return (Response) result;
	}

	/** 从异常队列中取得异常 */
	public final Exception pollError() {
		Object error = null;
		synchronized (errors) {
			if (errors.size() > 0) {
				error = errors.remove(0);
			}
		}
		return (Exception) error;
	}

	public void createClient() {
		this.client = new SocketClient();
	}

	public final void start3() {
		// Order matters: running and socketState -1 must be set before ConnectThread checks them,
		// and createClient lets subclasses pick the client type.
		running = true;
		createClient();
		client.requestConnect();
		socketState = -1;
		thread = new ConnectThread(this, this);
		thread.start();
	}

	/** 客户端通信接口。 */
	protected final byte[] receiveBytes() {

		synchronized (lock) {
			socketState += 2;
		}
		byte[] firstRecvBuffer = client.receive();
		synchronized (lock) {
			socketState -= 2;
		}
		return firstRecvBuffer;
	}

	/** 停止连接 */
	public final void stop() {
		synchronized (lock) {
			Logger.clearLog();
			// Clearing connected ends both the send loop in run() and the ReceiveThread at their
			// next check.
			running = false;
			if (client != null) {
				client.close();
				client = null;
			}
			connected = false;
			socketState = -2;
		}
	}

	/**
	 * 发送队列中的数据包
	 */
	@Override
	public void run() {
		ReceiveThread receiveThread = new ReceiveThread(this);
		receiveThread.start();
		while (connected) {
			Request outPacket = null;
			try {
				synchronized (sendQueue) {
					if (sendQueue.size() > 0) {
						outPacket = (Request) sendQueue.remove(0);
					}
				}

				if (outPacket != null && outPacket.getData() != null) {
					// The request joins sentQueue before it is written so that a fast reply finds
					// it; a failed write takes it back out.
					synchronized (sentQueue) {
						sentQueue.add(outPacket);
					}
					String commandMessage = "send packet commandId: "
							+ outPacket.getRequestId();
					Logger.log();
					if (!sendBytes(outPacket.getData(), outPacket.getData().length)) {
						synchronized (sentQueue) {
							sentQueue.remove(outPacket);
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				// A failing packet with request id 111111 in a TradeSession is skipped without
				// queuing an error.
				if (outPacket != null
						&& outPacket.getRequestId() == 111111
						&& this instanceof TradeSession) {
					continue;
				}
				recordError(e, "SOCKET_ABNORMITY");
				continue;
			}
			try {
				Thread.sleep(20);
			} catch (Exception ex) {
			}
		}
	}

}
