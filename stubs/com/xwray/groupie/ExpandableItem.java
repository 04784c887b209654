// Stand-in for groupie (com.xwray.groupie 2.x, not served here): the header item of an ExpandableGroup.
package com.xwray.groupie;

import androidx.annotation.NonNull;

public interface ExpandableItem {
    void setExpandableGroup(@NonNull ExpandableGroup onToggleListener);
}
