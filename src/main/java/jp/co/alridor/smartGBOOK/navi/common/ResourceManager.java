/*
 * Resolves the app's logical string and font-size IDs to values for the current display language
 * and applies them to views. getStringID and getFontSize each search a table by its first column,
 * then pick the English, Thai or Japanese column according to CommonLib.getDisplayLanguageType.
 * The setText helpers build on these lookups; when a view or string is missing they log and return
 * without changing the view.
 */
package jp.co.alridor.smartGBOOK.navi.common;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

public class ResourceManager {

	private static int	ERROR_FONT_SIZE					= 100;
	public static final int	style_search_menu_prefix_text		= 0;
	public static final int	style_search_menu_text				= 1;
	public static final int	style_search_menu_one_text			= 2;
	public static final int	style_search_menu_long_text			= 3;
	public static final int	style_search_menu_long_one_text		= 4;
	public static final int	style_search_menu_one_text_hdpi		= 5;			// hdpi用追加

	/**
	 * Columns are key, English, Thai and Japanese, as indexed by the RESOURCES_ constants. For
	 * example, style_search_menu_text gives 22 in English and 25 in Thai or Japanese.
	 */
	static final int[][] mFontSizeList = {
		{style_search_menu_prefix_text	,16	,18	,18},
		{style_search_menu_text			,22	,25	,25},
		{style_search_menu_one_text		,22	,25	,25},
		{style_search_menu_long_text	,18	,25	,25},
		{style_search_menu_long_one_text,18	,25	,25},
		{style_search_menu_one_text_hdpi,15	,21	,21},
	};

	private static int	RESOURCES_KEY				= 0;
	private static int	RESOURCES_VALUE_EN			= 1;
	private static int	RESOURCES_VALUE_TH			= 2;
	private static int	RESOURCES_VALUE_JA			= 3;

	public static final int getStringID( int id)
	{
		// Linear scan of Strings.resources. If a key matches but the language type is not 0, 1 or
		// 2, the scan continues and finally returns id unchanged, the same result as a missing
		// key. Callers detect failure by that equality.
		for (int i = 0; i < Strings.resources.length; i++)
		{
			if (Strings.resources[i][RESOURCES_KEY]==id)
			{
				// 0: Thai, 1: Japanese, 2: English
				switch (CommonLib.getDisplayLanguageType())
				{
				case 0:
					return Strings.resources[i][RESOURCES_VALUE_TH];
				case 1:
					return Strings.resources[i][RESOURCES_VALUE_JA];
				case 2:
					return Strings.resources[i][RESOURCES_VALUE_EN];
				default:
					break;
				}
			}
		}
		Log.e("", "getStringID Error id="+id);
		return id;
	}

	public static final String getString( Context context, int id)
	{
		return context.getResources().getString(getStringID(id));
	}

	public static final int getFontSize( int id)
	{
		for (int i = 0; i < mFontSizeList.length; i++)
		{
			if (mFontSizeList[i][RESOURCES_KEY]==id)
			{
				// 0: Thai, 1: Japanese, 2: English
				switch (CommonLib.getDisplayLanguageType())
				{
				case 0:
					return mFontSizeList[i][RESOURCES_VALUE_TH];
				case 1:
					return mFontSizeList[i][RESOURCES_VALUE_JA];
				case 2:
					return mFontSizeList[i][RESOURCES_VALUE_EN];
				default:
					break;
				}
			}
		}
		Log.e("", "getFontSize Error id="+id);
		// A missing style or an unknown language type yields 100, whereas style 0 in Thai yields
		// 18.
		return ERROR_FONT_SIZE;
	}

	public static void setTextForTextView( View view, int viewId, int stringId)
	{
		// View
		TextView target = (TextView)view.findViewById(viewId);
		if (target==null)
		{
			Log.e("", "setTextForTextView Error: view not found. id="+viewId);
			return;
		}

		// String
		int newStringId = getStringID(stringId);
		// Failure is signalled by getting the input back, so a row that maps an ID to itself would
		// also be rejected here.
		if (newStringId==stringId)
		{
			Log.e("", "setTextForTextView Error: string not found. id="+stringId);
			return;
		}

		target.setText(newStringId);
	}

	public static void setTextForTextView( View view, int viewId, int stringId, int styleId)
	{
		// View・String
		setTextForTextView( view, viewId, stringId);

		// font size
		TextView target = (TextView)view.findViewById(viewId);
		if (target==null)
		{
			Log.e("", "setTextForTextView Error: view not found. id="+viewId);
			return;
		}

		// The size is in dip, e.g. style_search_menu_one_text_hdpi in Thai gives 21dp.
		target.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getFontSize(styleId));
	}

	public static void setTextForButton( View view, int viewId, int stringId)
	{
		// View
		Button target = (Button)view.findViewById(viewId);
		if (target==null)
		{
			Log.e("", "setTextForButton Error: view not found. id="+viewId);
			return;
		}

		// String
		int newStringId = getStringID(stringId);
		if (newStringId==stringId)
		{
			Log.e("", "setTextForButton Error: string not found. id="+stringId);
			return;
		}

		target.setText(newStringId);
	}

	public static void setTextForToggleButton(
			Context context,
			View view,
			int viewId,
			int onTextId,
			int offTextId)
	{
		// View
		ToggleButton target = (ToggleButton)view.findViewById(viewId);
		if (target==null)
		{
			Log.e("", "setTextForToggleButton Error: view not found. id="+viewId);
			return;
		}

		// OnString
		int newOnTextId = getStringID(onTextId);
		if (newOnTextId == onTextId)
		{
			Log.e("", "setTextForToggleButton Error: string not found. id="+onTextId);
			return;
		}

		// OffString
		int newOffTextId = getStringID(offTextId );
		if (newOffTextId == offTextId)
		{
			Log.e("", "setTextForToggleButton Error: string not found. id="+offTextId );
			return;
		}

		target.setTextOn(getString(context, newOnTextId));
		target.setTextOff(getString(context, newOffTextId));
	}
}
