/*
 * Serves a two-level list from a list of titles and a map from each title to its child strings. A
 * group position indexes the title list, and a child position indexes the list stored under that
 * title. Both collections are kept as given, not copied. Rows are inflated only when no recycled
 * view is passed in, and a reused row just has its text set again.
 */
package com.quaritec.aansim.Activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.quaritec.aansim.R;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Adapter for the drawer's navList: one row per group title, with the group's entries from the
 * map (see ExpandableListDataSource.getData) as its children.
 */
public class CustomExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * Sets the group order: group i is the title at index i.
     */
    private List<String> mExpandableListTitle;
    /**
     * Keyed by title; a title with no key gets an empty child list through children().
     */
    private Map<String, List<String>> mExpandableListDetail;
    private LayoutInflater mLayoutInflater;

    public CustomExpandableListAdapter(Context context, List<String> expandableListTitle,
                                       Map<String, List<String>> expandableListDetail) {
        mExpandableListTitle = expandableListTitle;
        mExpandableListDetail = expandableListDetail;
        // One inflater is built from the context and used for every group and child row.
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * The children of a group; a title missing from the map has none.
     */
    private List<String> children(int groupPosition) {
        // Two lookups: position to title, then title to list. Two equal titles share one child
        // list, because they are the same map key.
        List<String> list = mExpandableListDetail.get(mExpandableListTitle.get(groupPosition));
        if (list == null) {
            return Collections.emptyList();
        }
        return list;
    }

    @Override
    public int getGroupCount() {
        return mExpandableListTitle.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mExpandableListTitle.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in every group, so they are unique only within a group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids follow positions rather than items, so they change whenever the title list or a
        // child list changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row still shows its old text until the setText below replaces it.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.list_group, parent, false);
        }
        TextView listTitleTextView = (TextView) convertView.findViewById(R.id.listTitle);
        listTitleTextView.setText((String) getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.list_item, parent, false);
        }
        TextView expandedListTextView = (TextView) convertView.findViewById(R.id.expandedListItem);
        expandedListTextView.setText((String) getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows be clicked, so the host's click listener gets them.
        return true;
    }
}
