package jp.co.alridor.smartGBOOK.navi.common.displayaudio;

/**
 * @brief DAコントローラのインターフェース
 *
 * What DAController.getInstance() hands out: the real controller (DAControllerImpl) in the main
 * process, or the no-op DAControllerSkel elsewhere. The package-private members are used only by
 * DABaseActivity / DABaseDialog of this package.
 */
public abstract class IDAController {

	/** Releases the connection and everything the controller holds. */
	public abstract void dispose();

	/**
	 * Package-private, so only classes of this package can register the activity or dialog whose
	 * screen is mirrored.
	 */
	abstract void setActivity(DABaseActivity activity);

	abstract void setDialog(DABaseDialog dialog);

	public abstract void pauseApplication();

	/** @return true while a display-audio unit is connected */
	public abstract boolean isDAConnected();

	/** @return true while the screen is mirrored to the unit */
	public abstract boolean isDaLinking();

	/**
	 * Package-private like setActivity; other packages read car data through the listener methods.
	 */
	abstract CarInfo getCarInfo();

	public abstract void addCarInfoListener(CarInfoListener callback);

	public abstract void removeCarInfoListener(CarInfoListener callback);

	public abstract AvnInfo getAvnInfo();

	/** Sends the current screen to the unit. */
	public abstract void postSyncView();

	public abstract void setSoftInputOn();

	public abstract void setSoftInputOff();

	/**
	 * setDaOn and setDaOff are package-private, so the link state can be switched only from this
	 * package.
	 */
	abstract void setDaOn();

	abstract void setDaOff();
}
