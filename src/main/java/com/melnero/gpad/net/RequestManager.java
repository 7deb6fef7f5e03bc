/*
 * Routes outbound Requests over two transport paths and turns replies and failures into screen
 * updates. sendToPrimary uses a SocketSession for kind 0 in trade modes 1 and 4, and the primary
 * RequestWorker otherwise. sendToSecondary uses a TradeSession for kind 2 in those modes, a second
 * worker for kind 2 otherwise, and the primary worker for other kinds. Blocking requests wait in
 * sentRequests, matched by pipe index, or in waitingRequests, matched by request id at the head,
 * while the screen shows loading. Nothing here schedules checkTimeouts or pollResponses; the
 * caller must invoke them for replies, errors and timeouts to be handled.
 */
package com.melnero.gpad.net;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.application.PadApplication;
import com.melnero.gpad.ctrl.PriceTable;
import com.melnero.gpad.db.KeyValueDbHelper;
import com.melnero.gpad.net.http.RequestWorker;
import com.melnero.gpad.socket.SocketSession;
import com.melnero.gpad.socket.TradeSession;
import com.melnero.gpad.trade.common.RequestBuilder;
import com.melnero.gpad.trade.common.RequestFrame;
import com.melnero.gpad.trade.common.SessionManager;
import com.melnero.gpad.util.Logger;
import com.melnero.gpad.view.BrowserScreen;
import com.melnero.gpad.view.KlineScreen;
import com.melnero.gpad.wml.WmlLoader;
import com.brameria.gpad.R;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * As an ErrorListener, errors reported through onError are handled with the non-forcing flag, so
 * trade screens pass them to the trade watcher.
 */
public final class RequestManager implements ErrorListener {
    /**
     * Shared by every instance and guarded by synchronizing on the list itself. Holds blocking
     * primary requests in the order they were registered.
     */
    private static ArrayList sentRequests;
    public static String accountNo;
    public static String password;
    /**
     * Among these public statics, only tradeMode is read in this class. Values 1 and 4 select
     * socket sessions instead of workers.
     */
    public static int tradeMode;
    public static long heartbeatTime;
    public static int connectState;
    public static int loginState;
    public static int networkType;
    public static String token;
    public static String sessionKey;
    public static String serverAddress;
    /**
     * Blocking secondary requests in send order. Like sentRequests, it is static and locked on
     * itself.
     */
    private static ArrayList waitingRequests;
    public static int retryCount;
    /**
     * Keyed by the decimal string of commId, so a later request with the same commId replaces the
     * earlier entry.
     */
    private Hashtable requestCache;
    private WindowActivity screen;
    private SocketSession primaryConnection = null;
    private RequestWorker sender = null;
    private SocketSession secondaryConnection = null;
    private RequestWorker secondarySender = null;
    /**
     * Source of pipe indexes. It is a byte and is kept in the range 0 to 127.
     */
    private byte sequenceNo = 0;

    /**
     * The constructor leaves screen null, and most send, poll and error paths dereference it, so
     * this must be called first.
     */
    public final void setScreen(WindowActivity windowActivity) {
        this.screen = windowActivity;
        new StringBuilder("now screen = ").append(windowActivity.toString()).toString();
        Logger.clearLog();
    }

    /**
     * resendCachedRequest looks entries up by the current screen id. A cached request is found
     * again only when its commId equals that id, as with requests built from getScreenId.
     */
    public final void cacheRequest(Request request) {
        if (request != null) {
            request.getCommId();
            Logger.resetState();
            this.requestCache.put(new StringBuilder().append(request.getCommId()).toString(), request);
        }
    }

    /**
     * Asks for the data that handleResponse parses from a 2207 record into PriceTable.current.
     * Closing the writer afterwards leaves the request intact, because the constructor already
     * copied its bytes into the frame.
     */
    public final void requestInitData() {
        Logger.releaseResources();
        PacketWriter packetWriter = new PacketWriter(2207);
        sendToPrimary(new Request(packetWriter, this.screen.getScreenId()), false);
        packetWriter.close();
    }

    /**
     * Sent without blocking, so no loading state or timeout tracking applies.
     */
    public final void requestAccountInfo() {
        PacketWriter packetWriter = new PacketWriter(2600);
        packetWriter.writeString("");
        packetWriter.writeShort(0);
        packetWriter.writeInt(GlobalState.scrollOffset);
        sendToPrimary(new Request(packetWriter, this.screen.getScreenId()), false);
        packetWriter.close();
    }

    /**
     * Drops the entry cached for commId 2000, if any.
     */
    public final void clearLoginCache() {
        this.requestCache.remove("2000");
    }

    /**
     * Not blocking. Replies from secondarySender whose sequence is 111111 are skipped in
     * pollResponses, and notifyTradeResponse ignores responses with priority 111111.
     */
    public final void sendHeartbeat() {
        Logger.releaseResources();
        SessionManager[] sessionManagerArr = new SessionManager[1];
        sessionManagerArr[0] = new SessionManager(RequestBuilder.build(""));
        sendToSecondary(new Request(sessionManagerArr, 21000, 111111), 111111, false);
    }

    /**
     * A failed lookup counts as no entry. A request that was sent before keeps its pipe index, and
     * it is resent without blocking.
     */
    public final void resendCachedRequest() {
        Request request;
        Logger.clearLog();
        try {
            request = (Request) this.requestCache.get(new StringBuilder().append(this.screen.getScreenId()).toString());
        } catch (Exception e) {
            e.printStackTrace();
            request = null;
        }
        if (request != null) {
            request.getCommId();
            Logger.resetState();
            sendToPrimary(request, false);
        }
    }

    /**
     * Only the primary path is torn down. The secondary session and worker keep running.
     */
    public final void reset() {
        Logger.clearLog();
        closePrimaryConnection();
        if (this.sender != null) {
            this.sender.stop();
            this.sender = null;
        }
    }

    private void closePrimaryConnection() {
        if (this.primaryConnection != null) {
            this.primaryConnection.stop();
            this.primaryConnection = null;
        }
    }

    public final void closeSecondaryConnection() {
        if (this.secondaryConnection != null) {
            this.secondaryConnection.stop();
            this.secondaryConnection = null;
        }
    }

    public final void removeCachedRequest(Request request) {
        if (request != null) {
            this.requestCache.remove(new StringBuilder().append(request.getCommId()).toString());
        }
    }

    /**
     * The int is the priority or id passed to the transport. When z is true, the request is armed
     * and registered in waitingRequests before dispatch, so a quick reply can already find it at
     * the head.
     */
    public final void sendToSecondary(Request request, int i, boolean z) {
        if (z) {
            this.screen.showLoading();
            request.refreshDeadline();
            synchronized (waitingRequests) {
                request.getRequestId();
                Logger.resetState();
                waitingRequests.add(request);
                if (waitingRequests.size() == 1) {
                    this.screen.showLoading();
                }
            }
        }
        if ((tradeMode == 1 || tradeMode == 4) && request.getKind() == 2) {
            // A new session replaces the old one only when there is none or it is neither
            // connected nor running. This avoids starting a second session while one is still
            // connecting.
            if (this.secondaryConnection == null || (!this.secondaryConnection.isConnected() && !this.secondaryConnection.isRunning())) {
                Logger.clearLog();
                this.secondaryConnection = new TradeSession();
                this.secondaryConnection.start3();
                Logger.clearLog();
            }
            Logger.clearLog();
            this.secondaryConnection.addPacketWithId(request, i);
            return;
        }
        RequestWorker requestSenderVar;
        if (request.getKind() == 2) {
            // Trade frames over HTTP get their own worker: pollResponses matches its replies
            // against waitingRequests.
            if (this.secondarySender == null) {
                this.secondarySender = new RequestWorker();
            }
            requestSenderVar = this.secondarySender;
        } else {
            if (this.sender == null) {
                this.sender = new RequestWorker();
            }
            requestSenderVar = this.sender;
        }
        Logger.clearLog();
        requestSenderVar.enqueueWithPriority(request, i);
    }

    /**
     * When z is true, the request is registered in sentRequests after dispatch, and loading stays
     * visible until a reply with the same pipe index arrives or checkTimeouts fires.
     */
    public final void sendToPrimary(Request request, boolean z) {
        // The index is set before the request is queued, since the worker copies it into the reply.
        if (request.getPipeIndex() == -1) {
            // The byte wraps from 127 to -128, which is reset to 0. Indexes therefore run 1 to
            // 127, then 0, 1 and onward.
            this.sequenceNo = (byte) (this.sequenceNo + 1);
            if (this.sequenceNo < 0) {
                this.sequenceNo = (byte) 0;
            }
            request.setPipeIndex(this.sequenceNo);
        }
        // All other kinds, including URL requests, go to the primary worker even in trade modes 1
        // and 4.
        if ((tradeMode == 1 || tradeMode == 4) && request.getKind() == 0) {
            if (this.primaryConnection == null || (!this.primaryConnection.isConnected() && !this.primaryConnection.isRunning())) {
                Logger.clearLog();
                this.primaryConnection = new SocketSession();
                this.primaryConnection.start3();
            }
            Logger.clearLog();
            this.primaryConnection.addPacket(request);
        } else {
            RequestWorker requestSenderVar;
            if (this.sender == null) {
                this.sender = new RequestWorker();
            }
            requestSenderVar = this.sender;
            Logger.clearLog();
            requestSenderVar.enqueue(request);
        }
        request.getPipeIndex();
        Logger.resetState();
        if (z) {
            this.screen.showLoading();
            request.refreshDeadline();
            synchronized (sentRequests) {
                request.getPipeIndex();
                Logger.resetState();
                sentRequests.add(request);
            }
        }
    }

    /**
     * Failures on the primary path are reported with the forcing flag, and failures on the
     * secondary path without it. Only the head of each waiting list is checked for a timeout. A
     * timeout clears the entire list, stops that path's transports and reports one error.
     */
    public final void checkTimeouts() {
        Exception pollError;
        if (this.primaryConnection != null) {
            pollError = this.primaryConnection.pollError();
            if (pollError != null) {
                closePrimaryConnection();
                handleError(pollError, true);
            }
        }
        if (this.sender != null) {
            pollError = this.sender.pollError();
            if (pollError != null) {
                this.sender.stop();
                handleError(pollError, true);
            }
        }
        synchronized (sentRequests) {
            // Because isTimedOut latches, the head request can raise this error only once.
            if (!sentRequests.isEmpty() && ((Request) sentRequests.get(0)).isTimedOut()) {
                Request request = (Request) sentRequests.get(0);
                this.screen.hideLoading();
                sentRequests.clear();
                toString();
                Logger.clearLog();
                new StringBuilder(String.valueOf(request.getRequestId())).append("PipeIndex:").append(request.getPipeIndex()).toString();
                Logger.clearLog();
                closePrimaryConnection();
                if (this.sender != null) {
                    this.sender.stop();
                }
                handleError(new Exception("Network Block TimeOut"), true);
            }
        }
        if (this.secondaryConnection != null) {
            pollError = this.secondaryConnection.pollError();
            if (pollError != null) {
                this.secondaryConnection.stop();
                handleError(pollError, false);
            }
        }
        if (this.secondarySender != null) {
            pollError = this.secondarySender.pollError();
            if (pollError != null) {
                this.secondarySender.stop();
                handleError(pollError, false);
            }
        }
        synchronized (waitingRequests) {
            if (!waitingRequests.isEmpty() && ((Request) waitingRequests.get(0)).isTimedOut()) {
                Request request2 = (Request) waitingRequests.get(0);
                this.screen.hideLoading();
                waitingRequests.clear();
                toString();
                Logger.clearLog();
                request2.getRequestId();
                Logger.resetState();
                if (this.secondaryConnection != null) {
                    this.secondaryConnection.stop();
                }
                if (this.secondarySender != null) {
                    this.secondarySender.stop();
                }
                ErrorCodeException errorCodeException = new ErrorCodeException();
                // Carries the timed-out request's requestId as the error code, so handlers can
                // tell which trade call stalled.
                errorCodeException.setErrorCode(request2.getRequestId());
                new StringBuilder("request.getCommId()").append(request2.getRequestId()).toString();
                Logger.releaseResources();
                handleError(errorCodeException, false);
            }
        }
    }

    /**
     * Takes at most one response from each of the four sources per call.
     */
    public final void pollResponses() {
        Response pollResponse;
        int id;
        if (this.primaryConnection != null) {
            pollResponse = this.primaryConnection.pollResponse();
            if (pollResponse != null) {
                handleResponse(pollResponse);
                id = pollResponse.getKind();
                Logger.resetState();
                synchronized (sentRequests) {
                    if (!sentRequests.isEmpty()) {
                        boolean z = false;
                        int i = -1;
                        for (int i2 = 0; i2 < sentRequests.size(); i2++) {
                            // The pipe index is compared with the response kind across the whole
                            // list. For example, with waiting indexes [5, 7], a reply with kind 7
                            // removes position 1 and leaves [5], so loading stays visible.
                            if (((Request) sentRequests.get(i2)).getPipeIndex() == id) {
                                z = true;
                                i = i2;
                                break;
                            }
                        }
                        if (z) {
                            id = i;
                            Logger.resetState();
                            sentRequests.remove(id);
                            if (sentRequests.isEmpty()) {
                                this.screen.hideLoading();
                            }
                        }
                    }
                }
            }
        }
        if (this.sender != null) {
            pollResponse = this.sender.pollResponse();
            if (pollResponse != null) {
                handleResponse(pollResponse);
                id = pollResponse.getKind();
                Logger.resetState();
                synchronized (sentRequests) {
                    if (!sentRequests.isEmpty()) {
                        boolean z2 = false;
                        int i3 = -1;
                        for (int i4 = 0; i4 < sentRequests.size(); i4++) {
                            if (((Request) sentRequests.get(i4)).getPipeIndex() == id) {
                                z2 = true;
                                i3 = i4;
                                break;
                            }
                        }
                        if (z2) {
                            id = i3;
                            Logger.resetState();
                            sentRequests.remove(id);
                            if (sentRequests.isEmpty()) {
                                this.screen.hideLoading();
                            }
                        }
                    }
                }
            }
        }
        if (this.secondaryConnection != null) {
            pollResponse = this.secondaryConnection.pollResponse();
            if (pollResponse != null) {
                notifyTradeResponse(pollResponse);
                id = pollResponse.getCommand();
                Logger.resetState();
                synchronized (waitingRequests) {
                    // Only the head is compared with the reply's command, so a reply for a later
                    // request leaves the list unchanged.
                    if (!waitingRequests.isEmpty() && ((Request) waitingRequests.get(0)).getRequestId() == id) {
                        Logger.resetState();
                        waitingRequests.remove(0);
                        if (waitingRequests.isEmpty()) {
                            this.screen.hideLoading();
                        }
                    }
                }
            }
        }
        if (this.secondarySender == null) {
            return;
        }
        pollResponse = this.secondarySender.pollResponse();
        // Heartbeat replies are dropped entirely and never reach listeners.
        if (pollResponse != null && pollResponse.getSequence() != 111111) {
            notifyTradeResponse(pollResponse);
            id = pollResponse.getCommand();
            Logger.resetState();
            synchronized (waitingRequests) {
                if (!waitingRequests.isEmpty() && ((Request) waitingRequests.get(0)).getRequestId() == id) {
                    Logger.resetState();
                    waitingRequests.remove(0);
                    if (waitingRequests.isEmpty()) {
                        this.screen.hideLoading();
                    }
                }
            }
        }
    }

    /**
     * Handles a 2954 record (WML text and title saved to GlobalState) and then exactly one of
     * three branches: a 1902 trade reply, a 2907 status byte, or the remaining redirect, 2207
     * price table and 2946 history records. Any exception abandons the rest of these steps, but
     * the screen listener and trade watcher are still notified.
     */
    private void handleResponse(Response response) {
        // Default navigator code, used when the 1902 reply fails or has an unlisted priority.
        int i = 29;
        try {
            byte[] record = response.getRecord(2954);
            if (record != null) {
                PacketReader packetReader = new PacketReader(record);
                packetReader.readUnsignedShort();
                String readString = packetReader.readString();
                new StringBuilder("str:").append(readString).toString();
                Logger.releaseResources();
                WmlLoader wmlLoader = new WmlLoader(this.screen);
                wmlLoader.parse(readString.getBytes());
                readString = new StringBuilder(String.valueOf(wmlLoader.getText())).toString();
                String title = wmlLoader.getTitle();
                GlobalState.searchKeyword = new StringBuilder(String.valueOf(readString)).toString();
                GlobalState.searchResult = title;
                new StringBuilder("setting mBulletTitle:").append(title).toString();
                Logger.releaseResources();
                new StringBuilder("setting str:").append(GlobalState.searchKeyword).toString();
                Logger.releaseResources();
                this.screen.getToolbar().updateRiskHint();
            }
            RequestFrame[] tradeRecords = response.getTradeRecords();
            // An empty trade record array throws here and is absorbed by the catch below.
            if (tradeRecords != null && tradeRecords[0].getId() == 1902) {
                RequestBuilder requestBuilder = new RequestBuilder(tradeRecords[0].getBody());
                if (requestBuilder.isSuccess()) {
                    // Priority 2 replaces the saved list. Priority 0 appends to it without
                    // clearing. Priority 1 only navigates, using 28 when debugEnabled is set and
                    // 30 otherwise.
                    if (response.getPriority() == 2) {
                        i = 31;
                        GlobalState.clearFreeList();
                        String[] k = requestBuilder.getItems();
                        for (int i2 = 0; i2 < k.length; i2++) {
                            GlobalState.addToFreeList(k[i2]);
                        }
                        GlobalState.saveFreeList();
                        this.screen.updateNavigator(i, null, this.screen.getString(R.string.tishi));
                    } else if (response.getPriority() == 1) {
                        i = !GlobalState.debugEnabled.booleanValue() ? 30 : 28;
                        this.screen.updateNavigator(i, null, this.screen.getString(R.string.tishi));
                    } else if (response.getPriority() == 0) {
                        String[] k2 = requestBuilder.getItems();
                        for (int i3 = 0; i3 < k2.length; i3++) {
                            GlobalState.addToFreeList(k2[i3]);
                        }
                        GlobalState.saveFreeList();
                        this.screen.getToolbar().refreshAndShow();
                    } else {
                        this.screen.updateNavigator(i, null, this.screen.getString(R.string.tishi));
                    }
                } else {
                    this.screen.updateNavigator(i, null, this.screen.getString(R.string.tishi));
                }
            } else {
                byte[] record2 = response.getRecord(2907);
                if (record2 != null) {
                    int readByte = new PacketReader(record2).readByte();
                    if (readByte == 1) {
                        this.screen.updateNavigator(10, null, null);
                    } else if (readByte == 2) {
                        this.screen.updateNavigator(11, null, null);
                    }
                } else {
                    if (response.getStatusCode() == 302 || response.getStatusCode() == 301) {
                        // Follows the redirect as a blocking URL request, so it gets a new pipe
                        // index and a fresh timeout.
                        sendToPrimary(new Request(response.getLocation(), response.getCommand(), this.screen.getScreenId()), true);
                    }
                    byte[] record3 = response.getRecord(2207);
                    if (record3 != null) {
                        PacketReader packetReader2 = new PacketReader(record3);
                        int readUnsignedShort = packetReader2.readUnsignedShort();
                        PriceTable.current = new PriceTable(readUnsignedShort);
                        // Each entry is a string, a byte and three 32-bit ints. The loop position
                        // is passed as the row index.
                        for (int i4 = 0; i4 < readUnsignedShort; i4++) {
                            String readString2 = packetReader2.readString();
                            int readByte2 = packetReader2.readByte();
                            int readInt32 = packetReader2.readInt32();
                            int readInt322 = packetReader2.readInt32();
                            int readInt323 = packetReader2.readInt32();
                            new StringBuilder(String.valueOf(readString2)).append(" ").append(readByte2).append(" ").append(readInt32).append(" ").append(readInt322).append(" ").append(readInt323).toString();
                            Logger.releaseResources();
                            PriceTable.current.update(readString2, readByte2, readInt32, readInt322, readInt323, i4);
                        }
                    }
                    record3 = response.getRecord(2946);
                    if (record3 != null && record3.length > 0) {
                        PacketReader packetReader3 = new PacketReader(record3);
                        // The new history count is persisted under WARNING_ID, so the next kind 0
                        // request with commId 1000 or above sends it back in its 2946 packet.
                        GlobalState.historyCount = packetReader3.readInt32();
                        KeyValueDbHelper keyValueDbHelper = new KeyValueDbHelper(this.screen);
                        keyValueDbHelper.putInt("WARNING_ID", GlobalState.historyCount);
                        keyValueDbHelper.close();
                        String message = packetReader3.readString();
                        if (message == null) {
                            message = "";
                        }
                        this.screen.updateNavigator(100, message, null);
                    }
                }
            }
        } catch (Exception e1) {
        }
        if (this.screen instanceof ResponseListener) {
            ((ResponseListener) this.screen).onResponse(response);
        }
        notifyTradeResponse(response);
        // The page index is reset after every response that lacks a 2207 price record.
        if (response != null && response.getRecord(2207) == null) {
            this.screen.resetPageIndex();
        } else {
            Logger.clearLog();
        }
    }

    /**
     * z forces delivery to the screen's own onError. With z false on a TradeBaseActivity, the
     * error goes to the trade watcher instead. A null message on a BrowserScreen also triggers
     * navigator code 1.
     */
    private void handleError(Exception exception, boolean z) {
        try {
            this.screen.hideLoading();
            toString();
            Logger.clearLog();
            toString();
            Logger.clearLog();
            if (exception.getMessage() == null && (this.screen instanceof BrowserScreen)) {
                this.screen.updateNavigator(1, null, null);
            }
            if (!(this.screen instanceof TradeBaseActivity) || z) {
                if (this.screen instanceof ErrorListener) {
                    ((ErrorListener) this.screen).onError(exception);
                }
            } else {
                getPadApplication().getTradeWatcher().handleException(exception);
            }
        } catch (Exception exception2) {
            exception2.printStackTrace();
        } finally {
            // Runs even if reporting threw, so a chart screen's gesture state is reset on every
            // error.
            if (this.screen instanceof KlineScreen) {
                ((KlineScreen) this.screen).resetGesture();
            }
        }
        this.screen.resetPageIndex();
    }

    @Override
    public final void onError(Exception exception) {
        handleError(exception, false);
    }

    /**
     * Responses with priority 111111 are skipped, and only TradeBaseActivity screens forward to
     * the trade watcher.
     */
    private void notifyTradeResponse(Response response) {
        if (response.getPriority() != 111111 && (this.screen instanceof TradeBaseActivity)) {
            getPadApplication().getTradeWatcher().handleResponse(response);
        }
    }

    private PadApplication getPadApplication() {
        return this.screen != null ? (PadApplication) this.screen.getApplication() : null;
    }

    static {
        // Static fields are shared by all instances. The lists are created here so their locks
        // exist before any instance uses them.
        loginState = 0;
        heartbeatTime = 0;
        tradeMode = 0;
        connectState = 0;
        networkType = 0;
        token = null;
        accountNo = "";
        password = "";
        sessionKey = "";
        serverAddress = "";
        sentRequests = new ArrayList();
        waitingRequests = new ArrayList();
        retryCount = 0;
    }

    /**
     * The request cache belongs to each instance, while both waiting lists are shared.
     */
    public RequestManager() {
        this.requestCache = new Hashtable();
    }
}
