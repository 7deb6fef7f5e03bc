/*
 * Inflates bytes from a wrapped source on demand through a shared StreamState and an
 * InflateEngine. Each read points the state's output at the caller's buffer and refills the
 * 512-byte input buffer from the source whenever it is drained. It keeps calling the engine until
 * some output appears, the data ends or an error code comes back. Errors surface as
 * DecompressException, thrown from read(byte[],int,int) without a throws clause through rethrow.
 */
package com.melnero.gpad.trade.inflate;

import java.io.IOException;
import java.io.InputStream;

/**
 * 一个包装输入流的解压缩流。
 */
public final class DecompressInputStream extends InputStream {

    protected StreamState state = new StreamState();

    protected int bufferSize = 512;

    protected int flushMode = 0;
    protected byte[] inputBuffer = new byte[bufferSize];
    protected byte[] singleByte = new byte[1];
    protected InputStream source = null;
    
    private boolean eof = false;

    protected boolean deflateMode;

    /**
     * 创建一个包装给定流的解压缩流。
     * @param stream 要包装的流
     */
    public DecompressInputStream(InputStream stream) {
        this(stream, (byte) 0);
    }

    /**
     * 创建一个包装给定流的解压缩流。
     * @param stream 要包装的流
     * @param reserved 未使用
     */
    private DecompressInputStream(InputStream stream, byte reserved) {
        this.source = stream;
        StreamState s = state;
        s.codec = new InflateEngine();
        s.codec.init(s);
        deflateMode = false;
        // Input starts empty, so the first read fills inputBuffer from the source before
        // inflating.
        state.next_in = inputBuffer;
        state.next_in_index = 0;
        state.avail_in = 0;
    }

    @Override
    public final void close() throws IOException {
        source.close();
    }

    @Override
    public final int read() throws IOException {
        // Masks the byte to 0..255, so a data byte of 0xFF reads as 255 and stays distinct from
        // the -1 end marker.
        return (read(singleByte, 0, 1) != -1)?(singleByte[0] & 0xff):-1;
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) {
        try {
            // A zero-length request returns 0 without touching the source or the engine.
            if(length==0)
                return 0;

            state.next_out = buffer;
            state.next_out_index = offset;
            state.avail_out = length;

            int result;
            do {

                // Refills only when the engine has consumed all input. A -1 from the source
                // becomes avail_in 0 plus eof, so later passes stop reading it.
                if(state.avail_in == 0 && !eof) {
                    state.next_in_index = 0;
                    state.avail_in = source.read(inputBuffer, 0, bufferSize);
                    if(state.avail_in==-1) {
                        state.avail_in = 0;
                        eof = true;
                    }
                }

                if(deflateMode) {
                    StreamState s = state;
                    int f = this.flushMode;
                    if (s.pending == null) {
                        result = -2;
                    } else {
                        result = s.pending.deflate(s, f);
                    }
                } else {
                    StreamState s = state;
                    int f = this.flushMode;
                    if (s.codec == null) {
                        result = -2;
                    }
                    else {
                        result = InflateEngine.inflate(s, f);
                    }
                }

                // Once the source is exhausted, a -5 from the engine is reported as end of stream
                // rather than an error.
                if(eof && result == -5) return -1;

                // Any code other than 0 or 1 throws, carrying state.msg.
                if(result != 0 && result != 1) {
                    throw new DecompressException((this.deflateMode ? "de" : "in")+"flating: "+state.msg);
                }

                // A result of 1, or exhausted input, with nothing written yet returns -1. If some
                // bytes were written, the loop exits and they are returned first.
                if((eof || result == 1) && state.avail_out == length) return -1;
            } while(state.avail_out == length && result == 0);

            // Returns the bytes produced by this call: a length of 100 with 40 left unfilled
            // returns 60.
            return length-state.avail_out;
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    @Override
    public final long skip(long n) throws IOException {
        // Reads once into a scratch buffer of at most 512 bytes, so skip(1000) skips up to 512 and
        // the caller must repeat for more. End of stream returns 0.
        byte[] b=new byte[n<512?(int)n:512];
        int r = read(b, 0, b.length);
        return r < 0 ? 0 : r;
    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the checked exception is thrown unchanged without being
        // declared. The RuntimeException return type lets callers write throw rethrow(e).
        throw (T) thrown;
    }

}
