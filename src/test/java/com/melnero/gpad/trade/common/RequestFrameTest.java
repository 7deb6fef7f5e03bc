package com.melnero.gpad.trade.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melnero.gpad.net.PacketWriter;

import org.junit.Test;

public class RequestFrameTest {
    @Test
    public void selfSelectFrameRoundTrip() {
        PacketWriter body = new PacketWriter();
        body.writeString("13800000000");
        body.writeString("");
        body.writeInt(1);
        body.writeStringArray(new String[]{"SH600000"});
        byte[] data = RequestFrame.encode(new RequestFrame[]{new RequestFrame(1902, body.toByteArray()), new RequestFrame(7, new byte[0])});

        assertArrayEquals(new byte[]{'{', 0x6e, 0x07, 0, 0, (byte) body.toByteArray().length, 0}, java.util.Arrays.copyOf(data, 7));
        assertEquals('}', data[data.length - 1]);
        byte[] withJunk = new byte[data.length + 3];
        System.arraycopy(data, 0, withJunk, 3, data.length);
        RequestFrame[] frames = RequestFrame.parseFrames(withJunk);
        assertEquals(2, frames.length);
        assertEquals(1902, frames[0].getId());
        assertArrayEquals(body.toByteArray(), frames[0].getBody());
        assertEquals(7, frames[1].getId());
        assertNull(RequestFrame.parseFrames(new byte[]{1, 2}));
    }

    @Test
    public void replyBodyStartsWithStatus() {
        PacketWriter reply = new PacketWriter();
        reply.writeByte(1);
        reply.writeStringArray(new String[]{"SH600000", "SZ000001"});
        RequestBuilder reader = new RequestBuilder(reply.toByteArray());
        assertTrue(reader.isSuccess());
        assertArrayEquals(new String[]{"SH600000", "SZ000001"}, reader.getItems());
        assertFalse(new RequestBuilder(new byte[]{0}).isSuccess());

        RequestBuilder writer = new RequestBuilder();
        writer.writeBytes(new byte[]{9, 8});
        writer.writeInt(0x01020304);
        RequestBuilder back = new RequestBuilder(concat(new byte[]{1}, writer.toBytes()));
        assertArrayEquals(new byte[]{9, 8}, back.readBytes(2));
        assertEquals(0x01020304, back.readInt());
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] result = new byte[a.length + b.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }
}
