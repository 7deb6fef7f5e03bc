/*
 * Holds the input and output cursors, totals, checksum and engine links shared by
 * DecompressInputStream and the inflate and deflate engines. flush_pending moves bytes from the
 * deflate engine's pending buffer into the output window.
 */
package com.melnero.gpad.trade.inflate;

/**
 * 该类描述了 zlib 的数据流，一个zlib
 * 的数据流包括输入和输出的数据，当然也有需要用到的缓冲区，还有zlib需要
 * 的各个别的参数。它持有 InflateEngine、DeflateEngine 和 AdlerChecksum
 * 的实例。
 * @see InflateEngine
 * @see DeflateEngine
 * @see AdlerChecksum
 */

public final class StreamState
{
    public long			total_in; // 总的输入
    public byte[]		next_in; // 下一个输入数据
    public int			next_in_index; // 下一个输入数据的索引
    public int			avail_in; // 可用输入数据

    public long			total_out; // 总的输出数据。
    public byte[]		next_out; // 下一个输出数据
    public int			next_out_index; // 下一个输出数据的索引
    public int			avail_out; // 可用的输出数据

    public String msg; // 当前的消息。
    DeflateEngine pending; // 指向deflate的类。
    InflateEngine codec; // 指向inflate的类。

    public long checksum; // 校验值。
    AdlerChecksum checksumState = new AdlerChecksum(); // 校验状态。

    /**
     * 刷新缓冲区。
     */
    final void flush_pending() {
        // Copies min(pendingCount, avail_out) bytes and requires pending to be set. For example,
        // 300 pending bytes with 100 bytes of output space copies 100 and leaves 200 pending.
        int len = pending.pendingCount;

        if(len>avail_out) len = avail_out;
        if(len==0) return;
        // When the range would fall outside either array, the offsets and lengths are printed
        // before the copy is attempted.
        if(pending.pendingBuf.length<=pending.pendingOut ||
        		next_out.length<=next_out_index ||
                pending.pendingBuf.length<(pending.pendingOut+len) ||
        		next_out.length<(next_out_index+len)) {
            System.out.println(pending.pendingBuf.length+", "+pending.pendingOut+
            		", "+next_out.length+", "+next_out_index+", "+len);
            System.out.println("avail_out="+avail_out); 
        }

        System.arraycopy(pending.pendingBuf, pending.pendingOut, 
        		next_out, next_out_index, len);

        next_out_index+=len;
        pending.pendingOut+=len;
        total_out+=len;
        avail_out-=len;
        pending.pendingCount-=len;
        // Once the buffer is drained, the read position returns to its start so new pending bytes
        // begin at index 0.
        if(pending.pendingCount==0) {
            pending.pendingOut=0;
        }
    }
}
