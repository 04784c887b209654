// Stand-in for groupie (com.xwray.groupie 2.x, not served here): a group of list items.
package com.xwray.groupie;


public interface Group {
    int getItemCount();

    Item getItem(int position);

    void registerGroupDataObserver(GroupDataObserver groupDataObserver);

    void unregisterGroupDataObserver(GroupDataObserver groupDataObserver);
}
