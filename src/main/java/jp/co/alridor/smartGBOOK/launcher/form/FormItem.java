/*
 * Describes one row of a form list, covering labels and links, check boxes, radio buttons and rows
 * made of myCarInfo fields. The type code picks how a row is drawn: its low 12 bits hold the kind
 * and bit 0x1000 is a separate indent flag, so readers mask with ITEM_TYPE_MASK before comparing.
 * Constructors fill different subsets. The link constructors set type to ITEM_LINK and make the
 * row selectable only when the action is non-empty, the typed constructors take selectable and
 * editable as given, and the myCarInfo constructors fill only those fields and leave type at 0.
 * Check and radio state is set through setters after construction.
 */
package jp.co.alridor.smartGBOOK.launcher.form;

import java.io.Serializable;
import java.util.HashMap;

public class FormItem implements Serializable {
    private static final long serialVersionUID = 7413491418239140665L;

    public static final int ITEM_LABEL = 1;
    
    /**
     * Kind codes must stay distinct and below 0x1000 so that masking with ITEM_TYPE_MASK returns
     * them unchanged.
     */
    public static final int ITEM_LINK = 2;
    public static final int ITEM_LINK_DETAIL = 3;
    public static final int ITEM_RIGHT_ALIGN_LINK = 16;
    public static final int ITEM_RIGHT_ALIGN_LABEL = 17;
    public static final int ITEM_RIGHT_ALIGN_LABEL_CARFINDER = 28;

    public static final int ITEM_CHECKBOX = 6;

    public static final int ITEM_LABEL_HEADER = 10;

    public static final int ITEM_SUBTITLE = 12;
    public static final int ITEM_LABEL_MEDIUM = 15;
    public static final int ITEM_FOOTER = 13;

    public static final int ITEM_RADIO = 14;

    public static final int ITEM_DMAIL_LIST_LABEL = 18;
    public static final int ITEM_DMAIL_RECEIVE_EDIT_LABEL = 19;
    public static final int ITEM_DMAIL_SEND_EDIT_LABEL = 20;
    public static final int ITEM_DMAIL_MORE_READ = 21;

    public static final int ITEM_TIME_RESULT_LABEL = 22;
    public static final int ITEM_MYCAR_INFO_FUGAGE = 23;
    public static final int ITEM_MYCAR_INFO_FUGAGE2 = 30;
    public static final int ITEM_MYCAR_INFO_DRIVING_MONITOR = 24;
    public static final int ITEM_MYCAR_INFO_DRIVING_MONITOR2 = 29;
    public static final int ITEM_MYCAR_INFO_REMOTE_CHECK = 25;
    public static final int ITEM_MYCAR_INFO_HEALTH_CHECK_WARNING = 26;
    public static final int ITEM_CHECK_VALUE_LABEL = 27;

    public static final int ITEM_APP_PURCHASE_CONTENT = 31;

    private String myCarInfoType = "";
    private String myCarInfoTypeName = "";
    private String myCarInfoData = "";
    private String myCarInfoUnit = "";
    /**
     * Set only by the two constructors that take a display sequence.
     */
    private int myCarInfoDispSeq = 0;

    private String myCarInfoAdvice = "";
    private String myCarInfoDate = "";
    private String myCarInfoIconId = "";

    private String myCarInfoDecisionResult = "";
    private String myCarInfoKbnId = "";

    private int type = 0;
    private String id = "";
    private int icon = 0;
    private String value = "";
    private String extra = "";
    private String action = "";
    private boolean selectable = false;
    private boolean editable = true;

    /**
     * A nonzero value hides the row's texts in MyCarFormAdapter.
     */
    public int visible = 0;

    /**
     * ラジオボタン選択状態
     */
    public static final String RADIO_CHECK_ON = "radioCheckOn";

    /**
     * ラジオボタン非選択状態
     */
    public static final String RADIO_CHECK_OFF = "radioCheckOff";

    public HashMap<String, Object> map = new HashMap<String, Object>(14);

    /** radioボタンまたはcheckboxの選択状態 */
    private boolean checked = false;

    /** ラジオボタンの選択状態 */
    private String radioCheck = "";

    /**
     * Example: a type of 0x1000 | 14 = 4110 masks to 14, ITEM_RADIO, with the indent bit dropped.
     */
    public static final int ITEM_TYPE_MASK = 0x0FFF;

    /**
     * This bit lies outside ITEM_TYPE_MASK, so it can be combined with any kind without changing
     * the kind.
     */
    public static final int ITEM_INDENT_MASK = 0x1000;

    /**
     * Fills only name, advice, date and icon id; type stays 0, which matches none of the kind
     * constants.
     */
    public FormItem(String myCarInfoTypeName, String myCarInfoAdvice, String myCarInfoDate,
            String myCarInfoIconId){
        this.myCarInfoTypeName = myCarInfoTypeName;
        this.myCarInfoAdvice = myCarInfoAdvice;
        this.myCarInfoDate = myCarInfoDate;
        this.myCarInfoIconId = myCarInfoIconId;
    }

    /**
     * A link row that is selectable only for a non-null, non-empty action, so a row with no action
     * cannot be picked.
     */
    public FormItem(String id, String value, String action){
        this.type = FormItem.ITEM_LINK;
        this.id = id;
        this.value = value;
        this.action = action;
        if (action != null && action.length() > 0)
            this.selectable = true;
    }

    public FormItem(String action){
        this.type = FormItem.ITEM_LINK;
        // Every row built by this constructor shares the same fixed id.
        this.id = "IDDUMMY";
        this.value = "";
        this.action = action;
        if (action != null && action.length() > 0)
            this.selectable = true;
    }

    /**
     * Sets only id and date; type stays 0 and the row is not selectable.
     */
    public FormItem(String id, String myCarInfoDate){
        this.id = id;
        this.myCarInfoDate = myCarInfoDate;
    }

    public FormItem(String myCarInfoTypeName, int myCarInfoDispSeq, String myCarInfoDecisionResult,
            String myCarInfoDate, String myCarInfoAdvice, String myCarInfoKbnId){
        this.myCarInfoTypeName = myCarInfoTypeName;
        this.myCarInfoDispSeq = myCarInfoDispSeq;
        this.myCarInfoDecisionResult = myCarInfoDecisionResult;
        this.myCarInfoDate = myCarInfoDate;
        this.myCarInfoAdvice = myCarInfoAdvice;
        this.myCarInfoKbnId = myCarInfoKbnId;
    }

    public FormItem(String id, String value, String extra, String action, int icon){
        this.type = FormItem.ITEM_LINK;
        this.id = id;
        this.value = value;
        this.extra = extra;
        this.action = action;
        this.icon = icon;
        if (action != null && action.length() > 0)
            this.selectable = true;
    }

    /**
     * Leaves selectable at false and editable at true.
     */
    public FormItem(int type, String id, String value){
        this.type = type;
        this.id = id;
        this.value = value;
    }

    public FormItem(int type, String id, String value, String action){
        this.type = type;
        this.id = id;
        this.value = value;
        this.action = action;
        // Selectable stays false even when an action is given, unlike the link constructors.
        this.selectable = false;
    }

    public FormItem(int type, String id, String value, String action, boolean selectable, boolean editable){
        this.type = type;
        this.id = id;
        this.value = value;
        this.action = action;
        this.selectable = selectable;
        this.editable = editable;
    }

    public FormItem(int myCarInfoDispSeq
            , String myCarInfoType
            , String myCarInfoTypeName
            , String myCarInfoData
            , String myCarInfoUnit ){
        this.myCarInfoDispSeq = myCarInfoDispSeq;
        this.myCarInfoType = myCarInfoType;
        this.myCarInfoTypeName = myCarInfoTypeName;
        this.myCarInfoData = myCarInfoData;
        this.myCarInfoUnit = myCarInfoUnit;
    }

    /**
     * Nothing is derived here, so a caller must pass selectable as true for MyCarFormAdapter to
     * enable the row.
     */
    public FormItem(int type, String id, String value, String extra, String action, boolean selectable, boolean editable){
        this.type = type;
        this.id = id;
        this.value = value;
        this.extra = extra;
        this.action = action;
        this.selectable = selectable;
        this.editable = editable;
    }

    public int getMyCarInfoDispSeq(){
        return myCarInfoDispSeq;
    }

    public String getMyCarInfoType(){
        return myCarInfoType;
    }

    public String getMyCarInfoTypeName(){
        return myCarInfoTypeName;
    }

    public String getMyCarInfoData(){
        return myCarInfoData;
    }

    public String getMyCarInfoUnit(){
        return myCarInfoUnit;
    }

    public String getMyCarInfoAdvice(){
        return myCarInfoAdvice;
    }

    public String getMyCarInfoDate(){
        return myCarInfoDate;
    }

    public String getMyCarInfoIconId(){
        return myCarInfoIconId;
    }

    public String getMyCarInfoDecisionResult(){
        return myCarInfoDecisionResult;
    }

    public String getMyCarInfoKbnId(){
        return myCarInfoKbnId;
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

    /**
     * Checkedに値の設定
     * @param bChecked bool
     */
    public void setChecked(boolean bChecked) {
        this.checked = bChecked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setRadioOn(String radioCheck) {
        // Any value other than RADIO_CHECK_ON is stored as RADIO_CHECK_OFF; a null argument throws
        // NullPointerException because equals is called on it.
        if(radioCheck.equals(RADIO_CHECK_ON)) {
            this.radioCheck = RADIO_CHECK_ON;
        } else {
            this.radioCheck = RADIO_CHECK_OFF;
        }
    }

    /**
     * Returns the state string, not a boolean, and keeps its initial value until setRadioOn is
     * first called.
     */
    public String isRadioCheckState() {
        return radioCheck;
    }

    /**
     * The only setter for editable; selectable has no setter, so it is fixed at construction.
     */
    public void setEditable(boolean enabled) {
        editable = enabled;

    }
}
