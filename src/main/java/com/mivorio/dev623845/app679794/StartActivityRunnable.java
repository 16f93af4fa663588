/*
 * Defers starting an activity: run calls startActivity on the stored context with the stored
 * intent.
 */
package com.mivorio.dev623845.app679794;

import android.content.Context;
import android.content.Intent;

public final class StartActivityRunnable implements Runnable {
	private final Context context;
	private final Intent intent;

	public StartActivityRunnable(Context context, Intent intent) {
		this.context = context;
		this.intent = intent;
	}

	@Override
	public void run() {
		context.startActivity(intent);
	}
}
