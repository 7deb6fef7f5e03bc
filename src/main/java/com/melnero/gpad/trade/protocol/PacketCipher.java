package com.melnero.gpad.trade.protocol;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

// Derives the trade session key at activation (see SessionManager): the MD5 digest of the input, 16 bytes.
public final class PacketCipher {
    public static byte[] encrypt(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
