// Stand-in for groupie (com.xwray.groupie 2.x, not served here): the header item of an ExpandableGroup.
package com.xwray.groupie;


public interface ExpandableItem {
    void setExpandableGroup(ExpandableGroup onToggleListener);
}
