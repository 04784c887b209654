// Stand-in for groupie (com.xwray.groupie 2.x, not served here): an ordered list of groups.
package com.xwray.groupie;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Section extends NestedGroup {
    private final List<Group> children = new ArrayList<>();

    @Override
    public Group getGroup(int position) {
        return children.get(position);
    }

    @Override
    public int getGroupCount() {
        return children.size();
    }

    @Override
    public int getPosition(Group group) {
        return children.indexOf(group);
    }

    public void add(Group group) {
        int start = getItemCount();
        children.add(group);
        group.registerGroupDataObserver(this);
        notifyItemRangeInserted(start, group.getItemCount());
    }

    public void addAll(Collection<? extends Group> groups) {
        for (Group group : groups) add(group);
    }

    /** Replaces all children. */
    public void update(Collection<? extends Group> groups) {
        // This reports all old rows removed, then all new rows inserted; groupie diffs old and new
        // items and reports only changes.
        int oldCount = getItemCount();
        for (Group group : children) group.unregisterGroupDataObserver(this);
        children.clear();
        if (oldCount > 0) notifyItemRangeRemoved(0, oldCount);
        addAll(groups);
    }
}
