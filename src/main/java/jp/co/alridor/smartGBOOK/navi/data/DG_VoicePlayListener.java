/*
 * Callback with one method that receives an int array of played sound IDs; each implementing class
 * decides how to handle the list.
 */
package jp.co.alridor.smartGBOOK.navi.data;

/*****************************************************************************
* DG版音声再生通知リスナー
*****************************************************************************/
public interface DG_VoicePlayListener {
    public void notifyVoicePlayedSoundIDList(int[]  isoundID);
}
