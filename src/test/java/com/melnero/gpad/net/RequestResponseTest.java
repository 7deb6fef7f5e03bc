package com.melnero.gpad.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.trade.common.RequestFrame;
import com.melnero.gpad.trade.common.SessionManager;

import org.junit.Test;

public class RequestResponseTest {
    /** Writes one reply record: key, flag, a short or (wide) int length, then the body. */
    public static void record(PacketWriter out, int key, int flag, byte[] body, boolean wide) {
        out.writeShort(key);
        out.writeShort(flag);
        if (wide) {
            out.writeInt(body.length);
        } else {
            out.writeShort(body.length);
        }
        for (byte b : body) {
            out.writeByte(b);
        }
    }

    @Test
    public void quoteRequestFrame() {
        GlobalState.lastRequestTime = 0;
        PacketWriter header = new PacketWriter(2939);
        header.writeString("SH600000");
        assertArrayEquals(new byte[]{'{', 0x7b, 0x0b, 0, 0, 10, 0, 8, 0, 'S', 'H', '6', '0', '0', '0', '0', '0', '}'},
                new Request(header, 100).getData());

        PacketWriter trend = new PacketWriter(2942);
        trend.writeShort(0);
        PacketWriter symbols = new PacketWriter(2956);
        byte[] data = new Request(new PacketWriter[]{trend, symbols}, 100).getData();
        assertArrayEquals(new byte[]{'{', 0x7e, 0x0b, 2, 0, 2, 0, 0, 0, ':', (byte) 0x8c, 0x0b, 4, 0, 0, 0, '}'}, data);
    }

    @Test
    public void replyRecordsFlagsAndWideLengths() {
        PacketWriter out = new PacketWriter();
        out.writeByte('x');
        out.writeByte('{');
        record(out, 2939, 0, new byte[]{1, 2}, false);
        out.writeByte(':');
        record(out, 2956, 0, new byte[]{3}, true);
        out.writeByte(':');
        record(out, 2940, 8, new byte[]{4, 5, 6}, true);
        out.writeByte(':');
        record(out, 2942, 2, new byte[]{(byte) (7 ^ 0x7e)}, false);
        out.writeByte(':');
        record(out, 0, 0, new byte[]{9}, false);
        out.writeByte('}');

        Response response = new Response();
        response.setCommand(100);
        response.applyPayload(out.toByteArray());
        assertArrayEquals(new byte[]{1, 2}, response.getRecord(2939));
        assertArrayEquals(new byte[]{3}, response.getRecord(2956));
        assertArrayEquals(new byte[]{4, 5, 6}, response.getRecord(2940));
        assertEquals(0, GlobalState.bootState);
        assertArrayEquals(new byte[]{7}, response.getRecord(2942));
        assertEquals(2, GlobalState.bootState);
        assertNull(response.getRecord(0));
        assertNull(response.getQuotes());
    }

    @Test
    public void commandsAbove10000AreTradeFramesAnd1902IsRequestFrames() {
        Response trade = new Response();
        trade.setCommand(21000);
        trade.applyPayload(SessionManager.encode(new SessionManager[]{new SessionManager(new byte[]{8})}));
        assertArrayEquals(new byte[]{8}, trade.getQuotes()[0].getBody());
        assertNull(trade.getTradeRecords());

        Response selfSelect = new Response();
        selfSelect.setCommand(1902);
        selfSelect.applyPayload(RequestFrame.encode(new RequestFrame[]{new RequestFrame(1902, new byte[]{1})}));
        assertEquals(1902, selfSelect.getTradeRecords()[0].getId());
        assertNull(selfSelect.getRecord(1902));
    }
}
