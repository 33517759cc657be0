/*
 * Feeds the drawer's expandable list from a list of groups, each with an optional list of
 * children. Every group or child row gets a click listener that passes the tapped item and its
 * positions to the OnNavigationAdapterListener, which decides what happens, including expanding or
 * collapsing. The data starts as an empty list, so all counts are zero until setNavigationData
 * supplies the groups.
 */
package com.fenbetor.sastasundar.ui.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.customwidgets.AnimatedExpandableListView;
import com.fenbetor.sastasundar.model.GroupItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer's groups and their items (from DrawerContentData.getDrawerData). A tap on a group or
 * an item goes to the listener, which opens or closes the group or opens the screen it names.
 */
public class NavigationAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    /**
     * Implemented by the drawer's owner; both callbacks receive the item as it was bound when the
     * row was last drawn.
     */
    public interface OnNavigationAdapterListener {
        void onChildClick(GroupItem.ChildItem mChildItem, int mGroupPosition, int mChildPosition);

        void onGroupClick(GroupItem mGroupItem, int mGroupPosition);
    }

    private final LayoutInflater mInflater;
    private final OnNavigationAdapterListener mListener;
    /**
     * Starts empty rather than null so the list can ask for counts before any data is set.
     */
    private List<GroupItem> mData = new ArrayList<>();

    public NavigationAdapter(Context context, OnNavigationAdapterListener listener) {
        mInflater = LayoutInflater.from(context);
        mListener = listener;
    }

    /**
     * Replaces the list outright and tells the list to redraw; passing null would make
     * getGroupCount throw.
     */
    public void setNavigationData(List<GroupItem> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Returns the held list itself, not a copy, so edits made through it show only after the next
     * notifyDataSetChanged.
     */
    public List<GroupItem> getData() {
        return mData;
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public GroupItem getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public GroupItem.ChildItem getChild(int groupPosition, int childPosition) {
        return mData.get(groupPosition).getChildItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only the child position, so the same id repeats across groups;
        // hasStableIds returning false keeps the list from relying on them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        List<GroupItem.ChildItem> children = mData.get(groupPosition).getChildItems();
        // A group whose child list is null counts as having no children, which also hides its
        // arrow in getGroupView.
        return children == null ? 0 : children.size();
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_navigation_group, parent, false);
        }
        final GroupItem item = getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.groupTitle)).setText(item.getGrTitle());
        ImageView icon = (ImageView) convertView.findViewById(R.id.groupIcon);
        if (item.getGrIcon() != null) {
            icon.setImageResource(item.getGrIcon());
        }
        ImageView arrow = (ImageView) convertView.findViewById(R.id.groupArrow);
        // The arrow shows only for groups with children, and points up while the group is expanded
        // and down while it is collapsed.
        arrow.setVisibility(getRealChildrenCount(groupPosition) > 0 ? View.VISIBLE : View.GONE);
        arrow.setImageResource(isExpanded ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
        // A new listener is set on every bind so that a recycled row reports its current group,
        // not the one it was first made for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onGroupClick(item, groupPosition);
            }
        });
        return convertView;
    }

    @Override
    public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_navigation_child, parent, false);
        }
        final GroupItem.ChildItem child = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.childTitle)).setText(child.getChildName());
        // As with groups, the listener is replaced on each bind so the reported positions match
        // the row now shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onChildClick(child, groupPosition, childPosition);
            }
        });
        return convertView;
    }
}
