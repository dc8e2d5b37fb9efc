/*
 * Wraps one private SharedPreferences file with typed getters and setters, obtaining the
 * preferences object and a single editor once in the constructor. Getters read committed values,
 * while the setters and clearAllValue only stage changes in that editor, and save commits
 * everything staged so far. With a null context both fields stay null, so every getter returns its
 * default and every setter does nothing.
 */
package jp.co.alridor.smartGBOOK.navi.common.services;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 操作Class
 */
public class PreferencesService {
	/**SharedPreferences インスタンス*/
	protected SharedPreferences	m_oPreferences = null;
	/**Editor インスタンス*/
	protected SharedPreferences.Editor m_oEditData = null;
	
	/**
	 * コンストラクタ
	 */
	public PreferencesService( Context oContext, String strPrefsName ) {
		// The editor is created once and reused, so changes from all setters accumulate in it
		// until save.
		if ( oContext != null ){
			//	インスタンス取得
			m_oPreferences = oContext.getSharedPreferences( strPrefsName, Context.MODE_PRIVATE );
			//	Editor 取得
			m_oEditData =  m_oPreferences.edit();
		}
	}
	
	/**
	 * Key存在確認
	 * @param strKey
	 * @return
	 */
	public boolean isHasKey( final String strKey ) {
		// Without preferences every key is reported absent.
		if ( m_oPreferences != null ) {
			return m_oPreferences.contains( strKey ); 
		}
		return false;
	}

    /**
     * Boolean型データの取得
     * 
     * @param strKey
     * @param bRetDefault
     * @return
     */
    public boolean getBoolean( final String strKey, final boolean bRetDefault ) {
    	// The default is returned both when the key is missing and when no context was given.
    	if ( m_oPreferences != null ){
    		return m_oPreferences.getBoolean( strKey, bRetDefault );
    	}
    	return bRetDefault;
    }

    /**
     * Float型データの取得
     * 
     * @param strKey
     * @param fRetDefault
     * @return
     */
    public float getFloat(  final String strKey, final float fRetDefault ) {
    	if ( m_oPreferences != null ){
    		return m_oPreferences.getFloat( strKey, fRetDefault );
    	}
    	return fRetDefault;
    }

    /**
     * Int型データの取得
     * 
     * @param strKey
     * @param iRetDefault
     * @return
     */
    public int getInt( final String strKey, final int iRetDefault ) {
    	if ( m_oPreferences != null ){
    		return m_oPreferences.getInt( strKey, iRetDefault );
    	}
    	return iRetDefault;
    }

    /**
     * Long型データの取得
     * 
     * @param strKey
     * @param lRetDefault
     * @return
     */
    public long getLong( final String strKey, final long lRetDefault ) {
    	if ( m_oPreferences != null ){
    		return m_oPreferences.getLong( strKey, lRetDefault );
    	}
    	return lRetDefault;
    }

    /**
     * String型データの取得
     * 
     * @param strKey
     * @param strRetDefault
     * @return
     */
    public String getString( final String strKey, final String strRetDefault ) {
    	if ( m_oPreferences != null ){
    		return m_oPreferences.getString( strKey, strRetDefault );
    	}
    	return strRetDefault;
    }

    
    /**
     * Boolean型データ設定
     * 
     * @param strKey
     * @param bValue
     */
    public void setValue( final String strKey, final boolean bValue ) {
    	// Staged only; getters do not see the value until save commits it.
    	if ( m_oEditData != null ){
    		m_oEditData.putBoolean( strKey, bValue );
    	}
    }
    
    /**
     * Float型データ設定
     * 
     * @param strKey
     * @param fValue
     */
    public void setValue( final String strKey, final float fValue ) {
    	if ( m_oEditData != null ){
    		m_oEditData.putFloat( strKey, fValue );
    	}
    }

    /**
     * Int型データ設定
     * 
     * @param strKey
     * @param iValue
     */
    public void setValue( final String strKey, final int iValue ) {
    	if ( m_oEditData != null ){
    		m_oEditData.putInt( strKey, iValue );
    	}
    }

    /**
     * Long型データ設定
     * 
     * @param strKey
     * @param lValue
     */
    public void setValue( final String strKey, final long lValue ) {
    	if ( m_oEditData != null ){
    		m_oEditData.putLong( strKey, lValue );
    	}
    }

    /**
     * String型データ設定
     * 
     * @param strKey
     * @param strValue
     */
    public void setValue( final String strKey, final String strValue ) {
    	if ( m_oEditData != null ){
    		m_oEditData.putString( strKey, strValue );
    	}
    }    
        
    /**
     * 設定データをクリアする
     */
    public void clearAllValue() {
    	if ( m_oEditData != null ){
    		// The clear is staged as well; on commit SharedPreferences applies it before the puts
    		// staged in the same editor, so values set either before or after clearAllValue
    		// survive the save.
    		m_oEditData.clear();
    	}
    }

    /**
     * 設定データをコミットする
     */
    public void save() {
    	if ( m_oEditData != null ){
    		// commit writes synchronously on the calling thread and its boolean result is
    		// discarded, so a failed write goes unreported.
    		m_oEditData.commit();
    	}
    }

}
