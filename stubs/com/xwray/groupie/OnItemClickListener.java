// Stand-in for groupie (com.xwray.groupie 2.x, not served here): click on a list item's root view.
package com.xwray.groupie;

import android.view.View;
import androidx.annotation.NonNull;

public interface OnItemClickListener {
    void onItemClick(@NonNull Item item, @NonNull View view);
}
