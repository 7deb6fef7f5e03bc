/*
 * Shows a customer service screen with a tree menu on the left and a content area that holds
 * either a WebView loading a page or a TextView with plain text. initViews builds the layout
 * inside the MainContainer's third frame and configures the web view. It then parses the menu
 * asset into rootItems and allItems, binds rootItems to a MenuAdapter, toggles the tree and shows
 * root entry 0. Each leaf node carries a URL in its summary or text in its detail, and showItem
 * decides which of the two views to place in listContainer. The content and tree heights come from
 * GlobalState sizes minus the container's title and flash heights, and are recomputed on
 * configuration change.
 */
package com.melnero.gpad.trade;

import android.content.res.Configuration;
import android.graphics.Color;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnero.gpad.DeviceInfo;
import com.melnero.gpad.GlobalState;
import com.melnero.gpad.Region;
import com.melnero.gpad.TradeBaseActivity;
import com.melnero.gpad.adapter.MenuAdapter;
import com.melnero.gpad.ui.component.MainContainer;
import com.melnero.gpad.ui.component.ProgressBarView;
import com.melnero.gpad.ui.component.TreeNode;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.util.UiHelper;
import com.brameria.gpad.R;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 利用网页实现功能界面
 *
 */
public class PadCustomServicePage extends TradeBaseActivity {

    /**
     * 根布局容器
     */
    protected FrameLayout rootLayout;
    /**
     * 内容区控件布局容器
     */
    protected RelativeLayout contentLayout;

    /**
     * 容器列表
     */
    protected LinearLayout listContainer;

    /**
     * 左侧树型菜单布局容器
     */
    protected RelativeLayout treeLayout;

    /**
     * 左侧树型菜单列表
     */
    protected ListView treeMenuList;

    /**
     * 树型菜单的数据适配器
     */
    protected MenuAdapter treeAdapter;

    /**
     * 左侧活态条及隐显菜单按钮
     */
    protected ImageButton treeSwitchButton;

    /**
     * 网页载体
     */
    WebView webView;

    /**
     * 刷新进度条
     */
    ProgressBarView progressView;

    /**
     * 页面内容
     */
    private TextView contentText;

    /**
     * 树型菜单根节点队列
     */
    protected ArrayList rootItems = new ArrayList();

    /**
     * 树型菜单全部节点
     */
    protected ArrayList allItems = new ArrayList();

    /**
     * 隐显树型菜单
     */
    final void toggleTree() {
        // Only GONE and VISIBLE are flipped; an INVISIBLE tree stays as it is and keeps its button
        // image.
        if (treeLayout.getVisibility() == View.GONE) {
            treeLayout.setVisibility(View.VISIBLE);
        } else if (treeLayout.getVisibility() == View.VISIBLE) {
            treeLayout.setVisibility(View.GONE);
        }
        // 切换列表左侧隐显按钮的图片
        if (treeSwitchButton != null) {
            // The button image follows the new state: tree_out_btn while the tree is hidden and
            // tree_in_btn while it is shown.
            if (treeLayout.getVisibility() == View.GONE) {
                // 切换按钮的图片
                treeSwitchButton.setBackgroundResource(R.drawable.tree_out_btn);
            } else if (treeLayout.getVisibility() == View.VISIBLE) {
                treeSwitchButton.setBackgroundResource(R.drawable.tree_in_btn);
            }
        }

    }

    /**
     * 从Asset加载菜单
     *
     * @param menuXmlFile
     *            XML描述文件
     */
    private void loadMenuFromAsset(String menuXmlFile) {

        // Each START_TAG becomes a TreeNode whose level is its parser depth minus 2. Children of
        // the document element get level 0, and the document element itself gets -1, which the
        // second pass skips.
        try {
            // 解析器工厂
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            // 加载XML
            InputStream inputStream = getAssets().open(menuXmlFile);
            // 设置编码
            parser.setInput(inputStream, "UTF-8");
            LinkedList nodeList = new LinkedList();
            int event = parser.getEventType();
            // 事件驱动的遍历循环
            TreeNode parent = null;
            while (event != XmlPullParser.END_DOCUMENT) // 文档结束则停止
            {
                switch (event) {
                // 如果是文档起始
                case XmlPullParser.START_DOCUMENT:
                    break;
                // 遇到树节点
                case XmlPullParser.START_TAG:
                    // 读取到节点
                    TreeNode node = new TreeNode(parser.getName(), parent);
                    node.setLevel(parser.getDepth() - 2);
                    // 读取属性
                    if (parser.getAttributeCount() > 0) {
                        // Only the first attribute is examined. expanded="1" pins the node, url
                        // goes to the summary and content goes to the detail, so a node listing
                        // url after another attribute keeps no URL.
                        if (parser.getAttributeName(0).equals("expanded")) {
                            if (parser.getAttributeValue(0).equals("1")) {
                                node.setPinned(true);
                            }
                        } else if (parser.getAttributeName(0).equals("url")) {
                            // 网页展开缺省：设置属性
                            node.setSummary(parser.getAttributeValue(0));
                        } else if (parser.getAttributeName(0)
                                .equals("content")) {
                            // 增加列表里子节点的摘要信息
                            node.setDetail(parser.getAttributeValue(0));
                        }
                    }
                    // 当前为树子节点
                    event = parser.nextTag();
                    // nextTag reads ahead. A following START_TAG means this node has children, so
                    // it is enabled and becomes the new parent; an END_TAG marks a disabled leaf.
                    // Because of the continue, that event is handled in the next round without
                    // calling next. nextTag throws on non-whitespace text between tags, which ends
                    // the parse in the catch blocks.
                    if (event == XmlPullParser.START_TAG) {
                        // 标记
                        node.setParentByLevel(parent);
                        node.setEnabled(true);
                        node.setSelected(node.getLevel() > 0);
                        parent = node;
                    } else {
                        node.setEnabled(false);
                        node.setSelected(node.getLevel() > 0);
                        node.setParentByLevel(parent);
                    }
                    nodeList.add(node);
                    // nextTag()已读取下一个事件
                    continue;
                case XmlPullParser.END_TAG:
                    break;
                default:
                    break;
                }
                // 读取下一个事件块
                event = parser.next();
            }// while
             // 第一层叶的重新布局，将Pinned的置前
            for (Object obj : nodeList) {
                TreeNode n = (TreeNode) obj;
                if (n.getLevel() >= 0) {
                    if (n.getLevel() == 0) {
                        // 更新根目录节点
                        rootItems.add(n);
                    } else {
                        if (n.isRootPinned()) {
                            n.setPinned(true);
                            rootItems.add(n);
                        }
                        allItems.add(n);
                    }
                }
            }
            // The stream is closed only after a complete parse. On any exception the trace is
            // printed and the lists keep what they had, which is empty on a first load because
            // they are filled only after the loop ends.
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示页面
     *
     * @param index
     *            页面序号，对应列表
     */
    protected final void showItem(int index) {
        // 指定页签
        TreeNode node = (TreeNode) rootItems.get(index);
        // Only disabled nodes, the leaves, show content; a node with children does nothing here. A
        // non-empty summary loads that URL below the progress bar, and anything else shows the
        // detail text. listContainer is cleared first so the same view objects can be added again
        // without already having a parent.
        if (!node.isEnabled()) {
            String webUrl = node.getSummary();
            // 获得网页的链接
            if (webUrl != null && !webUrl.equals("")) {
                listContainer.removeAllViews();
                // 添加进度条
                listContainer.addView(progressView);
                listContainer.addView(webView,
                        new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.FILL_PARENT,
                                ViewGroup.LayoutParams.FILL_PARENT));
                // 开始加载
                webView.loadUrl(webUrl);
            } else {
                // A null detail leaves the text view empty, because TextView shows nothing for
                // null.
                String content = node.getDetail();
                listContainer.removeAllViews();
                // 显示html文本内容的文字
                listContainer.addView(contentText,
                        new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.FILL_PARENT,
                                ViewGroup.LayoutParams.FILL_PARENT));
                // 设置文本内容显示的内容
                contentText.setText(content);
            }
        }
    }

    /**
     * 初始化视图
     */
    @Override
    public final void initViews() {
        // screenId must be set before MainContainer is built with it.
        super.initViews();
        disableOutsideTouchFinish();
        screenId = 3111;
        // The container supplies the title and flash heights used for the content area. The
        // content height is GlobalState.itemHeight minus the arrow bitmap height, the title width
        // and the flash height, so 700 − 20 − 60 − 40 gives 580 px.
        contentPanel = new MainContainer(this,
                screenId);
        // 设置标题按钮的监听
        contentPanel.setTitleButtonListener(0, new ServicePageCloseListener(
                this));
        // 设置刷新按钮的监听
        contentPanel.setTitleOptionListener(0, new ServiceRefreshListener(this));
        // 内容版菜单界面
        rootLayout = contentPanel.getPartThreeFrame();
        // 加载布局
        contentLayout = (RelativeLayout) UiHelper.inflateView(
                R.layout.table_pad_layout, this);
        // 设置属性
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                GlobalState.itemHeight - GlobalState.arrowBitmap.getHeight()
                        - contentPanel.getTitleWidth()
                        - contentPanel.getFlashHeight()));
        // 找到容器
        listContainer = (LinearLayout) contentLayout
                .findViewById(R.id.table_pad_list_layout);
        // Vertical orientation stacks the progress bar above the web view when showItem adds both.
        listContainer.setOrientation(LinearLayout.VERTICAL);

        // The tree list below is given the content height minus twice the tree_menu_padding
        // dimension, so 580 px with 10 px padding leaves 560 px.
        treeLayout = (RelativeLayout) contentLayout
                .findViewById(R.id.table_pad_tree_layout_out);
        // 找到列表控件
        treeMenuList = (ListView) contentLayout
                .findViewById(R.id.table_pad_tree_menu);
        // 设置左侧列表控件的属性
        treeMenuList
                .setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        GlobalState.itemHeight
                                - GlobalState.arrowBitmap.getHeight()
                                - contentPanel.getTitleWidth()
                                - contentPanel.getFlashHeight()
                                - 2
                                * CommonUtils.getDimensionPixels(this,
                                        R.dimen.tree_menu_padding)));

        // One WebView and one TextView are created here and reused by every showItem call.
        webView = new WebView(this);

        // 进度条
        progressView = new ProgressBarView(
                this,
                new Region(
                        0,
                        0,
                        GlobalState.itemPadding,
                        CommonUtils.getDimensionPixels(this,
                                R.dimen.progress_ctrl_height)));

        contentText = new TextView(this);
        // The size is applied in raw pixels, taken directly from the font_large dimension.
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                CommonUtils.getDimensionPixels(this, R.dimen.font_large));
        // 设置可点击
        contentText.setAutoLinkMask(Linkify.PHONE_NUMBERS);

        // 动态设置网页缩放
        CommonUtils.setZoomDensity(webView);

        webView.setBackgroundColor(Color.BLACK);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // Cache and history are cleared at setup, so each opening of the screen fetches pages
        // again and Back history starts empty.
        webView.clearCache(true);
        webView.clearHistory();

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        // JavaScript is left off only when the device is Samsung and screenId is 6001. With
        // screenId set to 3111 above, it is enabled here.
        if (!DeviceInfo.isSamsung()
                || screenId != 6001) {
            webView.getSettings().setJavaScriptEnabled(true);
        }
        webView.setWebViewClient(new ServiceWebViewClient(this));
        webView.setWebChromeClient(new ServiceWebChromeClient(this));

        // 加载树菜单数据
        loadMenuFromAsset("tree_menu_custom_service.xml");
        // 创建适配器
        treeAdapter = new MenuAdapter(this, rootItems);
        // 设置适配器
        treeMenuList.setAdapter(treeAdapter);
        // 设置点击侦听
        treeMenuList.setOnItemClickListener(new ServiceItemClickListener(this));
        // 默认隐藏
        treeLayout.setVisibility(View.GONE);
        // contentLayout is added to the frame once; onConfigurationChanged later resizes it in
        // place.
        rootLayout.addView(contentLayout);
        // 找到左侧隐显按钮
        treeSwitchButton = (ImageButton) contentLayout
                .findViewById(R.id.table_pad_treemenu_switch);
        // treeSwitchButton is found before toggleTree runs so that its image gets set. The GONE
        // set above is flipped by toggleTree, so the screen opens with the tree visible.
        // showItem(0) then needs at least one root item, which requires the asset to parse.
        treeSwitchButton.setOnClickListener(new ServiceQueryListener(this));
        // 切换菜单隐显状态
        toggleTree();
        // 显示首屏
        showItem(0);
    }

    /**
     * 刷新
     */
    @Override
    public final void refreshData() {
        // Beyond the parent refresh, only the tree is redrawn; the web page is not reloaded.
        super.refreshData();
        if (treeLayout != null) {
            treeLayout.invalidate();
        }
    }

    /**
     * 回调显示
     *
     * @param newConfig
     *            配置
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Recomputes the same heights as initViews from the current GlobalState values.
        // treeMenuList and contentPanel come from initViews, which must have run first.
        super.onConfigurationChanged(newConfig);
        if (contentLayout != null) {
            // 替换根布局
            ViewGroup.LayoutParams contentlp = contentLayout.getLayoutParams();
            // 已有布局
            if (contentlp == null) {
                // 新建布局
                contentLayout.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        GlobalState.itemHeight
                                - GlobalState.arrowBitmap.getHeight()
                                - contentPanel.getTitleWidth()
                                - contentPanel.getFlashHeight()));
            } else {
                // Existing layout params are edited in place, and only a layout without params
                // gets a new object.
                contentlp.width = ViewGroup.LayoutParams.FILL_PARENT;
                contentlp.height = GlobalState.itemHeight
                        - GlobalState.arrowBitmap.getHeight()
                        - contentPanel.getTitleWidth()
                        - contentPanel.getFlashHeight();
            }
        }
        // 设置左侧列表控件的属性
        treeMenuList
                .setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        GlobalState.itemHeight
                                - GlobalState.arrowBitmap.getHeight()
                                - contentPanel.getTitleWidth()
                                - contentPanel.getFlashHeight()
                                - 2
                                * CommonUtils.getDimensionPixels(this,
                                        R.dimen.tree_menu_padding)));
    }
}
