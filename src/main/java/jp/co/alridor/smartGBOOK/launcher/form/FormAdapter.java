/*
 * Binds a list of FormItem rows to Android list views, choosing each row's layout and binding
 * steps from the low 12 bits of the item's type. getItemViewType and getView mask the type the
 * same way, so a recycled view handed back to getView was inflated for a row of the same view type
 * and only needs rebinding. The 0x1000 flag above those bits widens the row's left padding in
 * setPadding. The item list is shared: checkbox rows write their checked state back into it,
 * isChecked scans it, and updateItems swaps it whole. Radio-group rows report changes to the
 * context, which must implement RadioGroup.OnCheckedChangeListener.
 */
package jp.co.alridor.smartGBOOK.launcher.form;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ScaleXSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import java.util.ArrayList;

import jp.co.alridor.smartGBOOK.R;
import jp.co.alridor.smartGBOOK.launcher.util.Utility;

/**
 * Each row is one FormItem; its type picks the layout and binding, and the row can be clicked only
 * when its item is selectable.
 */
public class FormAdapter extends BaseAdapter {
	ArrayAdapter<String> arrAdapter;
	protected LayoutInflater mInflater;
	/**
	 * Layout for type 2 and for any type without its own layout, including every row that maps to
	 * view type 0.
	 */
	int mResource;

	Context context;

	/**
	 * Held by reference, not copied; may be null, and getCount then reports 0.
	 */
	ArrayList<FormItem> mItems;

	public FormAdapter(Context context, ArrayList<FormItem> items) {
		this.context = context;
		this.mItems = items;
		mResource = R.layout.formitem_default;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Replaces the list reference and asks the list to rebind every visible row against the new
	 * items.
	 */
	public void updateItems(ArrayList<FormItem> items) {
		mItems = items;
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * getItemViewType returns values from 0 to 30, so 31 slots cover all of them; the adapter
	 * contract requires each view type to be below this count.
	 */
	@Override
	public int getViewTypeCount() {
		return 31;
	}

	@Override
	public int getCount() {
		if (mItems != null)
			return mItems.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Masks the type to its low 12 bits and keeps each known type as its own view type, so 0x1011
	 * maps to 17. Unlisted types such as 4, 5, 7, 9 or 11 fall to 0 and share the default layout.
	 * Types 19 and 20 keep separate view types even though getView inflates the same layout for
	 * both.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = mItems.get(position).getType();
		switch (type & 0xfff) {
		case 1:
			return 1;

		case 2:
			return 2;

		case 3:
			return 3;

		case 12:
			return 12;

		case 13:
			return 13;

		case 14:
			return 14;

		case 15:
			return 15;

		case 16:
			return 16;

		case 17:
			return 17;

		case 18:
			return 18;

		case 19:
			return 19;

		case 20:
			return 20;

		case 21:
			return 21;

		case 22:
			return 22;

		case 23:
			return 23;

		case 24:
			return 24;

		case 25:
			return 25;

		case 26:
			return 26;

		case 27:
			return 27;

		case 28:
			return 28;

		case 29:
			return 29;

		case 30:
			return 30;

		case 6:
			return 6;

		case 10:
			return 10;
		}
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		FormItem item = mItems.get(position);
		// Layout and branch choice use this masked value, while setPadding receives the full type
		// so it can see the 0x1000 flag.
		final int type = item.getType() & 0xfff;

		// A non-null view comes from the list's recycler for the same view type, so it already has
		// the matching layout and is only rebound below.
		if (view == null) {
			switch (type) {
			case 3:
				view = mInflater.inflate(R.layout.formitem_link_detail, parent,
						false);
				break;
			case 2:
				view = mInflater.inflate(mResource, parent, false);
				break;
			case 1:
				view = mInflater.inflate(R.layout.formitem_label, parent, false);
				break;

			case 12:
				view = mInflater.inflate(R.layout.formitem_subtitle, parent,
						false);
				break;
			case 13:
				view = mInflater.inflate(R.layout.formitem_footer, parent,
						false);
				break;
			case 14:
				view = mInflater.inflate(R.layout.formitem_radio_group, parent,
						false);
				break;
			case 15:
				view = mInflater.inflate(R.layout.formitem_label_medium, parent,
						false);
				break;
			case 17:
				view = mInflater.inflate(R.layout.formitem_right_align_label,
						parent, false);
				break;
			case 16:
				view = mInflater.inflate(
						R.layout.formitem_right_align_link_detail, parent,
						false);
				break;
			case 18:
				view = mInflater.inflate(R.layout.formitem_dmail_list_label,
						parent, false);
				break;
			case 19:
			case 20:
				view = mInflater.inflate(R.layout.formitem_dmail_edit_label,
						parent, false);
				break;
			case 6:
				view = mInflater.inflate(R.layout.formitem_checkbox, parent,
						false);
				break;
			case 10:
				view = mInflater
						.inflate(R.layout.formitem_label_with_header, parent,
								false);
				break;
			case 22:
				view = mInflater.inflate(R.layout.formitem_time_result_label,
						parent, false);
				break;
			case 24:
			case 29:
				view = mInflater.inflate(R.layout.formitem_mycarinfo_row,
						parent, false);
				break;
			case 23:
			case 30:
				view = mInflater.inflate(
						R.layout.formitem_mycarinfo_fugage_row, parent, false);
				break;
			case 25:
				view = mInflater.inflate(
						R.layout.formitem_mycarinfo_remote_check_row, parent,
						false);
				break;
			case 26:
				view = mInflater.inflate(
						R.layout.formitem_mycar_health_check_warning_row,
						parent, false);
				break;
			case 27:
				view = mInflater.inflate(R.layout.formitem_check_value_label,
						parent, false);
				break;
			case 28:
				view = mInflater.inflate(
						R.layout.formitem_right_align_label_carfinder, parent,
						false);
				break;
			default:
				view = mInflater.inflate(mResource, parent, false);
				break;

			}
		}

		// Runs on every bind, recycled views included; setPadding rewrites only the left edge and
		// keeps the view's current top, right and bottom padding.
		setPadding(view, item.getType());

		if (type == 6) {
			CheckBox cb = (CheckBox) view.findViewById(R.id.form_check);
			// The listener is replaced before setChecked below; otherwise a recycled checkbox
			// would keep the previous row's listener and setChecked would write into that row's
			// item. It captures position, so it updates the item at this index in whatever list
			// mItems holds when it fires.
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					mItems.get(position).setChecked(isChecked);
				}
			});
			cb.setTag(new Integer(position));
			cb.setEnabled(item.isEditable());
			cb.setChecked(item.isChecked());

			TextView text = (TextView) view.findViewById(R.id.itemText);
			// A visible value of 0 shows the text; any other value collapses it with GONE.
			if (item.visible == 0) {
				setPadding(text, item.getType());
				text.setVisibility(View.VISIBLE);
				text.setText(Html.fromHtml(item.getValue()),
						BufferType.SPANNABLE);
			} else {
				text.setVisibility(View.GONE);
			}
			// The summary appears only when the row is shown and has non-empty extra text; a
			// layout with no itemSummary view skips this step.
			if (item.visible == 0
					&& (item.getExtra() != null && !item.getExtra().equals(""))) {
				TextView summary = (TextView) view
						.findViewById(R.id.itemSummary);
				if (summary != null) {
					setPadding(summary, item.getType());
					summary.setVisibility(View.VISIBLE);
					summary.setText(Html.fromHtml(item.getExtra()),
							BufferType.SPANNABLE);
				}
			} else {
				TextView summary = (TextView) view
						.findViewById(R.id.itemSummary);
				if (summary != null)
					summary.setVisibility(View.GONE);
			}
		} else if (type == 12) {
			TextView text = (TextView) view.findViewById(R.id.itemText);
			text.setText(Html.fromHtml(item.getValue()), BufferType.SPANNABLE);
			if (item.visible != 0)
				text.setVisibility(View.GONE);
			else
				text.setVisibility(View.VISIBLE);
		} else if (type == 13) {
			// footer rows have nothing to bind
		} else if (type == 14) {
			RadioGroup rg = (RadioGroup) view.findViewById(R.id.form_radio_group);
			
			RadioButton radioButtonOn =   (RadioButton) rg.findViewById(R.id.RadioButtonOn);
			RadioButton radioButtonOff =   (RadioButton) rg.findViewById(R.id.RadioButtonOff);

			// The context must implement RadioGroup.OnCheckedChangeListener or this cast throws;
			// the item id stored as the tag lets that listener tell which row changed.
			rg.setOnCheckedChangeListener((OnCheckedChangeListener) context);
			rg.setTag(item.getId());
			rg.setEnabled(item.isEditable());
			radioButtonOn.setEnabled(item.isEditable());
			radioButtonOff.setEnabled(item.isEditable());
			// Only these two exact strings set the buttons; any other state leaves whatever a
			// recycled view last showed.
			if (item.isRadioCheckState().equals("radioCheckOn")) {
				radioButtonOn.setChecked(true);
				radioButtonOff.setChecked(false);
			} else if (item.isRadioCheckState().equals("radioCheckOff")) {
				radioButtonOn.setChecked(false);
				radioButtonOff.setChecked(true);
			}
			
			TextView text = (TextView) view.findViewById(R.id.itemText);
			if (item.visible == 0) {
				setPadding(text, item.getType());
				text.setText(Html.fromHtml(item.getValue()),
						BufferType.SPANNABLE);
				text.setVisibility(View.VISIBLE);
			} else {
				text.setVisibility(View.GONE);
			}
		} else if (type == 18
				|| type == 19
				|| type == 20) {
			// Types 18, 19 and 20 take their fields from the item's map, and each view lookup is
			// null-checked, so a layout that lacks a view just skips it.
			CheckBox cb = (CheckBox) view.findViewById(R.id.form_check);
			if (cb != null) {
				cb.setVisibility(View.VISIBLE);
				String status_code = (String) item.map.get("status_code");
				// Type 19 enables the checkbox only for status_code "3", and types 18 and 20 only
				// for "0" or "1"; any other status disables it. Even in the enabled case, a
				// non-editable item stays disabled.
				if (type == 19) {
					if (status_code.equals("3")) {
						// A no-op listener replaces any listener left from an earlier row, so the
						// setChecked call below triggers nothing.
						cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
							}
						});
						cb.setEnabled(item.isEditable());
					} else {
						cb.setEnabled(false);
					}
					cb.setTag(position);
					cb.setChecked(item.isChecked());
				} else {
					if (status_code.equals("0") || status_code.equals("1")) {
						cb.setVisibility(View.VISIBLE);
						cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
							}
						});
						cb.setEnabled(item.isEditable());
					} else {
						cb.setEnabled(false);
					}
					cb.setTag(position);
					cb.setChecked(item.isChecked());
				}
			}

			ImageView img = (ImageView) view
					.findViewById(R.id.imageStatus);
			if (img != null) {
				String composition_class_code = (String) item.map
						.get("composition_class_code");
				// The status image shows only when composition_class_code is present and
				// status_code is non-empty; otherwise it is made INVISIBLE, which keeps its space
				// in the row.
				if (composition_class_code != null) {
					String status_code = (String) item.map.get("status_code");
					if (status_code != null && !status_code.equals("")) {
						img.setVisibility(View.VISIBLE);
						LinearLayout layout = (LinearLayout) view
								.findViewById(R.id.itemBackground);
						if (img != null) {
							if (item.getValue().equals("2") == false) {

							} else {

							}
						}
					} else {
						img.setVisibility(View.INVISIBLE);
					}
				} else {
					img.setVisibility(View.INVISIBLE);
				}
			}

			ImageView imvGaisen = (ImageView) view
					.findViewById(R.id.imageReply);
			if (imvGaisen != null) {
				// Visibility is decided only for items whose value is "2": the reply icon shows
				// when reply_flg is "1". For other values with a reply_flg set, the icon keeps
				// whatever visibility the view already had.
				String reply_flg = (String) item.map.get("reply_flg");
				if (reply_flg != null && !reply_flg.equals("")) {
					if (item.getValue().equals("2") == true) {
						if (reply_flg.equals("1") == true) {
							imvGaisen.setVisibility(View.VISIBLE);
						} else {
							imvGaisen.setVisibility(View.INVISIBLE);
						}
					}
				} else {
					imvGaisen.setVisibility(View.INVISIBLE);
				}
			}

			// A missing or empty subject, store_name or date_registered hides its view with
			// INVISIBLE rather than GONE, so the row keeps its layout spacing.
			TextView tvSubject = (TextView) view
					.findViewById(R.id.itemSubject);
			if (tvSubject != null) {
				String subject = (String) item.map.get("subject");
				if (subject != null && !subject.equals("")) {
					tvSubject.setText(subject);
					tvSubject.setVisibility(View.VISIBLE);
				} else {
					tvSubject.setVisibility(View.INVISIBLE);
				}
			}

			TextView tvStore = (TextView) view.findViewById(R.id.itemStore);
			if (tvStore != null) {
				String store = (String) item.map.get("store_name");
				if (store != null && !store.equals("")) {
					tvStore.setText(store);
					tvStore.setVisibility(View.VISIBLE);
				} else {
					tvStore.setVisibility(View.INVISIBLE);
				}
			}

			TextView tvDate = (TextView) view.findViewById(R.id.itemDate);
			if (tvDate != null) {
				String date_registered = (String) item.map.get("date_registered");
				if (date_registered != null && !date_registered.equals("")) {
					tvDate.setText(date_registered);
					tvDate.setVisibility(View.VISIBLE);
				} else {
					tvDate.setVisibility(View.INVISIBLE);
				}
			}

		} else if (type == 21) {
			// type 21 rows are left as inflated
		} else if (type == 24) {
			// Label
			TextView label = (TextView) view.findViewById(R.id.itemLabel);
			if (label != null) {
				String header = (String) item.map.get("header");
				if (header != null && !header.equals("")) {
					label.setText(header);
					label.setVisibility(View.VISIBLE);
				} else {
					label.setVisibility(View.GONE);
				}
			}

			// Length is counted in bytes of the trimmed value in the platform default charset,
			// UTF-8 on Android; for example, seven three-byte characters give 21 bytes and switch
			// the text to 11sp black. Shorter values keep the layout's size and color.
			TextView text = (TextView) view.findViewById(R.id.itemText);
			if (item.visible == 0) {
				setPadding(text, item.getType());
				text.setVisibility(View.VISIBLE);
				if (item.getValue().trim().getBytes().length >= 21) {
					text.setTextSize(11);
					text.setTextColor(context.getResources()
							.getColorStateList(android.R.color.black));
				}
				text.setText(Html.fromHtml(item.getValue()),
						BufferType.SPANNABLE);
			} else {
				text.setVisibility(View.GONE);
			}
		} else if (type == 25) {
			ImageView probImage = (ImageView) view.findViewById(R.id.arrow);
			if (probImage != null) {
				// The warning icon shows only when the item has a non-empty action and is visible;
				// otherwise it is made INVISIBLE.
				if (item.getAction().equals("") || item.visible != 0) {
					probImage.setVisibility(View.INVISIBLE);
				} else {
					probImage.setImageResource(R.drawable.lx_warning_yellow);
					probImage.setVisibility(View.VISIBLE);
				}
			}

			// Label
			TextView label = (TextView) view.findViewById(R.id.itemLabel);
			if (label != null) {
				String header = (String) item.map.get("header");
				if (header != null && !header.equals("")) {
					label.setText(header);
					label.setVisibility(View.VISIBLE);
				} else {
					label.setVisibility(View.GONE);
				}
			}

			TextView text = (TextView) view.findViewById(R.id.itemText);
			if (item.visible == 0) {
				setPadding(text, item.getType());
				text.setVisibility(View.VISIBLE);
				// Same 21-byte rule as type 24, but long values turn light gray instead of black.
				if (item.getValue().trim().getBytes().length >= 21) {
					text.setTextSize(11);
					text.setTextColor(context.getResources().getColor(
							R.color.text_color_lightgray));
				}
				text.setText(Html.fromHtml(item.getValue()),
						BufferType.SPANNABLE);
			} else {
				text.setVisibility(View.GONE);
			}
		} else if ((type == 26)) {
			// ICON_ID holds a drawable resource id stored as an Integer; a missing or non-positive
			// id leaves the icon as the layout inflated it.
			if (item.map.get("ICON_ID") != null) {
				int iconId = (Integer) item.map.get("ICON_ID");
				if (iconId > 0) {
					ImageView iconImage = (ImageView) view
							.findViewById(R.id.itemIcon);
					if (iconImage != null) {
						iconImage.setImageResource(iconId);
						iconImage.setVisibility(View.VISIBLE);
					}
				}
			}

			TextView text = (TextView) view.findViewById(R.id.itemText);
			if (item.visible == 0) {
				// Unlike the other rows, value and extra are set here as plain text, not parsed as
				// HTML.
				text.setText(item.getValue());
				text.setVisibility(View.VISIBLE);
			} else {
				text.setVisibility(View.GONE);
			}
			if (item.visible == 0
					&& (item.getExtra() != null && !item.getExtra().equals(""))) {
				TextView summary = (TextView) view
						.findViewById(R.id.itemSummary);
				if (summary != null) {
					summary.setText(item.getExtra());
					summary.setVisibility(View.VISIBLE);
				}
			} else {
				TextView summary = (TextView) view
						.findViewById(R.id.itemSummary);
				if (summary != null) {
					summary.setVisibility(View.GONE);
				}
			}

			ImageView img = (ImageView) view.findViewById(R.id.arrow);
			if (img != null) {
				if (item.isSelectable() && item.visible == 0) {
					img.setImageResource(R.drawable.button_arrow_right_blue);
					img.setVisibility(View.VISIBLE);
				} else {
					img.setVisibility(View.INVISIBLE);
				}
			}
		} else if (type == 30) {
			// Label
			TextView label = (TextView) view.findViewById(R.id.itemLabel);
			if (label != null) {
				String header = (String) item.map.get("header");
				if (header != null && !header.equals("")) {
					label.setText(header);
					label.setVisibility(View.VISIBLE);
				} else {
					label.setVisibility(View.GONE);
				}
			}
			LinearLayout layoutImageViewResidualValue = (LinearLayout) view
					.findViewById(R.id.linearLayoutImageViewResidualValue);
			ImageView imageViewResidualValue = (ImageView) view
					.findViewById(R.id.ImageViewResidualValue);
			// The parsed value picks the bar color: above 30 up to 100 is blue, 16 to 30 yellow,
			// 15 or below red, and above 100 sets no color.
			int padding = Utility.parseInt(item.getValue());

			if (layoutImageViewResidualValue != null
					&& imageViewResidualValue != null) {
				if (padding > 30 && padding <= 100) {
					imageViewResidualValue
							.setBackgroundResource(R.drawable.lx_mycar_fuel_blue);
				} else if (padding > 15 && padding <= 30) {
					imageViewResidualValue
							.setBackgroundResource(R.drawable.lx_mycar_fuel_yellow);
				} else if (padding <= 15) {
					imageViewResidualValue
							.setBackgroundResource(R.drawable.lx_mycar_fuel_red);
				}
				// Right padding shortens the bar as the value falls, so 40 gives 60 dip and 100
				// gives none. A value below 0 or above 100 puts the padding outside 0 to 100, and
				// the bar layout is hidden instead.
				int paddingRight = 100 - padding;
				if (paddingRight >= 0 && paddingRight <= 100) {
					layoutImageViewResidualValue.setPadding(0, 8,
							Utility.dip2px(paddingRight, context), 5);
				} else {
					layoutImageViewResidualValue.setVisibility(View.INVISIBLE);
				}
			}
		} else if (type == 23) {
			// Label
			TextView label = (TextView) view.findViewById(R.id.itemLabel);
			if (label != null) {
				String header = (String) item.map.get("header");
				if (header != null && !header.equals("")) {
					label.setText(header);
					label.setVisibility(View.VISIBLE);
				} else {
					label.setVisibility(View.GONE);
				}
			}
		} else {
			// Handles every remaining type: 1, 2, 3, 10, 15, 16, 17, 22, 27, 28, 29 and unlisted
			// ones. A selectable, visible item shows a telephone icon for the "dial" action and a
			// right arrow otherwise. Without one, type 22 hides the arrow with INVISIBLE to keep
			// its space, and other types collapse it with GONE.
			ImageView img = (ImageView) view.findViewById(R.id.arrow);
			if (img != null) {
				if (item.isSelectable() && item.visible == 0) {
					if (item.getAction().equals("dial") == true) {
						img.setImageResource(R.drawable.icon_telephone_selector);
						img.setVisibility(View.VISIBLE);
					} else {
						img.setImageResource(R.drawable.button_arrow_right_blue);
						img.setVisibility(View.VISIBLE);
					}
				} else {
					if (type == 22) {
						img.setVisibility(View.INVISIBLE);
					} else {
						img.setVisibility(View.GONE);
					}
				}
			}

			TextView text = (TextView) view.findViewById(R.id.itemText);
			if (item.visible == 0) {
				setPadding(text, item.getType());
				text.setVisibility(View.VISIBLE);
				// This check uses the full type, so a 16, 17 or 28 item that carries the 0x1000
				// flag takes the plain branch below without scaling.
				if (item.getType() == 16
						|| item.getType() == 17
						|| item.getType() == 28) {
					// squeeze long right-aligned text to fit 14 characters
					Spannable span = Spannable.Factory.getInstance()
							.newSpannable(Html.fromHtml(item.getValue()));
					// Length is taken after HTML parsing, so tags do not count. Text over 14
					// characters is narrowed to the width of 14: 20 characters give a scale of
					// 14/20 = 0.7, while 14 or fewer keep 1.0.
					int length = Html.fromHtml(item.getValue()).length();
					ScaleXSpan scale;
					if (length > 14) {
						scale = new ScaleXSpan((float) 14 / length);
					} else {
						scale = new ScaleXSpan(1.0f);
					}
					// scale is not yet attached to span, so this returns 0, and the span covers
					// the whole text with default flags.
					int flag = span.getSpanFlags(scale);
					span.setSpan(scale, 0, length, flag);
					text.setText(span, BufferType.SPANNABLE);
				} else {
					text.setText(Html.fromHtml(item.getValue()),
							BufferType.SPANNABLE);
				}
				// Only an unselectable type 22 row is greyed; every other row gets the white
				// color, which also resets a recycled view that was grey.
				if (item.isSelectable() == false && type == 22) {
					text.setTextColor(Color.GRAY);
				} else {
					text.setTextColor(context.getResources().getColor(R.color.text_color_white));
				}
			}
			else {
				text.setVisibility(View.GONE);
			}
			if (item.visible == 0
					&& (item.getExtra() != null && !item.getExtra().equals(""))) {
				TextView summary = (TextView) view
						.findViewById(R.id.itemSummary);
				if (summary != null) {
					setPadding(summary, item.getType());
					summary.setVisibility(View.VISIBLE);
					summary.setText(Html.fromHtml(item.getExtra()),
							BufferType.SPANNABLE);
					// Matches the text color rule above: grey for an unselectable type 22 row,
					// light gray for every other row.
					if (item.isSelectable() == false && type == 22) {
						summary.setTextColor(Color.GRAY);
					} else {
						summary.setTextColor(context.getResources()
								.getColorStateList(R.color.text_color_lightgray));
					}
				}
			} else {
				TextView summary = (TextView) view
						.findViewById(R.id.itemSummary);
				if (summary != null)
					summary.setVisibility(View.GONE);
			}
			// The icon is shown when the item has one and hidden otherwise, so a recycled view
			// does not keep the previous row's icon.
			if (item.getIcon() > 0) {
				ImageView iconImage = (ImageView) view
						.findViewById(R.id.itemIcon);
				if (iconImage != null) {
					iconImage.setImageResource(item.getIcon());
					iconImage.setVisibility(View.VISIBLE);
				}
			} else {
				ImageView iconImage = (ImageView) view
						.findViewById(R.id.itemIcon);
				if (iconImage != null)
					iconImage.setVisibility(View.GONE);
			}

			// Label
			TextView label = (TextView) view.findViewById(R.id.itemLabel);
			if (label != null) {
				String header = (String) item.map.get("header");
				if (header != null && !header.equals("")) {
					label.setText(header);
					label.setVisibility(View.VISIBLE);
				} else {
					label.setVisibility(View.GONE);
				}
			}
		}

		return view;
	}

	/**
	 * Rows whose item is not selectable do not respond to clicks in the list.
	 */
	@Override
	public boolean isEnabled(int position) {
		FormItem item = mItems.get(position);
		return item.isSelectable();
	}

	/**
	 * Returns true as soon as any item is checked; it returns false when no item is checked or the
	 * list is empty or null.
	 */
	public boolean isChecked() {
		int count = getCount();
		for (int i = 0; i < count; i++) {
			if (mItems.get(i).isChecked()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only the left padding changes, in raw pixels. It is 20 whenever the 0x1000 flag is set,
	 * whatever the low bits. Otherwise it is 0 for masked types 12, 18 and 19 or a type equal to
	 * 20, and 6 for the rest. For example, 0x100F gives 20 and 0x000F gives 6.
	 */
	void setPadding(View v, int type) {
		int defLeft = v.getPaddingLeft();
		int defRight = v.getPaddingRight();
		int defTop = v.getPaddingTop();
		int defBottom = v.getPaddingBottom();
		// items flagged with 0x1000 get a wider left indent
		if ((type & 0x1000) != 0) {
			v.setPadding(20, defTop, defRight, defBottom);
		} else {
			int maskedType = type & 0xfff;
			int left = 6;
			if (maskedType == 12) {
				left = 0;
			} else if (maskedType == 18) {
				left = 0;
			} else if (maskedType == 19) {
				left = 0;
			} else if (type == 20) {
				left = 0;
			}

			v.setPadding(left, defTop, defRight, defBottom);
		}
	}
}
