/*
 * Shows a flat list of check-box and radio rows built from FormItems. Each row's kind is its type
 * masked with ITEM_TYPE_MASK. Radio rows use one layout and every other kind uses the check-box
 * layout, and getItemViewType keeps recycled views on the matching layout. Check changes go to the
 * context, which must implement CompoundButton.OnCheckedChangeListener, with the row position as
 * the button's tag. updateItems swaps in a new list and refreshes the rows, and isChecked reports
 * whether any item is checked.
 */
package jp.co.alridor.smartGBOOK.launcher.form;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.R;

public class MyCarFormAdapter extends BaseAdapter {

    /**
     * Backing list; getCount treats null as empty, but the other accessors index into it directly.
     */
    ArrayList<FormItem> mItems = null;
    Context context = null;
    LayoutInflater mInflater = null;
    ArrayAdapter<String> arrAdapter;

    public MyCarFormAdapter(Context context, ArrayList<FormItem> items) {

        this.context = context;
        this.mItems = items;

        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
    }

    public void updateItems(ArrayList <FormItem> items) {
        this.mItems = items;
        notifyDataSetChanged();
    }
    
    @Override 
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
    
    /**
     * Declares two view types, told apart by getItemViewType.
     */
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        int type = mItems.get(position).getType() & FormItem.ITEM_TYPE_MASK;
        // Example: ITEM_RADIO (14) maps to view type 1, while ITEM_CHECKBOX (6) and every other
        // kind map to 0; the result must stay below getViewTypeCount.
        return (type == FormItem.ITEM_RADIO) ? 1 : 0;
    }

    @Override
    public int getCount() {
        
        return (mItems != null) ? mItems.size() : 0;
        
    }

    @Override
    public Object getItem(int position) {

        return mItems.get(position);
        
    }

    @Override
    public long getItemId(int position) {
        
        return position;
        
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        
        FormItem item = mItems.get(position);
        final int type = item.getType() & FormItem.ITEM_TYPE_MASK;
        // The layout is picked only when there is no view to reuse; getItemViewType keeps a
        // recycled view on the same row type's layout.
        if (null == convertView) {
            if (type == FormItem.ITEM_RADIO) {
                convertView = mInflater.inflate(R.layout.formitem_radiobutton_medium, parent, false);
            } else {
                convertView = mInflater.inflate(R.layout.formitem_checkbox_medium, parent, false);
            }
        }
        // Every row gets the fixed left padding whatever its kind; kinds other than check box and
        // radio get nothing else bound.
        setPadding(convertView);
        if (type == FormItem.ITEM_CHECKBOX) {

            final CheckBox itemCheckBox = (CheckBox) convertView.findViewById(R.id.form_check);
            // The context must implement the listener interface or this cast throws. The tag is
            // set before setChecked, so if setChecked changes a recycled button's state, the
            // listener that fires reads this row's position.
            itemCheckBox.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener)context);
            itemCheckBox.setTag(new Integer(position));
            // Editable controls the button itself, while selectable, through isEnabled, controls
            // whether the row can be picked.
            itemCheckBox.setEnabled(item.isEditable());
            itemCheckBox.setChecked(item.isChecked());

            TextView itemTextView = (TextView) convertView.findViewById(R.id.itemText);
            // A nonzero visible hides the text.
            if (item.visible == 0) {
                setPadding(itemTextView);
                itemTextView.setVisibility(View.VISIBLE);
                // The value is parsed as HTML, so markup in it is rendered rather than shown
                // literally.
                itemTextView.setText(Html.fromHtml(item.getValue()), TextView.BufferType.SPANNABLE);
            } else {
                itemTextView.setVisibility(View.GONE);
            }

            // The summary shows only for a visible row with a non-empty extra; the null checks on
            // the view cover a layout without an itemSummary.
            if ((item.visible == 0) && (item.getExtra() != null) && (!item.getExtra().equals(""))) {
                TextView itemTextView2 = (TextView) convertView.findViewById(R.id.itemSummary);
                if (itemTextView2 != null) {
                    setPadding(itemTextView2);
                    itemTextView2.setVisibility(View.VISIBLE);
                    itemTextView2.setText(Html.fromHtml(item.getExtra()), TextView.BufferType.SPANNABLE);
                 }
            } else {
                TextView itemTextView2 = (TextView) convertView.findViewById(R.id.itemSummary);
                if (itemTextView2 != null) {
                    itemTextView2.setVisibility(View.GONE);
                }
            }          

        } else if (type == FormItem.ITEM_RADIO) {

            final RadioButton itemRadioCheck = (RadioButton) convertView.findViewById(R.id.form_radio);

            // Same binding rules as the check-box branch, using the radio layout's button.
            itemRadioCheck.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener)context);
            itemRadioCheck.setTag(new Integer(position));
            itemRadioCheck.setEnabled(item.isEditable());
            itemRadioCheck.setChecked(item.isChecked());

            TextView itemTextView = (TextView) convertView.findViewById(R.id.itemText);
            if (item.visible == 0) {
                setPadding(itemTextView);
                itemTextView.setVisibility(View.VISIBLE);
                itemTextView.setText(Html.fromHtml(item.getValue()), TextView.BufferType.SPANNABLE);
            } else {
                itemTextView.setVisibility(View.GONE);
            }

            if ((item.visible == 0) && (item.getExtra() != null) && (!item.getExtra().equals(""))) {
                TextView itemTextView2 = (TextView) convertView.findViewById(R.id.itemSummary);
                if (itemTextView2 != null) {
                    setPadding(itemTextView2);
                    itemTextView2.setVisibility(View.VISIBLE);
                    itemTextView2.setText(Html.fromHtml(item.getExtra()), TextView.BufferType.SPANNABLE);
                 }
            } else {
                TextView itemTextView2 = (TextView) convertView.findViewById(R.id.itemSummary);
                if (itemTextView2 != null) {
                    itemTextView2.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // A row whose item is not selectable cannot be clicked in the list.
        return mItems.get(position).isSelectable();
    }

    /**
     * チェック状態の取得
     * 
     * @return bool
     */
    public boolean isChecked(){

        // Stops at the first checked item; an empty or null list gives false.
        boolean state = false;

        int cnt = getCount();
        for(int i=0; i<cnt; i++){            
            if(mItems.get(i).isChecked()){                
                state = true;
                break;                
            }
        }

        return state;
    }

    void setPadding(View v) {
        int right = v.getPaddingRight();
        // Sets the left padding to 6 pixels and keeps the other three sides, so repeated calls on
        // a recycled view leave it unchanged.
        v.setPadding(6, v.getPaddingTop(), right, v.getPaddingBottom());
        
    }
  
}
