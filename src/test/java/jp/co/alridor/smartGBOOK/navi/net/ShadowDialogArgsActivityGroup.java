package jp.co.alridor.smartGBOOK.navi.net;

import android.app.ActivityGroup;
import android.app.Dialog;
import android.os.Bundle;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * showDialog as Android runs it: Robolectric's asks only onCreateDialog(id), while the menu screens
 * (activity groups) build their dialogs in onCreateDialog(id, args), which Android calls; and it
 * prepares a dialog only when it first creates it, while Android calls onPrepareDialog before every
 * show (the map records there the wait dialog it closes later). removeDialog, too, dismisses the
 * dialog before it forgets it, as Android does (Robolectric's only forgets it, leaving it showing).
 */
@Implements(ActivityGroup.class)
public class ShadowDialogArgsActivityGroup extends ShadowActivityGroup {

	@Implementation
	@Override
	protected boolean showDialog(int id, Bundle args) {
		// The parent shadow's own id-to-dialog map, so that super.showDialog below finds the
		// dialog made here and does not make another.
		Map<Integer, Dialog> dialogs = ReflectionHelpers.getField(this, "dialogForId");
		Dialog dialog = dialogs.get(id);
		if (dialog == null) {
			dialog = ReflectionHelpers.callInstanceMethod(realActivity, "onCreateDialog",
					ClassParameter.from(int.class, id), ClassParameter.from(Bundle.class, args));
			if (dialog == null) {
				// onCreateDialog gave no dialog: nothing is cached, and showing fails.
				return false;
			}
			dialogs.put(id, dialog);
		}
		// Runs on every show, including the first, before super shows the dialog.
		ReflectionHelpers.callInstanceMethod(realActivity, "onPrepareDialog", ClassParameter.from(int.class, id),
				ClassParameter.from(Dialog.class, dialog), ClassParameter.from(Bundle.class, args));
		return super.showDialog(id, args);
	}

	@Implementation
	@Override
	protected void removeDialog(int id) {
		Map<Integer, Dialog> dialogs = ReflectionHelpers.getField(this, "dialogForId");
		Dialog dialog = dialogs.get(id);
		if (dialog != null) {
			// Dismissed first, because super only drops it from the map.
			dialog.dismiss();
		}
		super.removeDialog(id);
	}
}
