/*
 * Builds the fund information panel, where two left tabs choose what fills a right-hand frame. The
 * first shows a web page picked by four top tabs; the second shows a scrolling table whose data
 * the owning screen requests. The tab listeners write the selected indices straight into this
 * object's package-level fields, then call refreshRightPane or loadUrl, which read them back.
 * Shared state is the selected and previous tab indices and the loading dialog used by the web
 * client. It also holds the web view and table, which the owner reaches through getInfoTable and
 * resizes through updateLayout.
 */
package com.melnero.gpad.ui.component;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.Region;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.view.FundLineScreen;
import com.brameria.gpad.R;

/**
 * The tab indices double as array positions. Left indices select in leftTabImages; top indices
 * select in topTabImages and topTabUrls.
 */
public final class FundInfoPanel {

    /** 资料页屏幕 */
    FundLineScreen owner;

    /** 布局加载器 */
    private LayoutInflater inflater;

    /** 面板的视图 */
    private View rootView;

    /*** 左边导航条的图标 */
    ImageView[] leftTabImages;

    /*** 第一个标题的序列号 */
    private final int firstTabId = 0;

    /*** 第二个标题的序列号 */
    private final int secondTabId = 1;

    /*** 第三个标题的序列号（估值没有） */
    private final int thirdTabId = 2;

    /*** 目前选中的左面标题 */
    int selectedLeftTab = firstTabId;

    /*** 上一个选中的左面标题 */
    int previousLeftTab = firstTabId;

    /*** 信息表的表头 */
    private String[] leftTabNames = { "名称", "本期持股", "占基金", "占流通", "上期持股", "增减幅度", };

    /*** 从左面起算，第一个上部标题的序列号 */
    private final int topFirstTabId = 0;

    /*** 从左面起算，第二个上部标题的序列号 */
    private final int topSecondTabId = 1;

    /*** 从左面起算，第三个上部标题的序列号 */
    private final int topThirdTabId = 2;

    /*** 从左面起算，第四个上部标题的序列号 */
    private final int topFourthTabId = 3;

    /*** 从左面起算，第五个上部标题的序列号（估值没有） */
    private final int topFifthTabId = 4;

    /*** 目前选中的上面标题 */
    int selectedTopTab = topFirstTabId;

    /*** 上一个选中的上面标题 */
    int previousTopTab = topFirstTabId;

    /*** 进度条对话框 */
    Dialog loadingDialog;

    private int defaultTab = topFirstTabId;

    /*** 上面标题的图标 */
    ImageView[] topTabImages;

    /*** 右边的容器框架 */
    private FrameLayout rightContainer;

    /*** 滚动面板 */
    private ScrollView scrollPane;

    /*** 显示web页的视图 */
    public WebView webView;

    /*** 信息显示表 */
    ScrollTableView infoTable;

    /*** 容纳web浏览器的框架 */
    private View webContainer;

    /*** 新闻地址 */
    private String[] topTabUrls = { "http://info.vendor.example/wap/news/stock/paramone/paramtwo/ipad2_gg.html",
            "http://info.vendor.example/wap/news/stock/paramone/paramtwo/ipad2_news.html",
            "http://info.vendor.example/wap/news/stock/paramone/paramtwo/ipad2_dl.html",
            "http://info.vendor.example/wap/news/ssgc/ipad/ipad2_ssgc.html" };

    public FundInfoPanel(FundLineScreen owner) {
        this.owner = owner;
        this.inflater = owner.getLayoutInflater();
        this.rootView = inflater.inflate(R.layout.info_fund_layout, null);
        // The header names inlined in the field are replaced here by the string array resource, so
        // the table headers come from resources.
        this.leftTabNames = owner.getResources().getStringArray(R.array.info_fund_tabview_headers);
        // 获取左边栏目的imageview
        this.leftTabImages = new ImageView[2];// 为两个
        // Only two left tabs exist, so firstTabId and secondTabId are the only valid indices for
        // this array.
        leftTabImages[firstTabId] = (ImageView) rootView.findViewById(R.id.leftTab1Img);
        leftTabImages[secondTabId] = (ImageView) rootView.findViewById(R.id.leftTab2Img);
        // 增加监听事件
        for (int i = 0; i < leftTabImages.length; i++) {
            // Each listener carries its own index, which it writes into selectedLeftTab on click.
            leftTabImages[i].setOnClickListener(new LeftTabClickListener(this, i));
        }
        // 初始化左边栏
        leftTabImages[selectedLeftTab].setImageResource(R.drawable.info_tab_select);
        rightContainer = (FrameLayout) rootView.findViewById(R.id.rightView);

        // 初始化容纳web主控的框架
        initTopTabs();

        // The table first gets its region with ViewGroup as the parent type. The same region is
        // set again below with ScrollView once the table sits in the scroll pane.
        infoTable = new ScrollTableView(owner);
        infoTable.setRegion(new Region(0, 0, CommonUtils.getDimensionPixels(owner, R.dimen.minuteScreenInfoTableWidth),
                CommonUtils.getDimensionPixels(owner, R.dimen.minuteScreenInfoTableHeight)), ViewGroup.class);
        infoTable.setHeaders(leftTabNames);
        infoTable.useSingleFixedColumn();
        // Setup order is useSingleFixedColumn, useFlatBackground, setCenterAlign.
        infoTable.useFlatBackground();

        infoTable.setCenterAlign();
        ScrollTableView.noop();
        infoTable.setSortableColumns(null);
        infoTable.setFrozen(true);

        // 把表放入滚动面板中
        scrollPane = new ScrollView(owner);
        // The scroll pane uses the same width and height dimensions as the table region, so the
        // visible area matches the table.
        scrollPane.setLayoutParams(new FrameLayout.LayoutParams(CommonUtils.getDimensionPixels(owner,
                R.dimen.minuteScreenInfoTableWidth), CommonUtils.getDimensionPixels(owner,
                R.dimen.minuteScreenInfoTableHeight)));
        scrollPane.addView(infoTable);

        infoTable.setRegion(new Region(0, 0, CommonUtils.getDimensionPixels(owner, R.dimen.minuteScreenInfoTableWidth),
                CommonUtils.getDimensionPixels(owner, R.dimen.minuteScreenInfoTableHeight)), ScrollView.class);

        // Touches on the pane are passed to the table while the pane keeps its own scrolling.
        scrollPane.setOnTouchListener(new InfoTouchListener(this));
        // This must come after initTopTabs, because the first left tab loads a page into webView
        // and shows webContainer.
        refreshRightPane();

    }

    private void initTopTabs() {
        // The web part is inflated apart from rootView. It is attached to rightContainer only
        // while the first left tab is shown.
        webContainer = inflater.inflate(R.layout.info_minute_right_webview, null);
        // 获取web面板图标
        this.topTabImages = new ImageView[4];// 为上面的四个
        topTabImages[topFirstTabId] = (ImageView) webContainer.findViewById(R.id.topTab1Img);
        topTabImages[topSecondTabId] = (ImageView) webContainer.findViewById(R.id.topTab2Img);
        topTabImages[topThirdTabId] = (ImageView) webContainer.findViewById(R.id.topTab3Img);
        topTabImages[topFourthTabId] = (ImageView) webContainer.findViewById(R.id.topTab4Img);

        // 增加监听事件
        for (int i = 0; i < topTabImages.length; i++) {
            topTabImages[i].setOnClickListener(new TopTabClickListener(this, i));
        }
        // selectedTopTab still holds its initial first tab here, so that tab starts highlighted.
        topTabImages[selectedTopTab].setImageResource(R.drawable.info_top_tab_select);
        // 初始化web显示部分
        webView = (WebView) webContainer.findViewById(R.id.infoWebview);
        CommonUtils.setZoomDensity(webView);
    }

    /**
     * 刷新当前右边容器的视图.
     */
    final void refreshRightPane() {
        // Any index other than the two handled here leaves the container unchanged.
        if (selectedLeftTab == firstTabId) {// 如果选中的是左边第一个，那么应该显示的是web视图
            loadUrl();
            // The container is emptied before adding because a view can have only one parent.
            // Re-adding webContainer while it is still attached would throw.
            rightContainer.removeAllViews();
            rightContainer.addView(webContainer);
        } else if (selectedLeftTab == secondTabId) {// 如果选中的是左边第二个，那么应该显示的是表
            // The table is scrolled to the top and emptied before the owner requests current data,
            // so rows from an earlier request are not left showing.
            infoTable.resetVerticalScroll();
            infoTable.clearData();
            owner.requestCurrentFact();
            rightContainer.removeAllViews();
            rightContainer.addView(scrollPane);
        }

    }

    /**
     * 加载页面.
     */
    final void loadUrl() {
        String url = null;
        // 将动态生成的地址转换成真正的地址给WEBVIEW

        if (selectedTopTab != topFourthTabId) {// 第四个标题以外的地址要进行参数替换
            // The first three top tabs carry two placeholders filled from GlobalState.lastInput:
            // its first two characters replace paramone and the rest replace paramtwo. For
            // example, ab1234 yields ab and 1234. lastInput must hold at least two characters, or
            // substring throws.
            url = topTabUrls[selectedTopTab].replace("paramone", "" + GlobalState.lastInput.substring(0, 2)).replace(
                    "paramtwo", "" + GlobalState.lastInput.substring(2));

        } else {// 否则直接传递就行
            // The fourth tab's address has no placeholders and is used as it stands.
            url = topTabUrls[selectedTopTab];
        }

        webView.loadUrl(url);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // 清除缓存和历史记录
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setJavaScriptEnabled(true);
        // A new client bound to this panel is set on each load; that client shows and hides the
        // loading dialog.
        webView.setWebViewClient(new InfoWebViewClient(this));
    }

    public ScrollTableView getInfoTable() {
        return infoTable;
    }

    /**
     * 刷新右边容器的视图.
     */
    public void refresh() {
        refreshRightPane();

    }

    /**
     * 获取页面视图内容.
     * 
     * @return View 页面视图内容
     */
    public View getRootView() {
        return rootView;
    }

    /**
     * 更新布局信息.
     */
    public void updateLayout() {

        // In full screen, the width is GlobalState.itemPadding minus the left tab strip width:
        // 1024 minus 100 gives 924. Otherwise the fixed table width dimension is used. Both cases
        // use the fund table height, and the pane and the table region are kept the same size.
        if (owner.isFullScreen()) {
            scrollPane.setLayoutParams(new FrameLayout.LayoutParams(
                    GlobalState.itemPadding
                            - CommonUtils.getDimensionPixels(owner, R.dimen.minuteScreenInfoTableLeftTabWidth),
                    CommonUtils.getDimensionPixels(owner, R.dimen.fundScreenInfoTableHeight)));
            infoTable.setRegion(new Region(0, 0, GlobalState.itemPadding
                    - CommonUtils.getDimensionPixels(owner, R.dimen.minuteScreenInfoTableLeftTabWidth), CommonUtils
                    .getDimensionPixels(owner, R.dimen.fundScreenInfoTableHeight)), ScrollView.class);

        } else {
            scrollPane.setLayoutParams(new FrameLayout.LayoutParams(CommonUtils.getDimensionPixels(owner,
                    R.dimen.minuteScreenInfoTableWidth), CommonUtils.getDimensionPixels(owner,
                    R.dimen.fundScreenInfoTableHeight)));
            infoTable.setRegion(new Region(0, 0, CommonUtils.getDimensionPixels(owner, R.dimen.minuteScreenInfoTableWidth),
                    CommonUtils.getDimensionPixels(owner, R.dimen.fundScreenInfoTableHeight)), ScrollView.class);

        }
    }

}
