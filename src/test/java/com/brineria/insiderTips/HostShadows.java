package com.brineria.insiderTips;

import android.app.Activity;
import android.app.ActivityGroup;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host settings (robolectric.properties) that make Robolectric run TabActivity, ActivityGroup and
 * LocalActivityManager as a device does.
 */
public class HostShadows {

	/** LocalActivityManager.startActivity fails on the SDK sandbox check without this. */
	@Implements(className = "com.android.sdksandbox.flags.Flags", isInAndroidSdk = false)
	public static class SdkSandboxFlags {
		@Implementation
		protected static boolean sandboxActivitySdkBasedContext() {
			return false;
		}
	}

	/** The real TabHost, which starts each tab's Intent content. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** A child activity's parent is its group, as on a device. */
	@Implements(Activity.class)
	public static class ParentOfActivity extends ShadowActivity {
		@Implementation
		protected Activity getParent() {
			return ReflectionHelpers.getField(realActivity, "mParent");
		}
	}

	@Implements(ActivityGroup.class)
	public static class ParentOfActivityGroup extends ParentOfActivity {
	}
}
