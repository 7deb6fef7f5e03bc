/*
 * Shows the transfer record screen: a header with bank and currency spinners, an optional date
 * range and a query button, above a ScrollTableView loaded page by page. loadView builds the views
 * and requests bank accounts; handleMessage's 11131 branch fills the bank spinner and starts the
 * first query, and its 11137 branch writes each returned page into the table. onScroll asks for
 * rows before or after those shown, and pageIndex against lastPageIndex tells the reply handler
 * how a page is merged. isStartDatePicking chooses which date the picker callbacks read and write.
 */
package com.melnero.gpad.trade.fund;

import android.app.DatePickerDialog;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.Region;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.trade.common.TradeSession;
import com.melnero.gpad.trade.model.ConfigTable;
import com.melnero.gpad.trade.model.TableData;
import com.melnero.gpad.ui.component.ScrollTableView;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.UiHelper;
import com.brameria.gpad.R;

import java.util.Calendar;

/**
 * 银证转账记录查询Page
 */
public final class TransferRecordPanel extends TradePage implements DatePickerDialog.OnDateSetListener {

    private boolean hasDateRange = true;
    /**
     * Picker state; months are zero-based as Calendar and DatePicker use them, while the date
     * boxes show them one-based.
     */
    private int startDay;
    private int endDay;
    private int startMonth;
    private int endMonth;
    private int startYear;
    private int endYear;

    /**
     * 日期输入行
     */
    private TableRow dateRow;
    /**
     * 表头布局
     */
    private TableLayout headerLayout;
    /**
     * 表格控件
     */
    private ScrollTableView recordTable;
    /**
     * 转账记录请求页面size
     */
    private int pageSize = 50;
    /**
     * 请求起始位置
     */
    private int pageIndex = 0;
    /**
     * pageIndex of the last reply written into the table; compared with pageIndex to tell a
     * repeated, a following or a preceding page.
     */
    private int lastPageIndex = 0;
    /**
     *表头数据
     */
    private String[] headers;
    /**
     * 表格数据
     */
    private String[][] cellData;
    /**
     * 表格样式
     */
    private int[][] cellStyles;
    /**
     * 起始时间输入 结束时间输入
     */
    EditText startDateEdit;
    private EditText endDateEdit;
    /**
     *银行返回数据
     */
    private ConfigTable queryInfo;
    /**
     *银行数组
     */
    private String[] bankNames;
    /**
     *币种数组
     */
    String[] bankCurrencyNames;
    /**
     *币种 银行下拉选择下标
     */
    protected int currencyIndex;
    /**
     * Position in bankNames and bankCurrencyNames, written by RecordBankSelectListener.
     */
    int bankIndex;
    /**
     *币种下拉选择控件
     */
    Spinner currencySpinner;
    /**
     *币种选择项
     */
    private String[] currencyNames = {"人民币", "美元", "港币", "所有币种"};
    private Spinner bankSpinner;
    /**
     *查询按钮
     */
    private Button queryButton;

    private SoftInputTouchListener dateTouchListener = new SoftInputTouchListener(this);
    /**
     *起始时间选择boolean
     */
    boolean isStartDatePicking = true;

    public TransferRecordPanel(LinearLayout linearLayout, TradeBaseActivity activity) {
        super(linearLayout, activity);
        hasDateRange = true;
    }

    public TransferRecordPanel(LinearLayout linearLayout, TradeBaseActivity activity, byte b) {
        this(linearLayout, activity);
        hasDateRange = false;
    }

    /**
     * Left-pads to two digits: 7 gives "07", 12 stays "12", so the yyyyMMdd text keeps a fixed
     * width.
     */
    private static String pad2(int value) {
        return value >= 10 ? String.valueOf(value) : "0" + value;
    }

    /**
     * Row count for scroll-driven requests: 10 when the screen type is 0, otherwise 25.
     */
    private void updatePageSize() {
        if (activity.getScreenType() == 0) {
            pageSize = 10;
        } else {
            pageSize = 25;
        }
    }

    /**
     * Starts over from record 0 with a 35-row request after clearing the table. Both indexes are
     * set equal, so the reply's refresh mode then depends only on the table's row count. Does
     * nothing until bank data has arrived, since the request needs a bank code.
     */
    final void queryRecords() {
        if (this.queryInfo != null) {
            lastPageIndex = 0;
            pageIndex = 0;
            pageSize = 35;
            ScrollTableView.noop();
            recordTable.clearData();
            requestRecords();
        }
    }

    private void requestRecords() {
        boolean datesValid = true;
        if (this.startDateEdit != null && this.endDateEdit != null) {
            final String startDate = this.startDateEdit.getText().toString();
            final String endDate = this.endDateEdit.getText().toString();
            // Dates are fixed-width yyyyMMdd digit strings, so comparing the text orders them as
            // dates; a start after the end shows a toast and sends nothing.
            if (startDate.compareTo(endDate) > 0) {
                UiHelper.showToast("起始日期不能大于结束日期，请重新选择日期。", this.activity);
                datesValid = false;
            }
        }

        if (datesValid) {
            // The date-range request reads both boxes directly; they exist only when loadView saw
            // date queries supported, so this relies on that answer not changing.
            if (TradeSession.isDateQuerySupported()) {
                this.activity.getAppCore().queryTransferRecordsByDate(this.queryInfo.getBankCode(this.bankIndex),
                        this.startDateEdit.getText().toString(),
                        this.endDateEdit.getText().toString(),
                        this.pageIndex, this.pageSize,
                        TradeSession.currencyCode(this.currencyNames[this.currencyIndex]));
            } else {
                // Without date support only the bank, the paging window and the currency code are
                // sent.
                this.activity.getAppCore().queryTransferRecords(this.queryInfo.getBankCode(this.bankIndex),
                        this.pageIndex, this.pageSize,
                        TradeSession.currencyCode(this.currencyNames[this.currencyIndex]));
            }
        }
    }

    /**
     * 界面初始化
     */
    @Override
    public final void loadView() {
        container.removeAllViews();
        container.setOrientation(LinearLayout.VERTICAL);

        // Each call replaces the container's content and re-binds every view field.
        headerLayout = (TableLayout) inflater.inflate(R.layout.transaction_transfer_record, null);
        container.addView(headerLayout);

        dateRow = (TableRow) headerLayout.findViewById(R.id.tableRow_date);
        // Without date support the row is hidden and the date boxes stay null, which
        // requestRecords checks before comparing them.
        if (!TradeSession.isDateQuerySupported()) {
            dateRow.setVisibility(View.GONE);
        } else {
            startDateEdit = (EditText) dateRow.findViewById(R.id.et_start_date);
            endDateEdit = (EditText) dateRow.findViewById(R.id.et_end_date);

            startDateEdit.setOnTouchListener(dateTouchListener);
            endDateEdit.setOnTouchListener(dateTouchListener);

            startDateEdit.setText(TradeSession.getDateBefore30Days());
            endDateEdit.setText(TradeSession.getTodayDate());
            // The start text is split as yyyyMMdd: characters 0-4 give the year, 4-6 the month and
            // 6-8 the day; one is taken off the month for the zero-based picker value.
            startYear = Integer.valueOf(startDateEdit.getText()
                    .toString().substring(0, 4));
            startMonth = Integer.valueOf(startDateEdit.getText()
                    .toString().substring(4, 6)) - 1;
            startDay = Integer.valueOf(startDateEdit.getText()
                    .toString().substring(6, 8));

            // The end picker starts from the current calendar date.
            final Calendar calendar = Calendar.getInstance();
            endYear = calendar.get(Calendar.YEAR);
            endMonth = calendar.get(Calendar.MONTH);
            endDay = calendar.get(Calendar.DAY_OF_MONTH);
        }


        this.recordTable = new ScrollTableView(this.activity);
        // Placeholder headers; the column names from the first record reply replace them.
        this.recordTable.setHeaders(new String[]{"",
                "", ""});
        // Table height is itemHeight less the arrow bitmap, the title and flash areas and the
        // header layout; handleMessage and onSizeChanged recompute the same sum.
        final Region region = new Region(0, 0, this.getContentWidth(), GlobalState.itemHeight
                - GlobalState.arrowBitmap.getHeight()
                - activity.getContentPanel().getTitleWidth() - activity.getContentPanel()
                .getFlashHeight() - headerLayout.getHeight());
        recordTable.setRegion(region, LinearLayout.class);
        recordTable.setTouchOffsetY(GlobalState.screenFlagA + activity.getContentPanel().getTitleWidth() + headerLayout.getHeight());
        ScrollTableView.noop();
        container.addView(recordTable);

        bankSpinner = (Spinner)headerLayout.findViewById(R.id.spinnerBankNames);
        currencySpinner = (Spinner)headerLayout.findViewById(R.id.spinnerCurrencyType);
        queryButton = (Button)headerLayout.findViewById(R.id.buttonToInquire);

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this.activity, android.R.layout.simple_spinner_item, this.currencyNames);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        currencySpinner.setVisibility(View.VISIBLE);
        currencySpinner.setAdapter(arrayAdapter);
        bankSpinner.setOnItemSelectedListener(new RecordBankSelectListener(this));
        currencySpinner.setOnItemSelectedListener(new RecordCurrencySelectListener(this));
        queryButton.setOnClickListener(new RecordQueryClickListener(this));
        // Bank data must come back before any record query can run.
        this.activity.getAppCore().queryBankAccounts();
    }

    @Override
    public final void handleMessage(final Message message) {
        // 银行信息返回
        if (message.what == 11131) {
            queryInfo = (ConfigTable) message.obj;
            bankNames = queryInfo.getNames();
            bankCurrencyNames = queryInfo.getCodeNames();
            this.bankSpinner.setPrompt("请选择银行名称");
            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(activity,
                    android.R.layout.simple_spinner_item, bankNames);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            bankSpinner.setVisibility(1);
            bankSpinner.setAdapter(arrayAdapter);
            if (this.bankNames.length > 1) {
                bankSpinner.setClickable(true);
            } else {
                bankSpinner.setClickable(false);
            }
            // Moves the currency spinner to the first bank's currency; the code doubles as a
            // position in currencyNames.
            if (bankCurrencyNames != null) {
                currencySpinner.setSelection(TradeSession.currencyCode(bankCurrencyNames[0]));
            }
            // The first query starts only when there is at least one bank, so bankIndex 0 refers
            // to a real entry.
            if (bankNames.length > 0) {
                queryRecords();
            }
        }
        // 转账记录返回
        if (message.what == 11137) {
            final TableData tableData = (TableData) message.obj;
            headers = tableData.getColumnNames();
            cellData = tableData.getRows();
            cellStyles = tableData.getIndexes();
            recordTable.setHeaders(headers);
            // getSelected gives the total count; 0 shows the empty-data toast, but the table is
            // still laid out.
            recordTable.setTotalCount(tableData.getSelected());
            if (tableData.getSelected() == 0) {
                UiHelper.showToast(activity.getString(R.string.empty_data),
                        this.activity);
            }
            recordTable.setRegion(new Region(0, 0, getContentWidth(), GlobalState.itemHeight
                    - GlobalState.arrowBitmap.getHeight() - activity.getContentPanel().getTitleWidth() - activity.getContentPanel().getFlashHeight()
                    - headerLayout.getHeight()), LinearLayout.class);
            recordTable.setTouchOffsetY(GlobalState.screenFlagA + activity.getContentPanel().getTitleWidth() + headerLayout.getHeight());
            recordTable.setTouchOffsetX(CommonUtils.getDimensionPixels(activity, R.dimen.tree_menu_width) + 2);
            // Rows in this reply begin at pageIndex.
            recordTable.setStartIndex(pageIndex);
            if (cellData != null) {
                int refreshMode;
                // Mode 0 when the same page comes back while rows are shown, mode 1 otherwise; for
                // example, scrolling forward from start 0 to start 35 gives mode 1.
                if (pageIndex == lastPageIndex && recordTable.getRowCount() > 0) {
                    refreshMode = 0;
                } else {
                    refreshMode = 1;
                }
                recordTable.setData(refreshMode, cellData, cellStyles);
                recordTable.setKeyedData(refreshMode, ScrollTableView.pairKeys, tableData.getTransposedRows());
                recordTable.finishLoading();
                // After a following page the view is shifted only once the table holds at least 65
                // rows; a preceding page always shifts it.
                if (pageIndex != lastPageIndex) {
                    if (pageIndex > lastPageIndex) {
                        if (recordTable.getRowCount() >= 65) {
                            this.recordTable.offsetAfterAppend();
                        }
                    } else {
                        this.recordTable.offsetAfterPrepend();
                    }
                }
                // Updated only when rows arrived, so a reply without rows leaves the comparison
                // base as it was.
                this.lastPageIndex = this.pageIndex;
            }
            this.recordTable.invalidate();
        }

    }

    @Override
    public final void onTouchEvent(final MotionEvent motionEvent) {
        if (this.recordTable != null) {
            this.recordTable.handleTouch(motionEvent);
        }
    }

    @Override
    public final void onSizeChanged(final Region region, final boolean b) {
        // Width is capped at itemPadding; when that cap exceeds the new width, the touch X offset
        // is the tree menu width plus 2 pixels, otherwise 0.
        recordTable.setRegion(new Region(0, 0, Math.min(GlobalState.itemPadding, region.getDx()), GlobalState.itemHeight
                - GlobalState.arrowBitmap.getHeight()
                - activity.getContentPanel().getTitleWidth() - activity
                .getContentPanel().getFlashHeight()
                - headerLayout.getHeight()), LinearLayout.class);
        if (GlobalState.itemPadding > region.getDx()) {
            recordTable.setTouchOffsetX(CommonUtils.getDimensionPixels(activity,
                    R.dimen.tree_menu_width) + 2);
        } else {
            recordTable.setTouchOffsetX(0);
        }
        // Rows already shown give mode 0 and an empty table mode 1, as in handleMessage; the last
        // received cells are applied again.
        final int size = recordTable.getRows().size();
        int refreshMode = 1;
        if (size > 0) {
            refreshMode = 0;
        }
        recordTable.setData(refreshMode, cellData, cellStyles);
        recordTable.setTouchOffsetY(GlobalState.screenFlagA + activity.getContentPanel().getTitleWidth()
                + this.headerLayout.getHeight());
        recordTable.finishLoading();
        recordTable.postInvalidate();
    }

    @Override
    public final void onScroll(boolean previous) {

        // previous asks for rows before the first one shown; otherwise rows after the last one
        // shown are requested while the table reports more data.
        if (previous) {
            if (this.pageIndex > 0 && this.queryInfo != null) {
                // pageSize is refreshed first because the new start is computed from it: first
                // index 30 with size 25 starts at 5, while first index 20 starts at 0.
                this.updatePageSize();
                this.pageIndex = ((this.recordTable.getFirstIndex() - this.pageSize > 0) ? (this.recordTable.getFirstIndex() - this.pageSize) : 0);
                this.requestRecords();
            }
        } else if (this.recordTable.getRows() != null && (this.recordTable.hasMoreData()) && queryInfo != null) {
            // A last index of 34 makes the next request start at 35.
            pageIndex = (recordTable.getLastIndex() + 1);
            updatePageSize();
            requestRecords();
        }
    }

    /**
     * The panel itself serves as the date-set callback.
     */
    public final DatePickerDialog.OnDateSetListener getDateSetListener() {
        return this;
    }

    /**
     * getYear, getMonth and getDay give the picker the start or end date according to
     * isStartDatePicking; the month is zero-based.
     */
    public final int getYear() {
        return isStartDatePicking ? startYear : endYear;
    }

    @Override
    public final void refreshTable() {
        recordTable.postInvalidate();
    }

    public final int getMonth() {
        return !isStartDatePicking ? endMonth : startMonth;
    }

    public final int getDay() {
        return isStartDatePicking ? startDay : endDay;
    }

    /**
     * Stores the chosen date in the start or end fields, then writes it into the matching box as
     * yyyyMMdd with the month plus one: month 0 and day 5 become "01" and "05" after the year. No
     * query is sent here; the query button does that.
     */
    @Override
    public final void onDateSet(final DatePicker datePicker, final int year, final int month, final int dayOfMonth) {
        if (isStartDatePicking) {
            startYear = year;
            startMonth = month;
            startDay = dayOfMonth;
        } else {
            endYear = year;
            endMonth = month;
            endDay = dayOfMonth;
        }
        String date;
        if (isStartDatePicking) {
            date = startYear + pad2(this.startMonth + 1) + pad2(startDay);
        } else {
            date = endYear + pad2(this.endMonth + 1) + pad2(endDay);
        }
        if (isStartDatePicking) {
            startDateEdit.setText(date);
        } else {
            endDateEdit.setText(date);
        }
    }
}
