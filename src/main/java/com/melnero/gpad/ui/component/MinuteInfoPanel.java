/*
 * Builds the information strip shown under the minute chart, where two left tabs choose what the
 * right container holds. Left tab 0 shows a layout with four top tabs over a WebView that loads
 * one page per tab from newsUrls. Left tab 1 shows a ScrollTableView inside a ScrollView, after
 * calling the activity's requestFiveLevel. Listeners write the selected indices into this object
 * and call showSelectedPanel or loadRightUrl, and the URLs take their stock placeholders from
 * GlobalState.lastInput. Links tapped in the WebView open in a WebDialog kept in externalHandler,
 * which adjustLayout dismisses.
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
import com.melnero.gpad.view.MinuteScreen;
import com.brameria.gpad.R;

/**
 * 分时图信息栏
 *
 */
public final class MinuteInfoPanel {

	/**
	 * 整个面板
	 */
	private View rootView;
	/**
	 * activity
	 */
	MinuteScreen activity;
	/**
	 * 布局加载
	 */
	private LayoutInflater inflater;
	/**
	 * 左侧tab开关
	 */
	ImageView[] leftTabImages;
	/**
	 * Index constants for leftTabImages; that array holds two images, so only 0 and 1 point at
	 * one.
	 */
	private final int tabZero = 0;
	private final int tabOne = 1;
	private final int tabTwo = 2;
	/**
	 * 当前选中的左侧tab
	 */
	int selectedLeftTab = tabZero;
	/**
	 * 原先选中的左侧tab
	 */
	int currentLeftTab = tabZero;
	/**
	 * 右侧容器
	 */
	private FrameLayout rightContainer;
	/**
	 * 右侧webview
	 */
	private WebView webView;
	/**
	 * loading对话框
	 */
	Dialog loadingDialog;
	/**
	 * 顶部tab开关
	 */
	ImageView[] topTabImages;
	/**
	 * Index constants for topTabImages and newsUrls, which hold four entries each (indices 0 to
	 * 3).
	 */
	private final int topTabZero = 0;
	private final int topTabOne = 1;
	private final int topTabTwo = 2;
	private final int topTabThree = 3;
	private final int topTabFour = 4;
	/**
	 * 当前选中的顶部tab
	 */
	int selectedTopTab = topTabZero;
	/**
	 * 原先选中的顶部tab
	 */
	int currentTopTab = topTabZero;
	/**
	 * 信息webview整体布局
	 */
	private View infoRightView;
	/**
	 * 点击链接后打开的网页对话框
	 */
	WebDialog externalHandler;
	/**
	 * 左侧股票表
	 */
	ScrollTableView stockTable;
	/**
	 * scrollview
	 */
	private ScrollView scrollView;
	private int topTabBase = 0;
	/**
	 * 表头数据
	 */
	private String[] headerTitles = new String[]{"名称", "最新", "涨幅%", "涨跌", "昨收", "成交量"};
	/**
	 * 上面tab对应的url
	 */
	private String[] newsUrls = new String[] {
			"http://info.example/wap/news/stock/paramone/paramtwo/ipad2_gg.html",
			"http://info.example/wap/news/stock/paramone/paramtwo/ipad2_news.html",
			"http://info.example/wap/news/stock/paramone/paramtwo/ipad2_dl.html",
			"http://info.example/wap/news/ssgc/ipad/ipad2_ssgc.html" };
	/**
	 * 
	 * @param minuteScreen
	 */
	public MinuteInfoPanel(MinuteScreen minuteScreen) {
		this.activity = minuteScreen;
		inflater = this.activity.getLayoutInflater();
		rootView = inflater.inflate(R.layout.info_minute_layout, null);
		// Replaces the inline header titles with the string array resource, so the resource
		// decides the table's column headings.
		headerTitles = this.activity.getResources().getStringArray(R.array.info_minute_webview_headers);
		// 左侧tab开关
		leftTabImages = new ImageView[2];
		leftTabImages[tabZero] = (ImageView) rootView.findViewById(R.id.leftTab1Img);
		leftTabImages[tabOne] = (ImageView) rootView.findViewById(R.id.leftTab2Img);
		for(int i = 0; i < leftTabImages.length; i++){
			leftTabImages[i].setOnClickListener(new MinuteLeftTabClickListener(this, i));
		}
		leftTabImages[selectedLeftTab].setImageResource(R.drawable.info_tab_select);
		// 右侧容器
		rightContainer = (FrameLayout) rootView.findViewById(R.id.rightView);
		
		// Builds infoRightView and webView, which showSelectedPanel needs at the end of the
		// constructor.
		buildRightView();
		// 初始化股票表格
		stockTable = new ScrollTableView(this.activity, CommonUtils.getDimensionFloat(this.activity, R.dimen.info_stock_table_scale));
		// The table is sized to the non-full-screen table width and height; adjustLayout later
		// resizes it together with the scroll view.
		stockTable.setRegion(new Region(0, 0, CommonUtils.getDimensionPixels(this.activity,
				R.dimen.minuteScreenInfoTableWidth), CommonUtils.getDimensionPixels(this.activity,
				R.dimen.minuteScreenInfoTableHeight)), ViewGroup.class);
		// 设置表头字段.
		stockTable.setHeaders(headerTitles);
		// 设置表格的排序方式等信息.
		stockTable.useSingleFixedColumn();
		// 设置是否绘制表头背景.
		stockTable.useFlatBackground();
		// 设置是否隐藏中线.
		stockTable.setCenterAlign();
		// 设置表格的滚动模式.
		ScrollTableView.noop();
		// 设置表格单个Item的选中背景.
		stockTable.setSortableColumns((boolean[]) null);
		// 设置表格滚动时是否阻止表格的刷新.
		stockTable.setFrozen(true);

		// 加进滚动条
		scrollView = new ScrollView(this.activity);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(CommonUtils
				.getDimensionPixels(this.activity, R.dimen.minuteScreenInfoTableWidth),
				CommonUtils.getDimensionPixels(this.activity, R.dimen.minuteScreenInfoTableHeight));
		scrollView.setLayoutParams(lp);
		scrollView.addView(stockTable);
		// The region is set again once the table sits inside the ScrollView, now with
		// ScrollView.class, the same class adjustLayout passes.
		stockTable.setRegion(new Region(0, 0, CommonUtils.getDimensionPixels(this.activity,
				R.dimen.minuteScreenInfoTableWidth), CommonUtils.getDimensionPixels(this.activity,
				R.dimen.minuteScreenInfoTableHeight)), ScrollView.class);
		// Touches on the scroll view are forwarded to the table; the listener returns false so the
		// ScrollView still scrolls.
		scrollView.setOnTouchListener(new MinuteTableTouchListener(this));
		
		// Runs last, when the container, the news layout and the scroll view all exist; at start,
		// left tab 0 shows the web page.
		showSelectedPanel();
		
	}
	
	/**
	 * 创建右侧视图
	 */
	private void buildRightView(){
		
		infoRightView = inflater.inflate(R.layout.info_minute_right_webview, null);
		// 顶部tab开关
		topTabImages = new ImageView[4];
		topTabImages[topTabZero] = (ImageView) infoRightView.findViewById(R.id.topTab1Img);
		topTabImages[topTabOne] = (ImageView) infoRightView.findViewById(R.id.topTab2Img);
		topTabImages[topTabTwo] = (ImageView) infoRightView.findViewById(R.id.topTab3Img);
		topTabImages[topTabThree] = (ImageView) infoRightView.findViewById(R.id.topTab4Img);
		for(int i = 0; i < topTabImages.length; i++){
			topTabImages[i].setOnClickListener(new MinuteTopTabClickListener(this, i));
		}
		topTabImages[selectedTopTab].setImageResource(R.drawable.info_top_tab_select);
		// 信息webview
		webView = (WebView) infoRightView.findViewById(R.id.infoWebview);
		CommonUtils.setZoomDensity(webView);
	}
	
	/**
	 * 显示现在所选中的面板
	 */
	final void showSelectedPanel() {
		// Index 0 here is the web page, the reverse of KlineInfoPanel, where index 0 is the
		// financial page.
		if (selectedLeftTab == tabZero) {
			loadRightUrl();
			rightContainer.removeAllViews();
			rightContainer.addView(infoRightView);
		} else if (selectedLeftTab == tabOne) {
			// Calls the activity's request first, then resets the table's scroll and clears its
			// rows before the table is shown.
			activity.requestFiveLevel();
			if(stockTable != null){
				stockTable.resetVerticalScroll();
				stockTable.clearData();
			}
			// The container is emptied first so it holds one child; adding a view that still has a
			// parent would throw.
			rightContainer.removeAllViews();
			rightContainer.addView(scrollView);
		}
	}

	/**
	 * 加载新的url
	 */
	final void loadRightUrl() {
		String url = null;
		// 第四个tab的地址不含股票代码
		if (selectedTopTab != topTabThree) {
			url = newsUrls[selectedTopTab].replace("paramone", GlobalState.lastInput
					.substring(0, 2)).replace("paramtwo", GlobalState.lastInput.substring(2));
		} else {
			url = newsUrls[selectedTopTab];
		}
		webView.loadUrl(url);
		// 去掉滚动条
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		// 载前清空缓存
		webView.clearCache(true);
		webView.clearHistory();
		webView.getSettings().setJavaScriptEnabled(true);
		// Each load installs a new client, which routes tapped links into a WebDialog and drives
		// the loading dialog.
		webView.setWebViewClient(new MinuteWebViewClient(this));
		
	}
	
	/**
	 * 获取当前左侧显示的股票表格. 
	 * 
	 * @return 当前的股票表格.
	 */
	public final ScrollTableView getStockTable() {
		return stockTable;
	}
	
	/**
	 * 刷新盘口
	 */
	public final void refreshMinutePanel() {
		// topTabOne has the value 1, so this runs only while left tab 1, the table, is selected.
		// It repeats that tab's request and reset without switching views.
		if (selectedLeftTab == topTabOne) {
			activity.requestFiveLevel();
			if(stockTable != null){
				stockTable.resetVerticalScroll();
				stockTable.clearData();
			}
		}
	}
	
	/**
	 * 刷新当前内容
	 */
	public final void refresh() {
		// Redisplays the current left tab, which reloads the web URL or repeats the table request.
		showSelectedPanel();
	}
	
	/**
	 * 根据是否全屏改变table的长宽
	 */
	public final void adjustLayout(){
		if(activity.isFullScreen()){
			// In full screen the width is GlobalState.itemPadding minus the left tab width (for
			// example 1000 - 120 = 880 px), with the height unchanged. The table region gets the
			// same size so it matches its scroll view.
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(GlobalState.itemPadding
					- CommonUtils.getDimensionPixels(activity, R.dimen.minuteScreenInfoTableLeftTabWidth),
					CommonUtils.getDimensionPixels(activity, R.dimen.minuteScreenInfoTableHeight));
			scrollView.setLayoutParams(lp);
			stockTable.setRegion(new Region(0, 0, GlobalState.itemPadding
					- CommonUtils.getDimensionPixels(activity, R.dimen.minuteScreenInfoTableLeftTabWidth),
					CommonUtils.getDimensionPixels(activity, R.dimen.minuteScreenInfoTableHeight)), ScrollView.class);
		}else{
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(CommonUtils
					.getDimensionPixels(activity, R.dimen.minuteScreenInfoTableWidth),
					CommonUtils.getDimensionPixels(activity, R.dimen.minuteScreenInfoTableHeight));
			scrollView.setLayoutParams(lp);
			stockTable.setRegion(new Region(0, 0, CommonUtils.getDimensionPixels(activity,
					R.dimen.minuteScreenInfoTableWidth), CommonUtils.getDimensionPixels(activity,
					R.dimen.minuteScreenInfoTableHeight)), ScrollView.class);
		}
		// 移除网页对话框
		if(externalHandler != null){
			externalHandler.dismissAll();
		}
	}
	
	/**
	 * 获取整个面板
	 * @return
	 */
	public final View getView() {
		return rootView;
	}
	
}
