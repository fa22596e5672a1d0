/*
 * Subclass of the support library's FileProvider that adds nothing, so it behaves exactly like
 * FileProvider wherever it is registered.
 */
package com.mivorio.dev881393.app1053876;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper
		extends FileProvider 
{
}
