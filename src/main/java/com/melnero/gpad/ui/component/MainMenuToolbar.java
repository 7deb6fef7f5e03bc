/*
 * Builds the main menu bar of a WindowActivity and the popup panels that open beneath it. Taps on
 * the menu control reach MainMenuActionHandler. It sets panelMode and calls updatePanelPosition,
 * which places the matching panel through setPanelOffset. The background bitmap is static and
 * loaded once for all toolbars, and its height sets the bar height. selectMenuForScreen turns a
 * screen id into the highlighted menu index.
 */
package com.melnero.gpad.ui.component;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.melnero.gpad.GlobalState;
import com.melnero.gpad.WindowActivity;
import com.melnero.gpad.trade.PadMobileLogin;
import com.melnero.gpad.trade.PadTradeLoginGuangfa;
import com.melnero.gpad.trade.common.TradeSession;
import com.melnero.gpad.util.CommonUtils;
import com.melnero.gpad.view.MinuteScreen;
import com.brameria.gpad.R;

public final class MainMenuToolbar {
    /**
     * Shared by every instance and loaded by the first constructor that finds it null.
     */
    private static Bitmap background = null;

    // The WindowActivity which owns me
    WindowActivity activity = null;

    private LayoutInflater inflater = null;

    private RelativeLayout rootView = null;
    private MainMenuCtrl menuCtrl = null;

    private PopupMenu normalPanel = null;
    private PopupMenu minutePanel = null;
    private PopupMenu tradePanel = null;
    /**
     * Selects the panel that setPanelOffset, updatePanelPosition and showCurrentPanel act on: 0 is
     * normalPanel, 1 is minutePanel and 2 is tradePanel. Any other value makes all three do
     * nothing.
     */
    int panelMode = 0;

    private int screenId = 0;
    private int toolbarHeight = 0;
    
    /**
     * The field initializer runs before the constructor body, so the handler exists when the
     * constructor passes it to menuCtrl.
     */
    private MenuSelectListener menuListener = new MainMenuActionHandler(this);

    public MainMenuToolbar(WindowActivity activity, int screenId) {
        this.activity = activity;
        this.inflater = this.activity.getLayoutInflater();

        // Load background bitmap
        if (background == null) {
            background = CommonUtils.loadScaledBitmap(this.activity.getResources(), R.drawable.mainmenu_bg_new, 1.0f, 1.0f);
        }

        // Load the toolbar layout
        rootView = (RelativeLayout)this.inflater.inflate(R.layout.main_menu_toolbar_layout, null);
        menuCtrl = (MainMenuCtrl)rootView.findViewById(R.id.main_menu_toolbar_ctrl);
        menuCtrl.setListener(menuListener);
        // Select menu item for the specified screen
        selectMenuForScreen(screenId);

        // Load popup panels
        normalPanel = new PopupMenu(this.activity);
        // tradePanel is always built, but minutePanel is built only for a MinuteScreen, so each
        // use of minutePanel checks it for null.
        tradePanel = new TradeMenuPopup(this.activity);

        // Set up minute chart panel if applicable
        if (this.activity instanceof MinuteScreen) {
            minutePanel = new QuickActionMenu(this.activity);
        }

        // Set up layout
        int height = background.getHeight();
        // The bar is as tall as the background bitmap. Layout params that already exist are
        // changed in place; otherwise new full-width params are set.
        ViewGroup.LayoutParams param = rootView.getLayoutParams();
        if (param != null) {
            param.width = ViewGroup.LayoutParams.MATCH_PARENT;
            param.height = height;
        } else {
            rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }

        this.toolbarHeight = height;

        // Set up background
        rootView.setBackgroundDrawable(new BitmapDrawable(background));
        // refreshBackground ends with updatePanelPosition(true), which only moves a panel that is
        // already showing; panelMode is 0 and nothing is showing yet, so this shows no panel.
        refreshBackground();
    }

    /**
     * Show the current panel at the given position
     *
     * @param offsetX The x offset
     * @param y       The y
     */
    private void setPanelOffset(int offsetX, int y) {
        if (panelMode == 0) {
            normalPanel.show(offsetX, y);
        } else if (panelMode == 1) {
            if (minutePanel != null) {
                minutePanel.show(offsetX, y);
            }
        } else if (panelMode == 2) {
            if (tradePanel != null) {
                tradePanel.show(offsetX, y);
            }
        }
    }

    public View getView() {
        return rootView;
    }

    public void selectMenuForScreen(int screenId) {
        this.screenId = screenId;
        // Screen ids map to menu indices: for example, 1100 selects 1, and 4605 falls in 4601 to
        // 4609 and selects 4. Ids 2000, 2100 and 6003 reapply the index MainMenuCtrl already
        // holds, and other ids leave the selection unchanged.
        if (this.screenId == 1000 || this.screenId == 6000) {
            menuCtrl.setSelectedIndex(0);
        } else if (this.screenId == 4001 || this.screenId == 2611) {
            menuCtrl.setSelectedIndex(3);
        } else if (this.screenId == 2000 || this.screenId == 2100 || this.screenId == 6003) {
            menuCtrl.setSelectedIndex(MainMenuCtrl.getSelectedIndex());
        } else if (this.screenId == 1100) {
            menuCtrl.setSelectedIndex(1);
        } else if (this.screenId == 1110 || this.screenId == 4002) {
            menuCtrl.setSelectedIndex(2);
        } else if (this.screenId == 4500 || this.screenId == 4501) {
            menuCtrl.setSelectedIndex(4);
        } else if (this.screenId >= 4601 && this.screenId <= 4609) {
            menuCtrl.setSelectedIndex(4);
        } else if (this.screenId >= 4701 && this.screenId <= 4709) {
            menuCtrl.setSelectedIndex(4);
        } else if (this.screenId == 3050) {
            menuCtrl.setSelectedIndex(5);
        } else if (this.screenId == 6001) {
            menuCtrl.setSelectedIndex(6);
        }
    }

    /**
     * update pop menu
     */
    public void updatePanelPosition(boolean hide) {
        // With hide false the current panel is shown at its place below the menu. With hide true a
        // panel is hidden and shown again at the new place only if it was showing, so a closed
        // panel stays closed.
        MainContainer main = activity.getContentPanel();
        if (panelMode == 0) {
            if (!hide || normalPanel.isShowing()) {
                if (hide) {
                    normalPanel.hide();
                }
                int offsetX = MainMenuCtrl.getButtonCenterX(activity, 4);
                // y is the container's menu width plus its flash height plus one; for example, 60
                // and 40 give 101.
                int y = main.getMenuWidth() + main.getFlashHeight() + 1;
                setPanelOffset(offsetX, y);
            }
        } else if (panelMode == 1) {
            if (minutePanel != null) {
                if (!hide || minutePanel.isShowing()) {
                    if (hide) {
                        minutePanel.hide();
                    }
                } else {
                    return;
                }
            }
            // Integer math runs left to right: with gridGap 96, 96/8 is 12, times 2 is 24, and
            // divided by 3 is 8, so the panel sits 8 pixels left of button 5's center.
            int offsetX = MainMenuCtrl.getButtonCenterX(activity, 5) - GlobalState.gridGap / 8 * 2 / 3;
            int y = main.getMenuWidth() + main.getFlashHeight() + 1;
            setPanelOffset(offsetX, y);
        } else if (panelMode == 2) {
            // With hide true and the trade panel not showing, nothing changes, so a refresh never
            // opens it.
            if (hide && !tradePanel.isShowing()) {
                return;
            }
            if (hide) {
                tradePanel.hide();
            }
            int offsetX = MainMenuCtrl.getButtonCenterX(activity, 5);
            int y = main.getMenuWidth() + main.getFlashHeight() + 1;
            setPanelOffset(offsetX, y);
        }
    }

    public void refreshBackground() {
        // Padding comes from the current screen size, and any panel that is showing is then moved
        // to match.
        menuCtrl.applyPadding(CommonUtils.initScreenSize((Activity) activity));
        updatePanelPosition(true);
    }

    public void selectMenu(int which) {
        menuCtrl.setSelectedIndex(which);
    }

    public void resetMenu() { menuCtrl.swapSelection(); }

    public int getToolbarHeight() {
        return toolbarHeight;
    }

    /**
     * Hides the panel of the current mode. normalPanel needs no null check because the constructor
     * always creates it.
     */
    public void showCurrentPanel() {
        if (panelMode == 0) {
            normalPanel.hide();
        } else if (panelMode == 1) {
            if (minutePanel != null) {
                minutePanel.hide();
            }
        } else if (panelMode == 2) {
            if (tradePanel != null) {
                tradePanel.hide();
            }
        }
    }

    /**
     * Show the trade panel when logged in, else open the trade login screen
     */
    protected final void openTradeLogin() {
        // With the trade flag set, the trade panel opens under button 5. Otherwise PadMobileLogin
        // opens when frozenText is "0", and the other trade login screen opens for any other
        // value.
        if (TradeSession.hasTradeFlag()) {
            panelMode = 2;
            updatePanelPosition(false);
        } else {
            if (GlobalState.frozenText.equals("0")) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("mobile_init_verify", false);
                activity.openScreen(PadMobileLogin.class, bundle);
            } else {
                activity.openScreen(PadTradeLoginGuangfa.class);
            }
        }
    }
}
