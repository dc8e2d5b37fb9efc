package jp.co.alridor.smartGBOOK.navi.submit;

/**
 ******************************************************************************
 * @file    SubmitIconArray.java
 * @brief   .JavaArray to submit the icon
 ******************************************************************************
 */
public class SubmitIconArray {
	
	/**
	 * Plain holder of one icon to submit; every field is public and starts null or zero until the
	 * caller fills it.
	 */
	public String  		name;	 			/**Display name*/
	public String  		identifier; 		/**ID Collection*/
	public int          iconNum; 			/**icon number*/
	public long         longitude; 			/**Longitude*/
	public long         latitude; 			/**latitude*/
	

}
