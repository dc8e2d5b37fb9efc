/*
 * Backs an expandable list of two-level form rows. Group rows come from the parent list, and each
 * group's children are found by using the parent's pacid as the key into the children map; every
 * child accessor and state check repeats that lookup. Each row view is inflated fresh on every
 * call and filled from the item's value and extra, with the changed color marking edited entries.
 * Each group row's question button reports clicks to the context, which must implement
 * View.OnClickListener, and carries the group position as its tag. isGroupChanged,
 * isGroupSetValueItem and isChanged scan the children to sum up edit state.
 */
package jp.co.alridor.smartGBOOK.launcher.form;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

import jp.co.alridor.smartGBOOK.R;

public class FormExpandableListAdapter extends BaseExpandableListAdapter {

    ArrayList<FormItem> mItems = null;
    Context context = null;
    LayoutInflater mInflater = null;


    /**
     * Group rows in display order; an index into this list is the group position.
     */
    private ArrayList<FormExpandableListItem> parentItems = null;
    /**
     * Children keyed by the parent's pacid; getChildrenCount reports zero for a pacid with no
     * entry.
     */
    private Map<String, ArrayList<FormExpandableListItem>> childrenItems = null;

    public FormExpandableListAdapter(Context context,
            ArrayList<FormExpandableListItem> parent,
            Map<String, ArrayList<FormExpandableListItem>> children){

        this.context = context;
        this.parentItems = parent;
        this.childrenItems = children;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItems(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child position doubles as its id, so a child id is only unique within its own group.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        ArrayList<FormExpandableListItem> childItems = getChildItems(groupPosition);

        // A pacid without a map entry counts as an empty group instead of failing.
        return (childItems != null) ? childItems.size() : 0 ;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        FormExpandableListItem item = getChildItems(groupPosition)
                .get(childPosition);

        // A new row is inflated on every call and convertView is not reused, so no color or
        // visibility carries over from an earlier row.
        View view = mInflater.inflate(R.layout.formitem_listlabel_child, null);


        TextView itemText = (TextView) view.findViewById(R.id.itemText);
        TextView itemSummary = (TextView) view.findViewById(R.id.itemSummary);

        itemText.setText(item.getValue());
        itemText.setTextColor(context.getResources().getColor(R.color.white));
        // The summary shows only for a non-null, non-empty extra; otherwise it is removed from the
        // layout.
        if (item.getExtra() != null && !item.getExtra().equals("")) {
            itemSummary.setText(item.getExtra());
            // Gray marks a read-only value, but the changed color is set afterwards and wins; a
            // non-editable item that is changed or has a set value ends up in the changed color.
            if (!item.isEditable()) {
                itemSummary.setTextColor(Color.GRAY);
            }
            if ((item.isChanged()) || (item.isSetValue())) {
                itemSummary.setTextColor(context.getResources().getColor(R.color.value_changed_textcolor));
            }
        } else {
            itemSummary.setVisibility(View.GONE);
        }
        // Both labels follow the item's selectable flag, the same flag isChildSelectable returns.
        itemText.setEnabled(item.isSelectable());
        itemSummary.setEnabled(item.isSelectable());
        return view;
    }

    @Override
    public Object getGroup(int groupPosition) {

        return parentItems.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;
    }

    @Override
    public int getGroupCount() {

        return parentItems.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {

        FormExpandableListItem item = parentItems.get(groupPosition);

        View view = mInflater.inflate(R.layout.formitem_listlabel_parent, null);


        TextView itemText = (TextView) view.findViewById(R.id.itemText);
        TextView itemSummary = (TextView) view.findViewById(R.id.itemSummary);
        ImageButton itemQuestion = (ImageButton) view.findViewById(R.id.itemQuestion);


        itemText.setText(item.getValue());

        // Unlike a child row, a group's title and summary are tinted only by its own changed flag;
        // the set-value flag does not color them.
        if(item.isChanged())
            itemText.setTextColor(context.getResources().getColor(R.color.value_changed_textcolor));

        if(item.getExtra() != null && !item.getExtra().equals("")){
            itemSummary.setText(item.getExtra());
            if (item.isChanged()) {
                itemSummary.setTextColor(context.getResources().getColor(R.color.value_changed_textcolor));
            }
        } else {
            itemSummary.setVisibility(View.GONE);
        }

        // The context must implement View.OnClickListener or this cast throws; the tag tells that
        // shared listener which group's question button was pressed.
        itemQuestion.setOnClickListener((View.OnClickListener)context);
        itemQuestion.setTag(new Integer(groupPosition));
        // An unselectable group disables its question button and summary but leaves the title
        // enabled.
        itemQuestion.setEnabled(item.isSelectable());
        itemSummary.setEnabled(item.isSelectable());

        return view;
    }

    @Override
    public boolean hasStableIds() {

        return true;
    }

    // A child item is selectable only when it is selectable.
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        // Reached through getChildItems, so the group's pacid must have a list in the map for this
        // lookup to succeed.
        FormExpandableListItem child = getChildItems(groupPosition)
                .get(childPosition);

        return child.isSelectable();
    }

    public ArrayList<FormExpandableListItem> getChildItems(int groupPosition) {

        // Children are found by the parent's pacid, not by group position, so two groups with the
        // same pacid share one child list.
        FormExpandableListItem parent = parentItems.get(groupPosition);
        String category = parent.getPacId();
        childrenItems.get(category);
        return childrenItems.get(category);
    }

    /**
     * True when any child in the group has its set-value flag; the scan stops at the first hit and
     * an empty list gives false. The pacid must have a map entry, since the list is used without a
     * null check.
     */
    public boolean isGroupSetValueItem(int groupPosition) {
        boolean isSetValue = false;
        FormExpandableListItem parent = parentItems.get(groupPosition);
        String category = parent.getPacId();
        ArrayList<FormExpandableListItem> children = childrenItems.get(category);
        int i = 0;
        for (i = 0; i < children.size(); i++) {
            if (children.get(i).isSetValue()) {
                isSetValue = true;
                break;
            }
        }
        return isSetValue;
    }

    /**
     * Same scan as isGroupSetValueItem, but over the changed flag.
     */
    public boolean isGroupChanged(int groupPosition) {
        boolean isChanged = false;
        FormExpandableListItem parent = parentItems.get(groupPosition);
        String category = parent.getPacId();
        ArrayList<FormExpandableListItem> children = childrenItems.get(category);
        int i = 0;
        for (i = 0; i < children.size(); i++) {
            if (children.get(i).isChanged()) {
                isChanged = true;
                break;
            }
        }
        return isChanged;
    }

    /**
     * True when any child of any group is changed; the inner break leaves the current group and
     * the outer check then ends the scan, so a change in group 0 skips every later group.
     */
    public boolean isChanged() {
        int groupCount = getGroupCount();
        boolean isChanged = false;
        int li = 0;
        for (li = 0; li < groupCount; li++) {
            FormExpandableListItem parent = parentItems.get(li);
            String category = parent.getPacId();
            ArrayList<FormExpandableListItem> children = childrenItems.get(category);
            int i = 0;
            for (i = 0; i < children.size(); i++) {
                if (children.get(i).isChanged()) {
                    isChanged = true;
                    break;
                }
            }
            if (isChanged) {
                break;
            }
        }
        return isChanged;
    }

}
