package com.melnero.gpad.trade.protocol;

// Byte-wise XOR of mixKey with key (key repeated when shorter); the result has mixKey's length. See SessionManager.
public final class KeyMixer {
    public static byte[] mix(byte[] mixKey, byte[] key) {
        byte[] mixed = new byte[mixKey.length];
        for (int i = 0; i < mixKey.length; i++) {
            mixed[i] = (byte) (mixKey[i] ^ key[i % key.length]);
        }
        return mixed;
    }
}
