// Stand-in for groupie (com.xwray.groupie 2.x, not served here): hears the changes of a group;
// positions are relative to that group.
package com.xwray.groupie;


public interface GroupDataObserver {
    void onItemRangeInserted(Group group, int positionStart, int itemCount);

    void onItemRangeRemoved(Group group, int positionStart, int itemCount);

    void onItemRangeChanged(Group group, int positionStart, int itemCount);
}
