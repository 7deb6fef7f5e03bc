/*
 * Builds one of two capital forms in the shared container, chosen by the action code: pageType 0
 * uses the transaction_capital_merge layout and pageType 1 the transaction_capital_allocation
 * layout, each above a ScrollTableView. loadView or switchMode inflates the form and requests
 * account data. handleMessage turns the received TableData into accountRows, picks defaultRow, and
 * fills either the merge fields or the allocation spinners before refreshing the table. The click
 * listeners validate input and open a ConfirmDialog. submitTransfer reads the same shared state
 * (defaultRow, selectedPosition, the parallel account arrays), so handleMessage must have filled
 * it first.
 */
package com.melnero.gpad.trade.fund;

import android.os.Message;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnero.gpad.ConfirmDialog;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.Region;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.trade.common.TradeSession;
import com.melnero.gpad.trade.model.TableData;
import com.melnero.gpad.ui.component.ScrollTableView;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.UiHelper;
import com.brameria.gpad.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class CapitalTransferPage extends TradePage
{
  /**
   * Package-private so the click listeners can read them; capitalPwdEdit is rebound to whichever
   * form inflateForm last built.
   */
  EditText accountEdit, validAmountEdit, capitalPwdEdit;
  private EditText allocValidAmountEdit, allocOutAmountEdit;
  private Spinner mergeMoneyTypeSpinner, accountOutSpinner, accountInSpinner, allocMoneyTypeSpinner;
  private Button mergeConfirmButton, allocConfirmButton;
  private LinearLayout formLayout, listContainer;
  private ScrollTableView listView;
  private TextView titleText;

  private int pageType = 0; // 0:资金归集 1:资金调拨
  /**
   * Index into the parallel account arrays, which are possibly reordered, for the out account.
   * AccountSelectedListener writes it, and it is reset to 0 whenever the allocation spinners are
   * rebuilt.
   */
  int selectedPosition;
  private String[] columnKeys;
  private String[] rowLabels;
  private String[][] rowData;
  private int[][] rowFlags;
  private String[] accountNames, amounts, moneyTypes, statuses;
  private String[] accountCodes;
  /**
   * One row per table row with five slots: 0 feeds accountNames and the merge account field, 1 is
   * the amount parsed as a double, 2 the currency name, 3 the status ("--" when absent), and 4
   * feeds accountCodes.
   */
  String[][] accountRows;
  /**
   * Stays -1 until handleMessage finds a row in the currency TradeSession.currencyName("0"); the
   * merge listener refuses to continue while it is negative.
   */
  int defaultRow = -1;
  /**
   * Sum of the amount slot of every other row in the default row's currency; the merge form shows
   * it, rounded to two places, as its valid amount.
   */
  private double totalOther = 0;
  private int otherCount = 0;
  private TableData capitalData;
  private int actionCode;

  public CapitalTransferPage(LinearLayout layout, TradeBaseActivity activity, int actionCode)
  {
    super(layout, activity);
    setActionCode(actionCode);
  }

  /**
   * Exchanges element 0 with element index, which must be a valid index. An index of 0 leaves
   * the array unchanged.
   */
  private static void swap(String[] values, int index)
  {
    // For example, with index 2, {a, b, c} becomes {c, b, a}; handleMessage applies it to all five
    // arrays with the same index so they stay aligned.
    String first = values[0];
    values[0] = values[index];
    values[index] = first;
  }

  private void setActionCode(int actionCode)
  {
    this.actionCode = actionCode;
    // 274 selects pageType 0 and 275 pageType 1; any other code keeps the previous pageType, which
    // starts at 0.
    if (actionCode == 274)
    {
      this.pageType = 0;
      return;
    }
    if (actionCode == 275)
      this.pageType = 1;
  }

  private void inflateForm()
  {
    // Clearing first lets switchMode rebuild the page without stacking a second form and list.
    this.container.removeAllViews();
    LinearLayout.LayoutParams layoutParams;
    if (this.pageType == 0)
    {
      this.container.setOrientation(LinearLayout.VERTICAL);
      this.formLayout = ((LinearLayout)this.inflater.inflate(R.layout.transaction_capital_merge, null));
      layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      this.container.addView(this.formLayout, layoutParams);
      this.titleText = ((TextView)this.formLayout.findViewById(R.id.tv_sub_title));
      this.titleText.setTextSize(22.0F);
      this.accountEdit = ((EditText)this.formLayout.findViewById(R.id.et_account));
      this.mergeMoneyTypeSpinner = ((Spinner)this.formLayout.findViewById(R.id.spinner_money_type));
      this.validAmountEdit = ((EditText)this.formLayout.findViewById(R.id.et_valid_amount));
      this.capitalPwdEdit = ((EditText)this.formLayout.findViewById(R.id.et_capital_pwd));
      this.mergeConfirmButton = ((Button)this.formLayout.findViewById(R.id.btn_confirm));
      this.mergeConfirmButton.setOnClickListener(new MergeConfirmClickListener(this));
      // The valid amount on this form is filled from totalOther by handleMessage, not typed by the
      // user.
      this.validAmountEdit.setEnabled(false);
    }
    else
    {
      this.formLayout = ((LinearLayout)this.inflater.inflate(R.layout.transaction_capital_allocation, null));
      layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      this.container.addView(this.formLayout, layoutParams);
      this.accountInSpinner = ((Spinner)this.formLayout.findViewById(R.id.spinner_account_in));
      this.accountOutSpinner = ((Spinner)this.formLayout.findViewById(R.id.spinner_account_out));
      this.allocMoneyTypeSpinner = ((Spinner)this.formLayout.findViewById(R.id.spinner_money_type));
      this.allocValidAmountEdit = ((EditText)this.formLayout.findViewById(R.id.et_valid_amount));
      this.allocOutAmountEdit = ((EditText)this.formLayout.findViewById(R.id.et_out_amount));
      this.capitalPwdEdit = ((EditText)this.formLayout.findViewById(R.id.et_capital_pwd));
      this.allocConfirmButton = ((Button)this.formLayout.findViewById(R.id.btn_confirm));
      this.allocConfirmButton.setOnClickListener(new TransferClickListener(this));
    }
    // Without a ready session no capital password is used: the field shows fixed text and is
    // disabled. checkAndConfirm, MergeConfirmClickListener and submitTransfer all skip the field
    // when TradeSession.isReady() is false.
    if (!TradeSession.isReady())
    {
      this.capitalPwdEdit.setText("无需填写");
      this.capitalPwdEdit.setFocusable(false);
      this.capitalPwdEdit.setEnabled(false);
    }
    this.listContainer = new LinearLayout(this.activity);
    this.listView = new ScrollTableView(this.activity);
    // refreshList later replaces these headers with the table's column names.
    this.listView.setHeaders(new String[] { "", "", "" });
    // The list height is what remains of itemHeight after the arrow bitmap, the title, the flash
    // area and the form; refreshList and onSizeChanged recompute the same height.
    this.listView.setRegion(new Region(0, 0, GlobalState.itemPadding, GlobalState.itemHeight - GlobalState.arrowBitmap.getHeight() - this.activity.getContentPanel().getTitleWidth() - this.activity.getContentPanel().getFlashHeight() - this.formLayout.getHeight()), LinearLayout.class);
    // The touch Y offset adds the same title and form heights to GlobalState.screenFlagA, matching
    // the region set above.
    this.listView.setTouchOffsetY(GlobalState.screenFlagA + this.activity.getContentPanel().getTitleWidth() + this.formLayout.getHeight());
    ScrollTableView.noop();
    this.listView.invalidate();
    this.listContainer.addView(this.listView);
    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    this.container.addView(this.listContainer, layoutParams);
    // The list and spinners stay empty until handleMessage receives a TableData.
    this.activity.getAppCore().queryMergedAccounts();
  }

  private void refreshList()
  {
    this.listView.setHeaders(this.rowLabels);
    // A selected value of -1 makes the total count the length of rowData; any other value is used
    // as the count itself, and 0 also shows the empty-data toast.
    this.listView.setTotalCount(this.capitalData.getSelected() == -1 ? this.rowData.length : this.capitalData.getSelected());
    if (this.capitalData.getSelected() == 0)
      UiHelper.showToast(this.activity.getString(R.string.empty_data), this.activity);
    this.listView.setRegion(new Region(0, 0, getContentWidth(), GlobalState.itemHeight - GlobalState.arrowBitmap.getHeight() - this.activity.getContentPanel().getTitleWidth() - this.activity.getContentPanel().getFlashHeight() - this.formLayout.getHeight()), LinearLayout.class);
    this.listView.setTouchOffsetY(GlobalState.screenFlagA + this.activity.getContentPanel().getTitleWidth() + this.formLayout.getHeight());
    // The X offset is the tree menu width plus 2 pixels.
    this.listView.setTouchOffsetX(2 + CommonUtils.getDimensionPixels(this.activity, R.dimen.tree_menu_width));
    this.listView.setStartIndex(this.scrollPosition);
    if (this.rowData != null)
    {
      // Mode 0 when the scroll position has not moved and the table already holds rows; otherwise
      // mode 1.
      int mode = ((this.scrollPosition == this.lastScrollPosition) && (this.listView.getRowCount() > 0)) ? 0 : 1;
      this.listView.setData(mode, this.rowData, this.rowFlags);
      this.listView.setKeyedData(1, ScrollTableView.pairKeys, this.capitalData.getTransposedRows());
      this.listView.finishLoading();
      // After a move the view is re-offset: forward only once it holds at least 65 rows, backward
      // always. lastScrollPosition then records the position just handled.
      if (this.scrollPosition != this.lastScrollPosition)
      {
        if (this.scrollPosition > this.lastScrollPosition)
        {
          if (this.listView.getRowCount() >= 65)
            this.listView.offsetAfterAppend();
        }
        else
          this.listView.offsetAfterPrepend();
      }
      this.lastScrollPosition = this.scrollPosition;
    }
    this.listView.invalidate();
  }

  // Labels of the form "code(name)" for the account spinners
  private String[] buildAccountLabels()
  {
    // Sized from accountCodes, so it must already be filled; it is only called from handleMessage
    // after the parallel arrays are built, and labels pair codes and names by index.
    String[] labels = new String[this.accountCodes.length];
    if ((this.accountCodes != null) && (this.accountNames != null))
    {
      for (int i = 0; i < this.accountCodes.length; i++)
        labels[i] = new StringBuilder(String.valueOf(this.accountCodes[i])).append("(").append(this.accountNames[i]).append(")").toString();
      return labels;
    }
    return labels;
  }

  /**
   * Checks the allocation form in order: account data present, password when the session is ready,
   * out amount entered, valid amount present, out amount not above the valid amount, in account
   * chosen. It stops at the first failure with a toast; otherwise it opens a ConfirmDialog with
   * code 275.
   */
  protected final void checkAndConfirm()
  {
    if ((this.rowData == null) || (this.rowData.length <= 0))
    {
      UiHelper.showToast("未取到用于资金调拨的账号信息，请重试。", this.activity);
      return;
    }
    if ((TradeSession.isReady()) && (this.capitalPwdEdit.getText().toString().equals("")))
    {
      UiHelper.showToast("请输入资金密码", this.activity);
      return;
    }
    String validAmount = this.allocValidAmountEdit.getText().toString();
    String outAmountText = this.allocOutAmountEdit.getText().toString();
    if ((outAmountText == null) || (outAmountText.length() == 0))
    {
      UiHelper.showToast("请您先输入转出金额", this.activity);
      return;
    }
    if ((validAmount == null) || (validAmount.length() == 0))
    {
      UiHelper.showToast("可转金额不足", this.activity);
      return;
    }
    // Double.valueOf throws NumberFormatException on text that is not a number. Example: valid
    // "100.50" and out "200" gives 200 > 100.5, so the insufficient-amount toast shows.
    Double outAmount = Double.valueOf(outAmountText);
    long inId = this.accountInSpinner.getSelectedItemId();
    if (outAmount.doubleValue() > Double.valueOf(validAmount).doubleValue())
    {
      UiHelper.showToast("可转金额不足", this.activity);
      return;
    }
    if (inId < 0L)
    {
      UiHelper.showToast("请您先选择转出账号", this.activity);
      return;
    }
    // With an ArrayAdapter the item id equals the position, so inIndex indexes the same reordered
    // arrays as selectedPosition, which gives the out account.
    int inIndex = (int)inId;
    new ConfirmDialog(this.activity, 275, this.moneyTypes[this.selectedPosition], new StringBuilder(String.valueOf(this.accountCodes[this.selectedPosition])).append("(").append(this.accountNames[this.selectedPosition]).append(")").toString(), new StringBuilder(String.valueOf(this.accountCodes[inIndex])).append("(").append(this.accountNames[inIndex]).append(")").toString(), String.valueOf(outAmount));
  }

  @Override
  public final void refreshTable()
  {
    // postInvalidate may be called off the UI thread; this does nothing before inflateForm has
    // built the list.
    if (this.listView != null)
      this.listView.postInvalidate();
  }

  final void refreshSelectedAccount()
  {
    String[] currencies;
    ArrayAdapter currencyAdapter;
    // For a position in range, shows that account's amount and a one-item currency spinner;
    // otherwise only the amount is cleared.
    if ((this.selectedPosition >= 0) && (this.selectedPosition <= this.rowData.length))
    {
      this.allocValidAmountEdit.setText(this.amounts[this.selectedPosition]);
      currencies = new String[1];
      currencies[0] = this.moneyTypes[this.selectedPosition];
      currencyAdapter = new ArrayAdapter(this.activity, android.R.layout.simple_spinner_item, currencies);
      currencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      this.allocMoneyTypeSpinner.setAdapter(currencyAdapter);
      return;
    }
    this.allocValidAmountEdit.setText("");
  }

  @Override
  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 11137:
      // Only message 11137 is handled, and its obj must be a TableData.
      this.capitalData = ((TableData)message.obj);
      this.rowLabels = this.capitalData.getColumnNames();
      this.columnKeys = this.capitalData.getFooters();
      this.rowData = this.capitalData.getRows();
      this.rowFlags = this.capitalData.getIndexes();
      // Each row is scanned against every column key; a key that never appears leaves its slot
      // null, except the status slot, which falls back to "--".
      if ((this.rowData != null) && (this.rowData.length > 0) && (this.columnKeys != null))
      {
        this.accountRows = new String[this.rowData.length][5];
        for (int i = 0; i < this.rowData.length; i++)
        {
          for (int j = 0; j < this.columnKeys.length; j++)
          {
            if (this.columnKeys[j].equals("1187"))
              this.accountRows[i][4] = this.rowData[i][j];
            if (this.columnKeys[j].equals("1415"))
              this.accountRows[i][3] = this.rowData[i][j];
            else if (this.columnKeys[j].equals("1028"))
              this.accountRows[i][2] = this.rowData[i][j];
            else if (this.columnKeys[j].equals("1078"))
            {
              // Only one of keys 1078 and 1079 supplies the amount slot, chosen by
              // TradeSession.isQuotePushOn().
              if (TradeSession.isQuotePushOn())
                this.accountRows[i][1] = this.rowData[i][j];
            }
            else if (this.columnKeys[j].equals("1079"))
            {
              if (!TradeSession.isQuotePushOn())
                this.accountRows[i][1] = this.rowData[i][j];
            }
            else if (this.columnKeys[j].equals("1017"))
              this.accountRows[i][0] = this.rowData[i][j];
          }
          if (this.accountRows[i][3] == null)
            this.accountRows[i][3] = "--";
        }
      }
      if ((this.rowData != null) && (this.rowData.length > 0) && (this.columnKeys != null))
      {
        // Reset on each reply, so a reply with no matching row leaves -1. Both checks in the loop
        // break on the same currency, so defaultRow becomes the first row whose currency equals
        // TradeSession.currencyName("0"). Example: currencies [X, Y, Y] with Y as that name give
        // defaultRow 1.
        this.defaultRow = -1;
        for (int k = 0; k < this.accountRows.length; k++)
        {
          if ((this.accountRows[k][2].equals(TradeSession.currencyName("0"))) && (this.accountRows[k][3].equals("1")))
          {
            this.defaultRow = k;
            break;
          }
          if (this.accountRows[k][2].equals(TradeSession.currencyName("0")))
          {
            this.defaultRow = k;
            break;
          }
        }
        if ((this.rowData != null) && (this.rowData.length > 0) && (this.defaultRow >= 0))
        {
          // Example: default row 0, with rows 1 and 2 in the same currency holding 1000 and
          // 500.256, gives totalOther 1500.256.
          this.totalOther = 0.0D;
          for (int i = 0; i < this.accountRows.length; i++)
          {
            if ((i != this.defaultRow) && (this.accountRows[i][2].equals(this.accountRows[this.defaultRow][2])))
            {
              this.totalOther = (this.totalOther + Double.parseDouble(this.accountRows[i][1]));
              this.otherCount = (1 + this.otherCount);
            }
          }
          if (this.pageType == 1)
          {
            if ((this.pageType == 1) && (this.accountRows.length > 0))
            {
              this.accountNames = new String[this.accountRows.length];
              this.amounts = new String[this.accountRows.length];
              this.moneyTypes = new String[this.accountRows.length];
              this.accountCodes = new String[this.accountRows.length];
              this.statuses = new String[this.accountRows.length];
              for (int i = 0; i < this.accountRows.length; i++)
              {
                this.accountNames[i] = this.accountRows[i][0];
                this.amounts[i] = this.accountRows[i][1];
                this.moneyTypes[i] = this.accountRows[i][2];
                this.statuses[i] = this.accountRows[i][3];
                this.accountCodes[i] = this.accountRows[i][4];
              }
              // Moving the default account to index 0 in all five arrays makes it the first
              // spinner entry. accountRows and rowData keep their original order, so spinner
              // positions no longer index them.
              if (this.defaultRow > 0)
              {
                swap(this.moneyTypes, this.defaultRow);
                swap(this.amounts, this.defaultRow);
                swap(this.accountNames, this.defaultRow);
                swap(this.accountCodes, this.defaultRow);
                swap(this.statuses, this.defaultRow);
              }
            }
            if ((this.accountNames != null) && (this.accountNames.length > 0))
            {
              String[] currencies = new String[1];
              currencies[0] = this.moneyTypes[0];
              ArrayAdapter currencyAdapter = new ArrayAdapter(this.activity, android.R.layout.simple_spinner_item, currencies);
              currencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
              this.allocMoneyTypeSpinner.setAdapter(currencyAdapter);
              // Both account spinners share the same labels, so their positions index the same
              // arrays. Only the out spinner has a listener; the in choice is read when confirming
              // and submitting.
              String[] accountLabels = buildAccountLabels();
              ArrayAdapter outAdapter = new ArrayAdapter(this.activity, android.R.layout.simple_spinner_item, accountLabels);
              outAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
              this.accountOutSpinner.setAdapter(outAdapter);
              this.accountOutSpinner.setOnItemSelectedListener(new AccountSelectedListener(this));
              ArrayAdapter inAdapter = new ArrayAdapter(this.activity, android.R.layout.simple_spinner_item, accountLabels);
              inAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
              this.accountInSpinner.setAdapter(inAdapter);
              // Starts on the default account and shows its amount and currency immediately.
              this.selectedPosition = 0;
              refreshSelectedAccount();
            }
            refreshList();
          }
          else
          {
            refreshList();
            // The merge form shows the default row's slot 0, its currency as a one-item spinner
            // that cannot be clicked, and totalOther.
            this.accountEdit.setText(this.accountRows[this.defaultRow][0]);
            String[] currencies = new String[1];
            currencies[0] = this.accountRows[this.defaultRow][2];
            ArrayAdapter currencyAdapter = new ArrayAdapter(this.activity, android.R.layout.simple_spinner_item, currencies);
            currencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.mergeMoneyTypeSpinner.setAdapter(currencyAdapter);
            this.mergeMoneyTypeSpinner.setClickable(false);
            // new BigDecimal(double) keeps the exact binary value before rounding half-up to two
            // places; for example, 1500.256 is shown as "1500.26".
            this.validAmountEdit.setText(new BigDecimal(this.totalOther).setScale(2, RoundingMode.HALF_UP).toString());
          }
        }
      }
      break;
    default:
      break;
    }
  }

  @Override
  public final void loadView()
  {
    this.activity.setCustomTitle("委托交易-银证转账");
    inflateForm();
  }

  @Override
  public final void onTouchEvent(MotionEvent event)
  {
    if (this.listView != null)
      this.listView.handleTouch(event);
  }

  private int scrollThreshold = 50;
  private int scrollPosition = 0;
  private int lastScrollPosition = 0;

  @Override
  public final void onSizeChanged(Region region, boolean changed)
  {
    // Mode 1 when the table holds no rows, otherwise 0; the width is capped at the new region's
    // width.
    int mode = 0;
    if (this.listView != null)
    {
      this.listView.setRegion(new Region(0, 0, Math.min(GlobalState.itemPadding, region.getDx()), GlobalState.itemHeight - GlobalState.arrowBitmap.getHeight() - this.activity.getContentPanel().getTitleWidth() - this.activity.getContentPanel().getFlashHeight() - this.formLayout.getHeight()), LinearLayout.class);
      // When the region is narrower than itemPadding, the touch X offset includes the tree menu
      // width plus 2, as in refreshList; otherwise it is 0.
      if (GlobalState.itemPadding > region.getDx())
        this.listView.setTouchOffsetX(2 + CommonUtils.getDimensionPixels(this.activity, R.dimen.tree_menu_width));
      else
        this.listView.setTouchOffsetX(0);
      if (this.listView.getRows().size() <= 0)
        mode = 1;
      this.listView.setData(mode, this.rowData, this.rowFlags);
      this.listView.setTouchOffsetY(GlobalState.screenFlagA + this.activity.getContentPanel().getTitleWidth() + this.formLayout.getHeight());
      this.listView.finishLoading();
      this.listView.postInvalidate();
    }
  }

  @Override
  public final void submitTransfer()
  {
    // Stays empty when the session is not ready, because the field then holds fixed text rather
    // than a password.
    String password = "";
    if (TradeSession.isReady())
      password = this.capitalPwdEdit.getText().toString();
    if (this.pageType == 0)
    {
      // Needs defaultRow >= 0; the merge listener only opens its dialog in that case.
      this.activity.getAppCore().transferCapital(this.accountEdit.getText().toString(), String.valueOf(TradeSession.currencyCode(this.accountRows[this.defaultRow][2])), password);
    }
    else
    {
      // Sends slot 0 values (accountNames), not codes, for the out account at selectedPosition and
      // the in account at the in spinner's position. It also sends the out account's currency code
      // and the typed amount, and the amount field is cleared afterwards.
      this.activity.getAppCore().allocateCapital(this.accountNames[this.selectedPosition], this.accountNames[(int)this.accountInSpinner.getSelectedItemId()], String.valueOf(TradeSession.currencyCode(this.moneyTypes[this.selectedPosition])), this.allocOutAmountEdit.getText().toString(), password);
      this.allocOutAmountEdit.setText("");
    }
    // Clears the password after each send, so the next request needs it entered again.
    if (TradeSession.isReady())
      this.capitalPwdEdit.setText("");
  }

  /**
   * Changes pageType, then rebuilds the form and list from scratch, which also requests account
   * data again.
   */
  public final void switchMode(int actionCode)
  {
    setActionCode(actionCode);
    inflateForm();
  }
}
