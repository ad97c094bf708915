/*
 * Connects BuyActivity to its layout: each bound field receives the view with its id, and clicks
 * on the back button go to target.back. unbind clears those four fields.
 */
package com.solnevio.tv.ui.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevio.tv.R;
import com.solnevio.tv.ui.widget.CircleImageView;

public class BuyActivity$$ViewBinder<T extends com.solnevio.tv.ui.activity.BuyActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with a message naming the field if the id is absent, and castView
    // then casts the view to the field's type.
    view = finder.findRequiredView(source, R.id.pay_gv, "field 'gv'");
    target.gv = finder.castView(view, R.id.pay_gv, "field 'gv'");
    view = finder.findRequiredView(source, R.id.tv_pjsilver, "field 'pjsilver'");
    target.pjsilver = finder.castView(view, R.id.tv_pjsilver, "field 'pjsilver'");
    view = finder.findRequiredView(source, R.id.tv_username, "field 'userName'");
    target.userName = finder.castView(view, R.id.tv_username, "field 'userName'");
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.iv_icon, "field 'icon'");
    // This view is not kept in a field; only its listener holds the target, and the debouncing
    // listener drops rapid repeat clicks.
    view = finder.findRequiredView(source, R.id.pay_back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.gv = null;
    target.pjsilver = null;
    target.userName = null;
    target.icon = null;
  }
}
