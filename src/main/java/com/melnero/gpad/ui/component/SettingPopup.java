/*
 * Builds and manages a centred settings popup with tabs for base settings, trade settings, the
 * update check, about and the risk hint, plus a separate dropdown Dialog that lists choices from
 * one of four option groups. The constructor inflates every view once, routes tab and item clicks
 * to a single SettingTabClickListener, and fills options from string arrays and from the trade
 * config's server labels. showAnchored only records the anchor and sends a request.
 * showPopupWindow, reached through updateRiskHint or refreshAndShow, binds the 4x4 interval
 * buttons, writes the current values and shows the window. Listener classes in this package read
 * the protected fields and call methods such as selectTab, showDropdown and uploadOptional.
 */
package com.melnero.gpad.ui.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.ScreenManager;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.application.PadApplication;
import com.melnero.gpad.application.TradeDbHelper;
import com.melnero.gpad.net.PacketWriter;
import com.melnero.gpad.net.Request;
import com.melnero.gpad.trade.TradeSession;
import com.melnero.gpad.trade.common.RequestFrame;
import com.melnero.gpad.trade.model.ConfigInfo;
import com.melnero.gpad.trade.model.ShortKeyValue;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.Logger;
import com.brameria.gpad.R;

import java.util.Vector;

public final class SettingPopup
{
  public final int tabBase = 0;
  public final int tabTrade = 1;
  public final float dimAlpha = 0.8F;
  protected View anchorView;
  /**
   * Index into tabTitles of the highlighted tab. selectTab greys this title before switching, so
   * it must always name a filled slot.
   */
  protected int currentTab = 0;
  protected TextView[] tabTitles;
  /**
   * Filled in showPopupWindow, not in the constructor. Rows 0 to 2 hold the refresh-interval
   * choices and row 3 holds upload, download, sync and clear.
   */
  protected RelativeLayout[][] intervalButtons;
  protected int[][] intervalButtonIds;
  protected int[] locationOnScreen;
  /**
   * Four groups indexed by showDropdown: 0 jiepan choices, 1 default start page, 2 timeout tips, 3
   * server labels. Group 3 is null when no trade config exists.
   */
  protected String[][] options = new String[4][];
  protected int jiepanIndex = 0;
  /**
   * Set by showAnchored and consumed by showPopupWindow, which then switches back to the base tab
   * and clears the flag.
   */
  protected boolean needsRefresh = false;
  /**
   * Set by showDropdown to the options group loaded into the dropdown list.
   */
  protected int selectedItem;
  /**
   * Position shared by timeoutOptions and options[2]: the match found among the numeric values
   * picks the tip text that is shown.
   */
  protected int timeoutIndex = 0;
  protected View.OnClickListener tabClickListener;
  protected View.OnClickListener intervalClickListener;
  protected AdapterView.OnItemClickListener dialogItemClickListener;
  protected WindowActivity activity;
  protected LayoutInflater inflater;
  protected final int popupWidth;
  protected final int popupHeight;
  protected View popupView;
  protected PopupWindow popupWindow;
  protected LinearLayout baseSettingTab;
  protected LinearLayout tradeSettingTab;
  private LinearLayout riskHintTab;
  protected LinearLayout updateTab;
  private ImageView riskHintLine;
  protected FrameLayout contentContainer;
  protected View baseSettingView;
  protected View tradeSettingView;
  protected RelativeLayout jiepanItem;
  protected RelativeLayout defaultStartPageItem;
  protected RelativeLayout timeoutItem;
  protected Button clearDataButton;
  private RelativeLayout srvSelectorItem;
  protected TextView jiepanValue;
  protected TextView startPageValue;
  protected TextView timeoutValue;
  TextView srvAddrValue;
  protected String[] timeoutOptions;
  protected View noticeView;
  protected TextView noticeContent;
  protected View aboutUsView;
  protected View riskHintView;
  private TextView riskHintContent;
  protected Dialog settingDialog;
  protected ListView optionListView;
  protected StringListAdapter optionAdapter;
  /**
   * Static and overwritten each time a popup is constructed.
   */
  public static int screenWidth;
  public static int screenHeight;
  /**
   * -1 means not yet loaded. showPopupWindow seeds it once from GlobalState.frameCount, and
   * because the field is static later popups keep that value.
   */
  protected static int startPageIndex = -1;
  /**
   * When non-null, it is copied into the notice view on every show.
   */
  public static String noticeText = null;

  public SettingPopup(WindowActivity activity)
  {
    // Six slots, of which the constructor fills 0, 1, 3, 4 and 5, so any index passed to selectTab
    // must avoid 2.
    this.tabTitles = new TextView[6];
    this.intervalButtons = new RelativeLayout[4][4];
    // Rows follow the id names: list, trend and market refresh intervals with four choices each,
    // then the optional-list action buttons. SettingItemClickListener maps row 3 columns 0 to 3 to
    // upload, download, sync and clear.
    this.intervalButtonIds = new int[][]{
      { R.id.list_update_intervale_5, R.id.list_update_intervale_10, R.id.list_update_intervale_15, R.id.list_update_intervale_20 },
      { R.id.trend_update_intervale_5, R.id.trend_update_intervale_10, R.id.trend_update_intervale_15, R.id.trend_update_intervale_20 },
      { R.id.market_update_intervale_5, R.id.market_update_intervale_10, R.id.market_update_intervale_15, R.id.market_update_intervale_20 }, { R.id.optional_upload, R.id.optional_download, R.id.optional_syn, R.id.optional_clear }};
    this.locationOnScreen = new int[2];
    this.tabClickListener = new SettingTabClickListener(this);
    this.intervalClickListener = new SettingItemClickListener(this);
    this.dialogItemClickListener = new OptionItemClickListener(this);
    this.activity = activity;
    this.inflater = this.activity.getLayoutInflater();
    this.popupWidth = CommonUtils.getDimensionPixels(this.activity, R.dimen.setting_view_width);
    this.popupHeight = CommonUtils.getDimensionPixels(this.activity, R.dimen.setting_view_height);
    screenWidth = this.activity.getWindowManager().getDefaultDisplay().getWidth();
    screenHeight = this.activity.getWindowManager().getDefaultDisplay().getHeight();
    this.popupView = this.inflater.inflate(R.layout.dzh_setting_window, null);
    this.popupView = this.inflater.inflate(R.layout.dzh_setting_window, null);
    // The window is given fixed pixel dimensions from dimension resources, not wrapped to its
    // content.
    this.popupWindow = new PopupWindow(this.popupView, this.popupWidth, this.popupHeight);
    this.popupWindow.setFocusable(true);
    this.popupWindow.setTouchable(true);
    this.popupWindow.setBackgroundDrawable(new ColorDrawable(this.activity.getResources().getColor(R.color.touming_color)));
    this.popupWindow.update();
    this.baseSettingTab = ((LinearLayout)this.popupView.findViewById(R.id.window_base_setting));
    this.tradeSettingTab = ((LinearLayout)this.popupView.findViewById(R.id.window_trade_setting));
    this.riskHintTab = ((LinearLayout)this.popupView.findViewById(R.id.window_risk_hint));
    this.updateTab = ((LinearLayout)this.popupView.findViewById(R.id.window_update));
    this.tabTitles[this.tabBase] = ((TextView)this.popupView.findViewById(R.id.window_base_setting_textview));
    this.tabTitles[this.tabTrade] = ((TextView)this.popupView.findViewById(R.id.window_trade_setting_textview));
    this.tabTitles[3] = ((TextView)this.popupView.findViewById(R.id.window_update_textview));
    this.tabTitles[4] = ((TextView)this.popupView.findViewById(R.id.window_about_us_textview));
    this.tabTitles[5] = ((TextView)this.popupView.findViewById(R.id.window_risk_hint_textview));
    this.riskHintLine = ((ImageView)this.popupView.findViewById(R.id.iv_riskhitline));
    this.contentContainer = ((FrameLayout)this.popupView.findViewById(R.id.window_content));
    // Tabs and the trade and base items all share one listener, which switches on the clicked
    // view's id.
    this.baseSettingTab.setOnClickListener(this.tabClickListener);
    this.tradeSettingTab.setOnClickListener(this.tabClickListener);
    this.riskHintTab.setOnClickListener(this.tabClickListener);
    this.updateTab.setOnClickListener(this.tabClickListener);
    this.popupView.findViewById(R.id.window_about_us).setOnClickListener(this.tabClickListener);
    // Base and trade content are inflated once here and swapped in and out of contentContainer, so
    // field values set on them persist across tab changes.
    this.baseSettingView = this.inflater.inflate(R.layout.dzh_window_base_setting, null);
    this.tradeSettingView = this.inflater.inflate(R.layout.dzh_window_trade_setting, null);
    this.jiepanItem = ((RelativeLayout)this.baseSettingView.findViewById(R.id.optinal_jiepan));
    this.defaultStartPageItem = ((RelativeLayout)this.baseSettingView.findViewById(R.id.default_start_page));
    this.timeoutItem = ((RelativeLayout)this.tradeSettingView.findViewById(R.id.timeout_layout));
    this.clearDataButton = ((Button)this.tradeSettingView.findViewById(R.id.btn_clear_data));
    this.srvSelectorItem = ((RelativeLayout)this.tradeSettingView.findViewById(R.id.srv_selector_layout));
    this.jiepanItem.setOnClickListener(this.tabClickListener);
    this.defaultStartPageItem.setOnClickListener(this.tabClickListener);
    this.timeoutItem.setOnClickListener(this.tabClickListener);
    this.srvSelectorItem.setOnClickListener(this.tabClickListener);
    this.clearDataButton.setOnClickListener(this.tabClickListener);
    this.jiepanValue = ((TextView)this.baseSettingView.findViewById(R.id.optinal_jiepan_res));
    this.startPageValue = ((TextView)this.baseSettingView.findViewById(R.id.set_startpage_res));
    this.timeoutValue = ((TextView)this.tradeSettingView.findViewById(R.id.timeout_values));
    this.srvAddrValue = ((TextView)this.tradeSettingView.findViewById(R.id.srv_addr_values));
    this.options[0] = this.activity.getApplicationContext().getResources().getStringArray(R.array.optinal_jiepan);
    this.options[1] = this.activity.getApplicationContext().getResources().getStringArray(R.array.default_start_page);
    this.options[2] = this.activity.getApplicationContext().getResources().getStringArray(R.array.trade_timeout_tips);
    // Numeric timeout values, compared as strings against the stored interval in
    // selectTimeoutIndex.
    this.timeoutOptions = this.activity.getApplicationContext().getResources().getStringArray(R.array.trade_timeout_num);
    String[] srvNames = getSrvNames();
    this.options[3] = srvNames;
    // The server selector row is hidden when there is no config or only one server label, leaving
    // nothing to choose.
    if ((srvNames == null) || (srvNames.length <= 1))
      this.tradeSettingView.findViewById(R.id.srv_selecor_container).setVisibility(View.GONE);
    selectTimeoutIndex();
    // retryCount picks the shown label: 0 or 1 shows label 0, and 3 shows label 2. Math.max keeps
    // the index non-negative, but retryCount must not exceed the number of labels.
    int srvIndex = Math.max(0, GlobalState.retryCount - 1);
    if (srvNames != null)
      this.srvAddrValue.setText(srvNames[srvIndex]);
    this.noticeView = this.inflater.inflate(R.layout.dzh_window_notice_info, null);
    this.noticeContent = ((TextView)this.noticeView.findViewById(R.id.notice_info_content));
    this.aboutUsView = this.inflater.inflate(R.layout.dzh_window_about_us, null);
    this.riskHintView = this.inflater.inflate(R.layout.dzh_window_risk_hint, null);
    this.riskHintContent = ((TextView)this.riskHintView.findViewById(R.id.tv_riskhitcontent));
    // The risk hint text comes from GlobalState.searchKeyword, and updateRiskHint hides the tab
    // when that text is empty.
    this.riskHintContent.setText(GlobalState.searchKeyword);
    // currentTab is still 0 here, so selectTab greys and then whitens the same base title.
    showBaseSettings();
    // The dropdown is a separate Dialog holding one ListView. Its adapter receives strings only
    // when showDropdown opens it with an options index.
    this.settingDialog = new Dialog(this.activity, R.style.setting_dialog);
    this.settingDialog.setContentView(R.layout.dzh_window2_listview);
    this.optionListView = ((ListView)this.settingDialog.findViewById(R.id.window2_listview));
    this.optionAdapter = new StringListAdapter(this, this.activity);
    this.optionListView.setAdapter(this.optionAdapter);
    this.optionListView.setOnItemClickListener(this.dialogItemClickListener);
  }

  protected static void clearViews(ViewGroup group)
  {
    // Static helper the tab listener uses before adding the risk hint or about view to the content
    // container.
    group.removeAllViews();
  }

  // True when the trader has a stored 11-digit phone number and an activation code;
  // otherwise opens the activation screen.
  static boolean isTradeAccountActive(SettingPopup popup)
  {
    boolean active = false;
    Cursor cursor = TradeDbHelper.getInstance(popup.getPadApp()).queryCommByTrader(TradeSession.getTraderName());
    if (cursor != null)
    {
      int phoneColumn = cursor.getColumnIndex("phone_num");
      int codeColumn = cursor.getColumnIndex("active_code");
      if ((phoneColumn != -1) && (codeColumn != -1) && (cursor.getCount() > 0))
      {
        String phone = cursor.getString(phoneColumn);
        String code = cursor.getString(codeColumn);
        // Both values are trimmed first, so an 11-digit phone with surrounding spaces still
        // passes, while a blank activation code fails.
        if ((phone != null) && (code != null) && (phone.trim().length() == 11) && (!code.trim().equals("")))
          active = true;
      }
      // The cursor is closed whenever the query returned one, whatever the column checks found.
      cursor.close();
    }
    if (!active)
      popup.activity.updateNavigator(27, null, null);
    return active;
  }

  /**
   * Returns true only if every char lies in 'A' to 'Z'. An empty array also returns true.
   */
  private static boolean isAllUpperCase(char[] chars)
  {
    for (int i = 0; i < chars.length; i++)
    {
      if ((chars[i] < 'A') || (chars[i] > 'Z'))
        return false;
    }
    return true;
  }

  // Picks the entry matching the configured trade timeout, falling back to the last one.
  private void selectTimeoutIndex()
  {
    int timeout = getPadApp().getDbHelper().getTimeInterval();
    int index = 0;
    while (true)
    {
      if (index >= this.timeoutOptions.length)
      {
        index = -1;
        break;
      }
      // For example, if the stored interval is 60 and timeoutOptions holds "60" at position 2,
      // timeoutIndex becomes 2. A value found nowhere leaves index at -1, which selects the last
      // entry.
      if (String.valueOf(timeout).equals(this.timeoutOptions[index]))
        break;
      index++;
    }
    this.timeoutIndex = (index == -1 ? this.timeoutOptions.length - 1 : index);
  }

  private static String[] getSrvNames()
  {
    // Labels keep the config's item order, so label i corresponds to config item i. The method
    // returns null when no config is loaded.
    ConfigInfo configInfo = TradeSession.getConfigInfo();
    if (configInfo != null)
    {
      Vector items = configInfo.items;
      int count = items.size();
      String[] names = new String[count];
      for (int i = 0; i < count; i++)
        names[i] = ((ShortKeyValue)items.get(i)).label;
      return names;
    }
    return null;
  }

  final PadApplication getPadApp()
  {
    // The cast requires the application class to be PadApplication, or a ClassCastException is
    // thrown.
    return (PadApplication)this.activity.getApplication();
  }

  private void showPopupWindow()
  {
    // All 16 buttons are looked up in baseSettingView and given the item listener on every show.
    for (int i = 0; i < 4; i++)
    {
      for (int j = 0; j < 4; j++)
      {
        this.intervalButtons[i][j] = ((RelativeLayout)this.baseSettingView.findViewById(this.intervalButtonIds[i][j]));
        this.intervalButtons[i][j].setOnClickListener(this.intervalClickListener);
      }
      // Only the three refresh-interval rows show a selected button.
      if (i < 3)
      {
        // k is the stored column for this row, highlighted with the same position rule as the
        // click listener. For example, indexB 2 gives the trend row's column 2
        // button_middle_pressed. Other buttons in the row are not reset here.
        int k;
        if (i == 0)
          k = GlobalState.indexA;
        else if (i == 1)
          k = GlobalState.indexB;
        else if (i == 2)
          k = GlobalState.indexC;
        else
          k = 0;
        if (k == 0)
          this.intervalButtons[i][k].setBackgroundResource(R.drawable.button_left_pressed);
        else if (k == 3)
          this.intervalButtons[i][k].setBackgroundResource(R.drawable.button_right_pressed);
        else
          this.intervalButtons[i][k].setBackgroundResource(R.drawable.button_middle_pressed);
      }
    }
    // Each lookup indexes an options array, so jiepanIndex, startPageIndex and timeoutIndex must
    // be within their group's length.
    this.jiepanValue.setText(this.options[0][this.jiepanIndex]);
    if (startPageIndex == -1)
      startPageIndex = GlobalState.frameCount;
    this.startPageValue.setText(this.options[1][startPageIndex]);
    if (noticeText != null)
      this.noticeContent.setText(noticeText);
    this.timeoutValue.setText(this.options[2][this.timeoutIndex]);
    // After showAnchored, the popup reopens on the base tab rather than the tab shown last.
    if (this.needsRefresh)
    {
      showBaseSettings();
      this.needsRefresh = false;
    }
    // The popup is centred and the anchor only supplies the window token.
    this.popupWindow.showAtLocation(this.anchorView, Gravity.CENTER, 0, 0);
    // A fresh dismiss listener is set after each show.
    this.popupWindow.setOnDismissListener(new DropdownDismissListener(this));
  }

  protected final Dialog createConfirmDialog(int code, String message)
  {
    String negativeText = null;
    AlertDialog dialog;
    // Code 200 builds the clear-data dialog with confirm and cancel handled by LogoutClickListener
    // and CancelClickListener. Other codes share ModeClickListener, which receives the code, and
    // IgnoreClickListener.
    if (code == 200)
    {
      String confirmText = this.activity.getString(R.string.confirm);
      String cancelText = this.activity.getString(R.string.cancel);
      dialog = CommonUtils.createDialog(this.activity, "清除数据", message, confirmText, cancelText, new LogoutClickListener(this), new CancelClickListener(this));
    }
    else
    {
      String positiveText;
      // Code 2 offers upgrade and cancel, code 3 shows only a confirm button because negativeText
      // stays null, and any other code passes no button text.
      switch (code)
      {
      case 2:
        positiveText = "升级";
        negativeText = this.activity.getString(R.string.cancel);
        break;
      case 3:
        positiveText = this.activity.getString(R.string.confirm);
        break;
      default:
        positiveText = null;
        break;
      }
      dialog = CommonUtils.createDialog(this.activity, "", message, positiveText, negativeText, new ModeClickListener(this, code), new IgnoreClickListener(this));
    }
    return dialog;
  }

  protected final void showTradeSettings()
  {
    this.contentContainer.removeAllViews();
    // The timeout is looked up again on each visit, so a stored interval changed elsewhere is
    // reflected before the view is shown.
    selectTimeoutIndex();
    this.contentContainer.addView(this.tradeSettingView);
    this.timeoutValue.setText(this.options[2][this.timeoutIndex]);
    selectTab(this.tabTrade);
  }

  /**
   * Does not show the popup, because showPopupWindow runs only from updateRiskHint or
   * refreshAndShow. It stores the anchor, marks the view for a reset to the base tab, and sends
   * request 2954 carrying two zero shorts through the primary listener.
   */
  public final void showAnchored(View anchor)
  {
    this.anchorView = anchor;
    this.needsRefresh = true;
    PacketWriter[] writers = new PacketWriter[1];
    writers[0] = new PacketWriter(2954);
    writers[0].writeShort(0);
    writers[0].writeShort(0);
    Request request = new Request(writers, 100);
    ScreenManager.getInstance().getListeners().sendToPrimary(request, false);
    Logger.clearLog();
  }

  /**
   * Sends the optional stock list with the given action code (callers pass 1 upload, 2 download, 0
   * sync) plus the stored phone number and activation code. It also removes entries from
   * GlobalState.freeStockList.
   */
  public final void uploadOptional(int action)
  {
    Vector stocks = GlobalState.freeStockList;
    Vector dropped = new Vector();
    // One two-char buffer is reused, and getChars copies positions 0 and 1 of each code into it.
    char[] prefix = new char[2];
    // Drops codes whose first two characters are not both uppercase letters.
    for (String code : (Vector<String>)stocks)
    {
      try
      {
        // For example, "AB1234" is kept, while "12ABC" is dropped because its prefix is not
        // uppercase letters.
        code.getChars(0, 2, prefix, 0);
        if (!isAllUpperCase(prefix))
          dropped.add(code);
      }
      catch (NullPointerException | IndexOutOfBoundsException e)
      {
        dropped.add(code);
        Logger.clearLog();
      }
    }
    // Removal happens after the scan because removing from a Vector during its for-each would
    // throw ConcurrentModificationException.
    for (String code : (Vector<String>)dropped)
      stocks.remove(code);
    // selectedStocks stays null when the list is empty, and an empty string is then written in
    // place of the array.
    TradeSession.selectedStocks = null;
    for (int i = 0; i < GlobalState.freeStockList.size(); i++)
    {
      if (TradeSession.selectedStocks == null)
        TradeSession.selectedStocks = new String[GlobalState.freeStockList.size()];
      TradeSession.selectedStocks[i] = ((String)GlobalState.freeStockList.get(i));
    }
    PacketWriter writer = new PacketWriter();
    String phone = TradeDbHelper.getInstance(this.activity).getPhoneNum();
    String activeCode = TradeDbHelper.getInstance(this.activity).getActiveCode();
    // Payload order is phone, activation code (an empty string if none is stored), action, then
    // the stock codes.
    writer.writeString(phone);
    writer.writeString(activeCode == null ? "" : activeCode);
    writer.writeInt(action);
    if (TradeSession.selectedStocks == null)
      writer.writeString("");
    else
      writer.writeStringArray(TradeSession.selectedStocks);
    new String(writer.toByteArray());
    RequestFrame[] frames = new RequestFrame[1];
    frames[0] = new RequestFrame(1902, writer.toByteArray());
    Request request = new Request(frames, 1902);
    // action is passed along as the request tag.
    ScreenManager.getInstance().getListeners().sendToSecondary(request, action, false);
  }

  /**
   * With a view, the dropdown is placed just below it and shown, loading options[optionIndex]
   * unless optionIndex is -1. With null, an open dropdown is dismissed.
   */
  protected final void showDropdown(View anchor, int optionIndex)
  {
    if (anchor != null)
    {
      anchor.getLocationOnScreen(this.locationOnScreen);
      int[] location = this.locationOnScreen;
      Window window = this.settingDialog.getWindow();
      WindowManager.LayoutParams params = window.getAttributes();
      // With TOP | LEFT gravity, x and y are absolute screen coordinates.
      params.gravity = Gravity.TOP | Gravity.LEFT;
      params.alpha = 0.8F;
      int x = location[0];
      // The view bottom in pixels, plus one pixel. For example, top 100 and height 40 give
      // y 141.
      int y = 1 + (location[1] + anchor.getHeight());
      params.x = x;
      params.y = y;
      window.setAttributes(params);
      // If the dropdown is already open, only its position changes and the list keeps its current
      // items.
      if (!this.settingDialog.isShowing())
      {
        this.settingDialog.show();
        // Passing -1 shows the dialog without replacing the adapter's items.
        if (optionIndex != -1)
        {
          this.selectedItem = optionIndex;
          this.optionAdapter.setItems(this.options[optionIndex]);
        }
      }
    }
    else if (this.settingDialog.isShowing())
    {
      this.settingDialog.dismiss();
    }
  }

  protected final void showBaseSettings()
  {
    this.contentContainer.removeAllViews();
    this.contentContainer.addView(this.baseSettingView);
    selectTab(this.tabBase);
  }

  /**
   * Greys the previous tab title and whitens the new one; tab must index a filled title.
   */
  protected final void selectTab(int tab)
  {
    this.tabTitles[this.currentTab].setTextColor(this.activity.getResources().getColor(R.color.white_gray));
    this.currentTab = tab;
    this.tabTitles[this.currentTab].setTextColor(this.activity.getResources().getColor(R.color.white));
  }

  public final void refreshAndShow()
  {
    // Runs only while the popup is visible: it dismisses the popup, re-lays out the content panel,
    // shows the popup again with fresh values, and closes any open dropdown.
    if ((this.popupWindow != null) && (this.popupWindow.isShowing()))
    {
      dismissPopup();
      this.activity.getContentPanel().layoutContainer();
      showPopupWindow();
      showDropdown(null, -1);
    }
  }

  public final void dismissPopup()
  {
    if ((this.popupWindow != null) && (this.popupWindow.isShowing()))
      this.popupWindow.dismiss();
  }

  /**
   * The hidden title and divider are INVISIBLE, so they keep their layout space.
   */
  public final void updateRiskHint()
  {
    if (GlobalState.searchKeyword.equals(""))
    {
      this.tabTitles[5].setVisibility(View.INVISIBLE);
      this.riskHintLine.setVisibility(View.INVISIBLE);
    }
    // The popup is shown whether or not the risk hint was hidden.
    showPopupWindow();
  }
}
