/*
 * Sets up the main window. It installs the main layout on the activity and fills the title,
 * snapshot, menu and content frames. Those frames get a title bar chosen by mode, a FlashBar, a
 * MainMenuToolbar and an inflated content view. Most public methods delegate to one of these bars,
 * so other code sets titles, listeners, snapshot texts and menu selection through this container.
 * switchMode swaps in a new title bar, and layoutContainer resizes the main frame and refreshes
 * each bar.
 */
package com.melnero.gpad.ui.component;

import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.WindowActivity;
import com.brameria.gpad.R;

public final class MainContainer {

    /** 主框架 */
    private RelativeLayout container;

    /** 标题部分 */
    private FrameLayout titleFrame;

    /** 快照部分 */
    private FrameLayout flashFrame;

    /** 菜单部分 */
    private FrameLayout menuFrame;

    /*** 除去标题、菜单部分的框架 */
    private FrameLayout containerFrame;

    /** 视图显示部分 */
    private View containerView;

    /** inflater */
    private LayoutInflater inflater;

    /** 快照条 */
    private FlashBar flashBar = null;

    /** 标题导航条 */
    private TitleBar titleBar;

    /** 工具条 */
    private MainMenuToolbar menuBar = null;

    /** 当前显示的mode */
    private int mode;

    /** 主窗口 */
    private WindowActivity activity = null;

    /**
     * 构造方法.
     * 
     * @param activity
     *            主窗口
     * @param mode
     *            mode
     */
    public MainContainer(WindowActivity activity, int mode) {
        // setContentView must run before the findViewById calls below, since those ids belong to
        // the layout it installs.
        this.activity = activity;
        this.mode = mode;
        this.inflater = activity.getLayoutInflater();
        activity.setContentView(R.layout.main_container_layout);
        this.container = (RelativeLayout) activity.findViewById(R.id.main_container_view);
        // 除去标题、菜单部分的框架
        containerFrame = (FrameLayout) activity.findViewById(R.id.main_container_framelayout);
        containerView = inflater.inflate(R.layout.main_container_view_layout, null);
        containerFrame.addView(containerView);

        // 标题
        titleFrame = (FrameLayout) activity.findViewById(R.id.main_container_title);
        // The factory picks the title bar for the current mode.
        titleBar = ToolBarFactory.createTitleBar(activity, this.mode);
        titleFrame.addView(titleBar.getRootView());

        // 快照
        flashFrame = (FrameLayout) activity.findViewById(R.id.main_container_flash);
        flashBar = new FlashBar(activity);
        flashFrame.addView(flashBar.getView());

        // 菜单
        menuFrame = (FrameLayout) activity.findViewById(R.id.main_container_menu);
        menuBar = new MainMenuToolbar(activity, this.mode);
        menuFrame.addView(menuBar.getView());

        layoutContainer();
    }

    /**
     * 获取主框架.
     * 
     */
    public RelativeLayout getContainer() {
        return container;
    }

    /**
     * A new title bar replaces the old one, so listeners and title text set on the earlier bar are
     * lost and must be set again. The menu bar is kept, and only its selection changes.
     */
    public void switchMode(int mode) {
        this.mode = mode;
        titleFrame.removeAllViews();
        titleBar = ToolBarFactory.createTitleBar(activity, this.mode);
        titleFrame.addView(titleBar.getRootView());
        menuBar.selectMenuForScreen(mode);
    }

    /**
     * 标题某个按钮监听.
     * 
     * @param index
     *            按钮标号
     * @param listener
     *            监听
     */
    public void setTitleButtonListener(int index, View.OnClickListener listener) {
        // index counts the left-side views of the current title bar.
        titleBar.setLeftClickListener(index, listener);
    }

    public void setFlashTexts(Spanned svs1, Spanned svs2, Spanned svs3, Spanned svs4, Spanned svs5) {
        this.flashBar.setTexts(svs1, svs2, svs3, svs4, svs5);
    }

    /**
     * 设置标题的主题.
     * 
     * @param theme
     *            新主题
     */
    public void setTitleText(String theme) {
        titleBar.setTitle(theme);
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public void setMenuItem(int index) {
        menuBar.selectMenu(index);
    }

    /**
     * 标题栏某个按钮监听（与TitleBar中的setRightClickListener相同）.
     * 
     * @param index
     *            按钮
     * @param listener
     *            监听器
     */
    public void setTitleItemListener(int index, View.OnClickListener listener) {
        // index counts the right-side views of the current title bar.
        titleBar.setRightClickListener(index, listener);
    }

    public void resetMenu() {
        menuBar.showCurrentPanel();
    }

    public void setTitleOptionListener(int index, View.OnClickListener listener) {
        titleBar.setRightClickListenerFromEnd(index, listener);
    }

    public FrameLayout getPartTwoFrame() {
        // This is looked up on each call inside containerView, the view inflated into the content
        // frame.
        return (FrameLayout) containerView.findViewById(R.id.main_part_two);
    }

    public FrameLayout getPartThreeFrame() {
        return (FrameLayout) containerView.findViewById(R.id.main_part_three);
    }

    /**
     * Returns the title bar's height.
     */
    public int getTitleWidth() {
        return titleBar.getHeight();
    }

    public int getFlashHeight() {
        return flashBar.getHeight();
    }

    /**
     * Returns the menu toolbar's height.
     */
    public int getMenuWidth() {
        return menuBar.getToolbarHeight();
    }

    public boolean hasFlashBar() {

        // flashBar is set in the constructor and never cleared in this class, so this returns true
        // after construction.
        return flashBar == null ? false : true;
    }

    public boolean hasTitleBar() {
        return titleBar == null ? false : true;
    }

    public void refreshMenu() {
        this.menuBar.resetMenu();
    }

    public void layoutContainer() {
         
         // The main frame's existing layout params are edited in place to full width and
         // GlobalState.itemHeight in height. The container must already have params from the
         // installed layout.
         ViewGroup.LayoutParams params = container.getLayoutParams();
         int width = ViewGroup.LayoutParams.FILL_PARENT;
         int height = GlobalState.itemHeight;
         params.width = width;
         params.height = height;
        // After sizing, each bar is refreshed: the title bar's login state, the menu background,
        // and the snapshot layout for the current orientation.
        titleBar.refreshLoginState();
        if (menuBar != null)
            menuBar.refreshBackground();
        if (flashBar != null)
            flashBar.applyLayoutParams();
    }

}
