package com.melnero.gpad.trade.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melnero.gpad.trade.protocol.KeyMixer;
import com.melnero.gpad.trade.protocol.PacketCipher;

import java.util.Arrays;
import java.util.zip.CRC32;

import org.junit.Test;

public class SessionManagerTest {
    private static int intAt(byte[] data, int offset) {
        return (data[offset] & 255) | (data[offset + 1] & 255) << 8 | (data[offset + 2] & 255) << 16 | (data[offset + 3] & 255) << 24;
    }

    @Test
    public void framesRoundTripWithHeaderAndChecksum() {
        byte[] first = RequestBuilder.build("\u000121004=11104\u0001");
        byte[] second = {1, 2, 3};
        byte[] data = SessionManager.encode(new SessionManager[]{new SessionManager(first), new SessionManager(15, second)});

        assertEquals(22 + first.length + 22 + second.length, data.length);
        assertEquals(first.length, intAt(data, 18));
        assertEquals(0, data[4]);
        CRC32 crc = new CRC32();
        crc.update(data, 4, 18 + first.length);
        assertEquals((int) crc.getValue(), intAt(data, 0));
        int next = 22 + first.length;
        assertEquals(15, data[next + 4]);
        assertEquals(intAt(data, 8) + 1, intAt(data, next + 8));

        SessionManager[] frames = SessionManager.parseSessions(data);
        assertEquals(2, frames.length);
        assertArrayEquals(first, frames[0].getBody());
        assertArrayEquals(second, frames[1].getBody());
    }

    @Test
    public void corruptedByteIsRejected() {
        byte[] data = SessionManager.encode(new SessionManager[]{new SessionManager(new byte[]{5, 6}), new SessionManager(new byte[]{7, 8})});
        byte[] firstBad = data.clone();
        firstBad[22] ^= 1;
        assertNull(SessionManager.parseSessions(firstBad));

        byte[] secondBad = data.clone();
        secondBad[data.length - 1] ^= 1;
        SessionManager[] frames = SessionManager.parseSessions(secondBad);
        assertEquals(1, frames.length);
        assertArrayEquals(new byte[]{5, 6}, frames[0].getBody());
    }

    @Test
    public void activationKeysAgreeOnlyWithTheSameActiveCode() throws Exception {
        byte[] serverKey = SessionManager.newSessionKey();
        byte[] clientKey = SessionManager.newSessionKey();
        byte[] code = "123456".getBytes("UTF-8");
        byte[] input = new byte[48 - 16 + code.length];
        System.arraycopy(serverKey, 0, input, 0, 16);
        System.arraycopy(code, 0, input, 16, code.length);
        System.arraycopy(clientKey, 0, input, 16 + code.length, 16);
        // What the server sends: mixKey = serverKey XOR sessionKey.
        byte[] mixKey = KeyMixer.mix(serverKey, PacketCipher.encrypt(input));

        assertTrue(SessionManager.verify(serverKey, KeyMixer.mix(mixKey, PacketCipher.encrypt(input))));
        byte[] wrong = input.clone();
        wrong[16] ^= 1;
        assertFalse(SessionManager.verify(serverKey, KeyMixer.mix(mixKey, PacketCipher.encrypt(wrong))));
        assertEquals(16, SessionManager.encodeKey("13800000000").length);
        assertTrue(Arrays.equals(SessionManager.encodeKey(null), SessionManager.encodeKey("")));
    }
}
