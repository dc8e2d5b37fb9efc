/*
 * Holds one toll-related entry (an index, an integer flag, a display string and a text-number
 * string) and lets Android pass it between components as a Parcel. writeToParcel and the private
 * Parcel constructor must stay in step: both handle the fields in the order index, ipass, text,
 * strTextNo. CREATOR is what the platform uses to rebuild instances from that stream.
 */
package jp.co.alridor.smartGBOOK.navi.route.data;

import android.os.Parcel;
import android.os.Parcelable;

public class AddBean  implements Parcelable {
        /** 配列INDEX番号 **/
    private int  index = 0;
        /** IPASS案内有無フラグ **/
    private int  ipass = 0;
        /** 通行料金表示文言 **/
    private String  text = null;
        /** 通行料金文言TEXT番号 **/
    private String  strTextNo = null;

    public int getIpass() {
        return ipass;
    }

    public void setIpass(int ipass) {
        this.ipass = ipass;
    }

    public String getStrTextNo() {
        return strTextNo;
    }

    public void setStrTextNo(String strTextNo) {
        this.strTextNo = strTextNo;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    // 時刻文言は表示文言と同じフィールドを共有する
    public String getTime() {
        return text;
    }

    public void setTime(String time) {
        this.text = time;
    }

    @Override
    public int describeContents(){
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags){
        // The write order is the wire format, so a new field must be written and read at the same
        // position here and in AddBean(Parcel).
        dest.writeInt(this.index);
        dest.writeInt(this.ipass);
        dest.writeString(this.text);
        dest.writeString(this.strTextNo);
    }


    public AddBean(){
    }

    private AddBean(Parcel in){
        this.index = in.readInt();
        this.ipass = in.readInt();
        this.text = in.readString();
        this.strTextNo = in.readString();
    }
    /**
     * Android looks up this static field by name when unparceling; newArray only allocates an
     * array whose slots are null.
     */
    public static final Creator<AddBean> CREATOR = new Creator<AddBean>(){
        @Override
        public AddBean createFromParcel(Parcel in){
            return new AddBean(in);
        }

        @Override
        public AddBean[] newArray(int size){
            return new AddBean[size];
        }
    };
}
