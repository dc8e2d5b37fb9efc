/*
 * Lists user categories and sorts them into three groups by predicate; every constant except
 * UNDEFINED falls in exactly one group, so UNDEFINED answers false to all three.
 */
package jp.co.alridor.smartGBOOK.launcher.net;

/**
 * ユーザ区分
 * ユーザがどのカテゴリに属しているかを表す列挙型
 * */
public enum UserClassfication {

	TCONNECT_DCM,
	TCONNECT_MOBILE,
	G_BOOK_DCM,
	G_BOOK_MOBILE,
	SMARTPHONE_TCONNECT,
	SMARTPHONE_TCONNECT_GUEST,
	SMARTPHONE_GAZOO,
	UNDEFINED;

	public boolean isTConnect() {
		return (this == TCONNECT_DCM || this == TCONNECT_MOBILE);
	}

	public boolean isGBOOK() {
		return (this == G_BOOK_DCM || this == G_BOOK_MOBILE);
	}


	public boolean isSmartPhoneUser() {
		return (this == SMARTPHONE_GAZOO || this == SMARTPHONE_TCONNECT || this == SMARTPHONE_TCONNECT_GUEST) ;
	}

}
