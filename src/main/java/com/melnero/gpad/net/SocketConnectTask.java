/*
 * Connects one raw socket in the race and, on the main thread, decides whether the socket wins.
 * The first socket that arrives while the race is open starts a SocketReaderThread and makes later
 * HTTP requests direct. A socket that arrives after another attempt has won is closed.
 */
package com.melnero.gpad.net;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.Socket;

final class SocketConnectTask extends AsyncTask {
	final NetworkClient owner;

	private SocketConnectTask(NetworkClient owner) {
		this.owner = owner;
	}

	SocketConnectTask(NetworkClient owner, byte ignored) {
		this(owner);
	}

	@Override
	protected final Object doInBackground(Object[] parameters) {
	    String[][] params = (String[][]) parameters;
            return this.owner.connectSocket(params[0]);
    }

	@Override
    protected final void onCancelled() {
            super.onCancelled();
    }

	@Override
    protected final void onPostExecute(Object result) {
        // A null socket means this attempt failed or lost inside connectSocket; nothing is
        // changed, and the other attempts go on.
        Socket socket = (Socket) result;
        if (socket != null) {
                if (!this.owner.cancelled) {
                        RequestManager.tradeMode = 1;
                        RequestManager.networkType = 0;
                        // Emptying token makes any later fetchHttp connect without the proxy.
                        RequestManager.token = "";
                        new SocketReaderThread(this.owner,socket).start();

                }else {
                        if (socket != null) {
                                try {
                                        socket.close();
                                } catch (IOException e) {
                                        e.printStackTrace();
                                }
                        }
                }
                // Set on both branches, so once any socket arrives, later sockets and HTTP results
                // are dropped.
                this.owner.cancelled = true;
        }

    }

	@Override
	protected final void onPreExecute() {
	}

	@Override
	protected final void onProgressUpdate(Object[] values) {
	}
}
