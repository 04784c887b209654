// Stand-in for groupie (com.xwray.groupie 2.x, not served here): click on a list item's root view.
package com.xwray.groupie;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(Item item, View view);
}
