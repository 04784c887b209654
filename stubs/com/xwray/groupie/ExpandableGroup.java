// Stand-in for groupie (com.xwray.groupie 2.x, not served here): a header item and children shown
// only while expanded.
package com.xwray.groupie;

import java.util.ArrayList;
import java.util.List;

public class ExpandableGroup extends NestedGroup {
    private final Group parent;
    private final List<Group> children = new ArrayList<>();
    private boolean isExpanded = false;

    /**
     * This stub has only this constructor, so a group always starts collapsed; groupie also offers
     * a constructor that takes the starting expanded state.
     */
    public ExpandableGroup(Group expandableItem) {
        this.parent = expandableItem;
        expandableItem.registerGroupDataObserver(this);
        ((ExpandableItem) expandableItem).setExpandableGroup(this);
    }

    @Override
    public Group getGroup(int position) {
        return position == 0 ? parent : children.get(position - 1);
    }

    @Override
    public int getGroupCount() {
        return 1 + (isExpanded ? children.size() : 0);
    }

    @Override
    public int getPosition(Group group) {
        if (group == parent) return 0;
        int index = children.indexOf(group);
        return isExpanded && index >= 0 ? index + 1 : -1;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        if (isExpanded != expanded) onToggleExpanded();
    }

    public void onToggleExpanded() {
        int start = parent.getItemCount();
        int count = 0;
        for (Group child : children) count += child.getItemCount();
        isExpanded = !isExpanded;
        if (count == 0) return;
        if (isExpanded) notifyItemRangeInserted(start, count);
        else notifyItemRangeRemoved(start, count);
    }

    public void add(Group group) {
        int start = getItemCount();
        children.add(group);
        group.registerGroupDataObserver(this);
        if (isExpanded) notifyItemRangeInserted(start, group.getItemCount());
    }

    public void remove(Group group) {
        int position = getPosition(group);
        int start = position >= 0 ? getItemCountBeforeGroup(position) : -1;
        if (!children.remove(group)) return;
        group.unregisterGroupDataObserver(this);
        if (start >= 0) notifyItemRangeRemoved(start, group.getItemCount());
    }
}
