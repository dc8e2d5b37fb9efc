/*
 * Holds one row of the expandable form list, used as both a group row and a child row by
 * FormExpandableListAdapter. A group's pacid is the key under which its children are stored in the
 * adapter's map. The constructor fixes the row type, ids and the selectable and editable flags,
 * while value, extra, extraid, action and the changed and set-value flags can be updated later to
 * reflect edits.
 */
package jp.co.alridor.smartGBOOK.launcher.form;

import java.io.Serializable;
import java.util.HashMap;

public class FormExpandableListItem implements Serializable {
    private static final long serialVersionUID = 506791220935850742L;

    /**
     * These type codes carry the same values as FormItem.ITEM_LABEL_MEDIUM and
     * FormItem.ITEM_LABEL.
     */
    public static final int ITEM_LABEL_MEDIUM = 15;
    public static final int ITEM_LABEL = 1;


    private String pacid = "";


    private int type = 0;


    private String id = "";


    private int icon = 0;


    private String value = "";


    private String extraid = "";


    private String extra = "";


    private String action = "";


    /**
     * Selectable decides whether the adapter enables the row; editable only turns a child row's
     * summary gray.
     */
    private boolean selectable = false;


    private boolean editable = true;

    /**
     * The changed and set-value flags drive the highlight color in the adapter and its per-group
     * and list-wide change checks.
     */
    private boolean changedFlg = false;

    private boolean setvalueFlg = false;


    public int visible = 0;


    public HashMap<String, Object> map = new HashMap<String, Object>(14);


    /**
     * Only the arguments are stored; icon, visible and map keep their defaults, and setvalueFlg
     * stays false until setSetValueFlg is called.
     */
    public FormExpandableListItem(int type, String pacid, String id, String value,
            String extraid, String extra, String action, boolean selectable, boolean editable, boolean changedFlg) {
        this.type = type;
        this.pacid = pacid;
        this.id = id;
        this.value = value;
        this.extraid = extraid;
        this.extra = extra;
        this.action = action;
        this.selectable = selectable;
        this.editable = editable;
        this.changedFlg = changedFlg;

    }

    public String getPacId() {
        return pacid;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getIcon() {
        return icon;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setExtraId(String extraid) {
        this.extraid = extraid;
    }

    public String getExtraId() {
        return extraid;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setChanged(boolean changedFlg) {
        this.changedFlg = changedFlg;
    }

    public boolean isChanged() {
        return changedFlg;
    }

    public void setSetValueFlg(boolean setvalueFlg) {
        this.setvalueFlg = setvalueFlg;
    }

    public boolean isSetValue() {
        return setvalueFlg;
    }

}
