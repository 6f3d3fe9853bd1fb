package com.baidu.hi.office.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of sheet tabs under a workbook: one tab a sheet, the shown sheet's tab highlighted.
 */
public class ExcelTab extends LinearLayout {

    private static final int TAB_COLOR = Color.parseColor("#e0e0e0");

    private static final int ACTIVE_TAB_COLOR = Color.WHITE;

    private List<TextView> tabs = new ArrayList<TextView>();

    private List<String> names;

    /** Index of the highlighted tab */
    private int current;

    public ExcelTab(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    /**
     * Makes one tab a sheet. A tap highlights the tab and calls the listener with the sheet shown
     * until then, the tapped sheet and its index.
     */
    public void setTabs(List<String> sheetNames, final ITabClickListener listener) {
        removeAllViews();
        tabs.clear();
        names = sheetNames;
        current = 0;
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < sheetNames.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(sheetNames.get(i));
            tab.setTextColor(Color.BLACK);
            tab.setBackgroundColor(TAB_COLOR);
            tab.setPadding(padding, padding / 2, padding, padding / 2);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String hidingName = names.get(current);
                    highlight(index);
                    listener.onClick(hidingName, names.get(index), index);
                }
            });
            addView(tab);
            tabs.add(tab);
        }
    }

    /**
     * With aOnlyInject the tab is highlighted as the shown sheet's, without calling the listener;
     * without it (a sheet that finished in the background) the shown sheet and its tab stay.
     */
    public void activateTab(int aTabIndex, boolean aOnlyInject) {
        if (aOnlyInject && aTabIndex < tabs.size()) {
            highlight(aTabIndex);
        }
    }

    private void highlight(int index) {
        tabs.get(current).setBackgroundColor(TAB_COLOR);
        tabs.get(current).setSelected(false);
        current = index;
        tabs.get(current).setBackgroundColor(ACTIVE_TAB_COLOR);
        tabs.get(current).setSelected(true);
    }
}
