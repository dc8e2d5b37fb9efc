package jp.co.alridor.smartGBOOK.dcmqr.qrtools.camera.open;

/**
 * Which camera to use.
 */
public enum CameraFacing {
  /**
   * Only two values; code picking a camera by facing handles just BACK and FRONT.
   */
  BACK, FRONT
}
