// Stand-in for the Nakamap chat SDK's resource lookup (no registry serves it): the app's resource id by type and name.
package com.melvodor.nakamap.sdk;

import android.content.Context;

public class ca {
	public static int a(String type, String name) {
		Context context = Nakamap.context;
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
