/*
 * Checks which of EbankAuthDialog's fields are visible in login mode for three pairs of
 * constructor flags, and after switching to the SMS or image code layout. shown() turns the
 * visibility of each view into a string of flags in FIELDS order, so one assertion covers all
 * eight views.
 */
package com.ralbemex.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.huishuakapa33.credit.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EbankAuthDialogTest {

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** "1" for each id shown with all its parents, "0" for each hidden. */
	private static String shown(EbankAuthDialog dialog, int... ids) {
		StringBuilder flags = new StringBuilder();
		for (int id : ids) {
			char flag = '1';
			// Walks from the view up through every parent that is a View, and any ancestor that is
			// not VISIBLE hides the field. An id that is not found gives null at once, so its flag
			// stays '1'.
			for (View view = dialog.findViewById(id); view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
				if (view.getVisibility() != View.VISIBLE) {
					flag = '0';
				}
			}
			flags.append(flag);
		}
		return flags.toString();
	}

	/**
	 * This order fixes each flag's place in the string; the last flag is commit_update.
	 */
	private static final int[] FIELDS = { R.id.edit_account, R.id.auth_pwd, R.id.keeppwd, R.id.attribute1,
			R.id.show_auth_code, R.id.nextstep_edittext, R.id.request_authcode, R.id.commit_update };

	@Test
	public void loginModeShowsTheFieldsTheCardNeeds() {
		// With (false, true) the first five fields and the last one show. (true, true) hides
		// account, password and keeppwd, and (false, false) hides attribute1 and show_auth_code.
		assertEquals("11111001", shown(new EbankAuthDialog(activity, false, true), FIELDS));
		assertEquals("00011001", shown(new EbankAuthDialog(activity, true, true), FIELDS));
		assertEquals("11100001", shown(new EbankAuthDialog(activity, false, false), FIELDS));
	}

	@Test
	public void codeModesShowOnlyTheirCodeFields() {
		EbankAuthDialog sms = new EbankAuthDialog(activity, false, true);
		sms.showSmsCodeLayout();
		// The SMS layout shows only nextstep_edittext, request_authcode and commit_update.
		assertEquals("00000111", shown(sms, FIELDS));

		EbankAuthDialog image = new EbankAuthDialog(activity, false, false);
		image.showImageCodeLayout();
		assertEquals("00001001", shown(image, FIELDS));
		image.hideAuthCode();
		// hideAuthCode hides show_auth_code, leaving only the commit button.
		assertEquals("00000001", shown(image, FIELDS));
	}
}
