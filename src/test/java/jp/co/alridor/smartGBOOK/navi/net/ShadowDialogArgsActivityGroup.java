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
 * (activity groups) build their dialogs in onCreateDialog(id, args), which Android calls.
 */
@Implements(ActivityGroup.class)
public class ShadowDialogArgsActivityGroup extends ShadowActivityGroup {

	@Implementation
	@Override
	protected boolean showDialog(int id, Bundle args) {
		Map<Integer, Dialog> dialogs = ReflectionHelpers.getField(this, "dialogForId");
		if (!dialogs.containsKey(id)) {
			Dialog dialog = ReflectionHelpers.callInstanceMethod(realActivity, "onCreateDialog",
					ClassParameter.from(int.class, id), ClassParameter.from(Bundle.class, args));
			if (dialog == null) {
				return false;
			}
			ReflectionHelpers.callInstanceMethod(realActivity, "onPrepareDialog", ClassParameter.from(int.class, id),
					ClassParameter.from(Dialog.class, dialog), ClassParameter.from(Bundle.class, args));
			dialogs.put(id, dialog);
		}
		return super.showDialog(id, args);
	}
}
