package net.lorlalio.v2.naviengine;

/**
 * <code><pre>
 * クラス名： VICSアップデータクラス
 *
 * 概要：VICS情報アップデータクラス
 *
 * </pre></code>
 */
public class VicsUpdater {
    /** VicsUpdaterのインスタンス */
    private static VicsUpdater instance_ = null;

    /** 何もしていない */
    public static final int TRAFFIC_MODE_NONE = 0;

    /** プローブモード */
    public static final int TRAFFIC_MODE_PROBE = 1;

    /**VICS/プローブモード*/
    public static final int TRAFFIC_MODE_VICS_AND_PROBE = 2;

    /**
     * VicsUpdaterのインスタンスを生成 生成済みの場合は返す
     *
     * @return VicsUpdaterのインスタンス
     */
    public static VicsUpdater getInstance() {
        // The first check skips locking once the instance exists, so later calls never wait on the
        // lock.
        if (VicsUpdater.instance_ == null) {
            synchronized (VicsUpdater.class) {
                // Checked again under the lock, since another thread may have created the instance
                // while this one waited.
                if (VicsUpdater.instance_ == null) {
                    VicsUpdater.instance_ = new VicsUpdater();
                }
            }
        }
        // Every caller gets the same instance, created on first use.
        return VicsUpdater.instance_;
    }

    // privateコンストラクター
    private VicsUpdater() {
    }

    /**
     * 交通情報アップデータ開始
     *
     * @param formatVer 対応需要フォーマットバージョン
     */
    public native void startUpdateService(String formatVer);

    /**
     * VICS情報アップデータを停止します。
     * VICS情報アップデータが停止していても実行できます。
     */
    public native void stopUpdateService();

    /**
     * 使用している交通情報の更新時刻を取得します。
     *
     * @return 交通情報更新時刻
     */
    public native long getUpdatedTime();

    /**
     * 交通情報モードを設定します。
     *
     * @param mode 表示にしたい交通情報の状態
     */
    public native void setTrafficMode(int mode);

    /**
     * 交通情報モードを取得します。
     *
     * @return 交通情報モード
     */
    public native int getTrafficMode();

    /**
     * VICS情報アップデータを起動します。 VICS情報アップデータが停止していても実行できます。
     */
    public native void updateForce();

    /**
     * VICS情報通知リスナを登録します。
     *
     * @param listener 交通情報通知リスナ
     */
    public native void addVICSUpdateListener(VICSUpdateListener listener);

    /**
     * VICS情報通知リスナの登録を解除します。
     *
     * @param listener 交通情報通知リスナ
     */
    public native void deleteVICSUpdateListener(VICSUpdateListener listener);
}
