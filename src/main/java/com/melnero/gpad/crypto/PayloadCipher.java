package com.melnero.gpad.crypto;

/**
 * Decodes quote records sent with flag 2 (Response.getRecord): every body byte is XORed with the
 * low byte of the record key: 2942 (trend) with 0x7E, 2944 (K-line) with 0x80, 2933 with 0x75.
 * A server may as well send these records with flag 0, unencoded.
 */
public final class PayloadCipher {
    private static byte[] xor(byte[] data, int key) {
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            result[i] = (byte) (data[i] ^ key);
        }
        return result;
    }

    public static byte[] decryptFirst(byte[] data) {
        return xor(data, 2942 & 0xff);
    }

    public static byte[] decryptSecond(byte[] data) {
        return xor(data, 2944 & 0xff);
    }

    public static byte[] decryptThird(byte[] data) {
        return xor(data, 2933 & 0xff);
    }
}
