/*
 * Provides a live wallpaper that repaints about every 40 ms while visible: drawFrame locks the
 * surface, draws, posts, then reschedules itself through a Handler, and visibility changes start
 * or stop that loop. Every frame, draw compares its positions with the static ones in Utilities
 * and reloads the god image, or the flower and eight new flakes, when they differ, so choices made
 * in the app show on the next frame.
 */
package com.Telnono.Application.ganeshsthothrams;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.util.ArrayList;

/** The player's god image, as the slide show left it, with the chosen flowers falling over it. */
public class LiveWallpaperService extends WallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new WallpaperEngine();
	}

	class WallpaperEngine extends Engine {
		private final Handler handler = new Handler();
		private final ArrayList<Flake> flakes = new ArrayList<Flake>();
		private final Matrix matrix = new Matrix();
		private Bitmap godBitmap;
		private int godPos = -1, flowerPos = -1;
		private long prevTime = SystemClock.uptimeMillis();
		private boolean visible;
		private final Runnable drawRunner = new Runnable() {
			public void run() {
				drawFrame();
			}
		};

		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			if (visible) {
				// Resetting prevTime keeps the flakes from jumping by the whole time the wallpaper
				// was hidden.
				prevTime = SystemClock.uptimeMillis();
				drawFrame();
			} else {
				handler.removeCallbacks(drawRunner);
			}
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			visible = false;
			handler.removeCallbacks(drawRunner);
		}

		private void drawFrame() {
			SurfaceHolder holder = getSurfaceHolder();
			Canvas canvas = holder.lockCanvas();
			if (canvas != null) {
				draw(canvas);
				holder.unlockCanvasAndPost(canvas);
			}
			// Removing before posting leaves at most one pending runner, even when
			// onVisibilityChanged calls drawFrame while one is already queued.
			handler.removeCallbacks(drawRunner);
			if (visible) {
				handler.postDelayed(drawRunner, 40);
			}
		}

		void draw(Canvas canvas) {
			if (godPos != Utilities.imagepos) {
				godPos = Utilities.imagepos;
				godBitmap = BitmapFactory.decodeResource(getResources(), Utilities.IMAGE_IDS[godPos]);
			}
			canvas.drawBitmap(godBitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
			// A null shared flowerBitmap forces the load even when flowerPos matches, and new
			// flakes take their place from the current canvas size.
			if (Utilities.flowerBitmap == null || flowerPos != Utilities.flowerPos) {
				flowerPos = Utilities.flowerPos;
				Utilities.flowerBitmap = BitmapFactory.decodeResource(getResources(), Utilities.FLOWER_IDS[flowerPos]);
				flakes.clear();
				for (int i = 0; i < 8; i++) {
					flakes.add(Flake.createFlake(canvas.getWidth(), canvas.getHeight(), Utilities.flowerBitmap));
				}
			}
			long now = SystemClock.uptimeMillis();
			for (Flake flake : flakes) {
				flake.step((now - prevTime) / 1000f, canvas.getHeight());
				flake.draw(canvas, matrix);
			}
			prevTime = now;
		}
	}
}
