/*
 * Single-method callback that is handed an int position when invoked.
 */
package com.mivorio.dev623845.app679794;

public interface OnPhotoSelectedListener {
    void onPhotoSelected(int position);
}
