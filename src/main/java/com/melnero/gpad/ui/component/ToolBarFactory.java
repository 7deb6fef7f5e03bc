/*
 * Maps a screen id to the title bar subclass for that screen and builds it with the given
 * activity. Any id not listed yields null, so callers must check the result.
 */
package com.melnero.gpad.ui.component;

import android.app.Activity;

/**
 * 根据界面编号创建对应的标题栏
 */
public final class ToolBarFactory {

    public static TitleBar createTitleBar(Activity activity, int id) {
        TitleBar bar = null;

        if(id == 1000){
        	bar = new MainTitleBar(activity);
        } else if (id == 2000) {
            bar = new MinuteScreenTitleBar(activity);
        } else if (id == 2611) {
        	bar = new FundTitleBar(activity);
        } else if (id == 2100) {
            bar = new MinuteTitleBar(activity);
        } else if (id == 1100) {
            bar = new MineTitleBar(activity);
        } else if (id == 1110) {
            bar = new LoginTitleBar(activity);
        } else if (id == 4500) {
            bar = new AccountTitleBar(activity);
        } else if (id >= 4601 && id <= 4609) {
            // The ranges are inclusive: 4605 and 4709 give an AccountTitleBar, while 4610 and 4700
            // match nothing and return null.
            bar = new AccountTitleBar(activity);
        } else if (id >= 4701 && id <= 4709) {
            bar = new AccountTitleBar(activity);
        } else if (id == 4001
                || id == 6002
                || id == 4002) {
            // Several ids share one class: 4500, 4001, 4002, 6002 and both ranges all get an
            // AccountTitleBar.
            bar = new AccountTitleBar(activity);
        } else if (id == 6001
                || id == 6000) {
            bar = new WebInfoTitleBar(activity);
        } else if (id == 6003
                || id == 4501) {
            bar = new NormalTitleBar(activity);
		} else if (id == 3050
				|| id == 3111) {
			bar = new TradeTitleBar(activity);
		}

        return bar;
    }
}
