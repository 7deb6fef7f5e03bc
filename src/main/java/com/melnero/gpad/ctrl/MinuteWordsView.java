/*
 * Paints the text panel beside a minute chart and turns taps on its price ladder into quick-trade
 * requests. Callers push data through the setters: tick ladder, order book, big orders, rank and
 * detail rows, stats and price data. They choose a layout with setMode and setPage, and onDraw
 * dispatches on those two values to one of the private draw routines. Row heights and the
 * side-column width come from setBounds or initWith, and the detail and rank setters can grow the
 * region and rerun initWith when rows overflow. Touch down selects a ladder row that
 * drawTickLadder highlights; touch up clears it and, on a hit, calls ChartListener.onQuickTrade on
 * the hosting activity.
 */
package com.melnero.gpad.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.view.View;
import android.widget.ScrollView;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.Region;
import com.melnero.gpad.ui.component.BaseWidget;
import com.melnero.gpad.ui.component.listener.ChartListener;
import com.melnero.gpad.util.BitmapUtil;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.PriceFormatter;
import com.melnero.gpad.util.UrlNavigator;
import com.brameria.gpad.R;

/**
 * 这个类负责显示分时走势中得即时数据
 */
public final class MinuteWordsView extends BaseWidget
{
	/**
	 * 买入数值
	 * */
	private String[] buyItems;
	/**
	 * 买入内容颜色
	 * */
	private int[] buyColors;
	/**
	 * 卖出数值内容
	 * */
	private String[] sellItems;
	/**
	 * 卖出颜色内容
	 * */
	private int[] sellColors;
	/**
	 * Big-order summaries: only elements 0 and 1 are read. Element 0 is drawn beside the marker
	 * square, and element 1 is parsed with Integer.parseInt as a count, so it must be numeric. The
	 * detail arrays fill the grid under each summary in drawSummaryPanel.
	 */
	private String[] buyBigOrders;
	private String[] buyOrderDetails;
	private String[] sellBigOrders;
	private String[] sellOrderDetails;
	/**
	 * Top inset used by the ladder, main-row, rank and height-growth layouts; setBounds and
	 * initWith set it to 1.
	 */
	private int topOffset = 0;
	/**
	 * Default row heights, used until setBounds or initWith recomputes them from the region
	 * height. rowHeight spaces stock page 1, tickRowHeight the trade-stats page and
	 * ladderRowHeight the futures pages.
	 */
	private int rowHeight = PriceFormatter.unit + 2;
	private int ladderRowHeight = PriceFormatter.unit + 2;
	private int tickRowHeight = PriceFormatter.unit + 2;
	/**
	 * textSpacing steps the mode 0 page 0 rows. lineSpacing steps the detail and summary lists and
	 * sizes their height growth in adjustHeightForDetail.
	 */
	private int textSpacing = GlobalState.fontSmall + 2;
	private int lineSpacing = GlobalState.fontSmall + 3;
	/**
	 * 当前模式
	 * */
	private int mode = 0;
	/**
	 * Selects which panel onDraw paints within the current mode. The touch handlers act only on
	 * page 0, and the height adjusters act only on page 2 (rank) or on pages 3 and 1 (details).
	 */
	private int page = 0;
	/**
	 * Parallel arrays from setMainData. Mode 0 page 0 reads fifteen entries and drawMainRows reads
	 * entries 0 to 13, so both arrays need at least that many for the active layout.
	 */
	private String[] mainLabels = null;
	private int[] mainColors = null;
	/**
	 * Ladder data from setTickData: tickColors holds one colour per level and tickLabels two
	 * strings per level, so tickLabels needs twice tickColors' length. A null tickColors disables
	 * both drawing and hit testing.
	 */
	private String[] tickLabels = null;
	private int[] tickColors = null;
	/**
	 * Gap between ladder rows; drawTickLadder and both touch handlers recompute it from the bounds
	 * before using it.
	 */
	private int tickSpacing = 0;
	/**
	 * Ten counters read by drawSummaryList at fixed indices; a new view starts with all zeros
	 * until setStats replaces the array.
	 */
	private int[] stats = new int[10];
	/**
	 * detailRows feed the lower part of the summary list (time, type code, value). altDetailRows
	 * feed the mode 0 detail list (time, text, type code, value). In both, the type column is
	 * parsed as an integer.
	 */
	private String[][] detailRows = null;
	private String[][] altDetailRows = null;
	/**
	 * Rank rows have three columns each. rankColors and rankRightColors are indexed by the same
	 * row number, so they need at least as many entries as rankRows.
	 */
	private String[][] rankRows = null;
	private int[] rankColors = null;
	private int[] rankRightColors = null;
	/**
	 * Needs twelve entries when drawTickLadder's sibling drawTradeStats paints the right column.
	 */
	private String[] rightLabels = null;
	/**
	 * Quote array from setStockData. Index 1 is passed to PriceFormatter as its digits argument,
	 * indices 4 and 5 fill the red and green values, and 7 or else 3 gives the reference price.
	 * setPriceData does nothing while this is null.
	 */
	private int[] stockData = null;
	/**
	 * Fifteen-entry arrays built by setPriceData; drawBidAskLeft reads every left entry and
	 * drawBidAskRight reads right entries 6 to 14.
	 */
	public String[] leftLabels = null;
	public int[] leftColors = null;
	public String[] rightTexts = null;
	public int[] rightColors = null;
	/**
	 * Written by drawSellDetails and read again by drawBuyDetails, so on page 11 the sell routine
	 * must run first in the frame; it is 0 until then.
	 */
	private int ladderItemHeight = 0;
	/**
	 * Width of the ladder column in the page 11 routines, scaled from GlobalState.widthPercent.
	 * For example, widthPercent 100 gives 105, or 130 on screen type 1 through setBounds.
	 */
	private int sideWidth = 0;
	/**
	 * Extra spacing between summary-panel rows, rebuilt from 1 in each block of drawSummaryPanel.
	 */
	private int lineScale = 1;
	/**
	 * Added to the y origin of the page 11 drawing and the background fill; this class only
	 * assigns it 0.
	 */
	private int scrollOffset = 0;
	/**
	 * The constructor replaces these defaults with a resource array, which needs at least half as
	 * many entries as tickColors has levels.
	 */
	private String numberWords[] = { "\u4e00", "\u4e8c", "\u4e09", "\u56db", "\u4e94" };
	private String[] indexPankouLabels = null;
	private String[] stockPankouLabels = null;
	private String[] futureModeOneLabels = null;
	private String[] futureModeTwoLabels = null;
	/**
	 * Paint for text drawn through BitmapUtil.drawText. Each routine sets the colour before
	 * drawing, so a colour carries over to the next row when a branch sets none.
	 */
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Kept so the height adjusters can rerun initWith with the same class after growing the
	 * region.
	 */
	private Class activityClass = null;
	/**
	 * Ladder row highlighted by drawTickLadder, or -1 for none; set by onTouchDown and cleared by
	 * onTouchUp and resetCursor.
	 */
	private int selectedIndex = -1;

	public MinuteWordsView(Context ctx)
	{
		super(ctx);
		// The label arrays come from resources here. The index, stock, futures-one and futures-two
		// arrays need 15, 16, 13 and 9 entries for the pages that read them. Mode 1 starts the
		// view in the stock layouts.
		numberWords = activity.getResources().getStringArray(R.array.minute_words_ctrl_five_nums);
		indexPankouLabels = activity.getResources().getStringArray(R.array.minute_words_ctrl_index_pankou);
		stockPankouLabels = activity.getResources().getStringArray(R.array.minute_words_ctrl_stock_pankou);
		futureModeOneLabels = activity.getResources().getStringArray(R.array.minute_words_ctrl_future_mode_one);
		futureModeTwoLabels = activity.getResources().getStringArray(R.array.minute_words_ctrl_future_mode_two);
		page = 0;
		mode = 1;
		paint.setTextSize(GlobalState.fontSmall);
	}

	/**
	 * Formats val1/val2 with one decimal digit using integer math, where r = val1*10/val2 is in
	 * tenths. Example: 1234 and 100 give r 123, printed "12.3"; 5 and 100 give r 0, printed "0.0";
	 * 50000 and 10 give r 50000, printed "5000" with no decimal. Any "-" input or a divisor of "0"
	 * returns "-"; other non-numeric text makes parseInt throw.
	 */
	private static String ratio(String val1, String val2)
	{
		String ret;
		if (val1.equals("-") || val2.equals("-") || val2.equals("0"))
		{
			ret = "-";
		}
		else
		{
			int r = Integer.parseInt(val1) * 10 / Integer.parseInt(val2);
			if (r > 999)
			{
				ret = String.valueOf(r / 10);
			}
			else if (r > 9)
			{
				StringBuffer buffer = new StringBuffer();
				buffer.append(r / 10).append(".").append(r % 10);
				ret = buffer.toString();
			}
			else
			{
				StringBuffer buffer = new StringBuffer();
				buffer.append("0.").append(r);
				ret = buffer.toString();
			}
		}
		return ret;
	}

	/**
	 * Draws the ladder in two halves. The top half holds levels 0 to length/2 - 1, labelled
	 * R.string.sell plus a level word counting down. The bottom half holds the rest, labelled
	 * R.string.buy plus a word counting up. Each level shows tickLabels[i*2] centered in
	 * tickColors[i] and tickLabels[i*2+1] right-aligned in white.
	 */
	private void drawTickLadder(Canvas canvas)
	{

		if (tickColors == null)
		{
			return;
		}
		canvas.save();
		BitmapUtil.clipRect(getBoundsLeft(), getBoundsTop(), getBoundsRight(), getBoundsBottom(), canvas);

		int offsetX = getBoundsLeft() + 4;

		// Spacing divides the half height left after five text rows into five gaps. Example:
		// bottom 400, topOffset 1, unit 20 gives (199 - 100)/5 = 19, and offsetY = (199 - 100 -
		// 76)/2 = 11, so row i starts 39*i + 12 below the top bound.
		tickSpacing = ((getBoundsBottom() - topOffset) / 2 - PriceFormatter.unit * 5) / 5;
		int offsetY = (((getBoundsBottom() - topOffset) / 2 - PriceFormatter.unit * 5 - tickSpacing * 4) / 2);
		// A half too short for the rows would make offsetY zero or negative; it is clamped to 1.
		if (offsetY <= 0)
			offsetY = 1;

		// The highlight uses the same row formula as the text below. The bottom half starts at
		// getBoundsBottom()/2 and is indexed by selectedIndex - 5, so it lines up with the text
		// when there are ten levels.
		if (selectedIndex != -1)
		{
			int y = 0;
			if (selectedIndex < tickColors.length / 2)
				y = this.getBoundsTop() + topOffset + (tickSpacing + PriceFormatter.unit) * selectedIndex + offsetY;
			else
				y = this.getBoundsTop() + topOffset + this.getBoundsBottom() / 2 + (tickSpacing + PriceFormatter.unit) * (selectedIndex - 5) + offsetY;
			BitmapUtil.fillColorRect(this.getBoundsLeft() + 2, y, this.getBoundsRight() - 4, PriceFormatter.unit, 0xffcc6600, canvas);
		}

		for (int i = 0; i < tickColors.length / 2; i++)
		{
			paint.setColor(Color.WHITE);
			// The word index length/2 - i - 1 counts down, so with ten levels the top row gets
			// index 4 and the last sell row index 0.
			BitmapUtil.drawText(activity.getResources().getString(R.string.sell) + numberWords[tickColors.length / 2 - i - 1], offsetX, getBoundsTop() + topOffset + (tickSpacing + PriceFormatter.unit) * i + offsetY, Align.LEFT, canvas, paint);
			BitmapUtil.drawText(tickLabels[i * 2 + 1] + "", this.getBoundsLeft() + this.getBoundsRight() - 4,
					getBoundsTop() + topOffset + (tickSpacing + PriceFormatter.unit) * i + offsetY, Align.RIGHT,
					canvas, paint);
			paint.setColor(tickColors[i]);
			BitmapUtil.drawText(tickLabels[i * 2], this.getBoundsLeft() + (this.getBoundsRight() >> 1), getBoundsTop() + topOffset + (tickSpacing + PriceFormatter.unit) * i + offsetY, Align.CENTER,
					canvas, paint);
		}
		// The bottom rows are placed from getBoundsBottom()/2 with i - 5, and the word index i -
		// length/2 counts up from 0.
		for (int i = tickColors.length / 2; i < tickColors.length; i++)
		{
			paint.setColor(Color.WHITE);
			BitmapUtil.drawText(activity.getResources().getString(R.string.buy) + numberWords[i - tickColors.length / 2 + 1 - 1], offsetX, getBoundsTop() + topOffset + this.getBoundsBottom() / 2 + (tickSpacing + PriceFormatter.unit) * (i - 5) + offsetY, Align.LEFT,
					canvas, paint);
			BitmapUtil.drawText(tickLabels[i * 2 + 1] + "", this.getBoundsLeft() + this.getBoundsRight() - 4,
					getBoundsTop() + topOffset + this.getBoundsBottom() / 2 + (tickSpacing + PriceFormatter.unit) * (i - 5) + offsetY, Align.RIGHT, canvas,
					paint);
			paint.setColor(tickColors[i]);
			BitmapUtil.drawText(tickLabels[i * 2], this.getBoundsLeft() + (this.getBoundsRight() >> 1), getBoundsTop() + topOffset + this.getBoundsBottom() / 2 + (tickSpacing + PriceFormatter.unit) * (i - 5) + offsetY, Align.CENTER,
					canvas, paint);
		}
		canvas.restore();
	}

	/**
	 * 卖出详细明细显示
	 * */
	private void drawSellDetails(Canvas canvas)
	{
		// Returns before drawing if sellColors is null, which leaves ladderItemHeight at its last
		// value for drawBuyDetails. The routine also reads buyColors.length and reads sellItems at
		// i*2 and i*2+1, so buyColors must be set and sellItems must hold two strings per sell
		// row.
		if (sellColors == null)
		{
			return;
		}

		canvas.save();
		BitmapUtil.clipRect(getBoundsLeft(), getBoundsTop(), getBoundsRight(), getBoundsBottom(), canvas);
		// On screen type 1 the sell ladder sits in the upper half of the side column at the right
		// edge. Otherwise it sits in the column just left of the center line, under an
		// R.string.sellpan heading.
		if (activity.getScreenType() == 1)
		{
			int x = this.getBoundsLeft() + this.getBoundsRight() - sideWidth;
			int y = this.getBoundsTop() + 2 + scrollOffset;
			int rowsWidth = sideWidth;
			int halfHeight = (this.getBoundsBottom() - 2) / 2;
			// Row height splits the half height left after one text row per level and a 4-pixel
			// margin. Example: bottom 400, five levels, unit 20 gives halfHeight 199 and (199 -
			// 100 - 4)/5 = 19, so row i is drawn at y + 39*i + 9.
			ladderItemHeight = (halfHeight - buyColors.length * PriceFormatter.unit - 4) / buyColors.length;
			BitmapUtil.sharedPaint.setColor(0xff676767);
			BitmapUtil.sharedPaint.setColor(0xff676767);
			// A dotted divider separates a vertical label strip from the rows. The strip carries
			// R.string.sell and R.string.pan spaced by labelGap, a fifth of the space left after
			// four text rows.
			BitmapUtil.drawDottedLine(x + 2 + PriceFormatter.gap, y, x + 2 + PriceFormatter.gap, y + halfHeight - 1, canvas);
			int labelGap = (halfHeight - PriceFormatter.unit * 4) / 5;
			int sellLabelY = PriceFormatter.unit * 2 + labelGap;
			PriceFormatter.drawText(canvas, activity.getResources().getString(R.string.sell), x + 1, y + sellLabelY, 20);
			int panLabelY = labelGap * 2 + PriceFormatter.unit + sellLabelY;
			PriceFormatter.drawText(canvas, activity.getResources().getString(R.string.pan), x + 1, panLabelY + y, 20);
			int sellX = x + 4 + PriceFormatter.gap * 2;
			for (int i = 0; i < sellColors.length; i++)
			{
				paint.setColor(0xffc0c0c0);
				// Row numbers run from sellColors.length down to 1, so the level nearest the
				// center line is numbered 1.
				BitmapUtil.drawText("" + (sellColors.length - i), sellX, ladderItemHeight * i + y + ladderItemHeight / 2 + PriceFormatter.unit * i, Align.RIGHT, canvas, paint);
				BitmapUtil.drawText("" + sellItems[i * 2 + 1], x + rowsWidth - 4, PriceFormatter.unit * i + ladderItemHeight * i + y + ladderItemHeight / 2, Align.RIGHT, canvas, paint);
				paint.setColor(sellColors[i]);
				BitmapUtil.drawText(sellItems[i * 2], PriceFormatter.gap + sellX - 6, PriceFormatter.unit * i + ladderItemHeight * i + y + ladderItemHeight / 2, Align.LEFT, canvas, paint);
			}
		}
		else
		{
			int x = this.getBoundsLeft() + this.getBoundsRight() / 2 - sideWidth;
			int y = this.getBoundsTop() + 3 + scrollOffset;
			int rowsWidth = sideWidth;
			// Here the full height minus a heading row is shared among the levels, again with one
			// text row plus ladderItemHeight per level.
			ladderItemHeight = (this.getBoundsBottom() - 2 - (buyColors.length + 1) * PriceFormatter.unit - 4) / buyColors.length;
			PriceFormatter.drawText(canvas, activity.getResources().getString(R.string.sellpan), this.getBoundsRight() >> 2, y, 17);
			int sellY = y + (PriceFormatter.unit + 2);
			int sellX = x + 1 + PriceFormatter.gap;
			for (int i = 0; i < sellColors.length; i++)
			{
				BitmapUtil.sharedPaint.setColor(0xffc0c0c0);
				PriceFormatter.drawText(canvas, "" + (sellColors.length - i), sellX, ladderItemHeight * i + sellY + PriceFormatter.unit * i, 24);
				PriceFormatter.drawText(canvas, "" + sellItems[i * 2 + 1], x + rowsWidth - 4, ladderItemHeight * i + sellY + PriceFormatter.unit * i, 24);
				BitmapUtil.sharedPaint.setColor(sellColors[i]);
				PriceFormatter.drawText(canvas, sellItems[i * 2], PriceFormatter.gap + sellX - 6, ladderItemHeight * i + sellY + PriceFormatter.unit * i, 20);
			}
		}
		canvas.restore();
	}

	/**
	 * 买盘内容显示
	 * */
	private void drawBuyDetails(Canvas canvas)
	{
		// Draws the buy ladder as the mirror of drawSellDetails and reuses the ladderItemHeight
		// computed there, so it must run after drawSellDetails in the same frame. It returns early
		// if buyColors is null and needs buyItems to hold two strings per row.
		if (buyColors == null)
			return;
		canvas.save();
		BitmapUtil.clipRect(getBoundsLeft(), getBoundsTop(), getBoundsRight(), getBoundsBottom(), canvas);
		// On screen type 1 the rows start halfHeight below the top, in the lower part of the side
		// column. Otherwise they start at the center line under an R.string.buypan heading.
		if (activity.getScreenType() == 1)
		{
			int halfHeight = (this.getBoundsBottom() - 2) / 2;
			int leftX = this.getBoundsLeft() + this.getBoundsRight() - sideWidth;
			int topY = this.getBoundsTop() + halfHeight + 3 + scrollOffset;
			int rowsWidth = sideWidth;
			int labelGap = (halfHeight - PriceFormatter.unit * 4) / 5;
			int buyLabelY = PriceFormatter.unit * 2 + labelGap;
			PriceFormatter.drawText(canvas, activity.getResources().getString(R.string.buy), leftX + 1, topY + buyLabelY, 20);
			int panLabelY = labelGap * 2 + PriceFormatter.unit + buyLabelY;
			PriceFormatter.drawText(canvas, activity.getResources().getString(R.string.pan), leftX + 1, panLabelY + topY, 20);
			int x = leftX + 4 + PriceFormatter.unit * 2;
			for (int i = 0; i < buyColors.length; i++)
			{
				paint.setColor(0xffc0c0c0);
				// Row numbers count up from 1 at the top, so the level nearest the center line is
				// 1, mirroring the sell side.
				BitmapUtil.drawText("" + (i + 1), x, ladderItemHeight * i + topY + ladderItemHeight / 2 + PriceFormatter.unit * i, Align.RIGHT, canvas, paint);
				BitmapUtil.drawText("" + buyItems[i * 2 + 1], leftX + rowsWidth - 4, PriceFormatter.unit * i + ladderItemHeight * i + topY + ladderItemHeight / 2, Align.RIGHT, canvas, paint);
				paint.setColor(buyColors[i]);
				BitmapUtil.drawText(buyItems[i * 2], PriceFormatter.gap + x - 6, PriceFormatter.unit * i + ladderItemHeight * i + topY + ladderItemHeight / 2, Align.LEFT, canvas, paint);
			}
		}
		else
		{
			int rowsWidth = sideWidth;

			int leftX = this.getBoundsLeft() + this.getBoundsRight() / 2;
			int topY = this.getBoundsTop() + 3 + scrollOffset;
			PriceFormatter.drawText(canvas, activity.getResources().getString(R.string.buypan), (this.getBoundsRight() >> 2) * 3, topY, 17);
			int y = topY + (PriceFormatter.unit + 2);
			int x = leftX + 1 + PriceFormatter.unit;
			for (int i = 0; i < buyColors.length; i++)
			{
				BitmapUtil.sharedPaint.setColor(0xffc0c0c0);
				PriceFormatter.drawText(canvas, "" + (i + 1), x, ladderItemHeight * i + y + PriceFormatter.unit * i, 24);
				PriceFormatter.drawText(canvas, "" + buyItems[i * 2 + 1], leftX + rowsWidth - 4, ladderItemHeight * i + y + PriceFormatter.unit * i, 24);
				BitmapUtil.sharedPaint.setColor(buyColors[i]);
				PriceFormatter.drawText(canvas, buyItems[i * 2], PriceFormatter.gap + x - 6, ladderItemHeight * i + y + PriceFormatter.unit * i, 20);
			}
		}
		canvas.restore();
	}

	/**
	 * 根据读取的数据刷新出监测的图形
	 * */
	private void drawSummaryPanel(Canvas canvas)
	{
		// Paints the big-order summaries in the space the ladders leave. On screen type 1 the
		// upper half holds the buyBigOrders block and the lower half the sellBigOrders block, both
		// left of the side column. Otherwise the blocks sit in the outer parts of the left and
		// right halves. Whenever the matching summary is set, sellItems needs 20 entries,
		// sellColors 10, buyItems 2 and buyColors 1.
		int fromY = this.getBoundsTop() + scrollOffset;
		canvas.save();
		BitmapUtil.clipRect(getBoundsLeft(), fromY, getBoundsRight(), getBoundsBottom(), canvas);
		BitmapUtil.sharedPaint.setColor(0xff262626);
		if (activity.getScreenType() == 1)
		{
			int w = this.getBoundsRight() - sideWidth;
			int h = this.getBoundsBottom() - 2;

			int textX = w / 2 + this.getBoundsLeft();
			// The shift binds after the subtraction, so this is (h/2 - fontMedium)/2. Example: h
			// 398 and fontMedium 30 give (199 - 30) >> 1 = 84. The dark captions are drawn first
			// so the data painted later lies over them.
			int textY = fromY + (h / 2 - GlobalState.fontMedium >> 1);
			Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setTextSize(GlobalState.fontMedium);
			textPaint.setColor(0xff292929);
			textPaint.setFakeBoldText(true);
			BitmapUtil.drawText(activity.getResources().getString(R.string.sellone), textX, textY, Paint.Align.CENTER, canvas, textPaint);

			textX = w / 2 + this.getBoundsLeft();
			textY = (h / 2 - GlobalState.fontMedium >> 1) + h / 2 + fromY;
			BitmapUtil.drawText(activity.getResources().getString(R.string.buyone), textX, textY, Paint.Align.CENTER, canvas, textPaint);

			BitmapUtil.sharedPaint.setColor(0xff676767);
			BitmapUtil.drawDottedLine(this.getBoundsLeft(), h / 2 + fromY, this.getBoundsLeft() + w - 2, h / 2 + fromY, canvas);

			if (buyBigOrders != null)
			{
				// 寻找能排满半区高度的最大行距
				lineScale = 1;
				int count = h / 2 / (lineScale + PriceFormatter.unit);
				// Grows lineScale while count rows of text plus count + 1 gaps still fit in h/2,
				// then steps back one. Example: with h/2 200 and unit 20, count = 200/21 = 9. The
				// test passes for lineScale 1 and 2 and fails at 3, so lineScale ends at 2 and
				// drop = (200 - 20 - 180)/2 = 0.
				while (h / 2 - lineScale * (count + 1) - PriceFormatter.unit * count >= 0)
				{
					lineScale++;
				}
				lineScale--;
				// drop is half the leftover height and shifts the detail grid toward the middle of
				// the half.
				int drop = (h / 2 - lineScale * (count + 1) - PriceFormatter.unit * count) / 2;
				int rowStep = PriceFormatter.unit + lineScale;
				// The summary row sits one rowStep above the center line; in this block the detail
				// rows stack upward from it.
				int y = h / 2 + fromY - rowStep + 2;
				BitmapUtil.sharedPaint.setColor(sellColors[9]);
				PriceFormatter.drawText(canvas, "1", this.getBoundsLeft() + 6, y, 20);
				BitmapUtil.sharedPaint.setColor(sellColors[9]);
				BitmapUtil.drawRect(this.getBoundsLeft() + 3, h / 2 + fromY - rowStep + PriceFormatter.unit / 2 - 7, PriceFormatter.unit + 1, PriceFormatter.unit + 1, canvas);
				PriceFormatter.drawText(canvas, buyBigOrders[0], this.getBoundsLeft() + PriceFormatter.gap + 4, y, 20);
				BitmapUtil.sharedPaint.setColor(0xffffff52);
				int buy1X = this.getBoundsLeft() + (w - PriceFormatter.gap * 6 - PriceFormatter.unit) / 2 + 5 * PriceFormatter.gap;
				// The value is shifted left by half its length in gap units so it is centered on
				// buy1X.
				PriceFormatter.drawText(canvas, sellItems[19], buy1X - sellItems[19].length() * PriceFormatter.gap / 2, y, 20);
				BitmapUtil.sharedPaint.setColor(0xff8a8a8a);
				PriceFormatter.drawText(canvas, buyBigOrders[1], this.getBoundsLeft() + w - 6 - PriceFormatter.unit, y, 24);
				PriceFormatter.drawText(canvas, activity.getResources().getString(R.string.bi), this.getBoundsLeft() + w - 3 - PriceFormatter.unit, y, 20);

				// The ratio line sits count rowSteps above the center line at the outer edge of
				// the half. It pairs sellItems[19] with the count in buyBigOrders[1] through
				// ratio(), followed by R.string.shou, "/" and R.string.bi.
				int shouY = h / 2 + fromY - count * rowStep - drop;
				PriceFormatter.drawText(canvas, ratio(sellItems[19], buyBigOrders[1]), this.getBoundsLeft() + w - 2 * PriceFormatter.unit - 4 - PriceFormatter.gap, shouY + 2, 24);
				PriceFormatter.drawText(canvas, activity.getResources().getString(R.string.shou), this.getBoundsLeft() + w - 2 * PriceFormatter.unit - 2 - PriceFormatter.gap, shouY, 20);
				PriceFormatter.drawText(canvas, "/", this.getBoundsLeft() + w - PriceFormatter.unit - 3, shouY + 2, 24);
				PriceFormatter.drawText(canvas, activity.getResources().getString(R.string.bi), this.getBoundsLeft() + w - PriceFormatter.unit - 2, shouY, 20);

				if (buyOrderDetails != null)
				{
					// hang is the number of detail cells per row, each about three gap widths
					// wide, and the grid has count - 1 rows of hang cells. Example: count 9 and
					// hang 4 give 32 cells.
					int hang = w / (3 * PriceFormatter.gap);
					for (int i = 0; i < (count - 1) * hang; i++)
					{
						// When the details run out before the grid fills, a "..." goes in the next
						// cell if the count parsed from buyBigOrders[1] is larger than the index,
						// and the loop stops. A non-numeric count makes parseInt throw here.
						if (i >= buyOrderDetails.length)
						{
							if (Integer.parseInt(buyBigOrders[1]) > i)
								PriceFormatter.drawText(canvas, "...", this.getBoundsLeft() - 5 + (i % hang + 1) * (w / hang), fromY - drop + h / 2 + 2
										- (i / hang % count + 2) * rowStep, 24);
							break;
						}
						BitmapUtil.sharedPaint.setColor(Color.GREEN);
						// When the details nearly fill the grid, the last three cells are given
						// up: the first of them shows "..." and the other two stay empty. Example
						// with 32 cells and 40 details: cells 0 to 28 show details, cell 29 shows
						// "...", and cells 30 and 31 are blank.
						if (buyOrderDetails.length >= (count - 1) * hang - 1 && i >= (count - 1) * hang - 3)
						{
							if (i == (count - 1) * hang - 3)
								PriceFormatter.drawText(canvas, "...", this.getBoundsLeft() - 5 + (i % hang + 1) * (w / hang), fromY - drop + h / 2 + 2
										- (i / hang % count + 2) * rowStep, 24);
						}
						else
							PriceFormatter.drawText(canvas, buyOrderDetails[i], this.getBoundsLeft() - 5 + (i % hang + 1) * (w / hang), fromY - drop + h / 2 + 2
									- (i / hang % count + 2) * rowStep, 24);
					}
				}
			}
			// The sell block mirrors the buy block below the center line. Its summary row sits
			// just under the line, its detail rows stack downward, and its ratio line lands count
			// - 1 rowSteps lower, pairing buyItems[1] with sellBigOrders[1].
			if (sellBigOrders != null)
			{
				lineScale = 1;
				int count = h / 2 / (lineScale + PriceFormatter.unit);
				while (h / 2 - lineScale * (count + 1) - PriceFormatter.unit * count >= 0)
				{
					lineScale++;
				}
				lineScale--;
				int drop = (h / 2 - lineScale * (count + 1) - PriceFormatter.unit * count) / 2;
				int rowStep = PriceFormatter.unit + lineScale;
				int y = h / 2 + fromY + lineScale + 2;
				BitmapUtil.sharedPaint.setColor(buyColors[0]);
				PriceFormatter.drawText(canvas, "1", this.getBoundsLeft() + 6, y, 20);
				BitmapUtil.sharedPaint.setColor(buyColors[0]);
				BitmapUtil.drawRect(this.getBoundsLeft() + 3, h / 2 + fromY - 7 + lineScale + PriceFormatter.unit / 2, PriceFormatter.unit + 1, PriceFormatter.unit + 1, canvas);
				PriceFormatter.drawText(canvas, sellBigOrders[0], this.getBoundsLeft() + PriceFormatter.gap + 4, y, 20);
				BitmapUtil.sharedPaint.setColor(0xffffff52);
				int buy1X = this.getBoundsLeft() + (w - PriceFormatter.gap * 6 - PriceFormatter.unit) / 2 + 5 * PriceFormatter.gap;
				PriceFormatter.drawText(canvas, buyItems[1], buy1X - buyItems[1].length() * PriceFormatter.gap / 2, y, 20);
				BitmapUtil.sharedPaint.setColor(0xff8a8a8a);
				PriceFormatter.drawText(canvas, sellBigOrders[1], this.getBoundsLeft() + w - 6 - PriceFormatter.unit, y, 24);
				PriceFormatter.drawText(canvas, activity.getResources().getString(R.string.bi), this.getBoundsLeft() + w - 3 - PriceFormatter.unit, y, 20);

				int shouY = h / 2 + fromY + (count - 1) * rowStep + drop;
				PriceFormatter.drawText(canvas, ratio(buyItems[1], sellBigOrders[1]), this.getBoundsLeft() + w - 2 * PriceFormatter.unit - 4 - PriceFormatter.gap, shouY + 5, 24);
				PriceFormatter.drawText(canvas, activity.getResources().getString(R.string.shou), this.getBoundsLeft() + w - 2 * PriceFormatter.unit - 2 - PriceFormatter.gap, shouY + 3, 20);
				PriceFormatter.drawText(canvas, "/", this.getBoundsLeft() + w - PriceFormatter.unit - 3, shouY + 5, 24);
				PriceFormatter.drawText(canvas, activity.getResources().getString(R.string.bi), this.getBoundsLeft() + w - PriceFormatter.unit - 2, shouY + 3, 20);

				if (sellOrderDetails != null)
				{
					int hang = w / (3 * PriceFormatter.gap);
					for (int i = 0; i < (count - 1) * hang; i++)
					{
						if (i >= sellOrderDetails.length)
						{
							if (Integer.parseInt(sellBigOrders[1]) > i)
								PriceFormatter.drawText(canvas, "...", this.getBoundsLeft() - 5 + (i % hang + 1) * (w / hang), fromY + drop + h / 2 + 2
										+ (i / hang % count + 1) * rowStep + 3, 24);
							break;
						}
						BitmapUtil.sharedPaint.setColor(0xffff5252);
						if (sellOrderDetails.length >= (count - 1) * hang - 1 && i >= (count - 1) * hang - 3)
						{
							if (i == (count - 1) * hang - 3)
								PriceFormatter.drawText(canvas, "...", this.getBoundsLeft() - 5 + (i % hang + 1) * (w / hang), fromY + drop + h / 2 + 2
										+ (i / hang % count + 1) * rowStep + 3, 24);
						}
						else
							PriceFormatter.drawText(canvas, sellOrderDetails[i], this.getBoundsLeft() - 5 + (i % hang + 1) * (w / hang), fromY + drop + h / 2 + 2
									+ (i / hang % count + 1) * rowStep + 3, 24);
					}
				}
			}
		}
		else
		{
			// In the side-by-side layout each block uses the full height minus one text row, so
			// count and lineScale come from h rather than h/2. Both blocks start near the top and
			// stack downward.
			int w = this.getBoundsRight() / 2 - sideWidth;
			int h = this.getBoundsBottom() - 2 - PriceFormatter.unit;

			int textX = w / 2 + this.getBoundsLeft();
			int textY = fromY + (h - GlobalState.fontMedium >> 1);
			Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setTextSize(GlobalState.fontMedium);
			textPaint.setColor(0xff292929);
			textPaint.setFakeBoldText(true);
			BitmapUtil.drawText(activity.getResources().getString(R.string.sellone), textX, textY, Paint.Align.CENTER, canvas, textPaint);

			// The buy caption is placed one block width plus two side widths to the right, which
			// centers it in the right-hand block.
			int buyTextX = sideWidth * 2 + textX + w;
			BitmapUtil.drawText(activity.getResources().getString(R.string.buyone), buyTextX, textY, Paint.Align.CENTER, canvas, textPaint);

			if (buyBigOrders != null)
			{
				lineScale = 1;
				int count = h / (lineScale + PriceFormatter.unit);
				// y starts one text row below the top, level with the rows under the ladder
				// headings.
				int y = this.getBoundsTop() + scrollOffset + PriceFormatter.unit + 2;
				while (h - lineScale * (count + 1) - PriceFormatter.unit * count >= 0)
				{
					lineScale++;
				}
				lineScale--;
				int drop = (h - lineScale * (count + 1) - PriceFormatter.unit * count) / 2;
				int rowStep = PriceFormatter.unit + lineScale;
				BitmapUtil.sharedPaint.setColor(sellColors[9]);
				PriceFormatter.drawText(canvas, "1", this.getBoundsLeft() + 6, lineScale + y + 2, 20);
				BitmapUtil.sharedPaint.setColor(sellColors[9]);
				BitmapUtil.drawRect(this.getBoundsLeft() + 3, y - 7 + lineScale + PriceFormatter.unit / 2, PriceFormatter.unit + 1, PriceFormatter.unit + 1, canvas);
				PriceFormatter.drawText(canvas, buyBigOrders[0], this.getBoundsLeft() + PriceFormatter.gap + 5, lineScale + y + 2, 20);
				BitmapUtil.sharedPaint.setColor(0xffffff52);
				PriceFormatter.drawText(canvas, sellItems[19], this.getBoundsLeft() + PriceFormatter.gap + 5 + PriceFormatter.gap * 2 + PriceFormatter.gap
						/ 2, lineScale + y + 2, 20);
				BitmapUtil.sharedPaint.setColor(0xff8a8a8a);
				PriceFormatter.drawText(canvas, buyBigOrders[1], this.getBoundsLeft() + w - 6 - PriceFormatter.unit, lineScale + y + 2, 24);
				PriceFormatter.drawText(canvas, activity.getResources().getString(R.string.bi), this.getBoundsLeft() + w - 3 - PriceFormatter.unit, lineScale + y + 2, 20);

				int shouY = (count - 1) * rowStep + y + drop;
				PriceFormatter.drawText(canvas, ratio(sellItems[19], buyBigOrders[1]), this.getBoundsLeft() + w - 2 * PriceFormatter.unit - 4 - PriceFormatter.gap, shouY + 2, 24);
				PriceFormatter.drawText(canvas, activity.getResources().getString(R.string.shou), this.getBoundsLeft() + w - 2 * PriceFormatter.unit - 2 - PriceFormatter.gap, shouY, 20);
				PriceFormatter.drawText(canvas, "/", this.getBoundsLeft() + w - PriceFormatter.unit - 3, shouY + 2, 24);
				PriceFormatter.drawText(canvas, activity.getResources().getString(R.string.bi), this.getBoundsLeft() + w - PriceFormatter.unit - 2, shouY, 20);

				if (buyOrderDetails != null)
				{
					int hang = w / (3 * PriceFormatter.gap);
					for (int i = 0; i < (count - 1) * hang; i++)
					{
						if (i >= buyOrderDetails.length)
						{
							if (Integer.parseInt(buyBigOrders[1]) > i)
								PriceFormatter.drawText(canvas, "...", this.getBoundsLeft() - 5 + (i % hang + 1) * (w / hang), y + drop + 2 + (i / hang % count + 1)
										* rowStep, 24);
							break;
						}
						BitmapUtil.sharedPaint.setColor(Color.GREEN);
						if (buyOrderDetails.length >= (count - 1) * hang - 1 && i >= (count - 1) * hang - 3)
						{
							if (i == (count - 1) * hang - 3)
								PriceFormatter.drawText(canvas, "...", this.getBoundsLeft() - 5 + (i % hang + 1) * (w / hang), y + drop + 2 + (i / hang % count + 1)
										* rowStep, 24);
						}
						else
							PriceFormatter.drawText(canvas, buyOrderDetails[i], this.getBoundsLeft() - 5 + (i % hang + 1) * (w / hang), y + drop + 2
									+ (i / hang % count + 1) * rowStep, 24);
					}
				}
			}
			if (sellBigOrders != null)
			{
				// x1 is the left edge of the right-hand block, just right of the buy ladder
				// column.
				int x1 = this.getBoundsLeft() + this.getBoundsRight() / 2;
				x1 = sideWidth + x1;
				lineScale = 1;
				int count = h / (lineScale + PriceFormatter.unit);
				int y = this.getBoundsTop() + scrollOffset + PriceFormatter.unit + 2;
				while (h - lineScale * (count + 1) - PriceFormatter.unit * count >= 0)
				{
					lineScale++;
				}
				lineScale--;
				int drop = (h - lineScale * (count + 1) - PriceFormatter.unit * count) / 2;
				int rowStep = PriceFormatter.unit + lineScale;
				BitmapUtil.sharedPaint.setColor(buyColors[0]);
				PriceFormatter.drawText(canvas, "1", x1 + 6, lineScale + y + 2, 20);
				BitmapUtil.sharedPaint.setColor(buyColors[0]);
				BitmapUtil.drawRect(x1 + 3, y - 7 + lineScale + PriceFormatter.unit / 2, PriceFormatter.unit + 1, PriceFormatter.unit + 1, canvas);
				PriceFormatter.drawText(canvas, sellBigOrders[0], PriceFormatter.gap + x1 + 5, lineScale + y + 2, 20);
				BitmapUtil.sharedPaint.setColor(0xffffff52);
				PriceFormatter.drawText(canvas, buyItems[1], PriceFormatter.gap + x1 + 5 + PriceFormatter.gap * 2 + PriceFormatter.gap / 2, lineScale + y + 2, 20);
				BitmapUtil.sharedPaint.setColor(0xff8a8a8a);
				PriceFormatter.drawText(canvas, sellBigOrders[1], x1 + w - 6 - PriceFormatter.unit, lineScale + y + 2, 24);
				PriceFormatter.drawText(canvas, activity.getResources().getString(R.string.bi), x1 + w - 3 - PriceFormatter.unit, lineScale + y + 2, 20);

				int shouY = (count - 1) * rowStep + y + drop;
				PriceFormatter.drawText(canvas, ratio(buyItems[1], sellBigOrders[1]), x1 + w - 2 * PriceFormatter.unit - 4 - PriceFormatter.gap, shouY + 2, 24);
				PriceFormatter.drawText(canvas, activity.getResources().getString(R.string.shou), x1 + w - 2 * PriceFormatter.unit - 2 - PriceFormatter.gap, shouY, 20);
				PriceFormatter.drawText(canvas, "/", x1 + w - PriceFormatter.unit - 3, shouY + 2, 24);
				PriceFormatter.drawText(canvas, activity.getResources().getString(R.string.bi), x1 + w - PriceFormatter.unit - 2, shouY, 20);

				if (sellOrderDetails != null)
				{
					int hang = w / (3 * PriceFormatter.gap);
					for (int i = 0; i < (count - 1) * hang; i++)
					{
						if (i >= sellOrderDetails.length)
						{
							if (Integer.parseInt(sellBigOrders[1]) > i)
								PriceFormatter.drawText(canvas, "...", x1 - 5 + (i % hang + 1) * (w / hang), y + drop + 2 + (i / hang % count + 1)
										* rowStep, 24);
							break;
						}
						BitmapUtil.sharedPaint.setColor(0xffff5252);
						if (sellOrderDetails.length >= (count - 1) * hang - 1 && i >= (count - 1) * hang - 3)
						{
							if (i == (count - 1) * hang - 3)
								PriceFormatter.drawText(canvas, "...", x1 - 5 + (i % hang + 1) * (w / hang), y + drop + 2 + (i / hang % count + 1) * rowStep, 24);
						}
						else
							PriceFormatter.drawText(canvas, sellOrderDetails[i], x1 - 5 + (i % hang + 1) * (w / hang), y + drop + 2 + (i / hang % count + 1)
									* rowStep, 24);
					}
				}
			}
		}
		canvas.restore();
	}

	/**
	 * Fills the value columns of stock page 1 with eight rows stepped by rowHeight from 6 pixels
	 * below top. Each row has one value right-aligned at the middle and one at the right edge.
	 * Rows 0 to 5 use pairs 0 to 11, row 6 shows stockData[4] in red and stockData[5] in green (or
	 * "-" without stockData), and row 7 uses entries 12 and 13.
	 */
	private void drawMainRows(Canvas canvas)
	{
		if (mainLabels == null)
		{
			return;
		}
		int top = this.getBoundsTop() + topOffset;
		float offsetY = 6;
		for (int i = 0; i < 8; i++)
		{
			if (i == 6)
			{
				if (stockData != null)
				{
					paint.setColor(Color.RED);
					BitmapUtil.drawText(PriceFormatter.formatPrice(stockData[4], stockData[1]), getBoundsLeft() + (getBoundsRight() >> 1) - 4, offsetY + top, Align.RIGHT, canvas, paint);
					paint.setColor(Color.GREEN);
					BitmapUtil.drawText(PriceFormatter.formatPrice(stockData[5], stockData[1]), getBoundsLeft() + getBoundsRight() - 4, offsetY + top, Align.RIGHT, canvas, paint);
				}
				else
				{
					paint.setColor(Color.RED);
					BitmapUtil.drawText("-", getBoundsLeft() + (getBoundsRight() >> 1) - 4, offsetY + top, Align.RIGHT, canvas, paint);
					paint.setColor(Color.GREEN);
					BitmapUtil.drawText("-", getBoundsLeft() + getBoundsRight() - 4, offsetY + top, Align.RIGHT, canvas, paint);
				}
			}
			else if (i == 7)
			{
				paint.setColor(mainColors[12]);
				BitmapUtil.drawText(mainLabels[12], getBoundsLeft() + (getBoundsRight() >> 1) - 4, offsetY + top, Align.RIGHT, canvas, paint);
				paint.setColor(mainColors[13]);
				BitmapUtil.drawText(mainLabels[13], getBoundsLeft() + getBoundsRight() - 4, offsetY + top, Align.RIGHT, canvas, paint);
			}
			else
			{
				paint.setColor(mainColors[i * 2]);
				BitmapUtil.drawText(mainLabels[i * 2], getBoundsLeft() + (getBoundsRight() >> 1) - 4, offsetY + top, Align.RIGHT, canvas, paint);
				paint.setColor(mainColors[i * 2 + 1]);
				BitmapUtil.drawText(mainLabels[i * 2 + 1], getBoundsLeft() + getBoundsRight() - 4, offsetY + top, Align.RIGHT, canvas, paint);
			}
			offsetY += rowHeight;
		}
	}

	/**
	 * Draws the rank list in three columns: first column left, second centered, third right.
	 * First-column strings shorter than four characters are drawn in yellow and indented one gap;
	 * longer ones are grey at the edge.
	 */
	private void drawRankList(Canvas canvas)
	{
		int top = this.getBoundsTop() + topOffset;
		int offsetY = 5;
		if (rankRows == null)
		{
			return;
		}
		if (rankRows != null && rankRows.length != 0)
		{

			int minRowHeight = 7; //每行最小的高度
			int height = getBoundsBottom() - 5 - topOffset;
			// visibleCount is how many rows fit at the minimum 7-pixel spacing.
			int visibleCount = height / (PriceFormatter.unit + minRowHeight);

			int allCount = rankRows.length;
			int rowHeight = minRowHeight;
			// Widens the local rowHeight, which hides the field of the same name, until the rows
			// no longer fit, then steps back one. Example: height 200 and unit 20 give
			// visibleCount 7; 200 - 6*rowHeight - 140 stays non-negative up to 10, so rowHeight
			// ends at 10.
			while (height - (visibleCount - 1) * rowHeight - PriceFormatter.unit * visibleCount >= 0)
			{
				rowHeight++;
			}
			rowHeight--;

			// Without a scrolling parent, only the last visibleCount rows are shown, starting at
			// allCount - visibleCount when there are more rows than fit.
			int start = 0;
			if ((allCount - visibleCount) > 0)
				start = (allCount - visibleCount);

			// 首行若无完整时间，则沿用之前最近一条完整的时间
			int p = start;
			// The walk back stops at index 0. A found time is written into rankRows[start], which
			// is the array passed to setRankData, so the caller sees the change.
			while (rankRows[p][0].length() < 4 && --p >= 0)
				;
			if (p < 0)
				p = 0;
			if (rankRows[p][0].length() >= 4)
			{
				rankRows[start][0] = rankRows[p][0];
			}

			boolean scroll = false;
			View pp = (View)this.getParent();
			canvas.save();
			int topY = 0;
			int bottomY = 0;
			int first = 0;
			int last = 0;
			// Inside a ScrollView, the parent's drawing rect picks the first and last rows to
			// draw. offsetY jumps to the first row's position, so rows outside the viewport are
			// skipped.
			if (pp != null && pp instanceof ScrollView)
			{
				scroll = true;
				Rect rect = new Rect();
				pp.getDrawingRect(rect);
				topY = rect.top;
				bottomY = rect.bottom;
				first = (topY - top - 5) / (PriceFormatter.unit + rowHeight);
				last = (bottomY - top - 5) / (PriceFormatter.unit + rowHeight);
				offsetY = (PriceFormatter.unit + rowHeight) * first + 5;
			}

			if (scroll)
			{
				BitmapUtil.clipRect(getBoundsLeft(), topY + 2, getBoundsRight(), bottomY - 4 - topY, canvas);
				// One extra row is drawn to cover a row cut by the bottom edge.
				if (last < rankRows.length)
					last++;
			}
			else
			{
				first = start;
				last = first + visibleCount;

			}
			// The i < rankRows.length check covers a last index past the end, which either branch
			// can produce when rows are fewer than the space allows.
			for (int i = first; i < last; i++)
			{
				if (i < rankRows.length)
				{
					if (rankRows[i][0].length() < 4)
					{
						paint.setColor(Color.YELLOW);
						BitmapUtil.drawText(rankRows[i][0], getBoundsLeft() + 2 + PriceFormatter.gap * 1, top + offsetY, Align.LEFT, canvas, paint);
					}
					else
					{
						paint.setColor(0xffc0c0c0);
						BitmapUtil.drawText(rankRows[i][0], getBoundsLeft() + 2, top + offsetY, Align.LEFT, canvas, paint);
					}
					paint.setColor(rankColors[i]);
					BitmapUtil.drawText(rankRows[i][1], getBoundsLeft() + (getBoundsRight() >> 1), top + offsetY, Align.CENTER, canvas, paint);
					paint.setColor(rankRightColors[i]);
					BitmapUtil.drawText(rankRows[i][2], getBoundsLeft() + getBoundsRight() - 4, top + offsetY, Align.RIGHT, canvas, paint);
					offsetY += PriceFormatter.unit + rowHeight;
				}
			}
			canvas.restore();
			// Frame lines at the viewport top and bottom are drawn after the restore, so the row
			// clip does not hide them.
			if (scroll)
			{
				canvas.save();
				BitmapUtil.clipRect(getBoundsLeft(), topY, getBoundsRight(), bottomY - topY, canvas);
				BitmapUtil.sharedPaint.setColor(activity.getResources().getColor(R.color.minute_words_frame_color));
				canvas.drawLine(getBoundsLeft() + 1, topY + 1, getBoundsLeft() + getBoundsRight() - 2, topY + 1, BitmapUtil.sharedPaint);
				canvas.drawLine(getBoundsLeft() + 1, bottomY - 1, getBoundsLeft() + getBoundsRight() - 2, bottomY - 1, BitmapUtil.sharedPaint);
				canvas.restore();
			}
		}
	}

	/**
	 * Draws the fixed trade-stats page: left captions from resources, dotted rules after the
	 * second, fourth and sixth rows, six colour-coded order-size captions and, with rightLabels,
	 * twelve values right-aligned. The right column repeats the left column's offsetY steps,
	 * including the tickRowHeight - unit gaps around each rule. A change to one side has to be
	 * matched on the other, or values drift from their captions.
	 */
	private void drawTradeStats(Canvas canvas)
	{
		int offsetY = tickRowHeight - PriceFormatter.unit;
		PriceFormatter.drawText(canvas, activity.getResources().getString(R.string.zong_sell), getBoundsLeft() + 1, getBoundsTop() + offsetY, 20);
		offsetY += tickRowHeight;
		PriceFormatter.drawText(canvas, activity.getResources().getString(R.string.junjia), getBoundsLeft() + 1, getBoundsTop() + offsetY, 20);
		offsetY += tickRowHeight;
		BitmapUtil.sharedPaint.setColor(Color.RED);
		BitmapUtil.sharedPaint.setColor(0xff676767);

		// Each rule is a row of single dots 3 pixels apart, drawn as zero-length dotted lines.
		for (int i = getBoundsLeft() + 1; i < getBoundsLeft() + getBoundsRight() - 1; i = i + 3)
		{
			BitmapUtil.drawDottedLine(i, getBoundsTop() + offsetY, i, getBoundsTop() + offsetY, canvas);
		}

		offsetY += tickRowHeight - PriceFormatter.unit;
		PriceFormatter.drawText(canvas, activity.getResources().getString(R.string.zong_buy), getBoundsLeft() + 1, getBoundsTop() + offsetY, 20);
		offsetY += tickRowHeight;
		PriceFormatter.drawText(canvas, activity.getResources().getString(R.string.junjia), getBoundsLeft() + 1, getBoundsTop() + offsetY, 20);
		offsetY += tickRowHeight;
		for (int i = getBoundsLeft() + 1; i < getBoundsLeft() + getBoundsRight() - 1; i = i + 3)
		{
			BitmapUtil.drawDottedLine(i, getBoundsTop() + offsetY, i, getBoundsTop() + offsetY, canvas);
		}
		offsetY += tickRowHeight - PriceFormatter.unit;
		PriceFormatter.drawText(canvas, "ddx", getBoundsLeft() + 1, getBoundsTop() + offsetY, 20);
		offsetY += tickRowHeight;
		PriceFormatter.drawText(canvas, activity.getResources().getString(R.string.dan_shu_cha), getBoundsLeft() + 1, getBoundsTop() + offsetY, 20);
		offsetY += tickRowHeight;
		for (int i = getBoundsLeft() + 1; i < getBoundsLeft() + getBoundsRight() - 1; i = i + 3)
		{
			BitmapUtil.drawDottedLine(i, getBoundsTop() + offsetY, i, getBoundsTop() + offsetY, canvas);
		}
		offsetY += tickRowHeight - (PriceFormatter.unit >> 1);
		PriceFormatter.drawColorString(canvas, activity.getResources().getString(R.string.tedabuydan), getBoundsLeft() + 1, getBoundsTop() + offsetY, Color.RED, 20);
		offsetY += tickRowHeight;
		PriceFormatter.drawColorString(canvas, activity.getResources().getString(R.string.tedaselldan), getBoundsLeft() + 1, getBoundsTop() + offsetY, Color.GREEN, 20);
		offsetY += tickRowHeight;
		PriceFormatter.drawColorString(canvas, activity.getResources().getString(R.string.dabuydan), getBoundsLeft() + 1, getBoundsTop() + offsetY, 0xfffe4644, 20);
		offsetY += tickRowHeight;
		PriceFormatter.drawColorString(canvas, activity.getResources().getString(R.string.daselldan), getBoundsLeft() + 1, getBoundsTop() + offsetY, 0xff42ff46, 20);
		offsetY += tickRowHeight;
		PriceFormatter.drawColorString(canvas, activity.getResources().getString(R.string.zhongbuydan), getBoundsLeft() + 1, getBoundsTop() + offsetY, 0xfffe8789, 20);
		offsetY += tickRowHeight;
		PriceFormatter.drawColorString(canvas, activity.getResources().getString(R.string.zhongselldan), getBoundsLeft() + 1, getBoundsTop() + offsetY, 0xff89fe89, 20);
		if (rightLabels != null)
		{
			offsetY = tickRowHeight - PriceFormatter.unit;
			BitmapUtil.sharedPaint.setColor(Color.YELLOW);
			PriceFormatter.drawText(canvas, rightLabels[0], getBoundsLeft() + getBoundsRight() - 4, getBoundsTop() + offsetY, 24);

			offsetY += tickRowHeight;
			BitmapUtil.sharedPaint.setColor(0xff52ff52);
			PriceFormatter.drawText(canvas, rightLabels[1], getBoundsLeft() + getBoundsRight() - 4, getBoundsTop() + offsetY, 24);
			offsetY += tickRowHeight + (tickRowHeight - PriceFormatter.unit);

			BitmapUtil.sharedPaint.setColor(Color.YELLOW);
			PriceFormatter.drawText(canvas, rightLabels[2], getBoundsLeft() + getBoundsRight() - 4, getBoundsTop() + offsetY, 24);

			offsetY += tickRowHeight;
			BitmapUtil.sharedPaint.setColor(0xffff5254);
			PriceFormatter.drawText(canvas, rightLabels[3], getBoundsLeft() + getBoundsRight() - 4, getBoundsTop() + offsetY, 24);
			offsetY += tickRowHeight + (tickRowHeight - PriceFormatter.unit);

			BitmapUtil.sharedPaint.setColor(Color.WHITE);
			PriceFormatter.drawText(canvas, rightLabels[4], getBoundsLeft() + getBoundsRight() - 4, getBoundsTop() + offsetY, 24);
			offsetY += tickRowHeight;
			PriceFormatter.drawText(canvas, rightLabels[5], getBoundsLeft() + getBoundsRight() - 4, getBoundsTop() + offsetY, 24);
			offsetY += tickRowHeight + (tickRowHeight - (PriceFormatter.unit >> 1));

			BitmapUtil.sharedPaint.setColor(Color.RED);
			// The last six values end one text unit before the right edge to leave room for
			// R.string.bi.
			PriceFormatter.drawText(canvas, rightLabels[6], getBoundsLeft() + getBoundsRight() - 6 - PriceFormatter.unit, getBoundsTop() + offsetY, 24);
			PriceFormatter.drawText(canvas, activity.getResources().getString(R.string.bi), getBoundsLeft() + getBoundsRight() - 4
					- PriceFormatter.unit, getBoundsTop() + offsetY - (PriceFormatter.unit - PriceFormatter.unit) / 2, 20);
			offsetY += tickRowHeight;
			BitmapUtil.sharedPaint.setColor(Color.GREEN);
			PriceFormatter.drawText(canvas, rightLabels[7], getBoundsLeft() + getBoundsRight() - 6 - PriceFormatter.unit, getBoundsTop() + offsetY, 24);
			PriceFormatter.drawText(canvas, activity.getResources().getString(R.string.bi), getBoundsLeft() + getBoundsRight() - 4
					- PriceFormatter.unit, getBoundsTop() + offsetY - (PriceFormatter.unit - PriceFormatter.unit) / 2, 20);
			offsetY += tickRowHeight;
			BitmapUtil.sharedPaint.setColor(0xfffe4644);
			PriceFormatter.drawText(canvas, rightLabels[8], getBoundsLeft() + getBoundsRight() - 6 - PriceFormatter.unit, getBoundsTop() + offsetY, 24);
			PriceFormatter.drawText(canvas, activity.getResources().getString(R.string.bi), getBoundsLeft() + getBoundsRight() - 4
					- PriceFormatter.unit, getBoundsTop() + offsetY - (PriceFormatter.unit - PriceFormatter.unit) / 2, 20);
			offsetY += tickRowHeight;
			BitmapUtil.sharedPaint.setColor(0xff42ff46);
			PriceFormatter.drawText(canvas, rightLabels[9], getBoundsLeft() + getBoundsRight() - 6 - PriceFormatter.unit, getBoundsTop() + offsetY, 24);
			PriceFormatter.drawText(canvas, activity.getResources().getString(R.string.bi), getBoundsLeft() + getBoundsRight() - 4
					- PriceFormatter.unit, getBoundsTop() + offsetY - (PriceFormatter.unit - PriceFormatter.unit) / 2, 20);
			offsetY += tickRowHeight;
			BitmapUtil.sharedPaint.setColor(0xfffe8789);
			PriceFormatter.drawText(canvas, rightLabels[10], getBoundsLeft() + getBoundsRight() - 6 - PriceFormatter.unit, getBoundsTop() + offsetY, 24);
			PriceFormatter.drawText(canvas, activity.getResources().getString(R.string.bi), getBoundsLeft() + getBoundsRight() - 4
					- PriceFormatter.unit, getBoundsTop() + offsetY - (PriceFormatter.unit - PriceFormatter.unit) / 2, 20);
			offsetY += tickRowHeight;
			BitmapUtil.sharedPaint.setColor(0xff89fe89);
			PriceFormatter.drawText(canvas, rightLabels[11], getBoundsLeft() + getBoundsRight() - 6 - PriceFormatter.unit, getBoundsTop() + offsetY, 24);
			PriceFormatter.drawText(canvas, activity.getResources().getString(R.string.bi), getBoundsLeft() + getBoundsRight() - 4
					- PriceFormatter.unit, getBoundsTop() + offsetY - (PriceFormatter.unit - PriceFormatter.unit) / 2, 20);
		}
	}

	/**
	 * Draws thirteen futures captions in groups of 4, 5 and 4 rows, separated by dotted rules and
	 * stepped by ladderRowHeight. offsetY is measured from the top bound but compared with
	 * getBoundsBottom(), and drawing stops at the first step past it. drawBidAskLeft places its
	 * values on these same rows, so the step sequence must match there.
	 */
	private void drawFutureModeOne(Canvas canvas)
	{
		int offsetY = ladderRowHeight - PriceFormatter.unit;
		PriceFormatter.drawText(canvas, futureModeOneLabels[0], getBoundsLeft() + 1, getBoundsTop() + offsetY, 20);
		offsetY += ladderRowHeight;
		PriceFormatter.drawText(canvas, futureModeOneLabels[1], getBoundsLeft() + 1, getBoundsTop() + offsetY, 20);
		offsetY += ladderRowHeight;
		PriceFormatter.drawText(canvas, futureModeOneLabels[2], getBoundsLeft() + 1, getBoundsTop() + offsetY, 20);
		offsetY += ladderRowHeight;
		PriceFormatter.drawText(canvas, futureModeOneLabels[3], getBoundsLeft() + 1, getBoundsTop() + offsetY, 20);

		offsetY += ladderRowHeight;
		if (offsetY > this.getBoundsBottom())
			return;

		BitmapUtil.sharedPaint.setColor(0xff676767);
		BitmapUtil.sharedPaint.setColor(0xff676767);
		for (int i = getBoundsLeft() + 1; i < getBoundsLeft() + getBoundsRight() - 1; i = i + 3)
		{
			BitmapUtil.drawDottedLine(i, getBoundsTop() + offsetY, i, getBoundsTop() + offsetY, canvas);
		}
		offsetY += ladderRowHeight - PriceFormatter.unit;
		if (offsetY > this.getBoundsBottom())
			return;
		PriceFormatter.drawText(canvas, futureModeOneLabels[4], getBoundsLeft() + 1, getBoundsTop() + offsetY, 20);

		offsetY += ladderRowHeight;
		if (offsetY > this.getBoundsBottom())
			return;
		PriceFormatter.drawText(canvas, futureModeOneLabels[5], getBoundsLeft() + 1, getBoundsTop() + offsetY, 20);

		offsetY += ladderRowHeight;
		if (offsetY > this.getBoundsBottom())
			return;
		PriceFormatter.drawText(canvas, futureModeOneLabels[6], getBoundsLeft() + 1, getBoundsTop() + offsetY, 20);

		offsetY += ladderRowHeight;
		if (offsetY > this.getBoundsBottom())
			return;
		PriceFormatter.drawText(canvas, futureModeOneLabels[7], getBoundsLeft() + 1, getBoundsTop() + offsetY, 20);

		offsetY += ladderRowHeight;
		if (offsetY > this.getBoundsBottom())
			return;
		PriceFormatter.drawText(canvas, futureModeOneLabels[8], getBoundsLeft() + 1, getBoundsTop() + offsetY, 20);

		offsetY += ladderRowHeight;
		if (offsetY > this.getBoundsBottom())
			return;

		BitmapUtil.sharedPaint.setColor(0xff676767);
		for (int i = getBoundsLeft() + 1; i < getBoundsLeft() + getBoundsRight() - 1; i = i + 3)
		{
			BitmapUtil.drawDottedLine(i, getBoundsTop() + offsetY, i, getBoundsTop() + offsetY, canvas);
		}
		offsetY += ladderRowHeight - PriceFormatter.unit;
		if (offsetY > this.getBoundsBottom())
			return;
		PriceFormatter.drawText(canvas, futureModeOneLabels[9], getBoundsLeft() + 1, getBoundsTop() + offsetY, 20);

		offsetY += ladderRowHeight;
		if (offsetY > this.getBoundsBottom())
			return;
		PriceFormatter.drawText(canvas, futureModeOneLabels[10], getBoundsLeft() + 1, getBoundsTop() + offsetY, 20);

		offsetY += ladderRowHeight;
		if (offsetY > this.getBoundsBottom())
			return;
		PriceFormatter.drawText(canvas, futureModeOneLabels[11], getBoundsLeft() + 1, getBoundsTop() + offsetY, 20);

		offsetY += ladderRowHeight;
		if (offsetY > this.getBoundsBottom())
			return;
		PriceFormatter.drawText(canvas, futureModeOneLabels[12], getBoundsLeft() + 1, getBoundsTop() + offsetY, 20);

		offsetY += ladderRowHeight;
		if (offsetY > this.getBoundsBottom())
			return;
	}

	/**
	 * Fills the values beside drawFutureModeOne's captions. The first loop gives four rows: i 0
	 * and 1 draw pairs 0-1 and 2-3, i 2 and 3 draw and advance nothing, and i 4 and 5 draw single
	 * entries. A gap then precedes entries 6 to 10, and another gap precedes 11 to 14. Example:
	 * the fifth row lands at 6*ladderRowHeight - 2*unit, where the captions resume after the first
	 * rule.
	 */
	private void drawBidAskLeft(Canvas canvas)
	{
		if (leftLabels == null)
		{
			return;
		}

		int offsetY = ladderRowHeight - PriceFormatter.unit;
		for (int i = 0; i < 6; i++)
		{
			if (i < 2)
			{
				BitmapUtil.sharedPaint.setColor(leftColors[i * 2]);
				// In the paired rows the first value ends two gap widths left of the right edge,
				// and the second value ends at the edge.
				PriceFormatter.drawText(canvas, leftLabels[i * 2], getBoundsLeft() + getBoundsRight() - 4 - PriceFormatter.gap * 2, getBoundsTop() + offsetY, 24);
				BitmapUtil.sharedPaint.setColor(leftColors[i * 2 + 1]);
				PriceFormatter.drawText(canvas, leftLabels[i * 2 + 1], getBoundsLeft() + getBoundsRight() - 4, getBoundsTop() + offsetY, 24);
				offsetY += ladderRowHeight;
			}
			else if (i >= 4)
			{
				BitmapUtil.sharedPaint.setColor(leftColors[i]);
				PriceFormatter.drawText(canvas, leftLabels[i], getBoundsLeft() + getBoundsRight() - 4, getBoundsTop() + offsetY, 24);
				offsetY += ladderRowHeight;
			}
		}
		offsetY += (ladderRowHeight - PriceFormatter.unit);
		for (int i = 6; i < 11; i++)
		{
			BitmapUtil.sharedPaint.setColor(leftColors[i]);
			PriceFormatter.drawText(canvas, leftLabels[i], getBoundsLeft() + getBoundsRight() - 4, getBoundsTop() + offsetY, 24);
			offsetY += ladderRowHeight;
		}
		offsetY += (ladderRowHeight - PriceFormatter.unit);
		for (int i = 11; i < 15; i++)
		{
			BitmapUtil.sharedPaint.setColor(leftColors[i]);
			PriceFormatter.drawText(canvas, leftLabels[i], getBoundsLeft() + getBoundsRight() - 4, getBoundsTop() + offsetY, 24);
			offsetY += ladderRowHeight;
		}
	}

	/**
	 * Starts with a dotted rule, then nine captions in groups of 5 and 4 separated by one more
	 * rule, with the same bottom checks as drawFutureModeOne.
	 */
	private void drawFutureModeTwo(Canvas canvas)
	{
		int offsetY = ladderRowHeight - PriceFormatter.unit;
		BitmapUtil.sharedPaint.setColor(0xff676767);
		BitmapUtil.sharedPaint.setColor(0xff676767);
		for (int i = getBoundsLeft() + 1; i < getBoundsLeft() + getBoundsRight() - 1; i = i + 3)
		{
			BitmapUtil.drawDottedLine(i, getBoundsTop() + offsetY, i, getBoundsTop() + offsetY, canvas);
		}
		offsetY += ladderRowHeight - PriceFormatter.unit;
		if (offsetY > this.getBoundsBottom())
			return;
		PriceFormatter.drawText(canvas, futureModeTwoLabels[0], getBoundsLeft() + 1, getBoundsTop() + offsetY, 20);

		offsetY += ladderRowHeight;
		if (offsetY > this.getBoundsBottom())
			return;
		PriceFormatter.drawText(canvas, futureModeTwoLabels[1], getBoundsLeft() + 1, getBoundsTop() + offsetY, 20);

		offsetY += ladderRowHeight;
		if (offsetY > this.getBoundsBottom())
			return;
		PriceFormatter.drawText(canvas, futureModeTwoLabels[2], getBoundsLeft() + 1, getBoundsTop() + offsetY, 20);

		offsetY += ladderRowHeight;
		if (offsetY > this.getBoundsBottom())
			return;
		PriceFormatter.drawText(canvas, futureModeTwoLabels[3], getBoundsLeft() + 1, getBoundsTop() + offsetY, 20);

		offsetY += ladderRowHeight;
		if (offsetY > this.getBoundsBottom())
			return;
		PriceFormatter.drawText(canvas, futureModeTwoLabels[4], getBoundsLeft() + 1, getBoundsTop() + offsetY, 20);

		offsetY += ladderRowHeight;
		if (offsetY > this.getBoundsBottom())
			return;

		BitmapUtil.sharedPaint.setColor(0xff676767);
		for (int i = getBoundsLeft() + 1; i < getBoundsLeft() + getBoundsRight() - 1; i = i + 3)
		{
			BitmapUtil.drawDottedLine(i, getBoundsTop() + offsetY, i, getBoundsTop() + offsetY, canvas);
		}
		offsetY += ladderRowHeight - PriceFormatter.unit;
		if (offsetY > this.getBoundsBottom())
			return;
		PriceFormatter.drawText(canvas, futureModeTwoLabels[5], getBoundsLeft() + 1, getBoundsTop() + offsetY, 20);

		offsetY += ladderRowHeight;
		if (offsetY > this.getBoundsBottom())
			return;
		PriceFormatter.drawText(canvas, futureModeTwoLabels[6], getBoundsLeft() + 1, getBoundsTop() + offsetY, 20);

		offsetY += ladderRowHeight;
		if (offsetY > this.getBoundsBottom())
			return;
		PriceFormatter.drawText(canvas, futureModeTwoLabels[7], getBoundsLeft() + 1, getBoundsTop() + offsetY, 20);

		offsetY += ladderRowHeight;
		if (offsetY > this.getBoundsBottom())
			return;
		PriceFormatter.drawText(canvas, futureModeTwoLabels[8], getBoundsLeft() + 1, getBoundsTop() + offsetY, 20);

		offsetY += ladderRowHeight;
		if (offsetY > this.getBoundsBottom())
			return;
	}

	/**
	 * Draws rightTexts 6 to 14 beside drawFutureModeTwo's captions. Two (ladderRowHeight - unit)
	 * steps put the first value level with the first caption, and after five rows one more gap
	 * matches the second rule.
	 */
	private void drawBidAskRight(Canvas canvas)
	{
		if (rightTexts == null)
		{
			return;
		}
		int offsetY = ladderRowHeight - PriceFormatter.unit;
		offsetY += (ladderRowHeight - PriceFormatter.unit);
		for (int i = 6; i < 11; i++)
		{
			BitmapUtil.sharedPaint.setColor(rightColors[i]);
			PriceFormatter.drawText(canvas, rightTexts[i], getBoundsLeft() + getBoundsRight() - 4, getBoundsTop() + offsetY, 24);
			offsetY += ladderRowHeight;
		}
		offsetY += (ladderRowHeight - PriceFormatter.unit);
		for (int i = 11; i < 15; i++)
		{
			BitmapUtil.sharedPaint.setColor(rightColors[i]);
			PriceFormatter.drawText(canvas, rightTexts[i], getBoundsLeft() + getBoundsRight() - 4, getBoundsTop() + offsetY, 24);
			offsetY += ladderRowHeight;
		}
	}

	/**
	 * Lists altDetailRows for mode 0 page 1. Column 2 is a type code 0 to 3 that sets the colour
	 * and the resource text appended to column 1 in the center. Columns 0 and 3 go left and right
	 * in that same colour. Rows step by lineSpacing from 6 pixels below the top with no bottom
	 * check; adjustHeightForDetail grows the region instead.
	 */
	private void drawDetailList(Canvas canvas)
	{
		if (altDetailRows == null)
			return;

		int offsetY = lineSpacing;
		View pp = (View)this.getParent();
		boolean scroll = false;
		int top = 0, bottom = 0;
		if (pp != null && pp instanceof ScrollView)
		{
			scroll = true;
			Rect rect = new Rect();
			pp.getDrawingRect(rect);
			top = rect.top;
			bottom = rect.bottom;
		}
		canvas.save();
		// Inside a ScrollView, the rows are clipped to the visible part of the parent.
		if (scroll)
		{
			BitmapUtil.clipRect(getBoundsLeft(), top + 2, getBoundsRight(), bottom - 4 - top, canvas);
		}

		if (altDetailRows != null)
		{
			float offy = 6.0f;
			for (int i = 0; i < altDetailRows.length; i++)
			{
				int type = Integer.parseInt(altDetailRows[i][2]);
				// A code outside 0 to 3 draws no center text and keeps the previous row's colour;
				// a non-numeric code makes parseInt throw.
				switch (type)
				{
					case 0:
					{
						paint.setColor(0xffff5254);
						BitmapUtil.drawText(altDetailRows[i][1] + activity.getResources().getString(R.string.dabimairu), getBoundsLeft() + (getBoundsRight() >> 1), getBoundsTop() + offy, Align.CENTER, canvas, paint);
						break;
					}
					case 1:
					{
						paint.setColor(0xff52ff52);
						BitmapUtil.drawText(altDetailRows[i][1] + activity.getResources().getString(R.string.dabimaichu), getBoundsLeft() + (getBoundsRight() >> 1), getBoundsTop() + offy, Align.CENTER, canvas, paint);
						break;
					}
					case 2:
					{
						paint.setColor(0xffff5254);
						BitmapUtil.drawText(altDetailRows[i][1] + activity.getResources().getString(R.string.jigouchihuo), getBoundsLeft() + (getBoundsRight() >> 1), getBoundsTop() + offy, Align.CENTER, canvas, paint);
						break;
					}
					case 3:
					{
						paint.setColor(0xff52ff52);
						BitmapUtil.drawText(altDetailRows[i][1] + activity.getResources().getString(R.string.jigoutuhuo), getBoundsLeft() + (getBoundsRight() >> 1), getBoundsTop() + offy, Align.CENTER, canvas, paint);
						break;
					}
				}

				BitmapUtil.drawText(altDetailRows[i][0], getBoundsLeft() + 1, getBoundsTop() + offy, Align.LEFT, canvas, paint);
				BitmapUtil.drawText(altDetailRows[i][3], getBoundsLeft() + getBoundsRight() - 4, getBoundsTop() + offy, Align.RIGHT, canvas, paint);
				offy += offsetY;
			}
		}
		canvas.restore();
		if (scroll)
		{
			canvas.save();
			BitmapUtil.clipRect(getBoundsLeft(), top, getBoundsRight(), bottom - top, canvas);
			BitmapUtil.sharedPaint.setColor(activity.getResources().getColor(R.color.minute_words_frame_color));
			canvas.drawLine(getBoundsLeft() + 1, top + 1, getBoundsLeft() + getBoundsRight() - 2, top + 1, BitmapUtil.sharedPaint);
			canvas.drawLine(getBoundsLeft() + 1, bottom - 1, getBoundsLeft() + getBoundsRight() - 2, bottom - 1, BitmapUtil.sharedPaint);
			canvas.restore();
		}
	}

	/**
	 * Draws eight totals from stats, then a dotted rule, then detailRows. The indices are fixed:
	 * stats 2, 1 and 0 for the three buy sizes, 8 for the R.string.jigouchihuo count, 5, 4 and 3
	 * for the sell sizes, and 9 for the R.string.jigoutuhuo count. A count of 0 shows "--". These
	 * eight rows are the extra 8 in adjustHeightForDetail.
	 */
	private void drawSummaryList(Canvas canvas)
	{
		int offsetY = lineSpacing;

		View pp = (View)this.getParent();
		boolean scroll = false;
		int top = 0, bottom = 0;
		if (pp != null && pp instanceof ScrollView)
		{
			scroll = true;
			Rect rect = new Rect();
			pp.getDrawingRect(rect);
			top = rect.top;
			bottom = rect.bottom;
		}
		canvas.save();
		if (scroll)
		{
			BitmapUtil.clipRect(getBoundsLeft(), top + 2, getBoundsRight(), bottom - 4 - top, canvas);
		}

		float offy = 6.0f;

		paint.setColor(Color.RED);
		BitmapUtil.drawText(activity.getResources().getString(R.string.tedabuydan), getBoundsLeft() + 1, getBoundsTop() + offy, Align.LEFT, canvas, paint);
		BitmapUtil.drawText(UrlNavigator.formatAmount(stats[2]), getBoundsLeft() + getBoundsRight() - 4, getBoundsTop() + offy, Align.RIGHT, canvas, paint);
		offy += offsetY;

		paint.setColor(0xfffe4644);
		BitmapUtil.drawText(activity.getResources().getString(R.string.dabuydan), getBoundsLeft() + 1, getBoundsTop() + offy, Align.LEFT, canvas, paint);
		BitmapUtil.drawText(UrlNavigator.formatAmount(stats[1]), getBoundsLeft() + getBoundsRight() - 4, getBoundsTop() + offy, Align.RIGHT, canvas, paint);
		offy += offsetY;

		paint.setColor(0xfffe8789);
		BitmapUtil.drawText(activity.getResources().getString(R.string.zhongbuydan), getBoundsLeft() + 1, getBoundsTop() + offy, Align.LEFT, canvas, paint);
		BitmapUtil.drawText(UrlNavigator.formatAmount(stats[0]), getBoundsLeft() + getBoundsRight() - 4, getBoundsTop() + offy, Align.RIGHT, canvas, paint);
		offy += offsetY;

		paint.setColor(0xffff5254);
		BitmapUtil.drawText(activity.getResources().getString(R.string.jigouchihuo), getBoundsLeft() + 1, getBoundsTop() + offy, Align.LEFT, canvas, paint);
		StringBuffer buffer = new StringBuffer();
		if (stats[8] == 0)
		{
			buffer.append("--");
		}
		else
		{
			buffer.append(stats[8]).append(activity.getResources().getString(R.string.bi));
		}
		BitmapUtil.drawText(buffer.toString(), getBoundsLeft() + getBoundsRight() - 4, getBoundsTop() + offy, Align.RIGHT, canvas, paint);
		offy += offsetY;

		paint.setColor(Color.GREEN);
		BitmapUtil.drawText(activity.getResources().getString(R.string.tedaselldan), getBoundsLeft() + 1, getBoundsTop() + offy, Align.LEFT, canvas, paint);
		BitmapUtil.drawText(UrlNavigator.formatAmount(stats[5]), getBoundsLeft() + getBoundsRight() - 4, getBoundsTop() + offy, Align.RIGHT, canvas, paint);
		offy += offsetY;

		paint.setColor(0xff42ff46);
		BitmapUtil.drawText(activity.getResources().getString(R.string.daselldan), getBoundsLeft() + 1, getBoundsTop() + offy, Align.LEFT, canvas, paint);
		BitmapUtil.drawText(UrlNavigator.formatAmount(stats[4]), getBoundsLeft() + getBoundsRight() - 4, getBoundsTop() + offy, Align.RIGHT, canvas, paint);
		offy += offsetY;

		paint.setColor(0xff89fe89);
		BitmapUtil.drawText(activity.getResources().getString(R.string.zhongselldan), getBoundsLeft() + 1, getBoundsTop() + offy, Align.LEFT, canvas, paint);
		BitmapUtil.drawText(UrlNavigator.formatAmount(stats[3]), getBoundsLeft() + getBoundsRight() - 4, getBoundsTop() + offy, Align.RIGHT, canvas, paint);
		offy += offsetY;

		paint.setColor(0xff52ff52);
		BitmapUtil.drawText(activity.getResources().getString(R.string.jigoutuhuo), getBoundsLeft() + 1, getBoundsTop() + offy, Align.LEFT, canvas, paint);
		StringBuffer buffer1 = new StringBuffer();
		if (stats[9] == 0)
		{
			buffer1.append("--");
		}
		else
		{
			buffer1.append(stats[9]).append(activity.getResources().getString(R.string.bi));
		}
		BitmapUtil.drawText(buffer1.toString(), getBoundsLeft() + getBoundsRight() - 4, getBoundsTop() + offy, Align.RIGHT, canvas, paint);
		offy += offsetY;

		BitmapUtil.sharedPaint.setColor(0xff676767);
		for (int i = getBoundsLeft() + 1; i < getBoundsLeft() + getBoundsRight() - 3; i = i + 3)
		{
			BitmapUtil.drawLine(i, getBoundsTop() + offy, i, getBoundsTop() + offy, canvas);
		}

		// A 3-pixel gap follows the rule before the detail rows.
		offy += 3;

		if (detailRows != null)
		{
			for (int i = 0; i < detailRows.length; i++)
			{
				// detailRows use column 1 as the type code, so only the resource text is centered;
				// column 0 goes left and column 2 right.
				int type = Integer.parseInt(detailRows[i][1]);
				switch (type)
				{
					case 0:
					{
						paint.setColor(0xffff5254);
						BitmapUtil.drawText(activity.getResources().getString(R.string.dabimairu), getBoundsLeft() + (getBoundsRight() >> 1), getBoundsTop() + offy, Align.CENTER, canvas, paint);
						break;
					}
					case 1:
					{
						paint.setColor(0xff52ff52);
						BitmapUtil.drawText(activity.getResources().getString(R.string.dabimaichu), getBoundsLeft() + (getBoundsRight() >> 1), getBoundsTop() + offy, Align.CENTER, canvas, paint);
						break;
					}
					case 2:
					{
						paint.setColor(0xffff5254);
						BitmapUtil.drawText(activity.getResources().getString(R.string.jigouchihuo), getBoundsLeft() + (getBoundsRight() >> 1), getBoundsTop() + offy, Align.CENTER, canvas, paint);
						break;
					}
					case 3:
					{
						paint.setColor(0xff52ff52);
						BitmapUtil.drawText(activity.getResources().getString(R.string.jigoutuhuo), getBoundsLeft() + (getBoundsRight() >> 1), getBoundsTop() + offy, Align.CENTER, canvas, paint);
						break;
					}
				}
				BitmapUtil.drawText(detailRows[i][0], getBoundsLeft() + 1, getBoundsTop() + offy, Align.LEFT, canvas, paint);
				BitmapUtil.drawText(detailRows[i][2], getBoundsLeft() + getBoundsRight() - 4, getBoundsTop() + offy, Align.RIGHT, canvas, paint);
				offy += offsetY;
			}
		}
		canvas.restore();
		if (scroll)
		{
			canvas.save();
			BitmapUtil.clipRect(getBoundsLeft(), top, getBoundsRight(), bottom - top, canvas);
			BitmapUtil.sharedPaint.setColor(activity.getResources().getColor(R.color.minute_words_frame_color));
			canvas.drawLine(getBoundsLeft() + 1, top + 1, getBoundsLeft() + getBoundsRight() - 2, top + 1, BitmapUtil.sharedPaint);
			canvas.drawLine(getBoundsLeft() + 1, bottom - 1, getBoundsLeft() + getBoundsRight() - 2, bottom - 1, BitmapUtil.sharedPaint);
			canvas.restore();
		}
	}

	/**
	 * Applies a region, stores cls for later re-layout and recomputes the row metrics. Unlike
	 * setBounds, it uses the ten-row formula and a sideWidth of 105 percent whatever the screen
	 * type. Example: height 300 and unit 20 give rowHeight (300 - 1 - 140)/10 + 20 = 35,
	 * tickRowHeight (300 - 240)/16 + 20 = 23 and ladderRowHeight (300 - 260)/16 + 20 = 22.
	 */
	private void initWith(Region region, Class cls)
	{
		super.setBounds(region);
		activityClass = cls;
		CommonUtils.applyLayoutParams(cls, this, region);
		topOffset = 1;
		rowHeight = (this.getBounds().getDy() - topOffset - PriceFormatter.unit * 7) / 10;
		rowHeight += PriceFormatter.unit;
		sideWidth = GlobalState.widthPercent * 105 / 100;
		tickRowHeight = (this.getBounds().getDy() - PriceFormatter.unit * 12) / 16;
		tickRowHeight += PriceFormatter.unit;
		ladderRowHeight = (this.getBounds().getDy() - PriceFormatter.unit * 13) / 16;
		ladderRowHeight += PriceFormatter.unit;
		scrollOffset = 0;
	}

	public final int getPage()
	{
		return page;
	}

	@Override
	public final void onTouchDown(int x, int y)
	{
		// In onTouchDown, only page 0 in the ladder modes takes a selection; other modes and
		// pages ignore the point.
		if (!getBounds().canMove(x, y))
			return;

		if (mode == 0 || mode == 7 || mode == 8 || mode == 17)
		{
			return;
		}

		if (page != 0)
			return;

		if (tickColors == null)
			return;

		// Same row geometry as drawTickLadder. Top-half rows are (tickSpacing + unit) pixels tall
		// from offsetY, and bottom-half rows start at getBoundsBottom()/2 and are indexed from 5.
		tickSpacing = ((getBoundsBottom() - topOffset) / 2 - PriceFormatter.unit * 5) / 5;
		int offsetY = ((getBoundsBottom() - topOffset) / 2 - PriceFormatter.unit * 5 - tickSpacing * 4) / 2;
		if (offsetY <= 0)
			offsetY = 1;
		int index = -1;
		for (int i = 0; i < tickColors.length / 2; i++)
		{
			int top = this.getBoundsTop() + topOffset + (tickSpacing + PriceFormatter.unit) * i + offsetY;
			int bottom = this.getBoundsTop() + topOffset + (tickSpacing + PriceFormatter.unit) * (i + 1) + offsetY;
			// Row bounds are half-open, so a y exactly on a boundary belongs to the lower row.
			if (y >= top && y < bottom)
			{
				index = i;
				break;
			}
		}
		if (index == -1)
		{
			for (int i = tickColors.length / 2; i < tickColors.length; i++)
			{
				int top = this.getBoundsTop() + topOffset + this.getBoundsBottom() / 2 + (tickSpacing + PriceFormatter.unit) * (i - 5) + offsetY;
				int bottom = this.getBoundsTop() + topOffset + this.getBoundsBottom() / 2 + (tickSpacing + PriceFormatter.unit) * (i - 5 + 1) + offsetY;
				if (y >= top && y < bottom)
				{
					index = i;
					break;
				}
			}
		}
		if (index != -1)
		{
			// A miss leaves the previous selection in place; only onTouchUp resets it to -1.
			selectedIndex = index;
		}
	}

	/**
	 * Recomputes the row metrics for a new region as initWith does, but picks the row count and
	 * side width by screen type. It leaves activityClass and the layout parameters alone and
	 * resets scrollOffset to 0.
	 */
	@Override
	public final void setBounds(Region region)
	{
		super.setBounds(region);

		topOffset = 1;
		if (activity.getScreenType() == 1)
		{
			// Screen type 1 places sixteen rows and a wider side column scaled from widthPercent.
			// The other layout places ten rows and scales sideWidth from widthPercent.
			rowHeight = (this.getBounds().getDy() - topOffset - PriceFormatter.unit * 13) / 16;
			// Example for screen type 1: height 400 and unit 20 give (400 - 1 - 260)/16 = 8, so
			// rowHeight is 28.
			rowHeight += PriceFormatter.unit;
			sideWidth = 130 * GlobalState.widthPercent / 100;
		}
		else
		{
			rowHeight = (this.getBounds().getDy() - topOffset - PriceFormatter.unit * 7) / 10;
			rowHeight += PriceFormatter.unit;
			sideWidth = 105 * GlobalState.widthPercent / 100;
		}

		tickRowHeight = (this.getBounds().getDy() - PriceFormatter.unit * 12) / 16;
		tickRowHeight += PriceFormatter.unit;
		ladderRowHeight = (this.getBounds().getDy() - PriceFormatter.unit * 13) / 16;
		ladderRowHeight += PriceFormatter.unit;

		scrollOffset = 0;
	}

	/**
	 * Hands initWith the result of region.copy() together with cls. The adjust methods later pass
	 * getBounds() itself back into initWith after growing it.
	 */
	public final void init(Region region, Class cls)
	{
		initWith(region.copy(), cls);
	}

	/**
	 * Clears the ladder highlight without a touch event; the next onDraw shows no highlight.
	 */
	public final void resetCursor()
	{
		selectedIndex = -1;
	}

	/**
	 * Must be called before setPriceData, which reads this array and does nothing while it is
	 * null; drawMainRows also reads indices 4 and 5.
	 */
	public final void setStockData(int[] a)
	{
		stockData = a;
	}

	/**
	 * Builds the fifteen-entry left and right value arrays for the futures pages from sd, pd and
	 * stockData. sd needs at least 13 entries and pd at least 4. preclosePrice is stockData[7]
	 * unless that is 0, in which case it is stockData[3], and it drives every priceColor and
	 * change value here.
	 */
	public final void setPriceData(int[] sd, int[] pd)
	{
		if (stockData != null)
		{
			leftLabels = new String[15];
			rightTexts = new String[15];
			leftColors = new int[15];
			rightColors = new int[15];
			int rawPrice = sd[0];
			int preclosePrice = stockData[7] == 0 ? stockData[3] : stockData[7];
			leftLabels[4] = rightTexts[4] = PriceFormatter.formatPrice(rawPrice, stockData[1]);
			leftColors[4] = rightColors[4] = PriceFormatter.priceColor(rawPrice, preclosePrice);
			leftLabels[5] = rightTexts[5] = PriceFormatter.formatChangePercent(rawPrice, preclosePrice);
			leftColors[5] = rightColors[5] = leftColors[4];
			leftLabels[6] = PriceFormatter.formatChange(rawPrice, preclosePrice, stockData[1]);
			leftColors[6] = leftColors[5];

			rightTexts[6] = PriceFormatter.formatPrice(sd[2], stockData[1]);
			rightColors[6] = PriceFormatter.priceColor(sd[2], preclosePrice);
			rightTexts[7] = PriceFormatter.formatPrice(sd[3], stockData[1]);
			rightColors[7] = PriceFormatter.priceColor(sd[3], preclosePrice);

			rightTexts[8] = PriceFormatter.formatPrice(stockData[3], stockData[1]);
			rightColors[8] = Color.WHITE;
			rightTexts[9] = PriceFormatter.formatRatio(sd[2] - sd[3], preclosePrice);
			rightColors[9] = Color.WHITE;

			leftLabels[8] = String.valueOf(sd[4]);
			leftColors[8] = 0xffffff52;
			rightTexts[11] = String.valueOf(sd[6]);
			rightColors[11] = Color.GREEN;

			// rightTexts[12] is sd[4] minus sd[6]; for example 1200 and 900 give "300".
			int flag = sd[4] - sd[6];
			rightTexts[12] = String.valueOf(flag);
			rightColors[12] = Color.RED;

			leftLabels[9] = String.valueOf(sd[7]);
			leftColors[9] = 0xffffff52;

			leftLabels[7] = PriceFormatter.formatPrice(sd[8], stockData[1]);
			leftColors[7] = Color.WHITE;

			int money = sd[9];
			int sharing = sd[10];
			int exchangeNumber = sd[11];
			leftLabels[13] = PriceFormatter.formatPrice(money, stockData[1]);
			leftColors[13] = Color.WHITE;
			leftLabels[10] = UrlNavigator.formatAmount(sharing);
			leftColors[10] = Color.WHITE;
			leftLabels[11] = UrlNavigator.formatAmount(exchangeNumber);
			leftColors[11] = Color.WHITE;
			leftLabels[12] = PriceFormatter.formatChange(sharing, stockData[6], 0);
			leftColors[12] = Color.WHITE;
			rightTexts[10] = PriceFormatter.formatPrice(sd[12], 2);
			rightColors[10] = Color.WHITE;

			// pd is read as pairs of a formatted price and a plain number. len is a quarter of its
			// length (half the pair count), so pairs len - 1 and len sit either side of the
			// middle. Example: pd of length 20 has 10 pairs and len 5, so entries 8-9 and 10-11
			// are used.
			int len = pd.length >> 2;

			// Entries 0 to 5 are written to both arrays with the same colours.
			rightTexts[0] = leftLabels[0] = PriceFormatter.formatPrice(pd[(len - 1) * 2], stockData[1]);
			leftColors[0] = rightColors[0] = PriceFormatter.priceColor(pd[(len - 1) * 2], preclosePrice);
			rightTexts[1] = leftLabels[1] = String.valueOf(pd[(len - 1) * 2 + 1]);
			leftColors[1] = rightColors[1] = Color.YELLOW;

			rightTexts[2] = leftLabels[2] = PriceFormatter.formatPrice(pd[len * 2], stockData[1]);
			leftColors[2] = rightColors[2] = PriceFormatter.priceColor(pd[len * 2], preclosePrice);
			rightTexts[3] = leftLabels[3] = String.valueOf(pd[len * 2 + 1]);
			leftColors[3] = rightColors[3] = Color.YELLOW;

			leftLabels[14] = PriceFormatter.formatPrice(preclosePrice, stockData[1]);
			leftColors[14] = Color.WHITE;
			rightTexts[13] = PriceFormatter.formatPrice(stockData[4], stockData[1]);
			rightColors[13] = Color.RED;
			rightTexts[14] = PriceFormatter.formatPrice(stockData[5], stockData[1]);
			rightColors[14] = Color.GREEN;
		}
	}

	/**
	 * Needs twelve entries when set; null leaves the right column of drawTradeStats empty.
	 */
	public final void setRightLabels(String[] a)
	{
		rightLabels = a;
	}

	/**
	 * Stores both references without checks. Mode 0 page 0 reads fifteen entries of each, stock
	 * page 1 reads up to index 13, and a null values array makes the stock-mode onDraw stop after
	 * the background.
	 */
	public final void setMainData(String[] values, int[] colors)
	{
		this.mainLabels = values;
		this.mainColors = colors;
	}

	/**
	 * 买入卖出盘内容明细
	 * */
	public final void setBuySellDetails(String[] buyItems_, int[] buyColors_, String[] sellItems_, int[] sellColors_)
	{
		// Both ladders index items at i*2 and i*2+1 for colour i, so each items array needs twice
		// the length of its colours array. The page 11 summary also reads sellItems[19],
		// sellColors[9], buyItems[1] and buyColors[0].
		buyItems = buyItems_;
		buyColors = buyColors_;
		sellItems = sellItems_;
		sellColors = sellColors_;
	}

	/**
	 * Any of the four may be null: a null summary skips its whole block in drawSummaryPanel, and a
	 * null detail array skips only its grid.
	 */
	public final void setBigOrderData(String[] buyBigOrders_, String[] buyOrderDetails_, String[] sellBigOrders_, String[] sellOrderDetails_)
	{
		buyBigOrders = buyBigOrders_;
		buyOrderDetails = buyOrderDetails_;
		sellBigOrders = sellBigOrders_;
		sellOrderDetails = sellOrderDetails_;
	}

	/**
	 * Runs adjustHeightForDetail at once, and that only grows the region in mode 1 on page 3.
	 * setMode and setPage must already hold those values for the height to follow the data.
	 */
	public final void setDetailRows(String[][] detailRows_)
	{
		this.detailRows = detailRows_;
		adjustHeightForDetail();
	}

	/**
	 * Growth runs only when page is already 2, so setPage has to come first for a long list to
	 * enlarge the region.
	 */
	public final void setRankData(String[][] rows, int[] rowColors, int[] colors)
	{
		this.rankRows = rows;
		this.rankColors = rowColors;
		this.rankRightColors = colors;
		adjustHeightForRank();
	}

	/**
	 * Only stores the value; onDraw, the touch handlers and adjustHeightForDetail read it. Mode 0
	 * selects the index layout, 7, 8 and 17 the futures layout, and any other value the stock
	 * layout.
	 */
	public final void setMode(int m)
	{
		this.mode = m;
	}

	/**
	 * Clears the highlight first, so a release outside the bounds or in another mode still removes
	 * it. On a hit it passes GlobalState.lastInput, the centered label of the hit row and a side
	 * flag to onQuickTrade.
	 */
	@Override
	public final void onTouchUp(int x, int y)
	{
		selectedIndex = -1;
		if (!getBounds().canMove(x, y))
			return;

		if (mode == 0 || mode == 7 || mode == 8 || mode == 17)
		{
			return;
		}

		if (page != 0)
			return;

		if (tickColors == null)
			return;

		// The hit test must use the same row geometry as drawTickLadder. A change to the spacing
		// or offset in one place has to be made in the other, and in onTouchDown too, or taps
		// select the wrong level.
		tickSpacing = ((getBoundsBottom() - topOffset) / 2 - PriceFormatter.unit * 5) / 5;
		int offsetY = ((getBoundsBottom() - topOffset) / 2 - PriceFormatter.unit * 5 - tickSpacing * 4) / 2;
		if (offsetY <= 0)
			offsetY = 1;
		int index = -1;
		for (int i = 0; i < tickColors.length / 2; i++)
		{
			int top = this.getBoundsTop() + topOffset + (tickSpacing + PriceFormatter.unit) * i + offsetY;
			int bottom = this.getBoundsTop() + topOffset + (tickSpacing + PriceFormatter.unit) * (i + 1) + offsetY;
			if (y >= top && y < bottom)
			{
				index = i;
				break;
			}
		}
		if (index == -1)
		{
			for (int i = tickColors.length / 2; i < tickColors.length; i++)
			{
				int top = this.getBoundsTop() + topOffset + this.getBoundsBottom() / 2 + (tickSpacing + PriceFormatter.unit) * (i - 5) + offsetY;
				int bottom = this.getBoundsTop() + topOffset + this.getBoundsBottom() / 2 + (tickSpacing + PriceFormatter.unit) * (i - 5 + 1) + offsetY;
				if (y >= top && y < bottom)
				{
					index = i;
					break;
				}
			}
		}
		if (index != -1)
		{
			// The hosting activity must implement ChartListener, or the cast throws
			// ClassCastException.
			ChartListener clistener = (ChartListener)activity;
			// Rows 0 to 4, the top half, pass 1 as the last argument; rows 5 and up pass 0.
			clistener.onQuickTrade(GlobalState.lastInput, tickLabels[index * 2], index > 4 ? 0 : 1);
		}
	}

	/**
	 * Replaces the default zeros. drawSummaryList reads indices 0 to 5, 8 and 9, so the array
	 * needs at least ten entries.
	 */
	public final void setStats(int[] st)
	{
		this.stats = st;
	}

	/**
	 * A null colours array is ignored and the previous ladder is kept. The spacing stored here is
	 * replaced by the formula in drawTickLadder and the touch handlers before it is read.
	 */
	public final void setTickData(String[] keys, int[] colors)
	{
		if (colors == null)
			return;
		this.tickLabels = keys;
		this.tickColors = colors;
		this.tickSpacing = (this.getBoundsBottom() - (tickColors.length / 2) * PriceFormatter.unit) / (tickColors.length / 2 + 1);
	}

	/**
	 * Growth for these rows happens only in mode 0 on page 1.
	 */
	public final void setAltDetailRows(String[][] altDetailRows_)
	{
		this.altDetailRows = altDetailRows_;
		adjustHeightForDetail();
	}

	/**
	 * Grows the region when the rank rows at the minimum 7-pixel spacing do not fit. For example,
	 * unit 20, 30 rows and topOffset 1 need 27*30 + 5 + 1 = 816 pixels. It never shrinks the
	 * region, and initWith then recomputes the row metrics for the new height.
	 */
	public final void adjustHeightForRank()
	{
		if (page == 2 && rankRows != null)
		{
			int s = 5;
			int dy = (PriceFormatter.unit + 7) * rankRows.length + s + topOffset;
			if (dy > this.getBounds().getDy())
			{
				this.getBounds().setDy(dy);
				this.initWith(this.getBounds(), activityClass);
			}
		}
	}

	/**
	 * Only stores the value; the adjust methods are not rerun here, so growth for the new page
	 * waits for the next data setter call.
	 */
	public final void setPage(int page)
	{
		this.page = page;
	}

	/**
	 * Moves are ignored, so a row selected on touch down stays highlighted until touch up or
	 * resetCursor.
	 */
	@Override
	public final void onTouchMove(int x, int y)
	{

	}

	/**
	 * 内容超出时增加高度
	 * */
	public final void adjustHeightForDetail()
	{
		// In mode 1 page 3, the needed height counts the eight summary rows above the details plus
		// 9 pixels. Example: lineSpacing 17 and 20 rows give 17*28 + 9 + 1 = 486.
		if (mode == 1)
		{
			if (page == 3)
			{
				if (detailRows != null)
				{
					int s = 9;
					int dy = lineSpacing * (detailRows.length + 8) + s + topOffset;
					if (dy > this.getBounds().getDy())
					{
						this.getBounds().setDy(dy);
						this.initWith(this.getBounds(), activityClass);
					}
				}
			}
		}
		else if (mode == 0)
		{
			// Mode 0 page 1 counts only the alt rows, since drawDetailList has no header rows.
			if (page == 1)
			{
				if (altDetailRows != null)
				{
					int s = 9;
					int dy = lineSpacing * altDetailRows.length + s + topOffset;
					if (dy > this.getBounds().getDy())
					{
						this.getBounds().setDy(dy);
						this.initWith(this.getBounds(), activityClass);
					}
				}
			}
		}
	}

	/**
	 * Fills the background, then dispatches on mode and page. Mode 0 draws the index quote page or
	 * the detail list. Modes 7, 8 and 17 draw futures pages 0 and 11. Every other mode draws stock
	 * pages 0, 1, 2, 3, 5 and 11 once setMainData has supplied labels. Other pages draw only the
	 * background.
	 */
	@Override
	public final void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// The text size on BitmapUtil.sharedPaint is set each frame before any routine draws with
		// that paint.
		BitmapUtil.sharedPaint.setTextSize(GlobalState.listPageSize);
		BitmapUtil.fillColorRect(getBoundsLeft(), getBoundsTop() + scrollOffset, getBoundsRight(), getBoundsBottom() - 1 - scrollOffset, activity.getResources().getColor(R.color.minute_words_frame_color), canvas);
		if (mode == 0)
		{
			switch (page)
			{
				case 0:
				{
					paint.setColor(Color.WHITE);
					float offsetY = 1.0F;
					for (int i = 0; i < 15; i++)
					{
						// 前 8 行总是绘制，之后的行超出高度即停止
						if (i >= 8 && offsetY > getBoundsBottom())
						{
							break;
						}
						BitmapUtil.drawText(indexPankouLabels[i], getBoundsLeft() + 1, getBoundsTop() + offsetY, Align.LEFT, canvas, paint);
						offsetY += this.textSpacing;
					}
					// Values are drawn in three runs at the same step (eight, four and three
					// rows), so both arrays need fifteen entries. Unlike the captions, these rows
					// are not cut at the bottom.
					if (mainLabels != null)
					{
						int step = this.textSpacing;
						float valueY = 1.0F;
						for (int i = 0; i < 8; i++)
						{
							paint.setColor(mainColors[i]);
							if (i == 3)
							{
								// Example: "1234567" loses its last four digits to become "123",
								// which is under six characters, so "." and characters 3 to 5 are
								// added, giving "123.456" followed by R.string.yi. "1234567890"
								// becomes "123456" with no decimal part. Shorter strings get
								// R.string.wan appended.
								if (mainLabels[i].length() >= 7)
								{
									// 以万为单位的数值改为以亿显示
									String s = mainLabels[i];
									int length = s.length();
									StringBuffer buffer = new StringBuffer(s);
									buffer.delete(length - 4, length);
									int length1 = buffer.length();
									if (length1 < 6)
									{
										buffer.append(".");
										buffer.append(s.substring(length1, 6));
									}
									BitmapUtil.drawText(buffer.toString() + activity.getResources().getString(R.string.yi), getBoundsLeft() + getBoundsRight() - 4, getBoundsTop() + valueY, Align.RIGHT, canvas, paint);
								}
								else
								{
									BitmapUtil.drawText(mainLabels[i] + activity.getResources().getString(R.string.wan), getBoundsLeft() + getBoundsRight() - 4, getBoundsTop() + valueY, Align.RIGHT, canvas, paint);
								}
							}
							else
							{
								BitmapUtil.drawText(mainLabels[i], getBoundsLeft() + getBoundsRight() - 4, getBoundsTop() + valueY, Align.RIGHT, canvas, paint);
							}
							valueY += step;
						}
						for (int i = 8; i < 12; i++)
						{
							paint.setColor(mainColors[i]);
							BitmapUtil.drawText(mainLabels[i], getBoundsLeft() + getBoundsRight() - 4, getBoundsTop() + valueY, Align.RIGHT, canvas, paint);
							valueY += step;
						}
						for (int i = 12; i < 15; i++)
						{
							paint.setColor(mainColors[i]);
							BitmapUtil.drawText(mainLabels[i], getBoundsLeft() + getBoundsRight() - 4, getBoundsTop() + valueY, Align.RIGHT, canvas, paint);
							valueY += step;
						}
					}
					break;
				}
				case 1:
				{
					drawDetailList(canvas);
					break;
				}
			}
		}
		else if (mode != 7 && mode != 8 && mode != 17)
		{
			// Without main labels, the stock layouts draw nothing past the background, even on
			// pages that do not read them.
			if (mainLabels == null)
			{
				return;
			}

			switch (page)
			{
				case 0:
				{
					// A line across the vertical middle separates the two halves of the ladder
					// before drawTickLadder paints the rows.
					canvas.drawLine(this.getBoundsLeft() + 1, this.getBoundsTop() + topOffset + (this.getBoundsBottom() - topOffset) / 2, this.getBoundsLeft() + this.getBoundsRight() - 2, this.getBoundsTop() + topOffset + (this.getBoundsBottom() - topOffset) / 2, BitmapUtil.sharedPaint);
					drawTickLadder(canvas);
					break;
				}
				case 1:
				{
					// Sixteen captions in two columns, one at the left edge and one at the middle,
					// in eight rows stepped by rowHeight from 6 pixels below top. drawMainRows
					// fills the values on the same rows.
					int top = this.getBoundsTop() + topOffset;
					paint.setColor(Color.WHITE);

					BitmapUtil.drawText(stockPankouLabels[0], getBoundsLeft() + 1, 6 + top, Align.LEFT, canvas, paint);
					BitmapUtil.drawText(stockPankouLabels[1], getBoundsLeft() + 1 + (getBoundsRight() >> 1), 6 + top, Align.LEFT, canvas, paint);
					BitmapUtil.drawText(stockPankouLabels[2], getBoundsLeft() + 1, 6 + rowHeight + top, Align.LEFT, canvas, paint);
					BitmapUtil.drawText(stockPankouLabels[3], getBoundsLeft() + 1 + (getBoundsRight() >> 1), 6 + rowHeight + top, Align.LEFT, canvas, paint);
					BitmapUtil.drawText(stockPankouLabels[4], getBoundsLeft() + 1, 6 + rowHeight * 2 + top, Align.LEFT, canvas, paint);
					BitmapUtil.drawText(stockPankouLabels[5], getBoundsLeft() + 1 + (getBoundsRight() >> 1), 6 + rowHeight * 2 + top, Align.LEFT, canvas, paint);
					BitmapUtil.drawText(stockPankouLabels[6], getBoundsLeft() + 1, 6 + rowHeight * 3 + top, Align.LEFT, canvas, paint);
					BitmapUtil.drawText(stockPankouLabels[7], getBoundsLeft() + 1 + (getBoundsRight() >> 1), 6 + rowHeight * 3 + top, Align.LEFT, canvas, paint);
					BitmapUtil.drawText(stockPankouLabels[8], getBoundsLeft() + 1, 6 + rowHeight * 4 + top, Align.LEFT, canvas, paint);
					BitmapUtil.drawText(stockPankouLabels[9], getBoundsLeft() + 1 + (getBoundsRight() >> 1), 6 + rowHeight * 4 + top, Align.LEFT, canvas, paint);
					BitmapUtil.drawText(stockPankouLabels[10], getBoundsLeft() + 1, 6 + rowHeight * 5 + top, Align.LEFT, canvas, paint);
					BitmapUtil.drawText(stockPankouLabels[11], getBoundsLeft() + 1 + (getBoundsRight() >> 1), 6 + rowHeight * 5 + top, Align.LEFT, canvas, paint);
					BitmapUtil.drawText(stockPankouLabels[12], getBoundsLeft() + 1, 6 + rowHeight * 6 + top, Align.LEFT, canvas, paint);
					BitmapUtil.drawText(stockPankouLabels[13], getBoundsLeft() + 1 + (getBoundsRight() >> 1), 6 + rowHeight * 6 + top, Align.LEFT, canvas, paint);
					BitmapUtil.drawText(stockPankouLabels[14], getBoundsLeft() + 1, 6 + rowHeight * 7 + top, Align.LEFT, canvas, paint);
					BitmapUtil.drawText(stockPankouLabels[15], getBoundsLeft() + 1 + (getBoundsRight() >> 1), 6 + rowHeight * 7 + top, Align.LEFT, canvas, paint);

					drawMainRows(canvas);
					break;
				}
				case 2:
				{
					drawRankList(canvas);
					break;
				}
				case 3:
				{
					drawSummaryList(canvas);
					break;
				}
				case 5:
				{
					drawTradeStats(canvas);
					break;
				}
				case 11:
				{
					// Page 11 draws the grid first, then the sell, buy and summary panels in that
					// order, because drawBuyDetails reuses the row height set by drawSellDetails.
					canvas.save();
					BitmapUtil.clipRect(getBoundsLeft(), getBoundsTop(), getBoundsRight(), getBoundsBottom(), canvas);
					BitmapUtil.sharedPaint.setColor(0xff676767);
					// On screen type 1 the rules mark the side column, the middle, and one text
					// row above and below the middle. Otherwise they mark the center, both ladder
					// columns and the heading rows.
					if (activity.getScreenType() == 1)
					{
						BitmapUtil.drawDottedLine(this.getBoundsLeft() + this.getBoundsRight() - sideWidth + 2 + PriceFormatter.unit, getBoundsTop() + scrollOffset, this.getBoundsLeft() + this.getBoundsRight() - sideWidth + 2 + PriceFormatter.unit, this.getBoundsTop() + this.getBoundsBottom() - 1, canvas);
						BitmapUtil.drawDottedLine(this.getBoundsLeft() + this.getBoundsRight() - sideWidth, getBoundsTop() + scrollOffset, this.getBoundsLeft() + this.getBoundsRight() - sideWidth, getBoundsTop() + this.getBoundsBottom() - 1, canvas);
						BitmapUtil.drawDottedLine(this.getBoundsLeft() + 1, getBoundsTop() + this.getBoundsBottom() / 2 + scrollOffset, this.getBoundsLeft() + this.getBoundsRight() - 2, this.getBoundsTop() + this.getBoundsBottom() / 2 + scrollOffset, canvas);

						BitmapUtil.drawDottedLine(this.getBoundsLeft() + 1, (getBoundsTop() + this.getBoundsBottom() / 2 - PriceFormatter.unit - 2) + scrollOffset, this.getBoundsLeft() + this.getBoundsRight() - sideWidth, this.getBoundsTop() + this.getBoundsBottom() / 2 - PriceFormatter.unit - 2 + scrollOffset, canvas);

						BitmapUtil.drawDottedLine(this.getBoundsLeft() + 1, (getBoundsTop() + this.getBoundsBottom() / 2 + PriceFormatter.unit + 3) + scrollOffset, this.getBoundsLeft() + this.getBoundsRight() - sideWidth, this.getBoundsTop() + this.getBoundsBottom() / 2 + PriceFormatter.unit + 3 + scrollOffset, canvas);
					}
					else
					{
						BitmapUtil.drawDottedLine(this.getBoundsLeft() + this.getBoundsRight() / 2, getBoundsTop() + scrollOffset, this.getBoundsLeft() + this.getBoundsRight() / 2, this.getBoundsTop() + this.getBoundsBottom() - 1, canvas);
						BitmapUtil.drawDottedLine(this.getBoundsLeft() + this.getBoundsRight() / 2 - sideWidth, getBoundsTop() + scrollOffset + 2 + PriceFormatter.unit, this.getBoundsLeft() + this.getBoundsRight() / 2 - sideWidth, this.getBoundsTop() + this.getBoundsBottom() - 1, canvas);
						BitmapUtil.drawDottedLine(this.getBoundsLeft() + this.getBoundsRight() / 2 + sideWidth, getBoundsTop() + scrollOffset + 2 + PriceFormatter.unit, this.getBoundsLeft() + this.getBoundsRight() / 2 + sideWidth, this.getBoundsTop() + this.getBoundsBottom() - 1, canvas);

						BitmapUtil.drawDottedLine(this.getBoundsLeft() + 1, this.getBoundsTop() + scrollOffset + 2 + PriceFormatter.unit, this.getBoundsLeft() + this.getBoundsRight() - 2, this.getBoundsTop() + scrollOffset + 2 + PriceFormatter.unit, canvas);
						BitmapUtil.drawDottedLine(this.getBoundsLeft() + 1, this.getBoundsTop() + scrollOffset + (PriceFormatter.unit + 2) * 2, this.getBoundsLeft() + this.getBoundsRight() / 2 - sideWidth, this.getBoundsTop() + scrollOffset + (PriceFormatter.unit + 2) * 2, canvas);
						BitmapUtil.drawDottedLine(this.getBoundsLeft() + this.getBoundsRight() / 2 + sideWidth, this.getBoundsTop() + scrollOffset + (PriceFormatter.unit + 2) * 2, this.getBoundsLeft() + this.getBoundsRight() - 2, this.getBoundsTop() + scrollOffset + (PriceFormatter.unit + 2) * 2, canvas);
					}
					canvas.restore();
					drawSellDetails(canvas);
					drawBuyDetails(canvas);
					drawSummaryPanel(canvas);
					break;
				}
			}
		}
		else
		{
			switch (page)
			{
				// Futures page 0 pairs drawFutureModeOne's captions with drawBidAskLeft's values;
				// page 11 pairs drawFutureModeTwo with drawBidAskRight.
				case 0:
				{
					drawFutureModeOne(canvas);
					drawBidAskLeft(canvas);
					break;
				}
				case 11:
				{
					drawFutureModeTwo(canvas);
					drawBidAskRight(canvas);
					break;
				}
			}
		}
	}

	/**
	 * Sets the measured size from getBoundsRight() and getBoundsBottom() alone, which the drawing
	 * code treats as width and height. The reported size therefore follows the region, including
	 * growth from the adjust methods.
	 */
	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		setMeasuredDimension(this.getBoundsRight(), this.getBoundsBottom());
	}
}
