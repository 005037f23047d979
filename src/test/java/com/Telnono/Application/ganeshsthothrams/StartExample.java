/*
 * Launches whichever activity the package manager reports as the launcher, under Robolectric with
 * native graphics, lets the slide show's first tick arrive, and saves a PNG of the window for
 * inspection. Songs report 60 seconds, so player setup has a duration.
 */
package com.Telnono.Application.ganeshsthothrams;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Starts the app under Robolectric as the launcher would and writes its screen to target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.Telnono.Application.ganeshsthothrams");
		Class<? extends Activity> screen = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();
		// The slide timer runs on its own thread, so a real sleep is needed, and idling then runs
		// what it posted.
		Thread.sleep(1500);
		shadowOf(getMainLooper()).idle();
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		// The first slide slides in from its first drawn frame on.
		decor.draw(new Canvas(bitmap));
		// The first draw starts the slide-in; 1500 ms of looper time lets it finish before the
		// second draw captures the settled frame.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
		decor.draw(new Canvas(bitmap));
		// Relative to the working directory the test runs in.
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to " + png.getAbsolutePath());
	}
}
