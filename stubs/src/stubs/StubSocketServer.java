/*
 * Part of the stand-ins for the servers the app talks to and can't reach here (see
 * stubs/README.md): the listening side that the quote and the trade stub share.
 */
package stubs;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** One port on 127.0.0.1, a thread per connection; stop closes the port and every open connection. */
abstract class StubSocketServer {
	private final int requestedPort;
	private final String name;
	private volatile ServerSocket serverSocket;
	volatile Thread acceptor;
	private final Set<Socket> connections = ConcurrentHashMap.newKeySet();
	private final AtomicInteger connectionCount = new AtomicInteger();

	/** name: the threads' name prefix, e.g. "quote-stub". */
	StubSocketServer(int port, String name) {
		this.requestedPort = port;
		this.name = name;
	}

	/** Serves one accepted connection until it ends; the socket is closed afterwards. */
	abstract void serve(Socket s);

	/** Binds 127.0.0.1 and starts accepting. */
	public synchronized void start() throws IOException {
		if (serverSocket != null) {
			return;
		}
		ServerSocket ss = new ServerSocket();
		ss.setReuseAddress(true);
		ss.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 50);
		serverSocket = ss;
		Thread t = new Thread(this::acceptLoop, name + "-accept-" + ss.getLocalPort());
		t.setDaemon(true);
		acceptor = t;
		t.start();
	}

	/** Closes the port and every open connection. */
	public synchronized void stop() {
		ServerSocket ss = serverSocket;
		serverSocket = null;
		if (ss != null) {
			try {
				ss.close();
			} catch (IOException e) {
				// closing anyway
			}
		}
		for (Socket s : connections) {
			Wire.closeQuietly(s);
		}
		connections.clear();
		Thread t = acceptor;
		acceptor = null;
		if (t != null) {
			try {
				t.join(2000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** The bound port (the requested one before start). */
	public int getPort() {
		ServerSocket ss = serverSocket;
		return ss != null ? ss.getLocalPort() : requestedPort;
	}

	/** "127.0.0.1:port": the address the app is pointed at. */
	public String getAddress() {
		return "127.0.0.1:" + getPort();
	}

	/** Number of connections accepted so far. */
	public int getConnectionCount() {
		return connectionCount.get();
	}

	private void acceptLoop() {
		while (true) {
			ServerSocket ss = serverSocket;
			if (ss == null) {
				return;
			}
			Socket s;
			try {
				s = ss.accept();
			} catch (IOException e) {
				return;
			}
			connections.add(s);
			Thread t = new Thread(() -> {
				try {
					serve(s);
				} finally {
					connections.remove(s);
					Wire.closeQuietly(s);
				}
			}, name + "-conn-" + connectionCount.incrementAndGet());
			t.setDaemon(true);
			t.start();
		}
	}
}
