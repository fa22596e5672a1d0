/*
 * Starts the app the way the launcher would, through the package manager's launch intent. It then
 * draws the resulting window into a PNG and walks the view tree to print the toolbar title and
 * each visible text.
 */
package com.mivorio.dev881393.app1053876;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: starts the manifest's launcher activity as a phone would, through
 * resume, saves a picture of its window as target/start.png and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		// setup() takes the activity through create, start and resume, so the window is laid out
		// before it is drawn.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		View window = activity.getWindow().getDecorView();
		// At w360dp-h640dp and xhdpi (twice mdpi) the window is about 720x1280 pixels.
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		// The target directory must already exist, or this throws FileNotFoundException.
		FileOutputStream out = new FileOutputStream("target/start.png");
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		System.out.println("Started " + launcher.getSimpleName() + "; picture: target/start.png");
		print(window);
	}

	private static void print(View view) {
		// Skips invisible and gone views together with everything inside them.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Toolbar is checked before ViewGroup because a Toolbar is itself a ViewGroup; this way
		// its title prints once and its children are not walked.
		if (view instanceof Toolbar) {
			System.out.println("Toolbar title: " + ((Toolbar) view).getTitle());
		}
		else if (view instanceof TextView) {
			System.out.println("Entry: " + ((TextView) view).getText());
		}
		else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
