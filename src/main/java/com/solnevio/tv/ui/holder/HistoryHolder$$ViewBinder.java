/*
 * Binds HistoryHolder's live-status label, name label, empty-slot container and avatar image from
 * the slot view by id, casting each to its field type. A missing or mistyped view fails bind with
 * the quoted field name. unbind nulls these four fields only, leaving context, root and bean as
 * they were.
 */
package com.solnevio.tv.ui.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solnevio.library.imageloader.FrescoImageView;
import com.solnevio.tv.R;

public class HistoryHolder$$ViewBinder<T extends com.solnevio.tv.ui.holder.HistoryHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.history_tv_isliving, "field 'isliving'");
    target.isliving = finder.<TextView>castView(view, R.id.history_tv_isliving, "field 'isliving'");
    view = finder.findRequiredView(source, R.id.history_tv_name, "field 'name'");
    target.name = finder.<TextView>castView(view, R.id.history_tv_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.history_ll_ishave, "field 'ishave'");
    target.ishave = finder.<LinearLayout>castView(view, R.id.history_ll_ishave, "field 'ishave'");
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'iv'");
    target.iv = finder.<FrescoImageView>castView(view, R.id.iv_avatar, "field 'iv'");
  }

  @Override public void unbind(T target) {
    target.isliving = null;
    target.name = null;
    target.ishave = null;
    target.iv = null;
  }
}
