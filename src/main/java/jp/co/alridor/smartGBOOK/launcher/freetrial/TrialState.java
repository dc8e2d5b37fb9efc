/*
 * Holds one server reply: the result code, trial state and end date, plus the success code that
 * each subclass supplies. isConnectionSuccess compares the two codes, and canRegisterTrial and
 * isEnableTrialNavi both require it. A failed reply therefore answers false to both, whatever its
 * state.
 */
package jp.co.alridor.smartGBOOK.launcher.freetrial;

public abstract class TrialState {
	
	public static final String UNREGISTERED_TRIAL = "0";
	public static final String DURATION_OF_TRIAL = "1";
	public static final String UNAVAILABLE_TRIAL = "2";
	
	private final String resultCode;
	
	private final String trialState;
	
	private final String trialEndDate;
	
	protected final String resultCodeSuccess;
	
	/**
	 * Package-private, so only subclasses in this package can set the success code.
	 */
	TrialState(String resultCodeSuccess, String resultCode, String trialState, String trialEndDate) {
		this.resultCodeSuccess = resultCodeSuccess;
		this.resultCode = resultCode;
		this.trialState = trialState;
		this.trialEndDate = trialEndDate;
	}
	
	public boolean isConnectionSuccess() {
		return resultCodeSuccess.equals(resultCode);
	}

	public String getResultCode() {
		return resultCode;
	}
	
	public boolean canRegisterTrial() {
		return (isConnectionSuccess() == true && UNREGISTERED_TRIAL.equals(trialState));
	}
	
	public boolean isEnableTrialNavi() {
		return (isConnectionSuccess() == true && DURATION_OF_TRIAL.equals(trialState) && !"".equals(trialEndDate));
	}
	
	public String getTrialEndDate(){
		return trialEndDate;
	}
	
	public String getTrialState(){
		return trialState;
	}
}
