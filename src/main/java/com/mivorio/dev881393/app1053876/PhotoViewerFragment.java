package com.mivorio.dev881393.app1053876;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the photo pager: an asset photo with its title and caption.
 */
public class PhotoViewerFragment
		extends Fragment
{
	private static final String ARG_PATH = "path";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";
	private static final String ARG_CAPTIONS_SHOWN = "captions_shown";

	private PreferenceHelper preferences;

	public static PhotoViewerFragment newInstance(String path, String title, String caption,
			boolean captionsShown, PreferenceHelper preferences) {
		Bundle args = new Bundle();
		args.putString(ARG_PATH, path);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		args.putBoolean(ARG_CAPTIONS_SHOWN, captionsShown);

		PhotoViewerFragment fragment = new PhotoViewerFragment();
		fragment.setArguments(args);
		fragment.preferences = preferences;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
		Bundle args = getArguments();

		ImageView photo = view.findViewById(R.id.photo);
		Glide.with(this).load("file:///android_asset/" + args.getString(ARG_PATH)).into(photo);
		// A long press on the photo opens the activity's context menu.
		getActivity().registerForContextMenu(photo);

		((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
		((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
		showCaptions(view);
		return view;
	}

	/**
	 * The state is kept in the arguments, so that a page that the pager restores keeps it. The
	 * caption part has no animation: it changes at once, immediate or not.
	 */
	public void setCaptionsShown(boolean shown, boolean immediate) {
		getArguments().putBoolean(ARG_CAPTIONS_SHOWN, shown);
		if (getView() != null) {
			showCaptions(getView());
		}
	}

	private void showCaptions(View view) {
		view.findViewById(R.id.caption_layout)
				.setVisibility(getArguments().getBoolean(ARG_CAPTIONS_SHOWN) ? View.VISIBLE : View.GONE);
	}
}
