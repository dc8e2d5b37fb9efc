/*
 * Holds one traffic regulation event as public mutable fields; nested day and time holders render
 * Japanese text, dropping parts that fall outside valid ranges.
 */
package net.lorlalio.v2.naviengine.data;

public class VicsEventDetailInfo {
	// 規制原因名称
	public String CauseName = new String();
	// 事象規制名称
	public String ControlName = new String();
	// 交通情報規制形態
	public int regulationType;
	// 規制区間終点名称
	public String endPositionName = new String();
	// 規制区間始点名称
	public String startPositionName = new String();
	// 交通情報規制開始日
	public RegDayT startDay = new RegDayT();
	// 交通情報規制開始時刻
	public RegTimeT startTime = new RegTimeT();
	// 交通情報規制終了日
	public RegDayT endDay = new RegDayT();
	// 交通情報規制終了時刻
	public RegTimeT endTime = new RegTimeT();
	// 交通情報規制延長
	public int length;
	// 時刻規制情報有効無効
	public boolean timeRegulationInfoAvailable;

	public VicsEventDetailInfo() {
		super();
	}

	public static class RegTimeT {
		/**
		 * Out-of-range defaults, so an unset time prints as an empty string.
		 */
		int hour = 26;
		int min = 70;

		RegTimeT() {
		}

		RegTimeT(int hour, int min) {
			this.hour = hour;
			this.min = min;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			// Hour 24 or more yields empty; hour 9, minute 75 gives 9時.
			if (hour < 24) {
				sb.append(Integer.toString(hour));
				sb.append("時");
				if (min < 60) {
					sb.append(Integer.toString(min));
					sb.append("分");
				}
			} else {
				//時刻が不明
			}
			return sb.toString();
		}
	}

	public static class RegDayT {
		/**
		 * Zero defaults are out of range, so an unset date prints empty.
		 */
		int month = 0;
		int day = 0;

		RegDayT() {
		}

		RegDayT(int month, int day) {
			this.month = month;
			this.day = day;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			if (month > 0 && month <= 12) {
				sb.append(Integer.toString(month));
				sb.append("月");
				// An invalid day keeps the month: month 3, day 40 gives 3月.
				if (day > 0 && day <= 31) {
					sb.append(Integer.toString(day));
					sb.append("日");
				}
			} else {
				//日付が不明
			}
			return sb.toString();
		}

	}
}
