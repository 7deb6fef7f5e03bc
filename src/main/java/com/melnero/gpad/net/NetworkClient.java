/*
 * Races a raw TCP connect against an HTTP POST of the same request for each configured host and
 * keeps the first success. startConnections starts two AsyncTasks per host on the thread pool. The
 * shared cancelled flag lets the first winner make later results be dropped, and makes late
 * sockets be closed. stopAll cancels every task and clears screen. SocketReaderThread polls screen
 * as its stop signal. The client is used for one race: stopAll leaves the task arrays null.
 */
package com.melnero.gpad.net;

import com.melnero.gpad.Constants;
import com.melnero.gpad.util.Logger;
import com.melnero.gpad.util.UrlNavigator;
import com.melnero.gpad.view.InitScreen;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;

public final class NetworkClient {
    /**
     * This value is passed to Socket.connect as the timeout, so each socket attempt waits up to
     * 5100 ms; the port comes from the host string.
     */
    private final int port = 5100;

    /**
     * Both arrays hold one task per entry of Constants.hosts, at the same index.
     */
    private SocketConnectTask[] connectTasks = new SocketConnectTask[Constants.hosts.length];
    private HttpFetchTask[] fetchTasks = new HttpFetchTask[Constants.hosts.length];

    InitScreen screen;
    /**
     * Read and written by every task of the race without locking; set once the first socket or
     * HTTP result is accepted.
     */
    boolean cancelled = false;
    /**
     * The same request is sent over whichever transport wins, by fetchHttp or by
     * SocketReaderThread.
     */
    Request requestBuilder = null;

    public NetworkClient(InitScreen screen, Request request) {
        this.screen = screen;
        this.requestBuilder = request;
    }

    /**
     * address is a {host, port} pair; it returns a connected socket, or null when the connect
     * fails or the race was already lost.
     */
    Socket connectSocket(String[] address) {
        Socket socket = null;
        InetSocketAddress inetSocketAddress = new InetSocketAddress(address[0], Integer.parseInt(address[1]));
        Socket temp_socket = new Socket();

        try {

            temp_socket.connect(inetSocketAddress, this.port);// InetSocketAddress-(IP,Port)

        } catch (IOException e) {
            e.printStackTrace();
            return socket;
        } catch (Throwable e) {
            // A non-IO Throwable is rethrown, and the socket is closed first only when the race is
            // already over.
            if (cancelled && temp_socket != null) {
                try {
                    temp_socket.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            throw e;
        }

        // 取消连接
        if (cancelled) {
            // 释放资源
            try {
                temp_socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Another attempt may have won while this connect blocked; the socket is then closed
            // and null returned, so SocketConnectTask starts no reader.
            socket = temp_socket;
        }

        return socket;
    }

    Response fetchHttp(String url) {
        OutputStream outputStream = null;
        InputStream inputStream = null;

        Response response = new Response();
        Request request = this.requestBuilder;

        HttpURLConnection connection = null;
        try {
            URL refurl = new URL("http://" + url);
            // A non-empty token is used as an HTTP proxy host with networkType as its port. For
            // example, networkType 0 becomes port 80. A null or empty token connects directly.
            if (RequestManager.token != null) {
                if (RequestManager.token.length() > 0) {
                    if (RequestManager.networkType <= 0) {
                        RequestManager.networkType = 80;
                    }
                    connection = (HttpURLConnection) refurl.openConnection(new Proxy(Proxy.Type.HTTP,
                            new InetSocketAddress(RequestManager.token, RequestManager.networkType)));
                } else {
                    connection = (HttpURLConnection) refurl.openConnection();
                }
            } else {
                connection = (HttpURLConnection) refurl.openConnection();
            }

            if (connection == null) {
                throw new IOException("URLConnection instance is null");
            }

            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            // The connect and the read of the reply are each bounded, at 10 s.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");

            Logger.releaseResources();

            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);

            byte[] hq_data = request.getData();
            Logger.releaseResources();
            // //请求的数据长度
            if (hq_data != null) {
                connection.setRequestProperty("Content-Length", String.valueOf(hq_data.length));
            }

            // 通过POST发送数据
            if (hq_data != null) {
                outputStream = connection.getOutputStream();
                outputStream.write(hq_data);
                outputStream.flush();
            }
            String sendLog = "send netfirst length = " + (hq_data != null ? hq_data.length : 0);
            Logger.releaseResources();

            inputStream = connection.getInputStream();
            Logger.releaseResources();

            // The header may be absent; a non-numeric value throws NumberFormatException, which
            // makes the whole result null.
            String strContentLength = connection.getHeaderField("content-length");
            if (strContentLength != null) {
                response.setContentLength(Integer.parseInt(strContentLength));
                String lengthLog = "strContentLength=" + strContentLength;
                Logger.releaseResources();
            }
            // Copies the request's identifiers onto the reply so the screen can match it to what
            // was sent.
            response.setRequestUrl(request.getHost());
            response.setSequence(request.getCommId());
            response.setCommand(request.getRequestId());
            response.setKind(request.getPipeIndex());
            // readResponse reads until end of stream, so the read timeout above bounds it.
            response.applyPayload(ResponseReader.readResponse(connection, inputStream));

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a timeout, yields null; HttpFetchTask then ignores this
            // attempt.
            response = null;
        } finally {
            try {

                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }

                if (connection != null) {
                    connection.disconnect();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return response;
    }

    /**
     * With 3 hosts this starts 6 concurrent tasks: a socket connect and an HTTP fetch per host.
     */
    public final void startConnections() {
        for (int i = 0; i < Constants.hosts.length; i++) {
            String[] address = UrlNavigator.splitOnColon(Constants.hosts[i]);
            connectTasks[i] = new SocketConnectTask(this, (byte) 0);
            // doInBackground gets the varargs array, so the pair is wrapped and read back as
            // element 0.
            connectTasks[i].executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[][]{address});
            fetchTasks[i] = new HttpFetchTask(this, (byte) 0);
            fetchTasks[i].executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{Constants.hosts[i]});
        }
    }

    /**
     * cancel(true) interrupts tasks still running, and a cancelled AsyncTask skips onPostExecute.
     * Because the arrays are set to null, a second call only clears screen again.
     */
    public final void stopAll() {
        if (connectTasks != null) {
            for (int i = 0; i < connectTasks.length; i++) {
                if (connectTasks[i] != null) {
                    connectTasks[i].cancel(true);
                    connectTasks[i] = null;
                }
            }
            connectTasks = null;
        }

        if (fetchTasks != null) {
            for (int i = 0; i < fetchTasks.length; i++) {
                if (fetchTasks[i] != null) {
                    fetchTasks[i].cancel(true);
                    fetchTasks[i] = null;
                }
            }
            fetchTasks = null;
        }

        // A null screen tells a running SocketReaderThread to stop, and keeps later results from
        // reaching the screen.
        this.screen = null;
    }
}
