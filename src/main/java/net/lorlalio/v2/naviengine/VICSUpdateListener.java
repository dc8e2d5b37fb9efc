package net.lorlalio.v2.naviengine;

/**
 * Receives VICS information update notifications, carrying an update type.
 */
public interface VICSUpdateListener {
  /**
   * VICS情報の更新通知メソッド.
   * @param vicsUpdateType     VICS情報更新タイプ.
   */
  void notifyVICSUpdate(final int vicsUpdateType);
}
