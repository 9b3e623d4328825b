/*
 * Drives the sign-up screen opened from the Home tab, checking account creation against the
 * /ws/common/reg codes, the order of the form's local checks, the signed-in guard, the
 * terms-of-use dialog and Facebook sign-up. Each test opens a fresh form with openSignUp, fills it
 * with fill, clicks sign-up and then reads toasts, field errors through error, the form's own
 * fields and the first tab group's history. Tests that reach the server poll with waitFor, since
 * the answer comes back later than the click.
 */
package com.brineria.insiderTips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.facebook.android.Facebook;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignUpTest extends AppTest {

	sign_up openSignUp() {
		click(home(), R.id.relative_signup);
		return (sign_up) firstTabScreen();
	}

	/**
	 * Types the same password into both password fields, so the confirmation differs only when a
	 * test retypes et_cpassword afterwards, as the mismatch case does.
	 */
	static void fill(sign_up form, String loginId, String email, String confirmEmail, String password, boolean terms) {
		type(form.getWindow().getDecorView(), R.id.et_loginid, loginId);
		type(form.getWindow().getDecorView(), R.id.et_email, email);
		type(form.getWindow().getDecorView(), R.id.et_cemail, confirmEmail);
		type(form.getWindow().getDecorView(), R.id.et_password, password);
		type(form.getWindow().getDecorView(), R.id.et_cpassword, password);
		((CheckBox) form.findViewById(R.id.checkBox1)).setChecked(terms);
	}

	/**
	 * Gives the field's error as a String, or null when none is set, so assertEquals can compare
	 * it with a literal.
	 */
	static String error(sign_up form, int field) {
		CharSequence error = ((EditText) form.findViewById(field)).getError();
		return error == null ? null : error.toString();
	}

	@Test
	public void signUpCreatesAnAccountThatCanSignIn() throws Exception {
		sign_up form = openSignUp();
		fill(form, "newbie", "newbie@example.com", "newbie@example.com", "horses9", true);
		click(form, R.id.btn_signup);
		waitFor(() -> form.isCompleted);

		assertEquals("Congratulations,you  have successfully created your Insider Tips account.", ShadowToast.getTextOfLatestToast());
		// One entry means the sign-up screen was taken off the first tab after success.
		assertEquals(1, FirstTab.group_FirstTab.history.size());
		// Signing in with the new credentials shows the user was stored, not only answered with
		// code 1.
		signIn("newbie", "horses9");
		assertEquals("Sign Out", label(Home.btn_sign_in));
	}

	@Test
	public void formMistakesAreShownBeforeAnythingIsSent() {
		sign_up form = openSignUp();
		click(form, R.id.btn_signup);
		// With every field empty the first message lands on the login field, so the checks run
		// from the top.
		assertEquals("Enter Login ID", error(form, R.id.et_loginid));

		fill(form, "newbie", "newbie@example.com", "other@example.com", "horses9", true);
		click(form, R.id.btn_signup);
		assertEquals("The email addresses you entered do not match.Please try again.", error(form, R.id.et_cemail));

		fill(form, "newbie", "newbie@example.com", "newbie@example.com", "horses9", true);
		// Overwrites only the confirmation after fill, so the emails match and only the passwords
		// differ.
		type(form.getWindow().getDecorView(), R.id.et_cpassword, "horses8");
		click(form, R.id.btn_signup);
		assertEquals("The passwords entered do not match.Please try again.", error(form, R.id.et_cpassword));

		fill(form, "newbie", "newbie@example.com", "newbie@example.com", "horses9", false);
		click(form, R.id.btn_signup);
		assertEquals("In order to complete your registration,you must first accept the Terms of Use", ShadowToast.getTextOfLatestToast());
		// pd is still null, so no progress dialog was created and none of the four mistakes got
		// past the local checks.
		assertEquals(null, form.pd);
	}

	@Test
	public void aCodeFromTheServerIsShownOnItsField() throws Exception {
		sign_up form = openSignUp();
		// punter is already a user, so registration stops at code 7, which comes before the email
		// and password checks.
		fill(form, "punter", "someone@example.com", "someone@example.com", "horses9", true);
		click(form, R.id.btn_signup);
		waitFor(() -> !form.pd.isShowing());

		assertEquals(7, form.error_no);
		assertEquals("Unfortunately this Login ID is already taken.Please select a new ID and try again.", error(form, R.id.et_loginid));
		assertFalse(form.isCompleted);
	}

	@Test
	public void signedInTheSignUpRowSaysYouAlreadyLogin() throws Exception {
		signIn("punter", "secret1");
		click(home(), R.id.relative_signup);
		assertEquals("You already login", ShadowToast.getTextOfLatestToast());
		// No screen was pushed onto the first tab.
		assertEquals(1, FirstTab.group_FirstTab.history.size());
	}

	@Test
	public void termsOfUseShowTheTermsPageUntilOk() {
		sign_up form = openSignUp();
		click(form, R.id.textView9);
		Dialog terms = ShadowDialog.getLatestDialog();

		WebView page = (WebView) terms.findViewById(R.id.webView1);
		assertEquals(MainActivity.root_url + "index/iphone-terms-of-use", shadowOf(page).getLastLoadedUrl());
		terms.findViewById(R.id.btn_ok).performClick();
		assertFalse(terms.isShowing());
	}

	@Test
	public void facebookSignUpSignsInAndGoesBackHome() throws Exception {
		// Without this account, authorize answers onCancel; with it, a session opens and
		// onComplete runs.
		Facebook.signIn("fan@example.com", "Race Fan");
		sign_up form = openSignUp();
		click(form, R.id.btn_fb);
		// Waits for both the login flag and the first tab's history to be back to one screen.
		waitFor(() -> Insider_tips_tab.login && FirstTab.group_FirstTab.history.size() == 1);

		assertEquals(1, SubActivityFlag.check_master);
		assertEquals("Sign Out", label(Home.btn_sign_in));
	}
}
