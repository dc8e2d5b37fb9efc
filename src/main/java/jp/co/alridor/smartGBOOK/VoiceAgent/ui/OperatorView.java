package jp.co.alridor.smartGBOOK.VoiceAgent.ui;

/**
 * オペレータとの通話画面
 */
public class OperatorView {
}
