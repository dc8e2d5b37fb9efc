package jp.co.alridor.smartGBOOK.dcmqr.bean;

import java.io.Serializable;

/**
 * 扫描结果 (result of the vehicle-certificate scan, returned as extra "resultBean").
 * msg2 holds the text of the 3-part code, msg3 the text of the 4-part code.
 */
public class ScanResultBean implements Serializable {

	/**
	 * Fixed because the bean crosses activities as a serialized Intent extra.
	 */
	private static final long serialVersionUID = 1L;

	private String msg2;
	private String msg3;

	public String getMsg2() {
		return msg2;
	}

	public void setMsg2(String msg2) {
		this.msg2 = msg2;
	}

	public void setMsg3(String msg3) {
		this.msg3 = msg3;
	}
}
