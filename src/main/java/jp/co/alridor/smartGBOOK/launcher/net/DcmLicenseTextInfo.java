/*
 * Holds one row of the license-text master as five string fields, each with a getter and setter.
 * DcmConnector.receiveGetLicensetextKanaMaster fills it through the setters. It is Serializable,
 * so it can be used wherever Java serialization is required.
 */
package jp.co.alridor.smartGBOOK.launcher.net;

import java.io.Serializable;

public class DcmLicenseTextInfo implements Serializable{
	
	//Generated serialVersionUID
	private static final long serialVersionUID = 3451055191429845781L;
	
	private String TSPBRNLAGCLF;
	private String TSPDVS;
	private String TBLBRNNME;
	private String LSNTXT;
	private String SHWGONFLG;
	
	/**
	 * Every field starts as an empty string, so the getters return "" rather than null until a
	 * setter is called. The five-argument constructor stores its values as given.
	 */
	public DcmLicenseTextInfo(){
		this.TSPBRNLAGCLF = "";
		this.TSPDVS = "";
		this.TBLBRNNME = "";
		this.LSNTXT = "";
		this.SHWGONFLG = "";
	}
	
	/**
	 *  Constructor.
	 */
	public DcmLicenseTextInfo(String TSPBRNLAGCLF, String TSPDVS, String TBLBRNNME, String LSNTXT, String SHWGONFLG){
		this.TSPBRNLAGCLF = TSPBRNLAGCLF;
		this.TSPDVS = TSPDVS;
		this.TBLBRNNME = TBLBRNNME;
		this.LSNTXT = LSNTXT;
		this.SHWGONFLG = SHWGONFLG;		
	}
	
	/**
	 *  Get TSPBRNLAGCLF.
	 */
	public String getTSPBRNLAGCLF() {
		return TSPBRNLAGCLF;
	}
	
	/**
	 *  Set TSPBRNLAGCLF.
	 */
	public void setTSPBRNLAGCLF(final String TSPBRNLAGCLF) {
		this.TSPBRNLAGCLF = TSPBRNLAGCLF;
	}
	
	/**
	 *  Get TSPDVS.
	 */
	public String getTSPDVS() {
		return TSPDVS;
	}
	
	/**
	 *  Set TSPDVS.
	 */
	public void setTSPDVS(final String TSPDVS) {
		this.TSPDVS = TSPDVS;
	}
	
	/**
	 *  Get TBLBRNNME.
	 */
	public String getTBLBRNNME() {
		return TBLBRNNME;
	}
	
	/**
	 *  Set TBLBRNNME.
	 */
	public void setTBLBRNNME(final String TBLBRNNME) {
		this.TBLBRNNME = TBLBRNNME;
	}
	
	/**
	 *  Get LSNTXT.
	 */
	public String getLSNTXT() {
		return LSNTXT;
	}
	
	/**
	 *  Set LSNTXT.
	 */
	public void setLSNTXT(final String LSNTXT) {
		this.LSNTXT = LSNTXT;
	}
	
	/**
	 *  Get SHWGONFLG.
	 */
	public String getSHWGONFLG() {
		return SHWGONFLG;
	}
	
	/**
	 *  Set SHWGONFLG.
	 */
	public void setSHWGONFLG(final String SHWGONFLG) {
		this.SHWGONFLG = SHWGONFLG;
	}		
		
}
