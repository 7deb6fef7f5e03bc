/*
 * Runs the margin trading screen inside the trade main-menu frame. It loads a tree menu from an
 * asset, opens a starting page chosen by extras on the launching Intent, and replaces the panel
 * held in currentPage as menu titles are clicked. Each title is matched as an exact string and
 * mapped either to a numeric page code for an inherited opener such as openBuySell, showFundPage
 * or showTradePage, or to a panel built here on listLayout. Messages with a fixed set of what
 * codes go to currentPage, so a page must be loaded before they arrive. initViews picks the window
 * title from bargainType, which only showCapitalPage fills from the Intent; if initViews runs
 * first, the title falls back to the credit asset query.
 */
package com.melnero.gpad.trade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TableLayout;

import com.melnero.gpad.trade.fund.BankTransferPanel;
import com.melnero.gpad.trade.fund.CapitalStockPage;
import com.melnero.gpad.trade.fund.DebtInfoPage;
import com.melnero.gpad.trade.fund.TransferPage;
import com.melnero.gpad.trade.fund.TransferRecordPanel;
import com.melnero.gpad.ui.component.ScrollTableView;
import com.melnero.gpad.ui.component.TreeNode;

/**
 * 融资融券界面布局类
 *
 */
public class FinancingSecuritiesFrame extends TradeMainMenuFrame {
    /**
     * 上层Activity传过来的参数，打开对应页面
     */
    private int bargainType = 0;
    /**
     * Security code from the extra "bargain_code". It stays null unless the Intent carries it, and
     * only bargain types 1 to 5 pass it on to openBuySell.
     */
    private String bargainCode = null;
    /**
     * 委托类型描述数组
     */
    public static final String[] bargainTypeNames = new String[] {
            "普通买入", "普通卖出", "融资买入", "融券卖出", "卖券还款", "买券还券" };

    /**
     * 加载树型菜单
     */
    @Override
    protected final void loadTreeMenu() {
        // The entries parsed here fill rootMenuItems, and highlightCancelButton depends on their
        // order because it selects index 10.
        super.loadMenuFromAssets("tree_menu3_brameria.xml");
    }

    /**
     * 隐藏菜单布局
     */
    @Override
    public final TableLayout getTopMenuLayout() {
        // The top menu row is set to GONE every time the layout is requested, so callers always
        // get it hidden.
        topMenuLayout.setVisibility(View.GONE);
        return topMenuLayout;
    }

    // 定义资金菜单的初识界面
    @Override
    protected final void showCapitalPage() {
        // A missing Intent or missing extras leave bargainType at 0, which falls through to the
        // credit asset page. getInt also returns 0 when "bargain_type" is absent, with the same
        // result.
        Intent intent = getIntent();
        if(intent != null){
            Bundle bundle = intent.getExtras();
            if(bundle != null){
                bargainType = bundle.getInt("bargain_type");
                bargainCode = bundle.getString("bargain_code");
            }
        }
        if (bargainType != 0) {
             // Types 1 to 6 follow the order of bargainTypeNames and map to page codes 304 to 309,
             // the same codes handleMenuClick uses for those titles. For example, bargain_type 3
             // opens code 306, the 融资买入 entry. Type 6 ignores bargainCode and passes null, and any
             // other nonzero value shows the credit asset page.
             switch (bargainType) {
             case 1:
             openBuySell(304, bargainCode);
             break;
             case 2:
             openBuySell(305, bargainCode);
             break;
             case 3:
             openBuySell(306, bargainCode);
             break;
             case 4:
             openBuySell(307, bargainCode);
             break;
             case 5:
             openBuySell(308, bargainCode);
             break;
             case 6:
             openBuySell(309, null);
             break;
             default:
             highlightCancelButton();
             break;
             }
        } else {
             highlightCancelButton();
        }
    }

    /**
     * 突出显示"信用资产查询"按钮
     */
    private void highlightCancelButton() {
        // 选择初识面板
        if (!(currentPage instanceof DebtInfoPage)) {
            // 仅在面板类型变化时重建
            // 通过标题选中菜单
            menuAdapter.setSelectedKey(((TreeNode) rootMenuItems.get(10)).getTitle());
            // Index 10 of rootMenuItems must be the 信用资产查询 entry. The adapter key is set from that
            // node's title and the position from the same index, and invalidating forces the list
            // to redraw with that row marked. When currentPage is already a DebtInfoPage, nothing
            // is rebuilt or reselected.
            menuAdapter.setSelectedPosition(10);
            menuAdapter.notifyDataSetInvalidated();
            currentPage = new DebtInfoPage(listLayout, this);
            currentPage.loadView();
        }
    }

    /**
     * 在资金页面打开模块页面
     *
     * @param tradeType
     *            372:现金还款 373:现券还券
     */
    private void openInFundPage(int tradeType) {
        // An existing TransactionPanel is reused and only switches between 372 and 373, so moving
        // between cash repayment and security return keeps one panel instead of inflating a new
        // view.
        if (!(currentPage instanceof TransactionPanel)) {
            currentPage = new TransactionPanel(listLayout, this, tradeType);
            currentPage.loadView();
        } else {
            ((TransactionPanel) currentPage).setTradeType(tradeType);
        }
    }

    /**
     * 显示资金股份页面
     */
    @Override
    public final void showCapitalStock() {
        // Unlike showTradePage, this always builds a fresh CapitalStockPage, even when one is
        // already shown.
        currentPage = new CapitalStockPage(listLayout, this, (byte) 0);
        currentPage.loadView();
    }

    /**
     * 显示转账查询
     */
    @Override
    public final void showTransferQuery() {
        // A new TransferRecordPanel replaces whatever page is current on every call.
        currentPage = new TransferRecordPanel(listLayout, this, (byte) 0);
        currentPage.loadView();
    }

    /**
     * 处理主界面的消息
     *
     * @param msg
     *            消息
     */
    @Override
    protected final void handleMessage(Message msg) {
        // Only these what codes are routed to the current sub page; every other message goes to
        // the parent frame. currentPage must be non-null when one of these arrives.
        switch (msg.what) {
        case 11100:
        case 11101:
        case 12027:
        case 12124:
        case 12125:
        case 12135:
        case 12137:
        case 12183:
        case 12235:
        case 12327:
        case 13007:
            currentPage.handleMessage(msg);
            break;
        default:
            super.handleMessage(msg);
            break;
        }
    }

    /**
     * 调度子页面的点击事件
     *
     * @param v
     *            点击事件
     * @param row
     *            第几行
     * @param column
     *            第几列
     */
    @Override
    public final void onRowClick(final ScrollTableView v, final int row, final int column){
        // Row clicks get no handling of their own here; the parent frame dispatches them.
        super.onRowClick(v, row, column);
    }

    /**
     * 处理主界面的点击子菜单事件
     *
     * @param node
     *            点击的控件
     */
    @Override
    protected final void handleMenuClick(final TreeNode node) {
        // Titles are compared as exact strings, so an entry whose title matches no branch opens
        // nothing, although the window title below is still updated. Trade titles map to 304 to
        // 309 for openBuySell, query titles map to showFundPage codes, and the three bank titles
        // map to showTradePage codes 263 to 265.
        String title = node.getTitle();
        if (title.equals("普通买入")) {
            openBuySell(304, null);
        } else if (title.equals("普通卖出")) {
            openBuySell(305, null);
        } else if (title.equals("融资买入")) {
            openBuySell(306, null);
        } else if (title.equals("融券卖出")) {
            openBuySell(307, null);
        } else if (title.equals("卖券还款")) {
            openBuySell(308, null);
        } else if (title.equals("买券还券")) {
            openBuySell(309, null);
        } else if (title.equals("撤单") || title.equals("委托撤单")) {
            // Both cancel-order titles lead to the same page code 310.
            showFundPage(310);
        } else if (title.equals("现金还款")) {
            openInFundPage(372);
        } else if (title.equals("现券还券")) {
            openInFundPage(373);
        } else if (title.equals("未了结融资负债订单")) {
            showFundPage(317);
        } else if (title.equals("未了结融券负债订单")) {
            showFundPage(318);
        } else if (title.equals("已了结融资负债订单")) {
            showFundPage(384);
        } else if (title.equals("已了结融券负债订单")) {
            showFundPage(385);
        } else if (title.equals("可融资标的")) {
            showFundPage(354);
        } else if (title.equals("可融券标的")) {
            showFundPage(355);
        } else if (title.equals("可划转担保品查询") || title.equals("担保品证券查询")) {
            showFundPage(368);
        } else if (title.equals("资金流水")) {
            showFundPage(315);
        } else if (title.equals("负债变动流水")) {
            showFundPage(386);
        } else if (title.equals("实时合约流水")) {
            showFundPage(388);
        } else if (title.equals("担保品划转")) {
            // Collateral transfer builds its TransferPage only when a different page type is
            // showing, so a repeat click keeps any entered data.
            if (!(currentPage instanceof TransferPage)) {
                currentPage = new TransferPage(listLayout, this);
                currentPage.loadView();
            }
        } else if (title.equals("担保品划转撤单")) {
            showFundPage(369);
        } else if (title.equals("持股明细")) {
            // 持股明细 and 资金股份 both open the same freshly built capital stock page.
            showCapitalStock();
        } else if (title.equals("资金股份")) {
            showCapitalStock();
        } else if (title.equals("当日委托")) {
            showFundPage(311);
        } else if (title.equals("当日成交")) {
            showFundPage(312);
        } else if (title.equals("资产负债")) {
             showFundPage(316);
        } else if (title.equals("历史委托")) {
             showFundPage(313);
        } else if (title.equals("历史成交")) {
             showFundPage(314);
        } else if (title.equals("信用资产查询")) {
             highlightCancelButton();
        } else if (title.equals("银行转证券")) {
             showTradePage(263);
        } else if (title.equals("证券转银行")) {
            showTradePage(264);
        } else if (title.equals("银行余额查询")) {
            showTradePage(265);
        } else if (title.equals("转账查询")) {
            showTransferQuery();
        } else if (title.equals("权证行权")) {
            showRightsPage();
        } else if (title.equals("资金账号明细")) {
            showCapitalAccountDetail();
         } else if (node.getTitle().equals("转账查询")) {
             showTransferQuery();
         } else if (node.getTitle().equals("资金归集")) {
             // Collection uses detail page code 274; allocation and internal transfer share 275.
             showCapitalDetailPage(274);
         } else if (node.getTitle().equals("资金调拨")
                  || title.equals("资金内转")) {
             showCapitalDetailPage(275);
         } else if (node.getTitle().equals("当日调拨流水")
                  || title.equals("当日内转流水")) {
             showDailyCapitalTransfer();
         } else if (node.getTitle().equals("历史调拨流水")
                  || title.equals("历史内转流水")) {
             showHistoryCapitalTransfer();
         } else if (title.equals("融券券源查询")) {
             showFundPage(371);
         } else if (title.equals("退出委托")) {
             confirmQuit();
         } else if (title.equals("更换账号")) {
             confirmSwitchAccount();
         } else if (title.equals("修改交易密码")) {
             showPasswordPage(302);
         }
        // Bank transfer and internal fund transfer titles share one window title, and every other
        // click uses the prefix plus the clicked title. For example, 证券转银行 sets 融资融券-银证转账, while
        // 当日委托 sets 融资融券-当日委托.
        if (!title.equals("银行转证券") && !title.equals("证券转银行") && !title.equals("银行余额查询")
                && !title.equals("转账查询") && !title.equals("资金账号明细") 
                && !title.equals("资金归集")
                && !title.equals("资金内转") && !title.equals("当日内转流水") && !title.equals("历史内转流水")){
            setCustomTitle("融资融券-" + title);
        } else {
            setCustomTitle("融资融券-银证转账");
        }

    }

    /**
     * 重写onLoad()方法
     */
    @Override
    protected final void onLoad() {
        super.onLoad();
    }

    /**
     * 跳转到相应的转证券的界面
     *
     * @param type
     *            263:银行转证券 264:证券转银行 265:银行余额查询
     */
    @Override
    public final void showTradePage(int type) {
        // A BankTransferPanel that is already shown only switches its operation, so moving between
        // 263, 264 and 265 keeps the panel. Otherwise a new panel is built with the requested
        // type.
        if(currentPage instanceof BankTransferPanel) {
            ((BankTransferPanel) currentPage).switchOperation(type);
        }else{
            currentPage = new BankTransferPanel(listLayout, this, type, (byte) 0);
            currentPage.loadView();
        }

    }

    /**
     * 初始化界面
     */
    @Override
    public final void initViews() {
        super.initViews();
        // Types 1 to 6 index bargainTypeNames at type minus 1, so 2 gives 普通卖出. Zero or any value
        // outside that range shows the credit asset query title, matching the page showCapitalPage
        // falls back to.
        if(bargainType >0 && bargainType <7){
            setCustomTitle("融资融券-" + bargainTypeNames[bargainType - 1]);
        } else {
            setCustomTitle("融资融券-信用资产查询");
        }
    }
}
