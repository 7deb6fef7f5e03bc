/*
 * Title bar for a list screen that inflates its own layout and looks up its buttons there. It
 * places the edit button on the right and the login and register buttons on the left. The
 * login-name and logout buttons are only located, and they are exposed through getters so callers
 * can place or show them.
 */
package com.melnero.gpad.ui.component;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melnero.gpad.GlobalState;
import com.brameria.gpad.R;

public final class MineTitleBar extends com.melnero.gpad.ui.component.TitleBar {
    /**
     * Field initializers run after super(activity) returns, so this lookup depends on rootView
     * having been set by the TitleBar constructor.
     */
    private Button editButton = ((Button) this.rootView.findViewById(R.id.zixuan_bianji_button));
    private Button loginButton;
    private Button loginNameButton;
    private Button logoutButton;
    private Button logoutDivider;
    private Button registerButton;
    private Button registerDivider;

    public MineTitleBar(Activity activity) {
        super(activity);
        addRightView(this.editButton);
        this.loginButton = (Button) this.rootView.findViewById(R.id.denglu_button);
        this.registerButton = (Button) this.rootView.findViewById(R.id.zhuce_button);
        // The divider views are cast to Button, so the layout must declare them as Buttons or
        // these casts throw ClassCastException.
        this.registerDivider = (Button) this.rootView.findViewById(R.id.fengge_img_view_denglu_zhuce);
        this.loginNameButton = (Button) this.rootView.findViewById(R.id.loginname_button);
        this.logoutButton = (Button) this.rootView.findViewById(R.id.zhuxiao_button);
        this.logoutDivider = (Button) this.rootView.findViewById(R.id.fengge_img_view_loginname_zhuxiao);
        addLeftView(this.loginButton);
        addLeftView(this.registerButton);
        if (GlobalState.isTradeLogin) {
        }
    }

    @Override
    protected final View createView() {
        return this.inflater.inflate(R.layout.stock_mine_list_screen_title_layout, null);
    }

    @Override
    protected final TextView createTitleTextView() {
        return (TextView) this.rootView.findViewById(R.id.middle_title_name_txt);
    }

    public final Button getLoginNameButton() {
        return this.loginNameButton;
    }

    public final Button getLogoutButton() {
        return this.logoutButton;
    }
}
