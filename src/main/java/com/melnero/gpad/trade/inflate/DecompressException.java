/*
 * Reports a failed inflate or deflate step from DecompressInputStream with the engine's message.
 */
package com.melnero.gpad.trade.inflate;

import java.io.IOException;

public final class DecompressException extends IOException {

    public DecompressException() {
    }

    public DecompressException(String s){
        super(s);
    }

}
