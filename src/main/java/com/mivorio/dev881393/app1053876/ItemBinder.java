package com.mivorio.dev881393.app1053876;

import android.content.Context;

/**
 * Gives a DashboardAdapter its entries and the way their bindings are filled.
 */
public interface ItemBinder
{
	ItemBindingUtils getItemBindingUtils();

	String[] getClassNamesArray(Context context);
}
