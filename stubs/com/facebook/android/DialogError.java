/* Stand-in for the Facebook SDK's DialogError, as DialogListener receives it. */
package com.facebook.android;

public class DialogError extends Throwable {
}
