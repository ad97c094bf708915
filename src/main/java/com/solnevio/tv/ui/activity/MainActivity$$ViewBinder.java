/*
 * ButterKnife binder for MainActivity. bind looks up three required views in the inflated layout
 * and stores them in the menu, content and mDrawerLayout fields, and unbind clears all three. The
 * quoted strings name the field that findRequiredView and castView report when a view is missing
 * or has the wrong type.
 */
package com.solnevio.tv.ui.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.solnevio.tv.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_menu, "field 'menu'");
    target.menu = finder.castView(view, R.id.main_menu, "field 'menu'");
    view = finder.findRequiredView(source, R.id.main_content, "field 'content'");
    target.content = finder.castView(view, R.id.main_content, "field 'content'");
    view = finder.findRequiredView(source, R.id.main_dl, "field 'mDrawerLayout'");
    target.mDrawerLayout = finder.castView(view, R.id.main_dl, "field 'mDrawerLayout'");
  }

  @Override public void unbind(T target) {
    target.menu = null;
    target.content = null;
    target.mDrawerLayout = null;
  }
}
