/*
 * Builds one outbound request in one of three forms: a byte frame serialized from PacketWriter
 * packets, a payload encoded by RequestFrame or SessionManager, or a bare URL that carries no
 * data. The PacketWriter constructors wrap the caller's packets in extra packets chosen from
 * GlobalState.lastRequestTime and commId, then serialize the whole list once into data. After
 * construction only the pipe index, error code and deadline change. RequestManager numbers the
 * request, may arm its deadline with refreshDeadline, and later polls isTimedOut.
 */
package com.melnero.gpad.net;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.trade.common.RequestFrame;
import com.melnero.gpad.trade.common.SessionManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class Request {
    /**
     * Kind values returned by getKind. RequestManager sends kind 0 over a SocketSession in trade
     * modes 1 and 4, sends kind 2 over a TradeSession in those modes or a dedicated worker
     * otherwise, and queues every other kind on the primary worker.
     */
    private static final int KIND_BASIC = 0;
    private static final int KIND_HEARTBEAT = 1;
    private static final int KIND_EXTENDED = 2;
    private static final int KIND_URL = 3;
    /**
     * Window added to the current time by refreshDeadline: 40 seconds.
     */
    private static final int DEFAULT_TIMEOUT_MS = 40000;
    private int kind;
    private byte[] data;
    private int commId;
    private int requestId;
    private String host;
    private long deadline;
    private boolean timedOut;
    /**
     * -1 means the request has not been numbered yet. sendToPrimary assigns an index only while it
     * is still -1, so a cached request that is sent again keeps its first index.
     */
    private int pipeIndex = -1;
    /**
     * Starting value that getErrorCode returns until setErrorCode stores another one.
     */
    private int errorCode = -1369;

    /**
     * Produces kind 1 with commId 0. The caller's packet is preceded by a code 2925 packet only
     * when lastRequestTime is non-zero.
     */
    public Request(PacketWriter packetWriter) {
        PacketWriter[] enveloped;
        if (GlobalState.lastRequestTime != 0) {
            enveloped = new PacketWriter[]{
                new PacketWriter(2925),
                packetWriter};
            enveloped[0].writeLong(GlobalState.lastRequestTime);
        } else {
            enveloped = new PacketWriter[]{packetWriter};
        }
        this.data = null;
        this.kind = KIND_HEARTBEAT;
        this.commId = 0;
        // '{' + per packet: code (little-endian), type flag, 0, length (little-endian), payload; ':' between packets; '}'
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            buffer.write(123);
            for (int i = 0; i < enveloped.length; i++) {
                // Each code is written as two bytes, low byte first. For example, 2925 (0x0B6D)
                // becomes 0x6D then 0x0B.
                buffer.write(enveloped[i].getCode() & 0xff);
                buffer.write((enveloped[i].getCode() >>> 8) & 0xff);
                // The flag byte is 2 for these four codes, 4 for 2956 and 0 for every other code.
                if (enveloped[i].getCode() == 2942
                        || enveloped[i].getCode() == 2944
                        || enveloped[i].getCode() == 2933
                        || enveloped[i].getCode() == 2951) {
                    buffer.write(2);
                } else if (enveloped[i].getCode() == 2956) {
                    buffer.write(4);
                } else {
                    buffer.write(0);
                }
                buffer.write(0);
                // Only the low 16 bits of the payload length are recorded, but the whole payload
                // is still written. A 70000-byte payload is recorded as 4464.
                buffer.write(enveloped[i].toByteArray().length & 0xff);
                buffer.write((enveloped[i].toByteArray().length >>> 8) & 0xff);
                buffer.write(enveloped[i].toByteArray());
                // The separator goes only between packets, so a single packet produces '{', one
                // record, '}'.
                if (i < enveloped.length - 1) {
                    buffer.write(58);
                }
            }
            buffer.write(125);
        } catch (Exception e) { }
        this.data = buffer.toByteArray();
        try {
            buffer.close();
        } catch (IOException e2) { }
    }

    /**
     * Produces kind 0. commId 100 sends the packet alone. Otherwise a 2925 timestamp packet is
     * prepended when lastRequestTime is non-zero, and a 2946 packet carrying historyCount is
     * appended when commId is at least 1000. For example, commId 1200 with a timestamp set sends
     * [2925, caller, 2946].
     */
    public Request(PacketWriter packetWriter, int commId) {
        PacketWriter[] enveloped;
        if (commId == 100) {
            enveloped = new PacketWriter[]{packetWriter};
        } else if (GlobalState.lastRequestTime != 0) {
            if (commId >= 1000) {
                enveloped = new PacketWriter[]{
                    new PacketWriter(2925),
                    packetWriter,
                    new PacketWriter(2946)};
                enveloped[0].writeLong(GlobalState.lastRequestTime);
                enveloped[2].writeInt(GlobalState.historyCount);
            } else {
                enveloped = new PacketWriter[]{
                    new PacketWriter(2925),
                    packetWriter};
                enveloped[0].writeLong(GlobalState.lastRequestTime);
            }
        } else if (commId >= 1000) {
            enveloped = new PacketWriter[]{packetWriter, new PacketWriter(2946)};
            enveloped[1].writeInt(GlobalState.historyCount);
        } else {
            enveloped = new PacketWriter[]{packetWriter};
        }
        this.data = null;
        this.kind = KIND_BASIC;
        this.commId = commId;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            buffer.write(123);
            for (int i = 0; i < enveloped.length; i++) {
                buffer.write(enveloped[i].getCode() & 0xff);
                buffer.write((enveloped[i].getCode() >>> 8) & 0xff);
                if (enveloped[i].getCode() == 2942
                        || enveloped[i].getCode() == 2944
                        || enveloped[i].getCode() == 2933
                        || enveloped[i].getCode() == 2951) {
                    buffer.write(2);
                } else if (enveloped[i].getCode() == 2956) {
                    buffer.write(4);
                } else {
                    buffer.write(0);
                }
                buffer.write(0);
                buffer.write(enveloped[i].toByteArray().length & 0xff);
                buffer.write((enveloped[i].toByteArray().length >>> 8) & 0xff);
                buffer.write(enveloped[i].toByteArray());
                if (i < enveloped.length - 1) {
                    buffer.write(58);
                }
            }
            buffer.write(125);
        } catch (Exception e) { }
        this.data = buffer.toByteArray();
        try {
            buffer.close();
        } catch (IOException e2) { }
    }

    /**
     * Produces kind 3 with no data. The URL is kept as host. handleResponse builds this form to
     * follow 301 and 302 redirects.
     */
    public Request(String url, int requestId, int commId2) {
        this.data = null;
        this.commId = 0;
        this.kind = KIND_URL;
        this.host = url;
        this.requestId = requestId;
        this.commId = commId2;
    }

    /**
     * Follows the same wrapping rules as the single-packet kind 0 constructor, except that commId
     * 100 gets no exemption. An empty array with commId below 1000 and no timestamp produces just
     * "{}".
     */
    public Request(PacketWriter[] packets, int commId) {
        PacketWriter[] enveloped;
        if (GlobalState.lastRequestTime != 0) {
            if (commId >= 1000) {
                // Leaves room for the prefix and suffix around the caller's packets. For example,
                // 3 packets need 5 slots: 2925 at index 0, the packets at 1 to 3, and 2946 at
                // index 4.
                enveloped = new PacketWriter[packets.length + 2];
                enveloped[0] = new PacketWriter(2925);
                enveloped[0].writeLong(GlobalState.lastRequestTime);
                for (int i = 0; i < packets.length; i++) {
                    enveloped[i + 1] = packets[i];
                }
                enveloped[enveloped.length - 1] = new PacketWriter(2946);
                enveloped[enveloped.length - 1].writeInt(GlobalState.historyCount);
            } else {
                enveloped = new PacketWriter[packets.length + 1];
                enveloped[0] = new PacketWriter(2925);
                enveloped[0].writeLong(GlobalState.lastRequestTime);
                for (int i = 0; i < packets.length; i++) {
                    enveloped[i + 1] = packets[i];
                }
            }
        } else if (commId >= 1000) {
            enveloped = new PacketWriter[packets.length + 1];
            for (int i = 0; i < packets.length; i++) {
                enveloped[i] = packets[i];
            }
            enveloped[enveloped.length - 1] = new PacketWriter(2946);
            enveloped[enveloped.length - 1].writeInt(GlobalState.historyCount);
        } else {
            enveloped = new PacketWriter[packets.length];
            for (int i = 0; i < packets.length; i++) {
                enveloped[i] = packets[i];
            }
        }
        this.data = null;
        this.kind = KIND_BASIC;
        this.commId = commId;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            buffer.write(123);
            for (int i = 0; i < enveloped.length; i++) {
                buffer.write(enveloped[i].getCode() & 0xff);
                buffer.write((enveloped[i].getCode() >>> 8) & 0xff);
                if (enveloped[i].getCode() == 2942
                        || enveloped[i].getCode() == 2944
                        || enveloped[i].getCode() == 2933
                        || enveloped[i].getCode() == 2951) {
                    buffer.write(2);
                } else if (enveloped[i].getCode() == 2956) {
                    buffer.write(4);
                } else {
                    buffer.write(0);
                }
                buffer.write(0);
                buffer.write(enveloped[i].toByteArray().length & 0xff);
                buffer.write((enveloped[i].toByteArray().length >>> 8) & 0xff);
                buffer.write(enveloped[i].toByteArray());
                if (i < enveloped.length - 1) {
                    buffer.write(58);
                }
            }
            buffer.write(125);
        } catch (Exception e) { }
        this.data = buffer.toByteArray();
        try {
            buffer.close();
        } catch (IOException e2) { }
    }

    /**
     * Produces kind 1 with commId 0. The payload comes entirely from RequestFrame.encode, with no
     * packet wrapping.
     */
    public Request(RequestFrame[] frames, int requestId) {
        this.data = null;
        this.kind = KIND_HEARTBEAT;
        this.requestId = requestId;
        this.commId = 0;
        this.data = RequestFrame.encode(frames);
    }

    /**
     * Produces kind 2, the kind the secondary path routes to trade sessions. sendHeartbeat builds
     * it with requestId 21000 and commId 111111.
     */
    public Request(SessionManager[] sessions, int requestId, int commId2) {
        this.data = null;
        this.commId = 0;
        this.kind = KIND_EXTENDED;
        this.requestId = requestId;
        this.commId = commId2;
        this.data = SessionManager.encode(sessions);
    }

    public final int getPipeIndex() {
        return this.pipeIndex;
    }

    public final void setPipeIndex(int pipeIndex2) {
        this.pipeIndex = pipeIndex2;
    }

    public final int getErrorCode() {
        return this.errorCode;
    }

    public final void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public final int getCommId() {
        return this.commId;
    }

    public final int getRequestId() {
        return this.requestId;
    }

    public final String getHost() {
        return this.host;
    }

    public final int getKind() {
        return this.kind;
    }

    /**
     * Returns the stored array itself, not a copy. It is null for URL requests.
     */
    public final byte[] getData() {
        return this.data;
    }

    /**
     * Also clears the timeout latch, so a request that is armed again can report a new timeout.
     */
    public final void refreshDeadline() {
        this.deadline = System.currentTimeMillis() + (long) DEFAULT_TIMEOUT_MS;
        this.timedOut = false;
    }

    /**
     * Reports a timeout only once. The first call after the deadline sets timedOut and returns
     * true. Later calls skip the check and return false until refreshDeadline runs again. A
     * request that was never armed has deadline 0, so its first check already returns true.
     */
    public final boolean isTimedOut() {
        boolean result = false;
        if (!this.timedOut) {
            if (this.deadline < System.currentTimeMillis()) {
                result = true;
            }
            if (result) {
                this.timedOut = true;
            }
            result = this.timedOut;
        }
        return result;
    }
}
