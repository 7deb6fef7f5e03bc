/*
 * Builds a repayment panel in a TradePage container, in one of two layouts chosen by tradeType.
 * Type 372 gets the cash layout with a currency spinner and amount fields; any other value gets
 * the securities layout with a stockholder spinner and stock-code entry. Both sit above a
 * ScrollTableView filled page by page: requestFirstPage starts the queries, handleMessage fills
 * fields and the table from replies, and onScroll moves pageIndex to load earlier or later rows.
 * submitOrder opens a ConfirmDialog with the entered values, and submitTransfer sends creditTrade.
 */
package com.melnero.gpad.trade;

import android.os.Message;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.ViewGroup;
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
import com.melnero.gpad.trade.model.FundQueryResult;
import com.melnero.gpad.trade.model.ListPage;
import com.melnero.gpad.trade.model.TableData;
import com.melnero.gpad.trade.model.TextRecord;
import com.melnero.gpad.trade.fund.TradePage;
import com.melnero.gpad.ui.component.ScrollTableView;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.UiHelper;
import com.brameria.gpad.R;

import java.util.Vector;

/**
 * Debt payment panel.
 * Type 372 pays with cash, other types pay directly with securities.
 */
public final class TransactionPanel extends TradePage {
    /**
     * Stock code passed to queryStockInfo, to the credit-available query in case 11103, to the
     * confirm dialog and to creditTrade.
     */
    protected String accountCode;
    /**
     * Last table reply. onSizeChanged reuses its rows and rowTypes to refill the table after a
     * resize.
     */
    private TableData queryData;
    private String[] columnHeaders;
    private String[][] rows;
    private int[][] rowTypes;
    private ScrollTableView table;
    private LinearLayout contentLayout;

    // Cash payment widgets
    private Spinner currencySpinner;
    private EditText availableAmountEdit;
    private EditText debtAmountEdit;
    private EditText debtInterestEdit;
    private EditText payAmountEdit;
    private Button confirmButton;

    // Securities payment widgets
    private Spinner stockholderSpinner;
    private EditText stockCodeEdit;
    private TextView stockNameText;
    private TextView maxNumText;
    /**
     * Session table rows: column 1 labels the spinner, and column 0 is matched against a market
     * code. Both columns of row selectedRow go into the credit queries and creditTrade.
     */
    private String[][] stockholderRows;

    private int tradeType = 0;
    /**
     * pageIndex is the start of the next request and previousPageIndex the start of the last page
     * loaded; comparing the two tells handleMessage which direction the table moved.
     */
    private int pageSize = 50;
    private int pageIndex = 0;
    private int previousPageIndex = 0;
    String[] currencyNames = {"人民币", "美元", "港币"};
    /**
     * Index into currencyNames, passed as a string to currencyName and creditTrade.
     */
    protected int currencyIndex = 0;
    /**
     * Row of stockholderRows used for queries. It keeps its previous value, 0 at first, when no
     * row matches the market code.
     */
    protected int selectedRow;

    public TransactionPanel(LinearLayout container, TradeBaseActivity activity, int type) {
        super(container, activity);
        tradeType = type;
    }

    /**
     * Sets both indexes to 0 and the page size to 35, and empties the table so the next reply
     * loads as a fresh first page.
     */
    private void resetPaging() {
        previousPageIndex = 0;
        pageIndex = 0;
        pageSize = 35;
        table.clearData();
    }

    /**
     * For 372 the first request is a credit-available query, not a page of contracts.
     */
    private void requestFirstPage() {
        if (tradeType == 372) {
            // Cash payment
            activity.getAppCore().queryCreditAvailable("5", "", "", "", "");
        } else {
            // Securities payment: first page of records
            resetPaging();
            activity.getAppCore().queryShortContracts(pageIndex, pageSize);
        }
    }

    /**
     * Requests pageSize rows starting at pageIndex: financing contracts for 372, short contracts
     * otherwise.
     */
    private void requestPage() {
        if (tradeType == 372) {
            activity.getAppCore().queryFinancingContracts(pageIndex, pageSize);
        } else {
            activity.getAppCore().queryShortContracts(pageIndex, pageSize);
        }
    }

    /**
     * Scroll requests use 10 rows when getScreenType is 0 and 25 otherwise, unlike the 35 that
     * resetPaging sets.
     */
    private void computePageSize() {
        if (activity.getScreenType() == 0) {
            pageSize = 10;
        } else {
            pageSize = 25;
        }
    }

    @Override
    public final void loadView() {
        // Removes every child first so that setTradeType can call loadView again to switch
        // layouts.
        container.removeAllViews();

        if (tradeType == 372) {
            // Cash payment layout
            contentLayout = (LinearLayout) inflater.inflate(R.layout.transaction_cash_paid_via_cash, null);

            currencySpinner = (Spinner) contentLayout.findViewById(R.id.spinner_currency_type);
            availableAmountEdit = (EditText) contentLayout.findViewById(R.id.edittext_available_amount);
            debtAmountEdit = (EditText) contentLayout.findViewById(R.id.edittext_debt_amount);
            debtInterestEdit = (EditText) contentLayout.findViewById(R.id.edittext_debt_interest);
            payAmountEdit = (EditText) contentLayout.findViewById(R.id.edittext_pay_amount);
            confirmButton = (Button) contentLayout.findViewById(R.id.button_confirm);

            ArrayAdapter currencyAdapter = new ArrayAdapter(activity,
                    R.layout.spinner_dropdown_item, currencyNames);
            currencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            currencySpinner.setAdapter(currencyAdapter);
            currencySpinner.setOnItemSelectedListener(new OrderTypeSelectListener(this));
        } else {
            // Securities payment layout
            contentLayout = (LinearLayout) inflater.inflate(R.layout.transaction_securities_paid_directly, null);

            stockholderSpinner = (Spinner) contentLayout.findViewById(R.id.spinner_stockholder_accounts);
            stockCodeEdit = (EditText) contentLayout.findViewById(R.id.entrust_et_stkcode);
            stockNameText = (TextView) contentLayout.findViewById(R.id.entrust_tv_stkname);
            maxNumText = (TextView) contentLayout.findViewById(R.id.entrust_tv_maxnum_value);
            payAmountEdit = (EditText) contentLayout.findViewById(R.id.entrust_et_dealnum);
            confirmButton = (Button) contentLayout.findViewById(R.id.button_confirm);

            // Caps codes at six characters.
            stockCodeEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});
            stockCodeEdit.addTextChangedListener(new StockCodeWatcher(this));

            // Falls back to one empty label when the session table is null, so the adapter always
            // has an item.
            String[] stockholderTypes = new String[] {""};
            stockholderRows = TradeSession.getSessionTable();
            if (stockholderRows != null) {
                stockholderTypes = new String[stockholderRows.length];
                for (int i = 0; i < stockholderRows.length; i++) {
                    stockholderTypes[i] = stockholderRows[i][1];
                }
            }
            ArrayAdapter adapter = new ArrayAdapter(activity,
                    R.layout.spinner_dropdown_item, stockholderTypes);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            stockholderSpinner.setAdapter(adapter);
            stockholderSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));
        }

        confirmButton.setOnClickListener(new ActionClickListener(this));

        table = new ScrollTableView(activity);
        // Headers stay as three empty strings until a reply supplies column names.
        String[] headers = {"", "", ""};
        table.setHeaders(headers);
        // The height subtracts the arrow, title, flash and form heights from
        // GlobalState.itemHeight; for example 800 - 20 - 60 - 40 - 200 leaves 480.
        table.setRegion(
                new Region(
                        0,
                        0,
                        GlobalState.itemPadding,
                        GlobalState.itemHeight
                                - GlobalState.arrowBitmap.getHeight()
                                - activity.getContentPanel().getTitleWidth()
                                - activity
                                        .getContentPanel().getFlashHeight()
                                - contentLayout.getHeight()), LinearLayout.class);
        table.setTouchOffsetY(GlobalState.screenFlagA + activity.getContentPanel().getTitleWidth() + contentLayout.getHeight());
        ScrollTableView.noop();

        container.addView(contentLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(table);
        // Sent only after both views are in the container, so replies find the table ready.
        requestFirstPage();
    }

    public final void setTradeType(int type) {
        tradeType = type;
        loadView();
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 11103:
            // Shows the stock name and moves the spinner to the first row whose column 0 equals
            // the market code. It then queries credit for that row; when there is no session
            // table, nothing is queried.
            FundQueryResult fundQueryResult = (
                    FundQueryResult) msg
                    .obj;
            fundQueryResult.getCode();
            stockNameText.setText(fundQueryResult.getName());
            String stockCode = fundQueryResult.getMarketCode();
            if (stockholderRows != null) {
                for (int i = 0; i < stockholderRows.length; i++) {
                    if (stockCode.equals(stockholderRows[i][0])) {
                        stockholderSpinner.setSelection(i);
                        selectedRow = i;
                        break;
                    }
                }
                activity.getAppCore().queryCreditAvailable(
                        "6", stockholderRows[selectedRow][1],
                        stockholderRows[selectedRow][0], accountCode, "");
            }
            break;
        case 11137: // init page table data
            queryData = (TableData) msg.obj;
            columnHeaders = queryData.getColumnNames();
            rows = queryData.getRows();
            rowTypes = queryData.getIndexes();
            if (columnHeaders != null) {
                table.setHeaders(columnHeaders);
            }
            // The total comes from getSelected. A total of 0 shows the empty-data toast, but the
            // table is still laid out below.
            table.setTotalCount(queryData.getSelected());
            if (queryData.getSelected() == 0) {
                // No data
                UiHelper.showToast(
                        activity.getString(R.string.empty_data),
                        activity);
            }
            table.setRegion(
                    new Region(
                            0,
                            0,
                            getContentWidth(),
                            GlobalState.itemHeight
                                    - GlobalState.arrowBitmap.getHeight()
                                    - activity.getContentPanel().getTitleWidth()
                                    - activity
                                            .getContentPanel()
                                            .getFlashHeight()
                                    - contentLayout.getHeight()), LinearLayout.class);
            table.setTouchOffsetY(GlobalState.screenFlagA + activity.getContentPanel().getTitleWidth() + contentLayout.getHeight());
            table.setTouchOffsetX(com.melnero.gpad.util.CommonUtils.getDimensionPixels(activity, R.dimen.tree_menu_width) + 2);
            table.setStartIndex(pageIndex);
            if (rows != null) {
                // Offset flag 1 when the page start moved or the table is empty, 0 when the same
                // page is reloaded; for example, pageIndex 35 after 0 gives 1.
                int isOffset = (pageIndex) != previousPageIndex || table.getRowCount() <= 0 ? 1
                        : 0;
                table.setData(isOffset, rows, rowTypes);
                table.setKeyedData(isOffset, ScrollTableView.pairKeys,
                        queryData.getTransposedRows());
                table.finishLoading();
                // Scroll according to the paging direction
                if (pageIndex != previousPageIndex) {
                    if (pageIndex > previousPageIndex) {
                        // Forward loads shift the view only once the table holds at least 65 rows;
                        // backward loads always shift.
                        if (table.getRowCount() >= 65) {
                            table.offsetAfterAppend();
                        }
                    } else {
                        table.offsetAfterPrepend();
                    }
                }
                // Recorded so the next reply can tell a reload from a move.
                previousPageIndex = pageIndex;
            }
            table.invalidate();
            break;
        case 12124:
            // Shows the reply text. For 372 it also reloads financing contracts from the first
            // page; other types stay as they are.
            UiHelper.showToast((String) msg.obj, activity);
            if (tradeType == 372) {
                resetPaging();
                activity.getAppCore().queryFinancingContracts(pageIndex, pageSize);
            }
            break;
        case 12027:
            // Shows the reply text, then restarts the first-page queries for either type.
            UiHelper.showToast((String) msg.obj, activity);
            requestFirstPage();
            break;
        case 12125:
            TextRecord cashQueryResult = (TextRecord) msg.obj;
            // For 372, fills the available and debt amounts from value and extra and then asks for
            // credit info; otherwise value is shown as the maximum number.
            if (tradeType == 372) {
                availableAmountEdit.setText(cashQueryResult.value);
                debtAmountEdit.setText(cashQueryResult.extra);
                activity.getAppCore().queryCreditInfo();
            } else {
                maxNumText.setText(cashQueryResult.value);
            }
            break;
        case 12327:
            ListPage fundTransferQueryResult = (
                    ListPage) msg
                    .obj;
            // Shows the token as debt interest, then loads financing contracts from a reset first
            // page.
            debtInterestEdit.setText(fundTransferQueryResult.getToken());
            resetPaging();
            activity.getAppCore().queryFinancingContracts(pageIndex, pageSize);
            break;
        }
    }

    @Override
    public final void onTouchEvent(MotionEvent event) {
        // Forwards every touch to the table, which handles its own scrolling.
        table.handleTouch(event);
    }

    @Override
    public final void onSizeChanged(Region region, boolean relayout) {
        // Width is capped at the region width. When GlobalState.itemPadding is wider than the
        // region, touches are offset by the tree menu width plus 2; otherwise by 0.
        table.setRegion(
                new Region(
                        0,
                        0,
                        Math.min(GlobalState.itemPadding, region.getDx()),
                        GlobalState.itemHeight
                                - GlobalState.arrowBitmap.getHeight()
                                - activity.getContentPanel().getTitleWidth()
                                - activity
                                        .getContentPanel()
                                        .getFlashHeight()
                                - contentLayout.getHeight()), LinearLayout.class);
        if (GlobalState.itemPadding > region.getDx()) {
            table.setTouchOffsetX(com.melnero.gpad.util.CommonUtils.getDimensionPixels(activity, R.dimen.tree_menu_width) + 2);
        } else {
            table.setTouchOffsetX(0);
        }
        // The stored rows are reloaded with flag 0 when the table already has rows and 1 when it
        // is empty.
        int isOffset = table.getRows().size() > 0 ? 0 : 1;
        table.setData(isOffset, rows, rowTypes);
        table.setTouchOffsetY(GlobalState.screenFlagA + activity.getContentPanel().getTitleWidth() + contentLayout.getHeight());
        table.finishLoading();
        table.postInvalidate();
    }

    @Override
    public final void onScroll(boolean reverse) {
        // Reverse asks for the rows before the first visible one, starting at firstIndex minus
        // pageSize and floored at 0. With pageSize 25, first index 30 gives 5 and first index 20
        // gives 0; nothing is sent when pageIndex is already 0.
        if (reverse) {
            if (pageIndex > 0) {
                computePageSize();
                pageIndex = table.getFirstIndex() - pageSize > 0 ? table.getFirstIndex()
                        - pageSize : 0;
                requestPage();
            }
        } else {
            if (table.getRows() != null
                    && table.hasMoreData()) {
                // Forward continues at the row after the last one shown, only while the table
                // reports more data.
                pageIndex = table.getLastIndex() + 1;
                computePageSize();
                requestPage();
            }
        }
    }

    protected final void queryByCode() {
        activity.getAppCore().queryStockInfo(accountCode);
    }

    /**
     * Only opens a ConfirmDialog and sends nothing. For 372 it passes the currency name and the
     * available, debt and pay amounts; otherwise the code, name, maximum number and amount.
     */
    protected final void submitOrder() {
        if (372 == tradeType) {
            // Cash payment: currency type index param
            new ConfirmDialog(
                    activity,
                    tradeType,
                    TradeSession.currencyName(String.valueOf(currencyIndex)),
                    availableAmountEdit.getText().toString(),
                    debtAmountEdit.getText().toString(),
                    payAmountEdit.getText().toString());
        } else {
            new ConfirmDialog(activity, tradeType,
                    accountCode, stockNameText.getText().toString(),
                    maxNumText.getText().toString(),
                    payAmountEdit.getText().toString());
        }
    }

    public final void fillStockCodeFromRow(int position) {
        // Applies only to types 373 and 309: copies the value at position from keyed list 0 into
        // the code field, which fires the code watcher. Returns early when no data is loaded or
        // the position is past the end.
        if (tradeType == 373 || tradeType == 309) {
            Vector tableVector = table.getKeyedList(0);
            if (queryData == null || queryData.getTransposedRows() == null
                    || position >= tableVector.size()) {
                return;
            }
            String code = (String) tableVector.get(position);
            if (code != null) {
                stockCodeEdit.setText(code);
            }
        }
    }

    protected final void clearInputs() {
        // Empties the stock name, maximum number and amount fields.
        stockNameText.setText("");
        maxNumText.setText("");
        payAmountEdit.setText("");
    }

    @Override
    public final void refreshTable() {
        // postInvalidate lets this be called from threads other than the UI thread.
        table.postInvalidate();
    }

    @Override
    public final void submitTransfer() {
        // Sends type "5" with the amount and currency index for 372, or type "6" with row
        // selectedRow, the code and the amount otherwise. The amount field is cleared right after
        // sending, not when a reply arrives.
        if (372 == tradeType) {
            // Cash payment
            activity.getAppCore().creditTrade(
                    "5", "", "", "", payAmountEdit.getText()
                            .toString(), "", String.valueOf(currencyIndex));
            payAmountEdit.setText("");
        } else {
            // Securities payment
            activity.getAppCore().creditTrade(
                    "6", stockholderRows[selectedRow][1],
                    stockholderRows[selectedRow][0],
                    accountCode, "", payAmountEdit.getText().toString(), "");
            payAmountEdit.setText("");
        }
    }
}
