/*
 * Holds one area list entry: area number, longitude, latitude, an end flag, and four strings
 * (name, low name, kana name, address code), each with its own long size field. The name is the
 * only field with a setter, so on a new instance the other numbers read 0 and the other strings
 * read empty.
 */
package jp.co.alridor.smartGBOOK.navi.data;

public class POI_Area_ListItem {
    private long m_lAreaNumber;
    private long m_lNameSize;
    private long m_lLowNameSize;
    private long m_lKanaNameSize;
    private long m_lAdrsCodeSize;
    private long m_lLongitude;
    private long m_lLatitude;
    /**
     * Public and accessed directly, with no getter or setter; starts at 0.
     */
    public long m_id = 0;
    private long m_lEndFlag;
    private String m_Name = "";
    private String m_LowName = "";
    private String m_KanaName = "";
    private String m_AdrsCode = "";
    private int m_iOldIndex;

    public long getM_lAreaNumber(){
        return m_lAreaNumber;
    }

    public long getM_lNameSize(){
        return m_lNameSize;
    }

    public String getM_Name(){
        return m_Name;
    }

    public void setM_Name(String value){
        this.m_Name = value;
    }

    public long getM_lLowNameSize(){
        return m_lLowNameSize;
    }

    public String getM_LowName(){
        return m_LowName;
    }

    public long getM_lKanaNameSize(){
        return m_lKanaNameSize;
    }

    public String getM_KanaName(){
        return m_KanaName;
    }

    public long getM_lAdrsCodeSize(){
        return m_lAdrsCodeSize;
    }

    public String getM_AdrsCode(){
        return m_AdrsCode;
    }

    /**
     * Returns m_lEndFlag; the getter name has no lower-case l, unlike the field.
     */
    public long getM_EndFlag(){
        return m_lEndFlag;
    }

    public long getM_lLongitude(){
        return m_lLongitude;
    }

    public long getM_lLatitude(){
        return m_lLatitude;
    }
}
