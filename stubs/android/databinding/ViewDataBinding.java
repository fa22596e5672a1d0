/*
 * Stand-in for the data binding runtime's ViewDataBinding, which no registry here serves: only the
 * members that the app calls, written from its callers.
 */
package android.databinding;

import android.view.View;

public abstract class ViewDataBinding {
	private final View root;

	protected ViewDataBinding(View root) {
		this.root = root;
	}

	public View getRoot() {
		return root;
	}
}
