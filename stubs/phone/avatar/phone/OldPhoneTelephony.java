/*
 * Part of the phone stand-in: the telephony of the old phones the app was written for, which
 * answer getNeighboringCellInfo with a list (empty when no neighbour is seen); the platform that
 * Robolectric runs answers null. Registered for tests and the start command in
 * robolectric.properties.
 */
package avatar.phone;

import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

@Implements(TelephonyManager.class)
public class OldPhoneTelephony extends ShadowTelephonyManager {
	@Implementation
	protected List<NeighboringCellInfo> getNeighboringCellInfo() {
		// Always returns an empty list, so no neighbouring cell is ever reported.
		return new ArrayList<NeighboringCellInfo>();
	}
}
