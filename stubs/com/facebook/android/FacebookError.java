/* Stand-in for the Facebook SDK's FacebookError, as DialogListener receives it. */
package com.facebook.android;

public class FacebookError extends RuntimeException {
}
