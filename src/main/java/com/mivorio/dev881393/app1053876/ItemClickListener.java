/*
 * Receives a tap on a dashboard item, with the tapped view and its holder.
 */
package com.mivorio.dev881393.app1053876;

import android.view.View;

public interface ItemClickListener
{
	void onItemClick(View v, ItemViewHolder itemView);
}
