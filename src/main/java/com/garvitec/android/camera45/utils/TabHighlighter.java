package com.garvitec.android.camera45.utils;

import android.widget.FrameLayout;

public class TabHighlighter {

    /** Highlights the tab of type 20 to 24 (in the order given) and dims the others. */
    public static void highlightTab(int type, FrameLayout... tabs) {
        for (int i = 0; i < tabs.length; i++) {
            boolean selected = i == type - 20;
            tabs[i].setSelected(selected);
            tabs[i].setAlpha(selected ? 1f : 0.5f);
        }
    }
}
