/*
 * Builds the information strip shown under a K-line chart: a root layout with two left tabs and a
 * right container whose content the left tab chooses. Left tab 0 shows a financial-data page in a
 * WebView wrapped in a ScrollView. Left tab 1 shows a layout with six top tabs over a second
 * WebView that loads one page per top tab from newsUrls. The click listeners write selectedLeftTab
 * or selectedTopTab straight into this object and then call loadLeftContent or loadRightContent.
 * Both loaders fill the URL's stock placeholders from GlobalState.lastInput, so that value must be
 * set before building or refreshing. The WebView clients share the panel's single loading dialog.
 */
package com.melnero.gpad.ui.component;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.melnero.gpad.Constants;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.view.KlineScreen;
import com.brameria.gpad.R;

/**
 * K线图信息栏
 *
 */
public final class KlineInfoPanel {

	/**
	 * 整个面板
	 */
	private View rootView;
	/**
	 * activity
	 */
	KlineScreen activity;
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
	 * scrollview
	 */
	private ScrollView scrollView;
	/**
	 * loading对话框
	 */
	Dialog loadingDialog;
	/**
	 * 顶部tab开关
	 */
	ImageView[] topTabImages;
	/**
	 * Index constants for topTabImages and newsUrls; both hold six entries, so indices 0 to 5 are
	 * in range.
	 */
	private final int topTabZero = 0;
	private final int topTabOne = 1;
	private final int topTabTwo = 2;
	private final int topTabThree = 3;
	private final int topTabFour = 4;
	private final int topTabFive = 5;
	private final int topTabSix = 6;
	/**
	 * 选中的顶部tab
	 */
	int selectedTopTab = topTabZero;
	/**
	 * 当前的顶部tab
	 */
	int currentTopTab = topTabZero;
	private int topTabBase = 0;
	/**
	 * 信息webview
	 */
	private WebView infoWebView;
	/**
	 * 信息webview整体布局
	 */
	private View infoRightView;
	/**
	 * 上面tab对应的url
	 */
	private String[] newsUrls = new String[] {
			"http://info.example/wap/news/stock/paramone/paramtwo/ipad2_kxgsgk.html",
			"http://info.example/wap/news/stock/paramone/paramtwo/ipad2_kxgntc.html",
			"http://info.example/wap/news/stock/paramone/paramtwo/ipad2_kxkpqk.html",
			"http://info.example/wap/news/stock/paramone/paramtwo/ipad2_kxcjhb.html",
			"http://info.example/wap/news/stock/paramone/paramtwo/ipad2_kxylyc.html",
			"http://" + Constants.webHost + "/broker/wml/ipad/stock/paramtwo/index.html" };
	
	/**
	 * 
	 * @param klineScreen
	 */
	public KlineInfoPanel(KlineScreen klineScreen) {
		this.activity = klineScreen;
		inflater = this.activity.getLayoutInflater();
		// The layout is inflated without a parent; getView hands it to whoever places it on
		// screen.
		rootView = inflater.inflate(R.layout.info_kline_layout, null);
		// 左侧tab开关
		leftTabImages = new ImageView[2];
		leftTabImages[tabZero] = (ImageView) rootView.findViewById(R.id.leftTab1Img);
		leftTabImages[tabOne] = (ImageView) rootView.findViewById(R.id.leftTab2Img);
		for(int i = 0; i < leftTabImages.length; i++){
			// Each listener keeps its own index, so a click only has to write that index into the
			// panel.
			leftTabImages[i].setOnClickListener(new KlineLeftTabClickListener(this, i));
		}
		// Highlights tab 0 at start, matching the starting values of selectedLeftTab and
		// currentLeftTab.
		leftTabImages[selectedLeftTab].setImageResource(R.drawable.info_tab_select);
		// 右侧容器
		rightContainer = (FrameLayout) rootView.findViewById(R.id.rightView);
		// 信息webview整体布局初始化
		initRightView();
		// 财务信息
		webView = new WebView(this.activity);
		CommonUtils.setZoomDensity(webView);
		// 加进滚动条
		scrollView = new ScrollView(this.activity);
		// The scroll view starts at the non-full-screen table size; adjustLayout replaces these
		// params when the screen mode changes.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(CommonUtils
				.getDimensionPixels(this.activity, R.dimen.minuteScreenInfoTableWidth),
				CommonUtils.getDimensionPixels(this.activity, R.dimen.minuteScreenInfoTableHeight));
		scrollView.setLayoutParams(lp);
		scrollView.addView(webView);
		// Runs last because it needs rightContainer, infoRightView and scrollView to exist; with
		// tab 0 selected, the financial page is shown first.
		loadLeftContent();
		
	}
	
	/**
	 * 信息webview整体布局初始化
	 */
	private void initRightView(){
		// 信息webview整体布局
		infoRightView = inflater.inflate(R.layout.info_kline_right_webview, null);
		// 顶部tab开关
		topTabImages = new ImageView[6];
		topTabImages[topTabZero] = (ImageView) infoRightView.findViewById(R.id.topTab1Img);
		topTabImages[topTabOne] = (ImageView) infoRightView.findViewById(R.id.topTab2Img);
		topTabImages[topTabTwo] = (ImageView) infoRightView.findViewById(R.id.topTab3Img);
		topTabImages[topTabThree] = (ImageView) infoRightView.findViewById(R.id.topTab4Img);
		topTabImages[topTabFour] = (ImageView) infoRightView.findViewById(R.id.topTab5Img);
		topTabImages[topTabFive] = (ImageView) infoRightView.findViewById(R.id.topTabNewsImg);
		for(int i = 0; i < topTabImages.length; i++){
			topTabImages[i].setOnClickListener(new KlineTopTabClickListener(this, i));
		}
		// Highlights the top tab for selectedTopTab, which is 0 at build time.
		topTabImages[selectedTopTab].setImageResource(R.drawable.info_top_tab_select);
		// 信息webview
		infoWebView = (WebView) infoRightView.findViewById(R.id.infoWebview);
		CommonUtils.setZoomDensity(infoWebView);
	}
	
	/**
	 * 按左侧选中的tab加载右侧内容
	 */
	final void loadLeftContent() {
		// The container is emptied before each add so it holds one child; adding a view that still
		// has a parent would throw.
		if (selectedLeftTab == tabOne) {
			loadRightContent();
			rightContainer.removeAllViews();
			rightContainer.addView(infoRightView);
		} else if (selectedLeftTab == tabZero) {
			// 财务信息
			rightContainer.removeAllViews();
			rightContainer.addView(scrollView);
			
			String url = "http://info.example/wap/news/stock/paramone/paramtwo/ipad2_kxcwsj.html";
			// The first two characters of lastInput replace paramone and the rest replaces
			// paramtwo, so an input of ab1234 gives .../stock/ab/1234/ipad2_kxcwsj.html; lastInput
			// needs at least two characters or substring throws.
			url = url.replace("paramone", GlobalState.lastInput.substring(0, 2)).replace("paramtwo", GlobalState.lastInput.substring(2));
			webView.loadUrl(url);
			// 去掉滚动条
			webView.setHorizontalScrollBarEnabled(false);
			webView.setVerticalScrollBarEnabled(false);
			// 载前清空缓存
			webView.clearCache(true);
			webView.clearHistory();
			webView.getSettings().setJavaScriptEnabled(true);
			// Each load installs a new client, which shows and hides the shared loading dialog.
			webView.setWebViewClient(new KlineWebViewClient(this));
		}
	}

	/**
	 * 加载右侧内容，顶部选择不同导航，右侧内容不一样
	 */
	final void loadRightContent() {
		// Uses the same placeholder fill, indexed by selectedTopTab, so newsUrls needs an entry
		// for every top tab image. The last URL has only paramtwo, so it receives lastInput from
		// index 2 on.
		String url = newsUrls[selectedTopTab].replace("paramone", GlobalState.lastInput.substring(0, 2)).replace("paramtwo", GlobalState.lastInput.substring(2));
		infoWebView.loadUrl(url);
		// 去掉滚动条
		infoWebView.setHorizontalScrollBarEnabled(false);
		infoWebView.setVerticalScrollBarEnabled(false);
		// 载前清空缓存
		infoWebView.clearCache(true);
		infoWebView.clearHistory();
		infoWebView.getSettings().setJavaScriptEnabled(true);
		infoWebView.setWebViewClient(new KlineRightWebViewClient(this));
		
	}
	
	/**
	 * 刷新当前内容
	 */
	public final void refresh() {
		// Reloads whichever left tab is showing and rebuilds its URL from the current lastInput.
		loadLeftContent();
	}
	
	/**
	 * 根据是否全屏改变scrollview的长宽
	 */
	public final void adjustLayout(){
		if(activity.isFullScreen()){
			// In full screen the width is GlobalState.itemPadding minus the left tab width (for
			// example 1000 - 120 = 880 px), and the height stays the table height.
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(GlobalState.itemPadding
					- CommonUtils.getDimensionPixels(activity, R.dimen.minuteScreenInfoTableLeftTabWidth),
					CommonUtils.getDimensionPixels(activity, R.dimen.minuteScreenInfoTableHeight));
			scrollView.setLayoutParams(lp);
		}else{
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(CommonUtils
					.getDimensionPixels(activity, R.dimen.minuteScreenInfoTableWidth),
					CommonUtils.getDimensionPixels(activity, R.dimen.minuteScreenInfoTableHeight));
			scrollView.setLayoutParams(lp);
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
