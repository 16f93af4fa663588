/*
 * Handles the buttons of the rationale dialog shown by Gallery106787: OK asks again for
 * write-storage permission with the activity's stored request code, so the answer reaches its
 * onRequestPermissionsResult; other buttons do nothing.
 */
package com.mivorio.dev623845.app679794;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class StoragePermissionListener implements DialogInterface.OnClickListener {
	final Gallery106787 activity;

	StoragePermissionListener(final Gallery106787 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialogInterface, final int which) {
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				// request the permission again once the explanation was accepted
				ActivityCompat.requestPermissions(activity,
							new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
							activity.permissionRequestCode);
				break;
		}
	}
}
