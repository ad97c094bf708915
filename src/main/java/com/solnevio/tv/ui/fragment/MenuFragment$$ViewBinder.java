/*
 * Connects a MenuFragment to the views of its inflated layout. bind looks up each required view by
 * id and stores it in the matching package-visible field of the target. It then attaches debounced
 * click listeners that forward to the target's handler methods. unbind clears the same fields
 * afterwards. Handlers for the user row, sign-out, update and purchase views are each installed
 * once per bind call.
 */
package com.solnevio.tv.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevio.tv.R;
import com.solnevio.tv.ui.widget.CircleImageView;

public class MenuFragment$$ViewBinder<T extends com.solnevio.tv.ui.fragment.MenuFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails, with the quoted description in its message, when the id is
        // absent from the layout, so every id looked up here must exist in the inflated view.
        view = finder.findRequiredView(source, R.id.menu_icon, "field 'icon'");
        target.icon = finder.castView(view, R.id.menu_icon, "field 'icon'");
        view = finder.findRequiredView(source, R.id.menu_user, "field 'user' and method 'showLoginDialog'");
        target.user = finder.castView(view, R.id.menu_user, "field 'user'");
        // DebouncingOnClickListener collapses rapid repeated taps into a single call of
        // showLoginDialog, passing the tapped view along.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showLoginDialog(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.menu_username, "field 'userName'");
        target.userName = finder.castView(view, R.id.menu_username, "field 'userName'");
        view = finder.findRequiredView(source, R.id.menu_islogin, "field 'islogin'");
        target.islogin = finder.castView(view, R.id.menu_islogin, "field 'islogin'");
        view = finder.findRequiredView(source, R.id.menu_signout, "field 'signout' and method 'signout'");
        target.signout = finder.castView(view, R.id.menu_signout, "field 'signout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.signout(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_pjsilver, "field 'pjsilver'");
        target.pjsilver = finder.castView(view, R.id.tv_pjsilver, "field 'pjsilver'");
        view = finder.findRequiredView(source, R.id.menu_updata, "field 'updata' and method 'updata'");
        // The field is declared as a plain View, so the found view is stored directly without
        // castView.
        target.updata = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.updata(p0);
            }
        });
        // This view gets only a click handler and no field, which is why unbind has nothing to
        // clear for it.
        view = finder.findRequiredView(source, R.id.menu_paojiaobi, "method 'buyPaojiaobi'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.buyPaojiaobi(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the seven fields are cleared; the click listeners set in bind stay attached to the
        // views.
        target.icon = null;
        target.user = null;
        target.userName = null;
        target.islogin = null;
        target.signout = null;
        target.pjsilver = null;
        target.updata = null;
    }
}
