/*
 * Displays the launching Intent's "message" extra in a dialog that back and outside taps cannot
 * dismiss, so the OK button is the only way out; OK finishes the hosting activity.
 */
package com.brineria.insiderTips;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Shows the extra "message" in an alert dialog; OK closes it.
 */
public class Common_Alert_Dialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AlertDialog.Builder(this)
				.setMessage(getIntent().getStringExtra("message"))
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
	}
}
