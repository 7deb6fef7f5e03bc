package com.melnero.gpad.trade.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TradeClientTest {
    @Test
    public void requestFieldsAreWrittenInOrder() {
        TradeClient request = new TradeClient("11104").set("1028", "").set("1206", 20).set("1030", (String) null);
        assertEquals("\u000121004=11104\u00011028=\u00011206=20\u0001", request.toString());
        assertEquals("11104", TradeClient.fromBytes(request.toBytes()).getFunctionCode());
    }

    @Test
    public void replyRowsAreNumberedAcrossTables() {
        String text = "\u000121004=11101\u00011289=2"
                + "\u000121000=1\u000121001=0\u000121010=T1\u00011016=C9"
                + "\u000121000=2\u000121001=1\u00011021=1\u00011019=A1\u000121001=2\u00011021=2\u00011019=B2\u0001";
        TradeClient reply = TradeClient.fromText(text);

        assertTrue(reply.isSuccess());
        assertEquals("11101", reply.getFunctionCode());
        assertEquals(3, reply.getRowCount());
        assertEquals(2, reply.getInt("1289"));
        assertEquals("T1", reply.getField("21010"));
        assertEquals("T1", reply.getField(0, "21010"));
        assertEquals("2", reply.getField(0, "1289"));
        assertEquals("B2", reply.getField(2, "1019"));
        assertEquals(2, reply.getIntField(2, "1021"));
        assertNull(reply.getField(1, "1016"));
        assertArrayEquals(new String[]{"21010", "1016"}, reply.getKeys());
        assertEquals(text, TradeClient.fromBytes(reply.toBytes()).toString());
    }

    @Test
    public void errorCodeMarksFailure() {
        TradeClient reply = TradeClient.fromText("\u000121004=11100\u000121009=-1\u000121008=\u5bc6\u7801\u9519\u8bef\u00011459=1\u0001");
        assertFalse(reply.isSuccess());
        assertEquals("\u5bc6\u7801\u9519\u8bef", reply.getErrorMessage());
        assertEquals(0, reply.getRowCount());
        assertEquals("1", reply.getField("1459"));
    }
}
