/*
 * Binds the CoverFlowView with id header_cfv to HeaderHolder2.head. bind fails if that view is
 * missing or is not a CoverFlowView, and unbind clears the field again.
 */
package com.solnevio.tv.ui.holder;

import android.view.View;

import butterknife.ButterKnife;

import com.solnevio.tv.R;
import com.solnevio.tv.ui.widget.coverflow.CoverFlowView;

public class HeaderHolder2$$ViewBinder<T extends com.solnevio.tv.ui.holder.HeaderHolder2> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_cfv, "field 'head'");
    target.head = finder.<CoverFlowView>castView(view, R.id.header_cfv, "field 'head'");
  }

  @Override public void unbind(T target) {
    target.head = null;
  }
}
