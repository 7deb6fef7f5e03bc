/*
 * Base activity for trade screens that gets the TradeManager from the application and registers
 * one shared handler with it, binding in initViews and onResume and unbinding in onPause. Handled
 * messages show a cancellable loading dialog, hide it, or show an error alert. A single-thread
 * executor is created on first request and discarded by shutdownExecutor. Touches outside the
 * window's decor view finish the screen unless a subclass turns that off.
 */
package com.melnero.gpad;

import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.melnero.gpad.application.PadApplication;
import com.melnero.gpad.application.TradeManager;
import com.melnero.gpad.util.Logger;
import com.melnero.gpad.util.UiHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TradeBaseActivity extends WindowActivity {
    private TradeManager appCore;
    /** 在窗口的位置矩形 */
    private RectF windowBounds = null;
    /** 点击窗口以外区域时finish */
    private boolean finishOnOutsideTouch = true;
    /** the executor */
    private ExecutorService executor;
    private void showLoading(final boolean show) {
        if (show) {
            showLoading();
            // The cancel listener is attached after showLoading, which relies on loadingDialog
            // being set by then.
            loadingDialog.setOnCancelListener(new CancelDialogListener(this));
        } else {
            hideLoading();
        }
    }

    /** 当前请求号是否属于以下列出的请求 */
    static boolean isBackgroundRequest() {
        boolean result = false;
        // Gives true only when the manager's static current request id equals one of the seven
        // listed values; every other id gives false.
        switch (TradeManager.rHuanxiaRequestId) {
            case 11116:
            case 11122:
            case 11900:
            case 11904:
            case 12018:
            case 12020:
            case 12072:
                result = true;
                break;
            default:
                break;
        }
        return result;
    }

    /** 所有需要使用Handler的类都从该处引用，集中消息处理 */
    private final Handler handler = new TradeMessageHandler(this);
    public final Handler updateScreenMetrics() {
        return this.handler;
    }

    /** UI线程接到消息并处理 */
    protected void handleMessage(Message msg) {

        if (msg.what == 111) {
            showLoading(true);
        } else if (msg.what == 119) {
            showLoading(false);
        } else if (msg.what == 112 && msg.arg1 != 11110) {
            // 显示错误信息
            UiHelper.showAlert((String) msg.obj, this);
        }
    }

    protected void onLoad() {

    }

    protected void onRefresh() {

    }

    public final TradeManager getAppCore() {
        // Looked up once and cached, so later calls return the same manager.
        if (appCore == null) {
            appCore = ((PadApplication) this.getApplication()).getTradeWatcher();
        }
        return appCore;
    }

    public final PadApplication getPadApplication() {
        return (PadApplication) this.getApplication();
    }

    /** 获取线程池 */
    public final ExecutorService getExecutor() {
        // After shutdownExecutor clears the field, the next call builds a fresh executor, so
        // callers should not keep an old reference.
        if (this.executor == null) {
            this.executor = Executors.newSingleThreadExecutor();
            Logger.releaseResources();
        }
        return this.executor;
    }

    /** 关闭线程池 */
    public final void shutdownExecutor() {
        if (this.executor != null) {
            // shutdownNow interrupts running tasks and drops queued ones before the field is
            // cleared.
            this.executor.shutdownNow();
            this.executor = null;
            Logger.releaseResources();
        }
    }

    // 以下接口方法
    @Override
    public void initViews() {
        this.getAppCore().bindHandler(this.handler);
    }

    @Override
    public void refreshData() {}

    @Override
    public void releaseResources() {}

    final protected void disableOutsideTouchFinish() {
        this.finishOnOutsideTouch = false;
    }

    // 以下虚方法
    @Override
    public void onPause() {
        // Unbinds the same handler instance that initViews and onResume bind.
        this.getAppCore().unbindHandler(this.handler);

        super.onPause();
    }

    @Override
    public void onResume() {
        this.getAppCore().bindHandler(this.handler);

        super.onResume();
    }

    @Override
    /** 用户点击窗口以外的区域时finish介面 */
    public boolean onTouchEvent(MotionEvent event) {
        if (this.finishOnOutsideTouch) {
            if (this.windowBounds == null) {
                // The rectangle is reused across touches rather than allocated per event.
                this.windowBounds = new RectF();
            }

            final View v = this.getWindow().getDecorView();
            final float left = v.getLeft();
            final float top = v.getTop();
            // Bounds come from the decor view's current position and size on each event. For
            // example, left 100, top 50, width 400 and height 300 give x 100 to 500 and y 50 to
            // 350, so a touch at x 20 finishes the activity.
            this.windowBounds.set(left, top, left + v.getWidth(), top + v.getHeight());

            if (!this.windowBounds.contains(event.getX(), event.getY())) {
                this.finish();
            } else {
                Logger.releaseResources();
            }
        }

        // Returns false in every case, so the touch is never reported as consumed.
        return false;
    }


}
