/*
 * Header with four fixed slots. Each slot is a view from holder_contentheader wrapped in a
 * HistoryHolder, which shows one ZhiboBean and opens its detail page on click. The constructor
 * inflates the layout, binds the four slot views and builds a wrapper for each. refresh then feeds
 * list entries to the slots in order.
 */
package com.solnevio.tv.ui.holder;

import android.content.Context;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solnevio.tv.R;
import com.solnevio.tv.entity.ZhiboBean;

import java.util.List;

public class HeaderHolder {

    Context context;
    View root;

    HistoryHolder historyHolder_1;
    @Bind(R.id.head_1)
    View head_1;
    @Bind(R.id.head_2)
    View head_2;
    @Bind(R.id.head_3)
    View head_3;
    @Bind(R.id.head_4)
    View head_4;
    HistoryHolder historyHolder_2;

    HistoryHolder historyHolder_3;
    HistoryHolder historyHolder_4;

    public HeaderHolder(Context context) {
        root = View.inflate(context, R.layout.holder_contentheader, null);
        ButterKnife.bind(this, root);
        historyHolder_1 = new HistoryHolder(context, head_1);
        historyHolder_2 = new HistoryHolder(context, head_2);
        historyHolder_3 = new HistoryHolder(context, head_3);
        historyHolder_4 = new HistoryHolder(context, head_4);
    }

    public View getRoot() {
        return root;
    }


    /**
     * Slot n gets entry n-1, up to four entries, and any further entries are ignored. A slot past
     * the list's end keeps whatever it showed before. For example, a two-entry list updates slots
     * 1 and 2 and leaves slots 3 and 4 as they were. A null or empty list changes nothing.
     */
    public void refresh(List<ZhiboBean> history) {
        //判断history
        if (history == null || history.size() == 0) return;
        if (history.size() >= 1) {
            historyHolder_1.bind(history.get(0));
        }
        if (history.size() >= 2) {
            historyHolder_2.bind(history.get(1));
        }
        if (history.size() >= 3) {
            historyHolder_3.bind(history.get(2));
        }
        if (history.size() >= 4) {
            historyHolder_4.bind(history.get(3));
        }

    }


}
