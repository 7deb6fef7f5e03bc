/*
 * Hosts the trading screens: a tree menu built from an XML asset, a row of top buttons, and a
 * content area that shows one page object at a time in currentPage. Tree clicks go through
 * handleMenuClick and top-button clicks through listeners into open/show methods. Each of these
 * either keeps the current page and switches its mode, when it already has the needed type, or
 * builds a new page inside listLayout and calls loadView. Server messages, row clicks, scroll
 * requests, touches, refresh and date dialogs are all forwarded to currentPage, so initViews must
 * set it (through showCapitalPage) before any of them arrive. Page and tree sizes come from
 * GlobalState sizes minus the container's title and flash heights, and are recomputed when the
 * tree is toggled or the configuration changes.
 */
package com.melnero.gpad.trade;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import com.melnero.gpad.DeviceInfo;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.Region;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.UrlConfig;
import com.melnero.gpad.adapter.MenuAdapter;
import com.melnero.gpad.application.TradeDbHelper;
import com.melnero.gpad.trade.fund.BuySellPage;
import com.melnero.gpad.trade.fund.CapitalStockPage;
import com.melnero.gpad.trade.fund.CapitalTransferPage;
import com.melnero.gpad.trade.fund.TradePage;
import com.melnero.gpad.trade.fund.WebPanel;
import com.melnero.gpad.trade.fund.FundOperationPage;
import com.melnero.gpad.trade.fund.FundEntrustPage;
import com.melnero.gpad.trade.fund.NewAccountPage;
import com.melnero.gpad.trade.fund.RiskEvaluationPage;
import com.melnero.gpad.trade.fund.RiskResultPage;
import com.melnero.gpad.trade.fund.FundSplitMergePanel;
import com.melnero.gpad.trade.fund.TransactionDateQueryView;
import com.melnero.gpad.trade.fund.FundTradeView;
import com.melnero.gpad.trade.fund.NewStockPurchaseView;
import com.melnero.gpad.trade.fund.PasswordUpdateView;
import com.melnero.gpad.trade.fund.QuoteTransferPage;
import com.melnero.gpad.trade.fund.BankTransferPanel;
import com.melnero.gpad.trade.fund.TransferRecordPanel;
import com.melnero.gpad.trade.fund.DelistBoardPanel;
import com.melnero.gpad.trade.fund.WarrantPanel;
import com.melnero.gpad.trade.model.NewStockInfo;
import com.melnero.gpad.ui.component.MainContainer;
import com.melnero.gpad.ui.component.ScrollTableView;
import com.melnero.gpad.ui.component.TreeNode;
import com.melnero.gpad.ui.component.listener.TableEventListener;
import com.melnero.gpad.util.BitmapUtil;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.Logger;
import com.melnero.gpad.util.UiHelper;
import com.brameria.gpad.R;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class TradeMainMenuFrame extends TradeBaseActivity implements TableEventListener
{

    /**
     * The third frame of contentPanel; initViews adds rootLayout to it.
     */
    protected FrameLayout contentLayout;
    protected RelativeLayout rootLayout;
    /**
     * Parent view passed to every page constructor, so each new page draws into the same list
     * area.
     */
    protected LinearLayout listLayout;
    /**
     * Its visibility decides both the toggle icon and whether the tree's width is taken off the
     * page width in showLoading.
     */
    protected RelativeLayout treeMenuLayout;
    protected ListView treeMenuList;
    protected MenuAdapter menuAdapter;
    protected ImageButton treeMenuSwitch;
    /**
     * The one active page. Most forwarding methods use it without a null check; only refreshData
     * checks for null.
     */
    protected TradePage currentPage;
    protected TableLayout topMenuLayout;
    /**
     * Level 0 nodes plus deeper nodes whose root is pinned, in document order. It backs
     * menuAdapter and is indexed by currentTab.
     */
    protected ArrayList rootMenuItems;
    /**
     * Every parsed node with a level above 0, including those also copied into rootMenuItems.
     */
    protected ArrayList subMenuItems;
    /**
     * Top-row buttons found in trade_top_mainmenu; each highlight method gives exactly one of
     * capital, buy, sell and cancel the pressed background.
     */
    Button capitalButton;
    Button sellButton;
    Button buyButton;
    Button updateButton;
    Button cancelButton;
    /**
     * Index into rootMenuItems used to pick the selected tree row. It starts at 4 and openBuySell
     * sets it to 0 for buy and 1 for sell, so the tree needs at least five root items for the
     * first capital highlight.
     */
    public int currentTab;


    /**
     * The lists are created here so that loadTreeMenu, run from initViews, can append to them.
     */
    public TradeMainMenuFrame()
    {
        rootMenuItems = new ArrayList();
        subMenuItems = new ArrayList();
        currentTab = 4;
    }

    /**
     * Same pattern as the other highlight methods; updateButton keeps its background in all of
     * them.
     */
    private void highlightCancelButton()
    {
        capitalButton.setBackgroundResource(R.drawable.button_middle_normal);
        buyButton.setBackgroundResource(R.drawable.button_middle_normal);
        sellButton.setBackgroundResource(R.drawable.button_middle_normal);
        cancelButton.setBackgroundResource(R.drawable.button_middle_pressed);
    }

    /**
     * Hidden (GONE) shows the out icon and VISIBLE shows the in icon. INVISIBLE matches neither
     * branch, so the icon is left as it was.
     */
    final void updateTreeToggleIcon()
    {
        if(treeMenuSwitch != null)
        {
            if(treeMenuLayout.getVisibility() == View.GONE)
                treeMenuSwitch.setBackgroundResource(R.drawable.tree_out_btn);
            else
            if(treeMenuLayout.getVisibility() == View.VISIBLE)
                treeMenuSwitch.setBackgroundResource(R.drawable.tree_in_btn);
        }
    }

    /**
     * If a WebPanel is already shown, only its URL is changed; otherwise a new WebPanel is built
     * and loaded with the URL.
     */
    private void openSubscription(String url)
    {
        setCustomTitle("\u7533\u8D2D\u5B9D");
        if((currentPage instanceof WebPanel))
            ((WebPanel)currentPage).loadUrl(url);
        else
        {
            currentPage = new WebPanel(listLayout, this, url);
            currentPage.loadView();
        }
    }

    /**
     * Switching modes on an existing FundTradeView keeps that page instance, so its view is not
     * loaded again.
     */
    private void openInFundPage(int mode)
    {
        setCustomTitle("\u59D4\u6258\u4EA4\u6613-\u573A\u5185\u57FA\u91D1");
        if((currentPage instanceof FundTradeView))
            ((FundTradeView)currentPage).setMode(mode);
        else
        {
            currentPage = new FundTradeView(listLayout, this, mode);
            currentPage.loadView();
        }
    }

    /**
     * Operation type 321 or 322 from the tree is passed to setOperationType on an existing panel
     * or to the constructor of a new one.
     */
    private void openOpenFundPage(int type)
    {
        setCustomTitle("\u59D4\u6258\u4EA4\u6613-\u5F00\u653E\u57FA\u91D1");
        if((currentPage instanceof FundSplitMergePanel))
            ((FundSplitMergePanel)currentPage).setOperationType(type);
        else
        {
            currentPage = new FundSplitMergePanel(listLayout, this, type);
            currentPage.loadView();
        }
    }

    /**
     * Flag 0 or 1 from the tree. Unlike its siblings, this method leaves the window title as it
     * is.
     */
    private void openBoardPage(int type)
    {
        if((currentPage instanceof DelistBoardPanel))
            ((DelistBoardPanel)currentPage).setFlag(type);
        else
        {
            currentPage = new DelistBoardPanel(listLayout, this, type);
            currentPage.loadView();
        }
    }

    /**
     * Computes the screen regions kept in GlobalState from dimension resources. The landscape
     * chart height is read with getDimension and truncated by the int cast, whereas the other
     * values go through CommonUtils.
     */
    @Override
    public final void onScreenReady()
    {
        int landChartWidth = CommonUtils.getDimensionPixels(this, R.dimen.minuteScreenLandFenShiXianWidth);
        int landChartHeight = (int)getResources().getDimension(R.dimen.minuteScreenLandFenShiXianHeight);
        int portChartWidth = CommonUtils.getDimensionPixels(this, R.dimen.minuteScreenPortFenShiXianWidth);
        int portChartHeight = CommonUtils.getDimensionPixels(this, R.dimen.minuteScreenPortFenShiXianHeight);
        int fiveLevelHeight = CommonUtils.getDimensionPixels(this, R.dimen.minuteScreenFiveLevelHeight);
        int fiveLevelWidth = CommonUtils.getDimensionPixels(this, R.dimen.minuteScreenFiveLevelWidth);
        int buySellLandHeight = CommonUtils.getDimensionPixels(this, R.dimen.minuteScreenBuySellDetailLandHeight);
        int buySellPortHeight = CommonUtils.getDimensionPixels(this, R.dimen.minuteScreenBuySellDetailPortHeight);
        // The width dimension is scaled as a percentage of GlobalState.widthPercent, multiplying
        // before the integer division. For example 60 * 1280 / 100 = 768, where dividing first
        // would give 60 * 12 = 720.
        GlobalState.startScreen = new Region(0, 0, landChartWidth * GlobalState.widthPercent / 100, landChartHeight);
        // The trade and quote regions take GlobalState.itemPadding as their width instead of a
        // scaled chart width.
        GlobalState.tradeScreen = new Region(0, 0, GlobalState.itemPadding, landChartHeight);
        GlobalState.mainScreen = new Region(0, 0, portChartWidth * GlobalState.widthPercent / 100, portChartHeight);
        GlobalState.quoteScreen = new Region(0, 0, GlobalState.itemPadding, portChartHeight);
        GlobalState.infoScreen = new Region(0, 0, fiveLevelWidth, fiveLevelHeight);
        GlobalState.settingScreen = new Region(0, 0, fiveLevelWidth, CommonUtils.getDimensionPixels(this, R.dimen.minuteScreenPankouHeight));
        GlobalState.newsScreen = new Region(0, 0, fiveLevelWidth, buySellLandHeight);
        GlobalState.helpScreen = new Region(0, 0, fiveLevelWidth, buySellPortHeight);
    }

    /**
     * The mirrored bitmap is made from dividerBitmap, so that bitmap must be loaded on the line
     * before.
     */
    @Override
    public final void onSetupViews()
    {
        GlobalState.dividerBitmap = CommonUtils.loadScaledBitmap(getResources(), R.drawable.larrow, GlobalState.scaleFactor, GlobalState.scaleFactor);
        GlobalState.smallIconBitmap = BitmapUtil.mirror(GlobalState.dividerBitmap);
    }

    /**
     * Overridable hook called from initViews before the menu adapter is built; it fills
     * rootMenuItems and subMenuItems.
     */
    protected void loadTreeMenu()
    {
        loadMenuFromAssets("tree_menu2_brameria.xml");
    }

    public TableLayout getTopMenuLayout()
    {
        return topMenuLayout;
    }

    /**
     * The starting page, shown at the end of initViews.
     */
    protected void showCapitalPage()
    {
        showCapitalStock();
    }

	/**
	 * The title is always set, but the page is built and the capital button highlighted only when
	 * the capital page is not already shown. Repeated calls therefore keep the existing page and
	 * its state.
	 */
	public void showCapitalStock()
	{
	    setCustomTitle(getString(R.string.capital_stocks));
	    if(!(currentPage instanceof CapitalStockPage))
	    {
	        highlightCapitalButton();
	        currentPage = new CapitalStockPage(listLayout, this);
	        currentPage.loadView();
	    }
	}

    /**
     * Always builds a new TransferRecordPanel, even when one is already shown.
     */
    public void showTransferQuery()
    {
        setCustomTitle("\u94F6\u8BC1\u8F6C\u8D26-\u8F6C\u8D26\u67E5\u8BE2");
        currentPage = new TransferRecordPanel(listLayout, this);
        currentPage.loadView();
    }

	/**
	 * Selects the tree row at currentTab by both its title and its position. currentTab must be
	 * smaller than rootMenuItems.size(), or get throws.
	 */
	public final void refreshMenuAdapter()
	{
	    menuAdapter.setSelectedKey(((TreeNode)rootMenuItems.get(currentTab)).getTitle());
	    menuAdapter.setSelectedPosition(currentTab);
	    menuAdapter.notifyDataSetInvalidated();
	}

	/**
	 * Static form that takes the frame explicitly; it undoes the selection made by
	 * refreshMenuAdapter.
	 */
	static void clearSelection(TradeMainMenuFrame frame)
	{
	    // No tree row is selected until one is set again: a null key matches no row.
	    frame.menuAdapter.setSelectedKey(null);
	    frame.menuAdapter.setSelectedPosition(-1);
	    frame.menuAdapter.notifyDataSetInvalidated();
	}

	/**
	 * Unlike the buy and sell highlights, this one also re-selects the tree row at currentTab
	 * itself.
	 */
	public final void highlightCapitalButton()
	{
	    capitalButton.setBackgroundResource(R.drawable.button_middle_pressed);
	    buyButton.setBackgroundResource(R.drawable.button_middle_normal);
	    sellButton.setBackgroundResource(R.drawable.button_middle_normal);
	    cancelButton.setBackgroundResource(R.drawable.button_middle_normal);
	    menuAdapter.setSelectedKey(((TreeNode)rootMenuItems.get(currentTab)).getTitle());
	    menuAdapter.setSelectedPosition(currentTab);
	    menuAdapter.notifyDataSetInvalidated();
	}

	/**
	 * Tree selection is left to openBuySell, which calls refreshMenuAdapter after this.
	 */
	public final void highlightSellButton()
	{
	    capitalButton.setBackgroundResource(R.drawable.button_middle_normal);
	    buyButton.setBackgroundResource(R.drawable.button_middle_normal);
	    sellButton.setBackgroundResource(R.drawable.button_middle_pressed);
	    cancelButton.setBackgroundResource(R.drawable.button_middle_normal);
	}

	public final void highlightBuyButton()
	{
	    capitalButton.setBackgroundResource(R.drawable.button_middle_normal);
	    buyButton.setBackgroundResource(R.drawable.button_middle_pressed);
	    sellButton.setBackgroundResource(R.drawable.button_middle_normal);
	    cancelButton.setBackgroundResource(R.drawable.button_middle_normal);
	}

	/**
	 * Always builds a new WarrantPanel.
	 */
	public final void showRightsPage()
	{
	    setCustomTitle("\u6743\u8BC1\u884C\u6743");
	    currentPage = new WarrantPanel(listLayout, this);
	    currentPage.loadView();
	}

	/**
	 * Cancel orders reuses the query page with operation 2, so an open TransactionDateQueryView is
	 * switched rather than rebuilt.
	 */
	public final void showCancelOrders()
	{
	    setCustomTitle(getString(R.string.cancel_orders));
	    highlightCancelButton();
	    showFundPage(2);
	}

	/**
	 * Operations 276 and 277 share the query page with the daily and history transfer menu items.
	 */
	public final void showDailyCapitalTransfer()
	{
	    setCustomTitle(getString(R.string.daily_capital_transfer));
	    showFundPage(276);
	}

	public final void showHistoryCapitalTransfer()
	{
	    setCustomTitle(getString(R.string.history_capital_transfer));
	    showFundPage(277);
	}

    /**
     * Two-button confirm dialog shown at once: the positive action goes to LogoutConfirmListener
     * and the negative to NoticeDismissListener.
     */
    protected final void confirmSwitchAccount()
    {
        CommonUtils.createDialog(this, "\u63D0\u793A\u6D88\u606F", getString(R.string.switch_account_confirm), getString(R.string.confirm), getString(R.string.cancel), new LogoutConfirmListener(this), new NoticeDismissListener(this)).show();
    }

    public final void showFundAccount()
    {
        setCustomTitle("\u59D4\u6258\u4EA4\u6613-\u57FA\u91D1\u8D26\u6237");
        showFundPage(289);
    }

    protected final void showCapitalAccountDetail()
    {
        setCustomTitle("\u8D44\u91D1\u8D26\u53F7\u660E\u7EC6");
        showFundPage(324);
    }

	/**
	 * Same dialog shape as confirmSwitchAccount, with LogoutFinishListener on confirm and
	 * ExitDismissListener on cancel.
	 */
	public final void confirmQuit()
	{
	    CommonUtils.createDialog(this, "\u63D0\u793A\u6D88\u606F", getString(R.string.ifwantwtquit), getString(R.string.confirm), getString(R.string.cancel), new LogoutFinishListener(this), new ExitDismissListener(this)).show();
	}

	/**
	 * Only VISIBLE counts as shown; GONE and INVISIBLE both return false.
	 */
	public final boolean isTreeMenuVisible()
	{
	    return treeMenuLayout.getVisibility() == View.VISIBLE;
	}

	/**
	 * An existing FundEntrustPage is restarted in the new mode instead of being rebuilt. The fund
	 * code is applied after either path, and tree clicks pass null.
	 */
	public final void openFundTrade(int mode, String fundCode)
	{
	    setCustomTitle("\u59D4\u6258\u4EA4\u6613-\u5F00\u653E\u57FA\u91D1");
	    if((currentPage instanceof FundEntrustPage))
	    {
	        ((FundEntrustPage)currentPage).restart(mode);
	    } else
	    {
	        currentPage = new FundEntrustPage(listLayout, this, mode);
	        currentPage.loadView();
	    }
	    ((FundEntrustPage)currentPage).setFundCode(fundCode);
	}

    /**
     * Routes by msg.what. The listed response ids go to currentPage, 113 shows a timeout dialog,
     * and any other id falls to the superclass. A new response id must be added to a case list
     * here, or the page never sees it.
     */
    @Override
    protected void handleMessage(Message msg)
    {
        int id = msg.what;
        switch(id)
        {
        default:
            super.handleMessage(msg);
            break;

        case 11102:
        case 11103:
        case 11105:
        case 11107:
        case 11109:
        case 11110:
        case 11117:
        case 11122:
        case 11123:
        case 11127:
        case 11131:
        case 11137:
        case 11147:
        case 11901:
        case 11905:
        case 11907:
        case 11917:
        case 11919:
        case 12019:
        case 12053:
        case 12065:
        case 12073:
        case 12075:
        case 12079:
        case 12151:
        case 12185:
        case 12333:
        case 12335:
        case 13071:
        case 100001:
        case 1111100:
            // currentPage must be non-null here, because the message is handed over without a
            // check.
            currentPage.handleMessage(msg);
            break;

        // These ids are forwarded exactly like the group above.
        case 11115:
        case 11903:
        case 12187:
            currentPage.handleMessage(msg);
            break;

        // For what 113, arg2 (the last function id sent) selects which timeout dialog appears; other
        // arg2 values show nothing. 11122 is forwarded as a what and also handled here as an arg2.
        case 113:
            switch(msg.arg2)
            {
            case 11116:
            case 12020:
            case 12072:
                CommonUtils.createDialog(this, getString(R.string.system_information), getString(R.string.request_timeout), getString(R.string.confirm), null, new RequestTimeoutListener(this), null).show();
                break;

            case 11900:
            case 11904:
            case 12018:
                CommonUtils.createDialog(this, getString(R.string.system_information), getString(R.string.request_fund_timeout), getString(R.string.confirm), null, new FundTimeoutListener(this), null).show();
                break;

            case 11122:
                CommonUtils.createDialog(this, getString(R.string.system_information), getString(R.string.request_transfer_timeout), getString(R.string.confirm), null, new TransferTimeoutListener(this), null).show();
                break;

            default:
                break;
            }
            break;
        }
    }

    /**
     * Always builds a new purchase view carrying the given stock info.
     */
    public final void showSubscribeNew(NewStockInfo info)
    {
        setCustomTitle("\u7533\u8D2D\u5B9D");
        currentPage = new NewStockPurchaseView(listLayout, this, info);
        currentPage.loadView();
    }

	/**
	 * Passes the clicked row to the current page when it is one of the listed types; the column is
	 * ignored. For TransactionPanel the row fills the stock code instead of going to onItemClick,
	 * and any other page type ignores the click.
	 */
	@Override
	public void onRowClick(ScrollTableView tableView, int row, int column)
	{
	    if((currentPage instanceof TransactionDateQueryView))
	        ((TransactionDateQueryView)currentPage).onItemClick(row);
	    else
	    if((currentPage instanceof CapitalStockPage))
	        ((CapitalStockPage)currentPage).onItemClick(row);
	    else
	    if((currentPage instanceof BuySellPage))
	        ((BuySellPage)currentPage).onItemClick(row);
	    else
	    if((currentPage instanceof QuoteTransferPage))
	        ((QuoteTransferPage)currentPage).onItemClick(row);
	    else
	    if((currentPage instanceof TransactionPanel))
	        ((TransactionPanel)currentPage).fillStockCodeFromRow(row);
	}

	/**
	 * Compares the clicked node's title for exact equality against each menu title in turn; the
	 * first match wins and a title with no match does nothing. title and node.getTitle() hold the
	 * same value, so both forms of the test behave alike. Several titles lead to the same page,
	 * such as the pairs that both call showCapitalDetailPage(275).
	 */
	protected void handleMenuClick(TreeNode node)
	{
	    String title = node.getTitle();
	    // The first two titles open the buy/sell page with type 0 and type 1, and no stock code.
	    if(node.getTitle().equals("\u4e70\u5165"))
	        openBuySell(0, null);
	    else
	    if(node.getTitle().equals("\u5356\u51FA"))
	        openBuySell(1, null);
	    else
	    if(node.getTitle().equals("\u64A4\u5355"))
	        showCancelOrders();
	    else
	    if(node.getTitle().equals("\u8D44\u91D1\u80A1\u4EFD"))
	        showCapitalStock();
	    else
	    if(node.getTitle().equals("\u5386\u53F2\u59D4\u6258"))
	    {
	        // The entrustment, deal, flow, delivery and check-bill items all share one
	        // TransactionDateQueryView and differ only in title and operation code.
	        setCustomTitle(getString(R.string.history_entrustment));
	        showFundPage(259);
	    } else
	    if(node.getTitle().equals("\u5386\u53F2\u6210\u4EA4"))
	    {
	        setCustomTitle(getString(R.string.history_deal));
	        showFundPage(260);
	    } else
	    if(node.getTitle().equals("\u5F53\u65E5\u59D4\u6258"))
	    {
	        setCustomTitle(getString(R.string.daily_entrustment));
	        showFundPage(257);
	    } else
	    if(node.getTitle().equals("\u5F53\u65E5\u6210\u4EA4"))
	    {
	        setCustomTitle(getString(R.string.daily_deal));
	        showFundPage(258);
	    } else
	    if(node.getTitle().equals("\u8D44\u91D1\u6D41\u6C34"))
	    {
	        setCustomTitle(getString(R.string.capital_flow));
	        showFundPage(262);
	    } else
	    if(node.getTitle().equals("\u4EA4\u5272\u5355"))
	    {
	        setCustomTitle(getString(R.string.delivery_order));
	        showFundPage(328);
	    } else
	    if(node.getTitle().equals("\u5BF9\u8D26\u5355"))
	    {
	        setCustomTitle(getString(R.string.check_bill));
	        showFundPage(329);
	    } else
	    if(node.getTitle().equals("\u94F6\u884C\u8F6C\u8BC1\u5238"))
	        showTradePage(263);
	    else
	    if(node.getTitle().equals("\u8BC1\u5238\u8F6C\u94F6\u884C"))
	        showTradePage(264);
	    else
	    if(node.getTitle().equals("\u94F6\u884C\u4F59\u989D\u67E5\u8BE2"))
	        showTradePage(265);
	    else
	    if(title.equals("\u8D44\u91D1\u8D26\u53F7\u660E\u7EC6"))
	        showCapitalAccountDetail();
	    else
	    if(node.getTitle().equals("\u8F6C\u8D26\u67E5\u8BE2"))
	        showTransferQuery();
	    else
	    if(node.getTitle().equals("\u8D44\u91D1\u5F52\u96C6"))
	        showCapitalDetailPage(274);
	    else
	    if(node.getTitle().equals("\u8D44\u91D1\u8C03\u62E8") || title.equals("\u8D44\u91D1\u5185\u8F6C"))
	        showCapitalDetailPage(275);
	    else
	    if(node.getTitle().equals("\u5F53\u65E5\u8C03\u62E8\u6D41\u6C34") || title.equals("\u5F53\u65E5\u5185\u8F6C\u6D41\u6C34"))
	        showDailyCapitalTransfer();
	    else
	    if(node.getTitle().equals("\u5386\u53F2\u8C03\u62E8\u6D41\u6C34") || title.equals("\u5386\u53F2\u5185\u8F6C\u6D41\u6C34"))
	        showHistoryCapitalTransfer();
	    else
	    if(node.getTitle().equals("\u57FA\u91D1\u4FE1\u606F"))
	    {
	        // Written out in place, but it does the same as showFundPage(278) after setting this
	        // title.
	        setCustomTitle("\u57FA\u91D1\u4FE1\u606F");
	        if((currentPage instanceof TransactionDateQueryView))
	            ((TransactionDateQueryView)currentPage).setOperation(278);
	        else
	        {
	            currentPage = new TransactionDateQueryView(listLayout, this, 278);
	            currentPage.loadView();
	        }
	    } else
	    if(node.getTitle().equals("\u57FA\u91D1\u8BA4\u8D2D"))
	        openFundTrade(279, null);
	    else
	    if(node.getTitle().equals("\u57FA\u91D1\u7533\u8D2D"))
	        openFundTrade(280, null);
	    else
	    if(node.getTitle().equals("\u57FA\u91D1\u8D4E\u56DE"))
	    {
	        // Redemption, dividend mode, conversion and share detail (modes 281, 282, 283, 285)
	        // share one FundOperationPage. For example, with the page in mode 282, choosing
	        // redemption calls setMode(281) on the same instance.
	        setCustomTitle("\u59D4\u6258\u4EA4\u6613-\u5F00\u653E\u57FA\u91D1");
	        if((currentPage instanceof FundOperationPage))
	        {
	            ((FundOperationPage)currentPage).setMode(281);
	        } else
	        {
	            currentPage = new FundOperationPage(listLayout, this, 281);
	            currentPage.loadView();
	        }
	    } else
	    if(node.getTitle().equals("\u5206\u7EA2\u65B9\u5F0F"))
	    {
	        setCustomTitle("\u59D4\u6258\u4EA4\u6613-\u5F00\u653E\u57FA\u91D1");
	        if((currentPage instanceof FundOperationPage))
	        {
	            ((FundOperationPage)currentPage).setMode(282);
	        } else
	        {
	            currentPage = new FundOperationPage(listLayout, this, 282);
	            currentPage.loadView();
	        }
	    } else
	    if(node.getTitle().equals("\u57FA\u91D1\u8F6C\u6362"))
	    {
	        setCustomTitle("\u59D4\u6258\u4EA4\u6613-\u5F00\u653E\u57FA\u91D1");
	        if((currentPage instanceof FundOperationPage))
	        {
	            ((FundOperationPage)currentPage).setMode(283);
	        } else
	        {
	            currentPage = new FundOperationPage(listLayout, this, 283);
	            currentPage.loadView();
	        }
	    } else
	    if(node.getTitle().equals("\u573A\u5185\u8D4E\u56DE"))
	        openInFundPage(284);
	    else
	    if(node.getTitle().equals("\u573A\u5185\u8BA4\u8D2D"))
	        openInFundPage(293);
	    else
	    if(node.getTitle().equals("\u573A\u5185\u7533\u8D2D"))
	        openInFundPage(294);
	    else
	    if(node.getTitle().equals("\u4EFD\u989D\u660E\u7EC6"))
	    {
	        setCustomTitle("\u5F00\u653E\u57FA\u91D1-\u4EFD\u989D\u660E\u7EC6");
	        if((currentPage instanceof FundOperationPage))
	        {
	            ((FundOperationPage)currentPage).setMode(285);
	        } else
	        {
	            currentPage = new FundOperationPage(listLayout, this, 285);
	            currentPage.loadView();
	        }
	    } else
	    if(title.equals("\u57FA\u91D1\u64A4\u5355"))
	    {
	        setCustomTitle("\u59D4\u6258\u4EA4\u6613-\u57FA\u91D1\u64A4\u5355");
	        showFundPage(290);
	    } else
	    if(title.equals("\u57FA\u91D1\u59D4\u6258\u67E5\u8BE2") || title.equals("\u57FA\u91D1\u5386\u53F2\u59D4\u6258"))
	    {
	        setCustomTitle("\u59D4\u6258\u4EA4\u6613-\u57FA\u91D1\u59D4\u6258\u67E5\u8BE2");
	        showFundPage(286);
	    } else
	    if(title.equals("\u57FA\u91D1\u5386\u53F2\u6210\u4EA4"))
	    {
	        setCustomTitle("\u59D4\u6258\u4EA4\u6613-\u57FA\u91D1\u5386\u53F2\u6210\u4EA4");
	        showFundPage(287);
	    } else
	    if(title.equals("\u57FA\u91D1\u5F00\u6237"))
	    {
	        // Account opening and risk evaluation always build a new page, even when the same type
	        // is already shown.
	        setCustomTitle("\u59D4\u6258\u4EA4\u6613-\u57FA\u91D1\u5F00\u6237");
	        currentPage = new NewAccountPage(listLayout, this);
	        currentPage.loadView();
	    } else
	    if(title.equals("\u57FA\u91D1\u8D26\u6237"))
	        showFundAccount();
	    else
	    if(title.equals("\u98CE\u9669\u6D4B\u8BC4"))
	    {
	        setCustomTitle("\u5F00\u653E\u57FA\u91D1-\u98CE\u9669\u6D4B\u8BC4");
	        currentPage = new RiskEvaluationPage(listLayout, this);
	        currentPage.loadView();
	    } else
	    if(title.equals("\u98CE\u9669\u4FE1\u606F\u67E5\u8BE2"))
	    {
	        setCustomTitle("\u5F00\u653E\u57FA\u91D1-\u98CE\u9669\u4FE1\u606F\u67E5\u8BE2");
	        // The risk result page is built only when it is not already the current page;
	        // otherwise only the title changes.
	        if(!(currentPage instanceof RiskResultPage))
	        {
	            currentPage = new RiskResultPage(listLayout, this);
	            currentPage.loadView();
	        }
	    } else
	    if(title.equals("\u57FA\u91D1\u5408\u5E76"))
	        openOpenFundPage(321);
	    else
	    if(title.equals("\u57FA\u91D1\u62C6\u5206"))
	        openOpenFundPage(322);
	    else
	    if(title.equals("\u610F\u5411\u4E70\u5165"))
	        showQuoteTransfer(295, title);
	    else
	    if(title.equals("\u610F\u5411\u5356\u51FA"))
	        showQuoteTransfer(296, title);
	    else
	    if(title.equals("\u5B9A\u4EF7\u4E70\u5165"))
	        showQuoteTransfer(297, title);
	    else
	    if(title.equals("\u5B9A\u4EF7\u5356\u51FA"))
	        showQuoteTransfer(298, title);
	    else
	    if(title.equals("\u6210\u4EA4\u786E\u8BA4\u4E70\u5165"))
	        showQuoteTransfer(299, title);
	    else
	    if(title.equals("\u6210\u4EA4\u786E\u8BA4\u5356\u51FA"))
	        showQuoteTransfer(300, title);
	    else
	    if(title.equals("\u610F\u5411\u884C\u60C5\u67E5\u8BE2"))
	        showQuoteTransfer(301, "\u610F\u5411\u884C\u60C5\u67E5\u8BE2");
	    else
	    if(title.equals("\u7533\u8D2D\u65B0\u80A1"))
	    {
	        setCustomTitle("\u7533\u8D2D\u5B9D-\u7533\u8D2D\u65B0\u80A1");
	        showFundPage(336);
	    } else
	    if(title.equals("\u59D4\u6258\u67E5\u8BE2"))
	    {
	        setCustomTitle(getString(R.string.daily_entrustment));
	        showFundPage(337);
	    } else
	    if(title.equals("\u914D\u53F7\u67E5\u8BE2") || title.equals("\u65B0\u80A1\u914D\u53F7"))
	    {
	        setCustomTitle(getString(R.string.new_stocks_info));
	        showFundPage(261);
	    } else
	    if(title.equals("\u65B0\u80A1\u4E2D\u7B7E") || title.equals("\u4E2D\u7B7E\u67E5\u8BE2"))
	    {
	        setCustomTitle(getString(R.string.winning_stocks));
	        showFundPage(352);
	    } else
	    if(title.equals("\u6743\u8BC1\u884C\u6743"))
	        showRightsPage();
	    else
	    if(title.equals("\u65B0\u80A1\u8D44\u8BAF"))
	        openSubscription(UrlConfig.xgzxUrl);
	    else
	    if(title.equals("\u5F85\u53D1\u65B0\u80A1"))
	        openSubscription(UrlConfig.dfxUrl);
	    else
	    if(title.equals("\u4FEE\u6539\u4EA4\u6613\u5BC6\u7801"))
	        showPasswordPage(302);
	    else
	    if(title.equals("\u4FEE\u6539\u8D44\u91D1\u5BC6\u7801"))
	        showPasswordPage(303);
	    else
	    if(title.equals("\u4FEE\u6539\u8BA4\u8BC1\u53E3\u4EE4"))
	        showPasswordPage(325);
	    else
	    if(node.getTitle().equals("\u9000\u51FA\u59D4\u6258"))
	        confirmQuit();
	    else
	    if(node.getTitle().equals("\u66F4\u6362\u8D26\u53F7"))
	        confirmSwitchAccount();
	    else
	    if(node.getTitle().equals("\u9000\u5E02\u6574\u7406\u677F\u5F00\u901A"))
	        openBoardPage(0);
	    else
	    if(node.getTitle().equals("\u98CE\u9669\u8B66\u793A\u677F\u5F00\u901A"))
	        openBoardPage(1);
	}

    /**
     * With resetLayout true, toggles the tree's visibility and resizes the page to match the new
     * state. With false, only resizes the page to fit the current state. When the tree is visible,
     * its width comes off the page width: for example, with itemPadding 1280 and tree_menu_width
     * 240 the page gets 1040. The height is always itemHeight minus the arrow bitmap height, the
     * title width and the flash height.
     */
    public final void showLoading(boolean resetLayout)
    {
        if(resetLayout)
        {
            // An INVISIBLE tree matches neither branch, so nothing is toggled or resized.
            if(treeMenuLayout.getVisibility() == View.GONE)
            {
                treeMenuLayout.setVisibility(View.VISIBLE);
                currentPage.onSizeChanged(new Region(0, 0, GlobalState.itemPadding - CommonUtils.getDimensionPixels(this, R.dimen.tree_menu_width), GlobalState.itemHeight - GlobalState.arrowBitmap.getHeight() - contentPanel.getTitleWidth() - contentPanel.getFlashHeight()), resetLayout);
            } else
            if(treeMenuLayout.getVisibility() == View.VISIBLE)
            {
                treeMenuLayout.setVisibility(View.GONE);
                currentPage.onSizeChanged(new Region(0, 0, GlobalState.itemPadding, GlobalState.itemHeight - GlobalState.arrowBitmap.getHeight() - contentPanel.getTitleWidth() - contentPanel.getFlashHeight()), resetLayout);
            }
        } else
        if(treeMenuLayout.getVisibility() == View.VISIBLE)
            currentPage.onSizeChanged(new Region(0, 0, GlobalState.itemPadding - CommonUtils.getDimensionPixels(this, R.dimen.tree_menu_width), GlobalState.itemHeight - GlobalState.arrowBitmap.getHeight() - contentPanel.getTitleWidth() - contentPanel.getFlashHeight()), resetLayout);
        else
        if(treeMenuLayout.getVisibility() == View.GONE)
            currentPage.onSizeChanged(new Region(0, 0, GlobalState.itemPadding, GlobalState.itemHeight - GlobalState.arrowBitmap.getHeight() - contentPanel.getTitleWidth() - contentPanel.getFlashHeight()), resetLayout);
    }

    /**
     * Forwards the load action to the current page's submitTransfer.
     */
    @Override
    protected void onLoad()
    {
        currentPage.submitTransfer();
    }

	/**
	 * Leaves the title unchanged. An existing BankTransferPanel switches its operation, otherwise
	 * a new panel is built.
	 */
	public void showTradePage(int operation)
	{
	    if((currentPage instanceof BankTransferPanel))
	        ((BankTransferPanel)currentPage).switchOperation(operation);
	    else
	    {
	        currentPage = new BankTransferPanel(listLayout, this, operation);
	        currentPage.loadView();
	    }
	}

	/**
	 * The title is a fixed prefix followed by the caller's title.
	 */
	public final void showQuoteTransfer(int operation, String title)
	{
	    setCustomTitle("\u80A1\u4EFD\u62A5\u4EF7\u8F6C\u8BA9-" + title);
	    if((currentPage instanceof QuoteTransferPage))
	    {
	        ((QuoteTransferPage)currentPage).setMode(operation);
	    } else
	    {
	        currentPage = new QuoteTransferPage(listLayout, this, operation);
	        currentPage.loadView();
	    }
	}

	/**
	 * Builds TreeNode objects from an XML asset with a pull parser and sorts them into
	 * rootMenuItems and subMenuItems. Any parse or IO failure is printed and swallowed, so the
	 * lists keep whatever was added before the failure and may be empty.
	 */
	protected final void loadMenuFromAssets(String fileName)
	{
	    try
	    {
	        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	        factory.setNamespaceAware(true);
	        XmlPullParser parser = factory.newPullParser();
	        InputStream input = getAssets().open(fileName);
	        parser.setInput(input, "UTF-8");
	        LinkedList nodes = new LinkedList();
	        int eventType = parser.getEventType();
	        TreeNode currentNode = null;
	        // Event 1 is XmlPullParser.END_DOCUMENT, 0 is START_DOCUMENT, 2 is START_TAG and 3 is
	        // END_TAG.
	        while(eventType != 1)
	        {
	            switch(eventType)
	            {
	            case 0:
	                Logger.clearLog();
	                break;

	            case 2:
	                String startText = "START: " + parser.getName();
	                Logger.clearLog();
	                TreeNode node = new TreeNode(parser.getName(), currentNode);
	                // Depth is 1 for the document element, so that element gets level -1, its
	                // children level 0, and their children level 1.
	                node.setLevel(parser.getDepth() - 2);
	                // Only the first attribute is checked; the node is pinned when it is named
	                // expanded with the value 1.
	                if(parser.getAttributeCount() > 0)
	                {
	                    String s = parser.getAttributeName(0);
	                    if(s.equals("expanded") && parser.getAttributeValue(0).equals("1"))
	                        node.setPinned(true);
	                }
	                // nextTag looks ahead. If the next tag is a start tag, the node has children,
	                // so it is enabled and becomes the parent for later nodes; otherwise it is a
	                // disabled leaf. For example, in <m><a expanded="1"><b/></a></m>, a has level
	                // 0, is pinned and enabled, and b has level 1, is disabled and marked
	                // selected.
	                eventType = parser.nextTag();
	                if(eventType == 2)
	                {
	                    String subStartText = "Sub StartTag: " + parser.getName();
	                    Logger.clearLog();
	                    node.setParentByLevel(currentNode);
	                    node.setEnabled(true);
	                    node.setSelected(node.getLevel() > 0);
	                    currentNode = node;
	                } else
	                {
	                    node.setEnabled(false);
	                    node.setSelected(node.getLevel() > 0);
	                    node.setParentByLevel(currentNode);
	                }
	                nodes.add(node);
	                // the event returned by nextTag() is handled in the next pass
	                continue;

	            case 3:
	                String endText = "END: " + parser.getName();
	                Logger.clearLog();
	                break;

	            default:
	                break;
	            }
	            eventType = parser.next();
	        }

	        Logger.clearLog();
	        Logger.clearLog();
	        // Nodes below level 0 (the document element) are dropped. Level 0 nodes go to the root
	        // list; deeper nodes go to the sub list and are also added, pinned, to the root list
	        // when their root is pinned.
	        for(Iterator iter = nodes.iterator(); iter.hasNext();)
	        {
	            TreeNode n = (TreeNode)iter.next();
	            if(n.getLevel() >= 0)
	                if(n.getLevel() == 0)
	                {
	                    rootMenuItems.add(n);
	                } else
	                {
	                    if(n.isRootPinned())
	                    {
	                        n.setPinned(true);
	                        rootMenuItems.add(n);
	                    }
	                    subMenuItems.add(n);
	                }
	            n.toString();
	            Logger.clearLog();
	        }

	        if(input != null)
	            input.close();
	    }
	    catch(XmlPullParserException e)
	    {
	        e.printStackTrace();
	    }
	    catch(FileNotFoundException e)
	    {
	        e.printStackTrace();
	    }
	    catch(Exception e)
	    {
	        e.printStackTrace();
	    }
	}

    /**
     * The refresh hook destroys the current page without replacing it.
     */
    @Override
    protected final void onRefresh()
    {
        currentPage.onDestroy();
    }

    /**
     * Sort requests from tables are ignored.
     */
    @Override
    public final void onSortColumn(int i)
    {
    }

	/**
	 * Type 0 means buy and any other value means sell. The tab, button highlight and tree row are
	 * updated before the page is reused or built, and the stock code, possibly null, is set on the
	 * page afterwards.
	 */
	public final void openBuySell(int type, String stockCode)
	{
	    if(type == 0)
	    {
	        setCustomTitle(getString(R.string.buying));
	        currentTab = 0;
	        highlightBuyButton();
	        refreshMenuAdapter();
	    } else
	    {
	        setCustomTitle(getString(R.string.selling));
	        currentTab = 1;
	        highlightSellButton();
	        refreshMenuAdapter();
	    }
	    if((currentPage instanceof BuySellPage))
	        ((BuySellPage)currentPage).setTradeType(type);
	    else
	    {
	        currentPage = new BuySellPage(listLayout, this, type);
	        currentPage.loadView();
	    }
	    ((BuySellPage)currentPage).setStockCode(stockCode);
	}

    /**
     * Load id 2 scrolls the page with true and id 3 with false; other ids do nothing.
     */
    @Override
    public final void onLoadData(int id)
    {
        if(id == 2)
            currentPage.onScroll(true);
        else
        if(id == 3)
            currentPage.onScroll(false);
    }

	/**
	 * Shared by most query items. An open TransactionDateQueryView only switches operation, which
	 * keeps its date fields for the date dialog.
	 */
	protected final void showFundPage(int operation)
	{
	    if((currentPage instanceof TransactionDateQueryView))
	        ((TransactionDateQueryView)currentPage).setOperation(operation);
	    else
	    {
	        currentPage = new TransactionDateQueryView(listLayout, this, operation);
	        currentPage.loadView();
	    }
	}

	/**
	 * Operations 274 and 275 from the tree; an existing CapitalTransferPage switches mode instead
	 * of being rebuilt.
	 */
	public final void showCapitalDetailPage(int operation)
	{
	    if((currentPage instanceof CapitalTransferPage))
	        ((CapitalTransferPage)currentPage).switchMode(operation);
	    else
	    {
	        currentPage = new CapitalTransferPage(listLayout, this, operation);
	        currentPage.loadView();
	    }
	}

	public final void showPasswordPage(int mode)
	{
	    setCustomTitle("\u5BC6\u7801\u8BBE\u7F6E");
	    if((currentPage instanceof PasswordUpdateView))
	    {
	        ((PasswordUpdateView)currentPage).setMode(mode);
	    } else
	    {
	        currentPage = new PasswordUpdateView(listLayout, this, mode);
	        currentPage.loadView();
	    }
	}

    /**
     * Builds the whole screen in a fixed order. The tree must be loaded before the adapter that
     * wraps rootMenuItems, and the buttons and adapter must exist before showCapitalPage, whose
     * highlight uses both.
     */
    @Override
    public void initViews()
    {
        super.initViews();
        // -1 and 0 are the platform values for unspecified and landscape orientation.
        if(DeviceInfo.isHoneycombOrLater())
            setRequestedOrientation(-1);
        else
            setRequestedOrientation(0);
        disableOutsideTouchFinish();
        TradeDbHelper.getInstance(this).setLatestTrader(TradeSession.getTraderName());
        // When there is no account table yet, a single placeholder row is installed with empty
        // first two columns and selection 0.
        if(TradeSession.accountTable == null)
        {
            GlobalState.lastSelection = 0;
            TradeSession.accountTable = new String[1][3];
            TradeSession.accountTable[0][0] = "";
            TradeSession.accountTable[0][1] = "";
            TradeSession.accountTable[0][2] = "\u59D4\u6258\u4EA4\u6613";
        }
        // screenId must be set before the container is created, since the id is passed to
        // MainContainer.
        screenId = 3050;
        contentPanel = new MainContainer(this, screenId);
        contentPanel.setTitleButtonListener(0, new ChangeSortHandler(this));
        contentPanel.setTitleOptionListener(0, new PriceSortHandler(this));
        contentLayout = contentPanel.getPartThreeFrame();
        rootLayout = (RelativeLayout)UiHelper.inflateView(R.layout.table_pad_layout, this);
        // The height is the usable area below the arrow bitmap, title and flash strip, the same
        // value showLoading uses for the page.
        rootLayout.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, GlobalState.itemHeight - GlobalState.arrowBitmap.getHeight() - contentPanel.getTitleWidth() - contentPanel.getFlashHeight()));
        listLayout = (LinearLayout)rootLayout.findViewById(R.id.table_pad_list_layout);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        treeMenuLayout = (RelativeLayout)rootLayout.findViewById(R.id.table_pad_tree_layout_out);
        treeMenuList = (ListView)rootLayout.findViewById(R.id.table_pad_tree_menu);
        // The tree list is that same height minus tree_menu_padding on both top and bottom.
        treeMenuList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (GlobalState.itemHeight - GlobalState.arrowBitmap.getHeight() - contentPanel.getTitleWidth() - contentPanel.getFlashHeight()) - CommonUtils.getDimensionPixels(this, R.dimen.tree_menu_padding) * 2));
        loadTreeMenu();
        menuAdapter = new MenuAdapter(this, rootMenuItems);
        treeMenuList.setAdapter(menuAdapter);
        treeMenuList.setOnItemClickListener(new MainMenuItemClickListener(this));
        // The tree starts visible, so updateTreeToggleIcon below picks the in icon.
        treeMenuLayout.setVisibility(View.VISIBLE);
        contentLayout.addView(rootLayout);
        treeMenuSwitch = (ImageButton)rootLayout.findViewById(R.id.table_pad_treemenu_switch);
        treeMenuSwitch.setOnClickListener(new MainMenuRefreshListener(this));
        topMenuLayout = (TableLayout)getLayoutInflater().inflate(R.layout.trade_top_mainmenu, null);
        capitalButton = (Button)topMenuLayout.findViewById(R.id.btn_capital);
        buyButton = (Button)topMenuLayout.findViewById(R.id.btn_buy);
        sellButton = (Button)topMenuLayout.findViewById(R.id.btn_sell);
        cancelButton = (Button)topMenuLayout.findViewById(R.id.btn_cancel);
        updateButton = (Button)topMenuLayout.findViewById(R.id.btn_update);
        capitalButton.setOnClickListener(new MainMenuClickListener(this));
        sellButton.setOnClickListener(new MainMenuClickListener(this));
        buyButton.setOnClickListener(new MainMenuClickListener(this));
        updateButton.setOnClickListener(new MainMenuClickListener(this));
        cancelButton.setOnClickListener(new MainMenuClickListener(this));
        updateTreeToggleIcon();
        showCapitalPage();
        getExecutor();
    }

    /**
     * The only forwarding method that tolerates a missing page.
     */
    @Override
    public final void refreshData()
    {
        if(currentPage != null)
            currentPage.refreshTable();
    }

    /**
     * Shuts down the executor obtained at the end of initViews.
     */
    @Override
    public final void releaseResources()
    {
        shutdownExecutor();
    }

    /**
     * Resizes the page for the current tree state without toggling, then recomputes the root and
     * tree list heights from the GlobalState values in effect.
     */
    @Override
    public void onConfigurationChanged(Configuration config)
    {
        super.onConfigurationChanged(config);
        showLoading(false);
        if(rootLayout != null)
        {
            android.view.ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
            if(params == null)
                rootLayout.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, GlobalState.itemHeight - GlobalState.arrowBitmap.getHeight() - contentPanel.getTitleWidth() - contentPanel.getFlashHeight()));
            else
            {
                // -1 is MATCH_PARENT; the existing params object is updated in place.
                params.width = -1;
                params.height = GlobalState.itemHeight - GlobalState.arrowBitmap.getHeight() - contentPanel.getTitleWidth() - contentPanel.getFlashHeight();
            }
        }
        treeMenuList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (GlobalState.itemHeight - GlobalState.arrowBitmap.getHeight() - contentPanel.getTitleWidth() - contentPanel.getFlashHeight()) - CommonUtils.getDimensionPixels(this, R.dimen.tree_menu_padding) * 2));
    }

    /**
     * Dialog id 9 is a date picker seeded with the current page's date and listener. Any other
     * page type or id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        switch(id)
        {
        default:
            break;

        case 9:
            if(currentPage instanceof TransactionDateQueryView)
            {
                TransactionDateQueryView detail = (TransactionDateQueryView)currentPage;
                dialog = new DatePickerDialog(this, detail.getDateSetListener(), detail.getYear(), detail.getMonth(), detail.getDay());
            } else
            if(currentPage instanceof TransferRecordPanel)
            {
                TransferRecordPanel query = (TransferRecordPanel)currentPage;
                dialog = new DatePickerDialog(this, query.getDateSetListener(), query.getYear(), query.getMonth(), query.getDay());
            }
            break;
        }
        return dialog;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = false;
        // Back finishes at once, without the confirmQuit dialog.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
            result = true;
        } else
        {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Managed dialogs are created once and reused, so the date is refreshed from the current page
     * each time id 9 is shown. The cast assumes the id 9 dialog is the DatePickerDialog created
     * above.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        switch(id)
        {
        default:
            break;

        case 9:
            if(currentPage instanceof TransactionDateQueryView)
            {
                TransactionDateQueryView detail = (TransactionDateQueryView)currentPage;
                ((DatePickerDialog)dialog).updateDate(detail.getYear(), detail.getMonth(), detail.getDay());
            } else
            if(currentPage instanceof TransferRecordPanel)
            {
                TransferRecordPanel query = (TransferRecordPanel)currentPage;
                ((DatePickerDialog)dialog).updateDate(query.getYear(), query.getMonth(), query.getDay());
            }
            break;
        }
    }

    /**
     * Every touch is passed to the current page and reported as consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        currentPage.onTouchEvent(event);
        return true;
    }
}
