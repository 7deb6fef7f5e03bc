/*
 * Serves as the base for every screen. onCreate registers the screen with ScreenManager, starting
 * its ticker if no handler exists, and computes shared scale factors in GlobalState from the
 * display. It then runs the subclass hooks, builds the popups and sets a title chosen by screenId.
 * The lifecycle callbacks keep the paused and created flags, the idle timer and ActivityStack up
 * to date. Helpers start other screens with a fade transition, choose page sizes per screenId,
 * rotate the flash-bar quote and show a shared loading dialog.
 */
package com.melnero.gpad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.melnero.gpad.application.PadApplication;
import com.melnero.gpad.db.KeyValueDbHelper;
import com.melnero.gpad.ctrl.PriceTable;
import com.melnero.gpad.net.Request;
import com.melnero.gpad.trade.TradeSession;
import com.melnero.gpad.ui.component.MainContainer;
import com.melnero.gpad.ui.component.SettingPopup;
import com.melnero.gpad.ui.component.SymbolSearchPopup;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.Logger;
import com.melnero.gpad.view.InitScreen;
import com.melnero.gpad.view.NoticeScreen;
import com.brameria.gpad.R;

public abstract class WindowActivity extends Activity {
  private int rotateIndex = 0;
  private int rotateCounter = 0;
  private boolean paused = false;
  public int screenId;
  public int pageSize = 15;
  public MainContainer contentPanel;
  public SymbolSearchPopup symbolSearchPopup;
  private SettingPopup toolbar;
  protected Request dataListener = null;
  protected int pageIndex = 0;
  private PromptDialog navigator = null;
  public boolean isActive = false;
  private boolean created;
  private String customTitle;
  private int screenType;
  public Dialog loadingDialog;

  /**
   * Skipped for InitScreen. The results go into static GlobalState fields, so the last screen to
   * run this sets the values for all screens.
   */
  private void initScreenMetrics() {
    if (!(this instanceof InitScreen)) {
      this.screenType = CommonUtils.initScreenSize((Activity)this);
      DisplayMetrics m = new DisplayMetrics();
      this.getWindowManager().getDefaultDisplay().getMetrics(m);

      GlobalState.scaleFactor = 1.0f;
      GlobalState.scaleY = 1.0f;

      // itemPadding holds the full display width in pixels, not a padding amount.
      GlobalState.itemPadding = m.widthPixels;
      // screenFlagA and windowsBottom (InitScreen) must already be set, or the usable height is
      // overstated.
      GlobalState.itemHeight = m.heightPixels - GlobalState.screenFlagA - GlobalState.windowsBottom;
      // layout is designed for 800x1232 (type 1) or 1280x752
      if (this.screenType == 1) {
        // For example, a 1600x2464 usable area gives widthPercent 200, heightPercent 200 and
        // scaleFactor 2.0. In this branch the cross values follow the height scale.
        GlobalState.widthPercent = GlobalState.itemPadding * 100 / 800;
        GlobalState.heightPercent = GlobalState.itemHeight * 100 / 1232;
        GlobalState.crossPercent = GlobalState.heightPercent;
        GlobalState.scaleFactor = GlobalState.itemPadding / 800.0f;
        GlobalState.scaleY = GlobalState.itemHeight / 1232.0f;
        GlobalState.crossScale = GlobalState.scaleY;
      } else {
        GlobalState.widthPercent = GlobalState.itemPadding * 100 / 1280;
        GlobalState.heightPercent = GlobalState.itemHeight * 100 / 752;
        // The cross values divide height by the 1280 design width, not by 752, so they scale
        // height against the long design side.
        GlobalState.crossPercent = GlobalState.itemHeight * 100 / 1280;
        GlobalState.scaleFactor = GlobalState.itemPadding / 1280.0f;
        GlobalState.scaleY = GlobalState.itemHeight / 752.0f;
        GlobalState.crossScale = GlobalState.itemHeight / 1280.0f;
      }
    }
  }

  /**
   * Calls removeCachedRequest on the shared RequestManager, the reverse of the caching that
   * setDataListener performs.
   */
  public static void addDataListener(Request r) {
    ScreenManager.getInstance().getListeners().removeCachedRequest(r);
  }

  private void launch(Class<?> s, Bundle b) {
    // paused is set before the new activity starts, so isPaused is already true while the
    // transition runs.
    this.paused = true;
    Intent i = new Intent();
    if (b == null) {
      i.setClass(this, s);
      startActivity(i);
    } else {
      i.putExtras(b);
      i.setClass(this, s);
      startActivity(i);
    }
    // This screen is recorded as current so ActivityStack knows which screen the launch came from.
    ActivityStack.setCurrent(this);
    this.overridePendingTransition(R.anim.fade, R.anim.hold);
  }

  private void launch(Class s, Bundle b, boolean f) {
    s.toString();
    Logger.clearLog();
    paused = true;
    Intent i = new Intent();
    if (b == null) {
      i.setClass(this, s);
      startActivity(i);
    } else {
      i.putExtras(b);
      i.setClass(this, s);
      startActivity(i);
    }
    overridePendingTransition(R.anim.fade, R.anim.hold);
    // With f true this screen finishes after the launch and is not recorded as current.
    if(f)
      finish();
    else
      ActivityStack.setCurrent(this);
  }

  /**
   * Tears down the singleton (listeners reset, ticker stopped, instance cleared) so the next
   * getInstance builds a fresh manager. It then saves loadState, closes the shared db helper and
   * finishes every activity. InitScreen.settingsDb must be non-null.
   */
  public static void persistState() {
    // getInstance creates a manager when none exists, so this test always passes; teardown can
    // therefore build a new manager only to stop and clear it.
    if (ScreenManager.getInstance() != null) {
      ScreenManager.getInstance().getListeners().reset();
      ScreenManager.getInstance().stop();
      ScreenManager.clearInstance();
    }
    KeyValueDbHelper h;
    h = InitScreen.settingsDb;
    // The value is written before close because the helper is unusable for writes afterwards.
    h.putInt("SHOUYE_CAN_SHOW_MYSTOCK", GlobalState.loadState);
    h.close();
    ActivityStack.finishAll();
  }

  public final boolean isLoadingShowing() {
    return loadingDialog != null ? loadingDialog.isShowing() : false;
  }

  public final void hideLoading() {
    if (loadingDialog != null && loadingDialog.isShowing())
      loadingDialog.dismiss();
    // Logger.releaseResources runs on every call, even when no dialog exists.
    Logger.releaseResources();
  }

  public void onScreenReady() {}
  public void onSetupViews() {}
  public void onReturn() {}

  public final void updateNavigator(int curPage, String left, String right) {
    // navigator is created in onCreate, so this must not be called before then.
    navigator.setPrompt(curPage, left, right);
    navigator.show();
  }

  public final void setDataListener(Request r) {
    // Keeps r as this screen's listener and also caches it in the shared RequestManager.
    dataListener = r;
    ScreenManager.getInstance().getListeners().cacheRequest(r);
  }
  public final void openScreen(Class s) {
    launch(s, null);
  }
  public final void openScreen(Class s, Bundle b) {
    launch(s, b);
  }
  public final void openScreen(Class s, Bundle b, boolean f) {
    launch(s, b, f);
  }
  public final void openScreen(Class s, boolean f) {
    launch(s, null, f);
  }
  public final void setCustomTitle(String s) {
    // The title is kept even when the panel is not ready yet; onCreate applies a stored
    // customTitle after initViews.
    this.customTitle = s;
    if (this.customTitle != null && this.contentPanel != null && this.contentPanel.hasTitleBar()) {
      this.contentPanel.setTitleText(this.customTitle);
    }
  }
  public final void setScreenType(int t){
    this.screenType = t;
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent e) {
    ((PadApplication) this.getApplication()).refreshIdleTime();
    return super.dispatchKeyEvent(e);
  }
  @Override
  public boolean dispatchTouchEvent(MotionEvent e) {
    ((PadApplication) this.getApplication()).refreshIdleTime();
    return super.dispatchTouchEvent(e);
  }

  public abstract void initViews();
  public abstract void refreshData();
  public abstract void releaseResources();

  public final boolean isPaused() { return paused; }
  public final MainContainer getContentPanel() { return contentPanel; }
  public final SettingPopup getToolbar() { return toolbar; }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Rotation changes the display size, so the GlobalState metrics are recomputed before the
    // panel is laid out again.
    initScreenMetrics();
    if (contentPanel != null) {
      contentPanel.layoutContainer();
    }
    if (toolbar != null)
      toolbar.dismissPopup();
  }

  @Override
  public void onCreate(Bundle s) {
    toString();
    Logger.clearLog();
    // Registration comes before super.onCreate. start2 runs only while the manager has no handler,
    // so repeated screen creation does not start extra ticker threads.
    ScreenManager.getInstance().setActivity(this);
    if (ScreenManager.getInstance().getHandler() == null)
      ScreenManager.getInstance().start2();
    super.onCreate(s);
    // InitScreen and NoticeScreen skip the metrics and both hooks. Other screens run onSetupViews
    // and then onScreenReady before initViews.
    if (this instanceof InitScreen)
      ;
    else if(this instanceof NoticeScreen)
      ;
    else {
      initScreenMetrics();
      this.onSetupViews();
      this.onScreenReady();
    }
    // initViews runs for every screen. The title step below uses contentPanel only if it is
    // non-null, so the panel must be set by now for a title to appear.
    this.initViews();
    symbolSearchPopup = new SymbolSearchPopup(this);
    toolbar = new SettingPopup(this);
    navigator = new PromptDialog(this);
    String title = null;
    // An unknown screenId leaves the title null, so no title text is set.
    if (customTitle == null) {
      switch(screenId) {
      case 1000:
        title = getString(R.string.shouye_title_name);break;
      case 1100:
        title = "我的自选";break;
      case 1101:
        title = "批量处理自选";break;
      case 1110:
        title = "最新浏览";break;
      case 1200:
        title = "国内指数";break;
      case 2040:
        title = "大盘报价";break;
      case 2030:
        title = "盘口信息";break;
      case 2200:
        title = "实时解盘";break;
      case 2400:
        title = "基本面";break;
      case 2300:
        title = "信息地雷";break;
      case 2500:
        title = "大事提醒";break;
      case 2600:
        title = "开放基金";break;
      case 2601:
        title = "开放基金";break;
      case 2602:
        title = "货币基金";break;
      case 3050:
        // For 3050 the title is column 2 of the trade entry selected by
        // GlobalState.tradeEntryIndex.
        title = TradeSession.tradeEntries[GlobalState.tradeEntryIndex][2];break;
      case 4000:
        title = "涨跌排行";break;
      case 4500:
        title = "板块监测";break;
      case 5000:
        title = this.getString(R.string.worldmarket);break;
      case 5001:
        title = this.getString(R.string.wmzs);break;
      case 5002:
        title = this.getString(R.string.whsc);break;
      case 5005:
          title = this.getString(R.string.rmbhl);break;
      case 5004:
        title = "港股市场";break;
      case 3111:
        title = "客户服务";break;
      default:
        break;
      }
      if (title!=null && this.contentPanel != null && this.contentPanel.hasTitleBar())
        this.contentPanel.setTitleText(title);
    } else
      setCustomTitle(customTitle);
    // created marks the first onResume after onCreate so that onResume skips work onCreate has
    // already done.
    created = true;
    ActivityStack.addActivity(this);
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    // Every dialog id gets the same confirm dialog, with LogoutListener on confirm and
    // NoOpClickListener on cancel.
    return CommonUtils.createDialog(
      this,
      getString(R.string.tishi),
      getString(R.string.ifwantquit),
      getString(R.string.confirm),
      getString(R.string.cancel),
      new LogoutListener(this), new NoOpClickListener(this));
  }

  @Override
  public void onDestroy() {
    toString();
    Logger.clearLog();
    // The subclass releases its resources first; then the dialog is dismissed and the screen
    // leaves ActivityStack.
    releaseResources();
    hideLoading();
    ActivityStack.removeActivity(this);
    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
    hideLoading();
    this.paused = true;
    toString();
    Logger.clearLog();
  }

  @Override
  public void onResume() {
    super.onResume();
    toString();
    Logger.clearLog();
    // When returning from another screen, created is false, so the screen re-registers as
    // ScreenManager's activity and onReturn runs. The first resume after onCreate skips this step.
    if (!this.created) {
      ScreenManager.getInstance().setActivity(this);
      this.onReturn();
    }
    this.created = false;
    this.paused = false;
  }

  @Override
  public void onStart() {
    super.onStart();
    toString();
    Logger.clearLog();
  }

  @Override
  public void onStop() {
    super.onStop();
    // Open popups are closed and the menu reset so the screen is clean when it comes back.
    if (symbolSearchPopup != null)
        symbolSearchPopup.hide();
    if (contentPanel != null)
      contentPanel.resetMenu();
    toString();
    Logger.clearLog();
  }

  public final int getScreenId() { return screenId; }
  public final int getScreenType(){return screenType;}
  public final Request getDataListener()  { return dataListener; }
  /**
   * The row advances once rotateCounter gains 40: other tables add 3 per call, so row 1 appears on
   * the 14th call (counter 42). With capacity 5, counter 200 gives 200 / 40 = 5, and 5 % 5 = 0,
   * which wraps back to row 0.
   */
  public final void rotateQuotes() {
    try {
      if (PriceTable.current != null) {
        // the counter advances slower for the "\u6caa" table
        if (PriceTable.current.getName().equals("\u6caa")) {
        rotateCounter++;
        } else {
        rotateCounter += 3;
        }
        // A capacity of 0 is skipped, which also avoids a modulo by zero.
        if (PriceTable.current.getCapacity() > 0) {
          this.rotateIndex = this.rotateCounter / 40 % PriceTable.current.getCapacity();
          PriceTable.current.setRow(rotateIndex);
          if (contentPanel != null &&
            contentPanel.hasFlashBar())
            contentPanel.setFlashTexts(PriceTable.current.toSpanned(0),
                PriceTable.current.toSpanned(1),
                PriceTable.current.toSpanned(2),
                PriceTable.current.toSpanned(3),
                PriceTable.current.toSpanned(4));
        }
      }
    } catch (Exception e) {
      // Any failure during rotation is only printed, and the counter keeps the value it had
      // reached.
      e.printStackTrace();
    }
  }
  /**
   * Picks the page size for the screenId range, resetting pageIndex only when the size actually
   * changes. Branch order matters: 6000–6999 is tested before the >= 5200 branch, so it gets
   * maxLimitA. 5100–5199 falls through to the default.
   */
  public final void updatePageSize() {
    // pageIndex returns to 0 only when the size changes, so a second call with the same screenId
    // keeps the current page.
    if (screenId == 1000){
      if (pageSize != GlobalState.maxLimitA)	{
        pageSize = GlobalState.maxLimitA;
        pageIndex = 0;
      }
    }else if(screenId >= 6000 && screenId <= 6999){
      if (pageSize != GlobalState.maxLimitA)	{
    	    pageSize = GlobalState.maxLimitA;
    	    pageIndex = 0;
    }
    }else if (screenId == 1100) { // 我的关注列表
      if (pageSize != GlobalState.minLimitA) {
        pageSize = GlobalState.minLimitA;
        pageIndex = 0;
      }
    } else if (screenId >= 2000 &&
        screenId <= 2099) {
      if (pageSize != GlobalState.maxLimitB) {
        pageSize = GlobalState.maxLimitB;
        pageIndex = 0;
      }
    } else if (screenId >= 2100 &&
        screenId <= 2199) {
      if (pageSize != GlobalState.minLimitB) {
        pageSize = GlobalState.minLimitB;
        pageIndex = 0;
      }
    } else if (screenId == 1110 ||
      screenId == 1200) {
      if (pageSize != GlobalState.listPageSize) {
        pageSize = GlobalState.listPageSize;
        pageIndex = 0;
      }
    } else if (screenId >= 4000 &&
        screenId <= 5099) {
      if (pageSize != GlobalState.listPageSize) {
        pageSize = GlobalState.listPageSize;
        pageIndex = 0;
      }
    } else if (screenId >= 5200) {
      if (pageSize != GlobalState.listPageSize) {
        pageSize = GlobalState.listPageSize;
        pageIndex = 0;
      }
    } else {
      if (pageSize != GlobalState.maxLimitA) {
        pageSize = GlobalState.maxLimitA;
        pageIndex = 0;
      }
    }
  }
  /**
   * Subclasses may override this; the base screen never hides its title.
   */
  public boolean isTitleHidden() {
    return false;
  }
  public final void resetPageIndex(){
    pageIndex = 0;
  }
  public final void computeLastPageIndex(){
    // For example, marginLeft 3 and pageSize 15 give pageIndex 44.
    pageIndex = GlobalState.marginLeft * pageSize - 1;
  }

  public final void refresh()  {
    // Delegates to the subclass's refreshData.
    refreshData();
  }

  public final void showLoading () {
    // request tasks (max quantity) send from executor threads: the dialog is shown on the main thread
    if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) { runOnUiThread(this::showLoading); return; }
    // The dialog is built once per screen and reused. Because it is cancelable, the back key can
    // dismiss it.
    if(loadingDialog == null){
      loadingDialog =  new Dialog(this,R.style.laoding_progress_dialog_style);
      loadingDialog.setContentView(R.layout.loading_progress_bar_layout);
      loadingDialog.setCancelable(true);
    }
    loadingDialog.show();
  }

}
