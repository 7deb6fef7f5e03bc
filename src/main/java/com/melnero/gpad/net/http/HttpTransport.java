/*
 * Sends one Request at a time over HttpURLConnection and turns the reply into a Response. execute
 * picks the target, proxy and method by request kind. It takes the proxy from static
 * RequestManager fields and, for kinds 0 to 2, the host as well. It then reads the status and
 * body, copies the request's identifiers into the Response and passes the body to applyPayload.
 * Connection, streams and the current request live in instance fields, so one instance handles one
 * execute at a time, and close releases them after every call.
 */
package com.melnero.gpad.net.http;

import com.melnero.gpad.net.RequestManager;
import com.melnero.gpad.net.Request;
import com.melnero.gpad.net.Response;
import com.melnero.gpad.net.ResponseReader;
import com.melnero.gpad.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HttpTransport {
  // Runs of CJK ideographs, percent-encoded before the URL is built
  private static String chineseRunPattern = "[\u4e00-\u9fa5]+";
  
  private HttpURLConnection httpConnection = null;
  
  private Socket socket = null;
  
  private URL url = null;
  
  private InputStream inputStream = null;
  
  private OutputStream outputStream = null;
  
  private Request request = null;
  
  /**
   * Set only for kinds 1 and 2 and read by readBody; reset to 0 at the start of each execute.
   */
  int strContentLength = 0;
  
  private void connect() throws IOException {
    String host = this.request.getHost();
    Pattern pattern = Pattern.compile(chineseRunPattern);
    Matcher matcher = pattern.matcher(host);
    StringBuffer buffer = new StringBuffer();
    // Each run, for example two ideographs, is replaced by URLEncoder's UTF-8 escapes, three %XX
    // triples per ideograph. The replacement holds only percent signs, letters and digits, so
    // appendReplacement finds no group references in it.
    while (matcher.find()) {
      String str = matcher.group(0);
      str = URLEncoder.encode(str, "UTF-8");
      matcher.appendReplacement(buffer, str);
    } 
    matcher.appendTail(buffer);
    String encodedUrl = buffer.toString();
    // The host string must be a full URL with a scheme, otherwise new URL throws
    // MalformedURLException.
    this.url = new URL(encodedUrl);
    // A non-empty RequestManager.token is used as an HTTP proxy host. A port of 0 or less is replaced
    // by 80 and written back to RequestManager.networkType.
    if (RequestManager.token != null && RequestManager.token.length() > 0) {
      if (RequestManager.networkType <= 0)
        RequestManager.networkType = 80; 
      Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(RequestManager.token, RequestManager.networkType));
      this.httpConnection = (HttpURLConnection)this.url.openConnection(proxy);
    } else {
      this.httpConnection = (HttpURLConnection)this.url.openConnection();
    } 
    if (this.httpConnection == null)
      throw new IOException("URLConnection instance is null"); 
    // Only the connect timeout is set, 10 seconds; reads get no timeout here.
    this.httpConnection.setConnectTimeout(10000);
    this.httpConnection.setRequestProperty("accept", "*/*");
    this.httpConnection.setRequestProperty("connection", "Keep-Alive");
    this.httpConnection.connect();
    // No request method is set, so this is a GET; getInputStream sends it and throws IOException
    // for error statuses such as 404, which ends execute through its catch.
    this.inputStream = this.httpConnection.getInputStream();
  }
  
  private byte[] readBody() throws IOException {
    // With a positive expected length, reads exactly that many bytes in chunks of at most 8192.
    // For 20000 bytes the reads ask for 8192, 8192 and then 3616, and the buffer starts with
    // capacity 8192. Ending early throws IOException carrying the received and expected counts.
    if (this.strContentLength > 0) {
      ByteArrayOutputStream received = new ByteArrayOutputStream(Math.min(this.strContentLength, 8192));
      byte[] chunk = new byte[8192];
      int i = 0;
      while (i < this.strContentLength) {
        int k = this.inputStream.read(chunk, 0, Math.min(chunk.length, this.strContentLength - i));
        if (k == -1)
          break; 
        received.write(chunk, 0, k);
        i += k;
      } 
      if (i != this.strContentLength)
        throw new IOException("数据未收全: " + i + "/" + this.strContentLength); 
      return received.toByteArray();
    } 
    // A length of 0 or less, as when the header is missing, means reading one byte at a time until
    // end of stream.
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
    while (true) {
      int i = this.inputStream.read();
      if (i == -1)
        break; 
      byteArrayOutputStream.write(i);
    } 
    return byteArrayOutputStream.toByteArray();
  }
  
  /**
   * A null request returns null before the try, so no close or reconnect runs. Otherwise any
   * exception in the main block gives a null result. Only an exception raised in the finally
   * block's reconnect reaches the caller.
   */
  public final Response execute(Request request) throws IOException {
    if (request == null)
      return null; 
    try {
      byte[] body;
      byte[] data;
      String message = null;
      RequestManager.heartbeatTime = 0L;
      RequestManager.connectState = 0;
      // Stored so connect() can read the request's host; the finally block clears it.
      this.request = request;
      this.strContentLength = 0;
      Response response = new Response();
      // Kinds 0, 1 and 2 POST getData() to a host taken from RequestManager, not from the request. Kind 3
      // uses the request host. Other kinds open no connection.
      switch (request.getKind()) {
        case 0:
          message = "Network.serHangIP = " + RequestManager.serverAddress;
          Logger.releaseResources();
          this.url = new URL("http://" + RequestManager.serverAddress);
          if (RequestManager.token != null && RequestManager.token.length() > 0) {
            if (RequestManager.networkType <= 0)
              RequestManager.networkType = 80; 
            Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(RequestManager.token, RequestManager.networkType));
            this.httpConnection = (HttpURLConnection)this.url.openConnection(proxy);
          } else {
            this.httpConnection = (HttpURLConnection)this.url.openConnection();
          } 
          if (this.httpConnection == null)
            throw new IOException("URLConnection instance is null"); 
          this.httpConnection.setConnectTimeout(10000);
          this.httpConnection.setRequestProperty("accept", "*/*");
          this.httpConnection.setRequestProperty("connection", "Keep-Alive");
          this.httpConnection.setRequestProperty("Content-Type", "application/octet-stream");
          this.httpConnection.setRequestMethod("POST");
          Logger.releaseResources();
          this.httpConnection.setUseCaches(false);
          this.httpConnection.setDoInput(true);
          this.httpConnection.setDoOutput(true);
          data = this.request.getData();
          Logger.releaseResources();
          // With null data no Content-Length is set and nothing is written, although output is
          // still enabled for the POST.
          if (data != null)
            this.httpConnection.setRequestProperty("Content-Length", String.valueOf(data.length)); 
          if (data != null) {
            this.outputStream = this.httpConnection.getOutputStream();
            this.outputStream.write(data);
            this.outputStream.flush();
          } 
          message = "http send length = " + (data != null ? data.length : 0);
          Logger.releaseResources();
          // Reading the input stream completes the POST; an error status makes it throw.
          this.inputStream = this.httpConnection.getInputStream();
          break;
        case 1:
          message = "Network.serTradeHangIP = " + RequestManager.serverAddress;
          Logger.releaseResources();
          this.url = new URL("http://" + RequestManager.serverAddress);
          if (RequestManager.token != null && RequestManager.token.length() > 0) {
            if (RequestManager.networkType <= 0)
              RequestManager.networkType = 80; 
            Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(RequestManager.token, RequestManager.networkType));
            this.httpConnection = (HttpURLConnection)this.url.openConnection(proxy);
          } else {
            this.httpConnection = (HttpURLConnection)this.url.openConnection();
          } 
          if (this.httpConnection == null)
            throw new IOException("URLConnection instance is null"); 
          this.httpConnection.setConnectTimeout(10000);
          this.httpConnection.setRequestProperty("accept", "*/*");
          this.httpConnection.setRequestProperty("connection", "Keep-Alive");
          this.httpConnection.setRequestProperty("Content-Type", "application/octet-stream");
          this.httpConnection.setRequestMethod("POST");
          Logger.releaseResources();
          this.httpConnection.setUseCaches(false);
          this.httpConnection.setDoInput(true);
          this.httpConnection.setDoOutput(true);
          data = this.request.getData();
          Logger.releaseResources();
          if (data != null)
            this.httpConnection.setRequestProperty("Content-Length", String.valueOf(data.length)); 
          if (data != null) {
            this.outputStream = this.httpConnection.getOutputStream();
            this.outputStream.write(data);
            this.outputStream.flush();
          } 
          // getContentLength gives -1 when the server sends no length header.
          this.strContentLength = this.httpConnection.getContentLength();
          this.inputStream = this.httpConnection.getInputStream();
          break;
        case 2:
          message = "Network.serTradeIP = " + RequestManager.password;
          Logger.releaseResources();
          this.url = new URL("http://" + RequestManager.password);
          if (RequestManager.token != null && RequestManager.token.length() > 0) {
            if (RequestManager.networkType <= 0)
              RequestManager.networkType = 80; 
            Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(RequestManager.token, RequestManager.networkType));
            this.httpConnection = (HttpURLConnection)this.url.openConnection(proxy);
          } else {
            this.httpConnection = (HttpURLConnection)this.url.openConnection();
          } 
          if (this.httpConnection == null)
            throw new IOException("URLConnection instance is null"); 
          this.httpConnection.setConnectTimeout(10000);
          this.httpConnection.setRequestProperty("accept", "*/*");
          this.httpConnection.setRequestProperty("connection", "Keep-Alive");
          this.httpConnection.setRequestProperty("Content-Type", "application/octet-stream");
          this.httpConnection.setRequestMethod("POST");
          Logger.releaseResources();
          this.httpConnection.setUseCaches(false);
          this.httpConnection.setDoInput(true);
          this.httpConnection.setDoOutput(true);
          data = this.request.getData();
          Logger.releaseResources();
          if (data != null)
            this.httpConnection.setRequestProperty("Content-Length", String.valueOf(data.length)); 
          if (data != null) {
            this.outputStream = this.httpConnection.getOutputStream();
            this.outputStream.write(data);
            this.outputStream.flush();
          } 
          this.inputStream = this.httpConnection.getInputStream();
          break;
        case 3:
          // Kind 3 goes through connect(), which issues a GET, sends no body and sets no
          // Content-Type.
          connect();
          break;
        default:
          break;
      } 
      // Kind 2 skips the status read and redirect handling, so its Response keeps status code 0.
      if (request.getKind() != 2) {
        response.setStatusCode(this.httpConnection.getResponseCode());
        // Only 301 and 302 count as redirects; the Response then carries the Location and
        // identifiers but no payload and no request URL.
        if (response.getStatusCode() == 302 || response.getStatusCode() == 301) {
          String s = this.httpConnection.getHeaderField("Location");
          if (s != null && s.startsWith("/*"))
            s = (new StringBuffer())
              .append("http://")
              .append(this.httpConnection.getURL().getHost())
              .append(':')
              .append(this.httpConnection.getURL().getPort())
              .append(s)
              .toString(); 
          message = "自动跳转 地址 = " + s;
          Logger.releaseResources();
          response.setLocation(s);
          // The four setters copy the request's error code, comm id, request id and pipe index
          // into priority, sequence, command and kind.
          response.setPriority(request.getErrorCode());
          response.setSequence(request.getCommId());
          response.setCommand(request.getRequestId());
          response.setKind(request.getPipeIndex());
          return response;
        } 
        String header = this.httpConnection.getHeaderField("content-length");
        if (header != null) {
          // A non-numeric header makes parseInt throw NumberFormatException, which the catch turns
          // into a null result.
          response.setContentLength(Integer.parseInt(header));
          message = "strContentLength=" + header;
          Logger.releaseResources();
        } 
        response.setRequestUrl(request.getHost());
        response.setPriority(request.getErrorCode());
        response.setSequence(request.getCommId());
        response.setCommand(request.getRequestId());
        response.setKind(request.getPipeIndex());
        body = ResponseReader.readResponse(this.httpConnection, this.inputStream);
      } else {
        String header = this.httpConnection.getHeaderField("content-length");
        if (header != null)
          this.strContentLength = Integer.parseInt(header); 
        response.setPriority(request.getErrorCode());
        response.setSequence(request.getCommId());
        response.setCommand(request.getRequestId());
        response.setKind(request.getPipeIndex());
        body = readBody();
        message = "id:  " + request.getRequestId();
        Logger.releaseResources();
      } 
      // Both branches above have already called setCommand, which applyPayload needs to choose its
      // parser.
      response.applyPayload(body);
      return response;
    } catch (Exception exception) {
      exception.printStackTrace();
      return null;
    } finally {
      // close() drops the streams and connection first. For kind 0 with RequestManager.tradeMode 2 or 3,
      // a fresh POST connection to RequestManager.serverAddress is then configured but not connected, and it
      // stays in httpConnection after return.
      close();
      if ((RequestManager.tradeMode == 2 || RequestManager.tradeMode == 3) && request.getKind() == 0) {
        this.url = new URL("http://" + RequestManager.serverAddress);
        if (RequestManager.token != null && RequestManager.token.length() > 0) {
          if (RequestManager.networkType <= 0)
            RequestManager.networkType = 80; 
          Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(RequestManager.token, RequestManager.networkType));
          this.httpConnection = (HttpURLConnection)this.url.openConnection(proxy);
        } else {
          this.httpConnection = (HttpURLConnection)this.url.openConnection();
        } 
        if (this.httpConnection == null)
          throw new IOException("URLConnection instance is null"); 
        this.httpConnection.setConnectTimeout(10000);
        this.httpConnection.setRequestProperty("accept", "*/*");
        this.httpConnection.setRequestProperty("connection", "Keep-Alive");
        this.httpConnection.setRequestProperty("Content-Type", "application/octet-stream");
        this.httpConnection.setRequestMethod("POST");
      } 
      this.request = null;
    } 
  }
  
  /**
   * The connection's error stream is closed and the connection disconnected before the reference
   * is dropped. An exception from one close skips
   * the closes after it.
   */
  public final void close() {
    try {
      // Each reference is nulled only after its close succeeds, so after a failure the later
      // references stay set and the next close tries them again.
      if (this.inputStream != null) {
        this.inputStream.close();
        this.inputStream = null;
      } 
      if (this.outputStream != null) {
        this.outputStream.close();
        this.outputStream = null;
      } 
      if (this.httpConnection != null) {
        InputStream errorStream = this.httpConnection.getErrorStream();
        if (errorStream != null)
          errorStream.close(); 
        this.httpConnection.disconnect();
        this.httpConnection = null; 
      } 
      if (this.socket != null) {
        this.socket.close();
        this.socket = null;
      } 
    } catch (Exception ex) {
      ex.printStackTrace();
    } 
  }
}
