package jp.co.belnonex.ten;

/**
 * レシーバによる情報受信のイベント通知
 */
public interface DAReceiveListener {
    /**
     * Declared in an interface, so this field is implicitly public static final and inherited by
     * every implementer, including DAReceiveAdapter, which declares its own field of the same
     * name.
     */
    public static final String COPYRIGHT = "Copyright 2011 Example Vendor Co.";

    /**
     * サービスへの接続完了
     *
     * サービスへの接続が正常に終了した際にコールされます。<br>
     * サービスとの接続確立後に、本コールバックの処理完了を待ちDAEngineを生成してください。
     */
    public void onServiceConnected();

    /*=====================================================================*/
    /* サービス受信通知イベント
     /*=====================================================================*/
    /**
     * USBが接続された<br>
     * USBのMini-Aが接続された際にコールされます。<br>
     */
    public void onUsbConnected();

    /**
     * デバイスとのUSBの接続が確立された<br>
     * レシーバがアタッチ＆オープンされた際にコールされます。<br>
     */
    public void onConnected();

    /**
     * スマートフォンが切断された<br>
     * USBのMini-Aが切り離された際にコールされます。<br>
     */
    public void onClosed();

    /**
     * スマートフォンからの表示イメージ取得要求<br>
     * スマートフォンからの表示イメージの通知要求に対してコールされます。<br>
     * この要求により、AVN画面イメージを転送するために、
     * {@link DAEngine#deliveryImage(jp.co.belnonex.ten.DAImage)} または 
     * {@link DAEngine#startDeliveryImage(int, int, int, int, int, int)} メソッドを呼び出してください。<br>
     */
    public void onRequestImage();

    /**
     * スマートフォン上へのアイコン押下通知<br>
     * アイコンがユーザにより押下されるとコールされます。<br>
     * <code>uid</code>の値により、押下されたアイコンの
     * 識別が出来ます。<br>
     * @param uid アイコン固有のid(UID)
     * @param touchType ボタン押下種別
     * @param x   押下されたX座標値
     * @param y   押下されたY座標値
     * @return    ボタンタッチタイプ
     */
    public int onTouchPoint(String uid,int touchType, int x, int y);

    /**
     * スマートフォンからの情報送信確認要求<br>
     * スマートフォンによる情報の受信処理が完了したかを確認します。<br>
     * 本コールバックで<code>true</code>が返却されるまで、本メソッドは
     * スマートフォンから呼び出されます。<br>
     * @return 送信処理の完了確認<br>
     * true：送信処理完了<br>
     * false：送信処理未完了<br>
     */
    public boolean onRequestAck();

    /**
     * AVN情報受信通知<br>
     * AVNの情報の受信が完了した際にコールされます。<br>
     * @param  productNumber   AVN製品型番
     * @param  serialNumber    AVNシリアル番号
     * @param  versionMajor    AVNバージョン情報(Major)
     * @param  versionMinor    AVNバージョン情報(Minor)
     * @param  versionRevision AVNバージョン情報(Revision)
     * @param  displaySizeHorizontal 画面サイズ(横方向)
     * @param  displaySizeVertical 画面サイズ(縦方向)
     * @param  hardwareFlag         機能フラグ
     * @param  transferMode         データ転送モード
     */
    public void onReceiveAVNInfo(String productNumber, String serialNumber,
                                 int versionMajor, int versionMinor, int versionRevision,
                                 int displaySizeHorizontal, int displaySizeVertical, int hardwareFlag,int transferMode);
    
    
    /**
     * 車両情報受信処理
     * サービス受信通知イベント
     * @param  carInfoMode 車両情報モード
     * @param  speedPulse  車速パルス
     * @param  speedPulseClrFlg 車速パルスクリアフラグ
     * @param  regulation  交通規制情報
     * @param  cautionSound 警告音
     */
    public void onReceiveCarInfo(int carInfoMode, int speedPulse, int speedPulseClrFlg, int regulation, int cautionSound);
    
    /**
     * サウンド再生完了通知
     * ローカルバージョンのみ
     */
    public void onSoundComplete();
    
    
    /**
     * スマートフォンから送られた、未対応情報<br>
     * @param  unsupportedType 未対応情報識別子
     */
    public void onUnsupported(int unsupportedType);
    
    /**
     * サウンドリスト再生完了通知
     * @param soundlistId サウンドリストID
     */
    public void onSoundListComplete(int soundlistId);
    

    /**
     * 携帯電話状態取得処理<br>
     * スマートフォンからの携帯電話の状態の通知要求に対してコールされます。<br>
     * この要求により、デバイスの携帯電話状態変更通知用メソッドを連続して
     * 呼び出して下さい。<br>
     * @return 携帯電話の状態
     */
    public int getPhoneAppStatus();
    
    /**
     * スマートフォンへのAVN情報切り替え通知<br>
     * AVNの情報切り替えがあったときにコールされます。<br>
     * @param  mode モード
     */
    public void onAVNModeChanged(int mode);

}
