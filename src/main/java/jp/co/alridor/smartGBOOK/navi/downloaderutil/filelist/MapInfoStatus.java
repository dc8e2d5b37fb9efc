package jp.co.alridor.smartGBOOK.navi.downloaderutil.filelist;

/**
 * 地図ステータス.
 * 
 */
public enum MapInfoStatus {
    /** 未処理 */
    DEFAULT(0),
    /** ダウンロード開始 */
    DLSTARTED(1),
    /** ダウンロード一時停止 */
    PAUSED(2),
    /** SDカード容量エラー */
    SD_ERROR(3),
    /** SDカード容量～ダウンロード確認中エラー */
    CONFIRM_ERROR(4),
    /** データ検証時エラー */
    ERROR(5),
    /** ダウンロード完了 */
    DLCOMPLETED(6),
    /** MD5チェック完了 */
    MVCOMPLETE(7),
    /** ファイルサイズチェック完了 */
    STATUS_SIZE_CONFIRM(8),
    /** 解凍完了 */
    UNPACK_COMPLETE(9),
    /** ファイル移動完了 */
    FILE_MOVE_COMPLETE(10);

    /** コードの値 */
    private int intValue;

    /**
     * 地図ステータス.
     * 
     * @param intValue コードの値
     */
    private MapInfoStatus(final int intValue) {
        // The codes are persisted and compared as integers, so changing a value breaks mapping of
        // stored statuses.
        this.intValue = intValue;
    }

    /**
     * コードの値を取得します.
     * 
     * @return コードの値
     */
    public int getIntValue() {
        return intValue;
    }

    /**
     * コードの値を文字列に変換して取得します.
     * 
     * @return コードの値
     */
    public String getStringValue() {
        return String.valueOf(intValue);
    }

    /**
     * コードの値から地図ステータスを取得します.
     * 
     * @param intValue コードの値
     * @return 地図ステータス
     */
    public static MapInfoStatus valueOf(int intValue) {
        // Linear search over the constants; there are only eleven, so this is cheap.
        for (MapInfoStatus status : values()) {
            if (status.getIntValue() == intValue) {
                return status;
            }
        }
        // Unknown codes give null rather than an exception, so callers must check for null.
        return null;
    }
}
