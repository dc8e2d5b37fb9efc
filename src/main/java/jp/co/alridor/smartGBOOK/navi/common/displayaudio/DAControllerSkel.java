/*
 * Controller that does nothing: it reports no connection or link and ignores every call. Each
 * request returns a new default CarInfo and AvnInfo, so regulation mode reads false and the
 * display size is 480×272.
 */
package jp.co.alridor.smartGBOOK.navi.common.displayaudio;

class DAControllerSkel extends IDAController {

	DAControllerSkel() { }

	@Override
	public void dispose() { }

	@Override
	void setActivity(DABaseActivity activity) { }

	@Override
	void setDialog(DABaseDialog dialog) { }

	@Override
	public void pauseApplication() { }

	@Override
	public boolean isDAConnected() {
		return false;
	}

	public boolean isDaLinking() {
		return false;
	}

	@Override
	CarInfo getCarInfo() {
		return new CarInfo();
	}

	@Override
	public void addCarInfoListener(CarInfoListener callback) { }

	@Override
	public void	removeCarInfoListener(CarInfoListener callback) { }

	@Override
	public AvnInfo getAvnInfo() {
		return new AvnInfo();
	}

	@Override
	public void postSyncView() { }

	@Override
	public void setSoftInputOn() { }

	@Override
	public void setSoftInputOff() { }

	@Override
	void setDaOn() { }

	@Override
	void setDaOff() { }

}
