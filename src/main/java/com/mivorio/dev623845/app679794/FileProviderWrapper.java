package com.mivorio.dev623845.app679794;

import android.support.v4.content.FileProvider;

// Wrapper for FileProvider class
public class FileProviderWrapper extends FileProvider {
}
