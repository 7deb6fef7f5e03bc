package com.melnero.gpad.net;

/**
 * Callback that receives the exception describing a failure.
 */
public interface ErrorListener {
    /**
     * 错误回调接口
     * @param error Error details
     */
    void onError(final Exception error);
}
