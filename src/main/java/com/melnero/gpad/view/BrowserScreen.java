/*
 * Hosts a WebView for a URL passed in the intent extras and, on account screens, builds the user's
 * account and permission summary from a server reply. initViews maps the incoming screenId to one
 * of 6000, 6001 or 6003, or keeps it, then sets the title and title-bar listeners for that mode.
 * It then inflates and configures the WebView and adds it, with a progress bar, to the content
 * panel's frame. requestUserInfo sends a 2910 request, and onResponse reads the 2910 record,
 * writes parallel label and value texts to GlobalState and refreshes infoDialog when it is
 * showing. handleBack walks WebView history before leaving.
 */
package com.melnero.gpad.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melnero.gpad.ScreenManager;
import com.melnero.gpad.DeviceInfo;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.Region;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.net.PacketReader;
import com.melnero.gpad.net.PacketWriter;
import com.melnero.gpad.net.Request;
import com.melnero.gpad.net.Response;
import com.melnero.gpad.net.ResponseListener;
import com.melnero.gpad.ui.component.ContentDialog;
import com.melnero.gpad.ui.component.MainContainer;
import com.melnero.gpad.ui.component.ProgressBarView;
import com.melnero.gpad.ui.component.WebDialog;
import com.melnero.gpad.ui.component.WebInfoTitleBar;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.Logger;
import com.melnero.gpad.util.UiHelper;
import com.brameria.gpad.R;

public class BrowserScreen extends WindowActivity implements ResponseListener {
    ProgressBarView progressView;
    /**
     * Updated by onResponse only while it is showing; otherwise the text waits in GlobalState.
     */
    WebDialog detailDialog;
    ContentDialog infoDialog;
    /**
     * Stays "" when the intent has no extras, so loadUrl then gets an empty URL.
     */
    String nextUrl = "";
    WebView webView;
    
    private RelativeLayout webContainer;
    /**
     * Created lazily by initPresenter and reused afterwards. onResponse gets responses only while
     * its register status is not -1.
     */
    private RegisterPopup presenter;
    
    private FrameLayout container;
    
    /**
     * The web area's height is itemHeight minus the arrow bitmap height, the title width and the
     * flash height. For example, 800 - 20 - 60 - 40 = 680. It reads contentPanel and
     * GlobalState.arrowBitmap, so it must run after both exist. Existing params are changed in
     * place rather than replaced, which keeps their concrete class.
     */
    private void updateWebLayout() {
        if (webContainer != null) {
            ViewGroup.LayoutParams layoutParams = webContainer.getLayoutParams();
            if (layoutParams == null) {
                if (getScreenType() == 0) {
                    webContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, GlobalState.itemHeight - GlobalState.arrowBitmap.getHeight() - contentPanel.getTitleWidth() - contentPanel.getFlashHeight()));
                } else {
                    webContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, GlobalState.itemHeight - GlobalState.arrowBitmap.getHeight() - contentPanel.getTitleWidth() - contentPanel.getFlashHeight()));
                }
            } else {
                getScreenType();
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        		layoutParams.height = GlobalState.itemHeight - GlobalState.arrowBitmap.getHeight() - contentPanel.getTitleWidth() - contentPanel.getFlashHeight();
            }
        }
    }
    
    /**
     * WebView history is consumed first. Once it can't go back, screen 6001 shows dialog 0 instead
     * of closing, and every other screen finishes.
     */
    final void handleBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            if (screenId == 6001) {
                showDialog(0);
            } else {
                finish();
            }
        }
    }
    
    /**
     * The request carries the screen's id and goes to the primary listener; the writer is closed
     * only after the send. The reply comes back as record 2910 in onResponse.
     */
    static void requestUserInfo(BrowserScreen screen) {
        PacketWriter writer = new PacketWriter(2910);
        Request request = new Request(writer, screen.screenId);
        ScreenManager.getInstance().getListeners().sendToPrimary(request, true);
        writer.close();
    }
    
    /**
     * Restores the menu highlight: item 0 for screens 1000 and 6000, item 6 for 6001, and no
     * change for any other screen.
     */
    @Override
    public final void onReturn() {
        if (screenId == 1000 || screenId == 6000) {
            contentPanel.setMenuItem(0);
        } else if (screenId == 6001) {
            contentPanel.setMenuItem(6);
        }
    }
    
    public final void updateScreenMetrics() {
        updateNavigator(-1, null, null);
    }
    
    /**
     * The presenter sees the response first, but the 2910 record is still parsed afterwards. Any
     * exception is caught and printed. Because the GlobalState texts are only assigned after
     * building ends, a failure while reading leaves the previous texts in place.
     */
    @Override
    public final void onResponse(Response response) {
        try {
            if (presenter != null && presenter.getRegisterStatus() != -1) {
                presenter.handleResponse(response);
            }
            byte[] packet = null;
            PacketReader reader;
            packet = response.getRecord(2910);
            if (packet != null) {
                reader = new PacketReader(packet);
                // The record holds two 32-bit ints in this order: the first is shown as the score
                // and the second as the level.
                int lastServerId = reader.readInt32();
                int userLevel = reader.readInt32();
                String scoreText = "积分 = " + lastServerId;
                Logger.debug();
                String levelText = "等级 = " + userLevel;
                Logger.debug();
                
                // title and id grow in step: every branch below appends exactly one line to each,
                // so line n of the labels always pairs with line n of the values. Adding a row to
                // only one of them would shift every later pair.
                StringBuffer title = new StringBuffer();
                StringBuffer id = new StringBuffer();
                title.append("您的等级\n");
                id.append(String.valueOf(userLevel) + "\n");
                title.append("您的积分\n");
                id.append(String.valueOf(lastServerId) + "\n");
                
                // 显示本地的 用户名 和 手机号 信息
                if (GlobalState.userCode.length() > 0) {
                    title.append("您的号码\n");
                    id.append(String.valueOf(GlobalState.userCode) + "\n");
                }
                else {
                	title.append("您的号码\n");
                	id.append("未绑定\n");
                }
                if (GlobalState.subscriberName.length() > 0) {
                    title.append("您的用户名\n");
                    id.append(String.valueOf(GlobalState.subscriberName) + "\n");
                }
                else {
                	title.append("您的用户名\n");
                	id.append("\n");
                }
                
                // The permission rows are only added when columnOrder is non-null and non-empty.
                // Each row tests one bit of lastUpdateTime. Bits 7 to 13 mark dated permissions
                // whose date comes from getPermissionLevel with the same bit number. Bits 0 to 6
                // only switch between the open and no-permission texts. Rows are shown in a fixed
                // order that differs from the bit order.
                if (GlobalState.columnOrder != null && GlobalState.columnOrder.length != 0) {
                	
                    // Packed date: year offset from 2000, month and day in the upper bits
                    if ((int) (GlobalState.lastUpdateTime >>> 7 & 1L) == 1) {
                        int permission = HomePageScreen.getPermissionLevel(7);
                        title.append("LEVEL2(深市)\n");
                        // The year uses 7 bits from bit 16, the month 4 bits from bit 23 and the
                        // day 5 bits from bit 27, printed as year/month/day without zero padding.
                        // The unsigned shift keeps the day right even when bit 31 is set.
                        id.append(String.valueOf((permission >>> 16 & 0x7f) + 2000) + "/" + (permission >>> 23 & 0x0f) + "/" + (permission >>> 27 & 0x1f) + "\n");
                    }
                    else {
                        title.append("LEVEL2(深市)\n");
                        id.append("无权限\n");
                    }
                    if ((int) (GlobalState.lastUpdateTime >>> 8 & 1L) == 1) {
                    	int bakData = HomePageScreen.getPermissionLevel(8);
                        title.append("LEVEL2(沪市)\n");
                        id.append(String.valueOf((bakData >>> 16 & 0x7f) + 2000) + "/" + (bakData >>> 23 & 0x0f) + "/" + (bakData >>> 27 & 0x1f) + "\n");
                    }
                    else {
                        title.append("LEVEL2(沪市)\n");
                        id.append("无权限\n");
                    }
                    if ((int) (GlobalState.lastUpdateTime >>> 9 & 1L) == 1) {
                    	int level = HomePageScreen.getPermissionLevel(9);
                    	title.append("BS指标信号\n");
                        id.append(String.valueOf((level >>> 16 & 0x7f) + 2000) + "/" + (level >>> 23 & 0x0f) + "/" + (level >>> 27 & 0x1f) + "\n");
                    }
                    else {
                    	title.append("BS指标信号:\n");
                        id.append("无权限\n");
                    }
                    if ((int) (GlobalState.lastUpdateTime >>> 12 & 1L) == 1) {
                    	int l1BakData = HomePageScreen.getPermissionLevel(12);
                    	title.append("DDE决策\n");
                    	id.append(String.valueOf((l1BakData >>> 16 & 0x7f) + 2000) + "/" + (l1BakData >>> 23 & 0x0f) + "/" + (l1BakData >>> 27 & 0x1f) + "\n");
                    }
                    else {
                    	title.append("DDE决策\n");
                        id.append("无权限\n");
                    }
                    if ((int) (GlobalState.lastUpdateTime >>> 10 & 1L) == 1) {
                    	int l2BakData = HomePageScreen.getPermissionLevel(10);
                    	title.append("黄金内参\n");
                        id.append(String.valueOf((l2BakData >>> 16 & 0x7f) + 2000) + "/" + (l2BakData >>> 23 & 0x0f) + "/" + (l2BakData >>> 27 & 0x1f) + "\n");
                    }
                    else {
                    	title.append("黄金内参\n");
                        id.append("无权限\n");
                    }
                    if ((int) (GlobalState.lastUpdateTime >>> 11 & 1L) == 1) {
                    	int bakData2 = HomePageScreen.getPermissionLevel(11);
                    	title.append("股票池\n");
                        id.append(String.valueOf((bakData2 >>> 16 & 0x7f) + 2000) + "/" + (bakData2 >>> 23 & 0x0f) + "/" + (bakData2 >>> 27 & 0x1f) + "\n");
                    }
                    else {
                    	title.append("股票池\n");
                        id.append("无权限\n");
                    }
                    
                    if ((int) (GlobalState.lastUpdateTime >>> 13 & 1L) == 1) {
                    	int bakData2 = HomePageScreen.getPermissionLevel(13);
                    	title.append("分析家\n");
                        id.append(String.valueOf((bakData2 >>> 16 & 0x7f) + 2000) + "/" + (bakData2 >>> 23 & 0x0f) + "/" + (bakData2 >>> 27 & 0x1f) + "\n");
                    }
                    else {
                    	title.append("分析家\n");
                        id.append("无权限\n");
                    }
                    
                    // From here on the bits carry no date, so a set bit only prints the open text.
                    if ((int) (GlobalState.lastUpdateTime >>> 0 & 1L) == 1) {
                        title.append("全球指数\n");
                        id.append("权限开放\n");
                    }
                    else {
                        title.append("全球指数\n");
                        id.append("无权限\n");
                    }
                    if ((int) (GlobalState.lastUpdateTime >>> 1 & 1L) == 1) {
                    	title.append("外汇市场\n");
                        id.append("权限开放\n");
                    }
                    else {
                    	title.append("外汇市场\n");
                        id.append("无权限\n");
                    }
                    if ((int) (GlobalState.lastUpdateTime >>> 2 & 1L) == 1) {
                        title.append("港股市场\n");
                        id.append("权限开放\n");
                    }
                    else {
                    	title.append("港股市场\n");
                        id.append("无权限\n");
                    }
                    if ((int) (GlobalState.lastUpdateTime >>> 3 & 1L) == 1) {
                    	title.append("股市直播\n");
                        id.append("权限开放\n");
                    }
                    else {
                    	title.append("股市直播\n");
                        id.append("无权限\n");
                    }
                    if ((int) (GlobalState.lastUpdateTime >>> 4 & 1L) == 1) {
                    	title.append("阶段统计\n");
                        id.append("权限开放\n");
                    }
                    else {
                    	title.append("阶段统计\n");
                        id.append("无权限\n");
                    }
                    if ((int) (GlobalState.lastUpdateTime >>> 6 & 1L) == 1) {
                    	title.append("大智慧研究\n");
                        id.append("权限开放\n");
                    }
                    else {
                    	title.append("大智慧研究\n");
                        id.append("无权限\n");
                    }
                    if ((int) (GlobalState.lastUpdateTime >>> 5 & 1L) == 1) {
                    	title.append("专家荐股\n");
                        id.append("权限开放\n");
                    }
                    else {
                    	title.append("专家荐股\n");
                        id.append("无权限\n");
                    }
                }
                // Stored globally so the texts are still available when infoDialog is opened
                // later.
                GlobalState.accountInfoLabels = title.toString();
                GlobalState.accountInfoValues = id.toString();
                if (infoDialog != null && infoDialog.isShowing()) {
                	infoDialog.setMessage(GlobalState.accountInfoLabels);
                	infoDialog.setSubtitle(GlobalState.accountInfoValues);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Reuses one popup across calls, switches it to the account login view, then shows it over the
     * content panel's container.
     */
    public final void initPresenter() {
        if (presenter == null) {
            presenter = new RegisterPopup(this);
        }
        presenter.showAccountLogin();
        presenter.showAt(getContentPanel().getContainer());
    }
	
    @Override
    public final void initViews() {
        // A missing or zero screenId becomes 6001, and 1000 becomes 6000. Any other value is kept.
        // The URL check below can still override the result with 6003. nextUrl must be present in
        // the extras, since contains is called on it.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.nextUrl = extras.getString("nexturl");
            int screenId = extras.getInt("screenId");
            if (screenId != 0) {
                if (screenId == 1000) {
                    this.screenId = 6000;
                } else {
                    this.screenId = screenId;
                }
            } else {
                this.screenId = 6001;
            }

            if (this.screenId == 6001) {
                this.setCustomTitle(getString(R.string.perfect_info));
            } else {
                this.setCustomTitle(GlobalState.brokerFullName);
            }
            // The 6003 title joins GlobalState.lastSearch to the info text. That value is set by
            // CommonUtils.openMinuteScreenAt before this screen opens.
            if ((this.nextUrl.contains("http://quotes.example/market/ipadf10/stkcd/")) || (!DeviceInfo.isHoneycombOrLater() && this.nextUrl.contains("http://news.example/wap/html/1/"))) {
                this.screenId = 6003;
                this.setCustomTitle(String.valueOf(GlobalState.lastSearch) + "-" + getString(R.string.f10_info));
            }
        }
        contentPanel = new MainContainer(this, screenId);
        // Account screens 6000 and 6001 get the login, register, account and logout buttons plus
        // reload, back and forward options in slots 1 to 3. Their title bar must be a
        // WebInfoTitleBar for the casts to work. Screen 6003 gets a close button and options 0 and
        // 1, and any other id gets no listeners.
        if (screenId == 6001 || screenId == 6000) {
            contentPanel.setTitleButtonListener(0, new BrowserLoginClickListener(this));
            contentPanel.setTitleButtonListener(1, new BrowserRegisterClickListener(this));
            ((WebInfoTitleBar) contentPanel.getTitleBar()).getAccountNameButton().setOnClickListener(new BrowserScreenAccountDialogListener(this));
            ((WebInfoTitleBar) contentPanel.getTitleBar()).getLogoutButton().setOnClickListener(new BrowserLogoutListener(this));
            contentPanel.setTitleOptionListener(1, new BrowserReloadClickListener(this));
            contentPanel.setTitleOptionListener(2, new BrowserBackClickListener(this));
            contentPanel.setTitleOptionListener(3, new BrowserForwardClickListener(this));
        } else if (screenId == 6003) {
            contentPanel.setTitleButtonListener(0, new BrowserCloseClickListener(this));
            contentPanel.setTitleOptionListener(0, new BrowserButtonClickListener(this));
            contentPanel.setTitleOptionListener(1, new BrowserReloadClickListener(this));
        }
        container = contentPanel.getPartTwoFrame();
        
        // The bar is itemPadding wide and as tall as the progress_ctrl_height dimension;
        // onConfigurationChanged recomputes the same bounds.
        this.progressView = new ProgressBarView(this, new Region(0, 0, GlobalState.itemPadding, CommonUtils.getDimensionPixels(this, R.dimen.progress_ctrl_height)));
        this.webContainer = (RelativeLayout) UiHelper.inflateView(R.layout.webview_normal_layout, this);
        this.webView = (WebView) webContainer.findViewById(R.id.my_webView);
        
        CommonUtils.setZoomDensity(this.webView);
        this.webView.loadUrl(this.nextUrl);
        this.webView.setBackgroundColor(0xFF000000);
        this.webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        this.webView.clearCache(true);
        this.webView.clearHistory();
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setSupportZoom(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new BrowserWebViewClient(this));
        this.webView.setWebChromeClient(new BrowserChromeClient(this));
        // Runs after contentPanel is built, so the height deductions can read it.
        this.updateWebLayout();
        this.container.addView(webContainer);
        // Added after the web container, so the frame draws the progress bar on top of the page.
        this.container.addView(this.progressView);
    }
    
    @Override
    public final void releaseResources() {
    }
    
    @Override
    public final void refreshData() {
        if (this.progressView != null) {
			// postInvalidate only queues a redraw, so this may be called from a non-UI thread.
			this.progressView.postInvalidate();
		}
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads itemPadding and the dimensions again so the bar and web area follow the new
        // configuration.
        if (progressView != null) {
            progressView.setBounds(new Region(0, 0, GlobalState.itemPadding, CommonUtils.getDimensionPixels(this, R.dimen.progress_ctrl_height)));
        }
        this.updateWebLayout();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // All keys but Back are reported unhandled without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        } else {
            return false;
        }
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key-up events keep the default handling, unlike key-down.
        return super.onKeyUp(keyCode, event);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches the activity without being handled by a view.
        return true;
    }
}
