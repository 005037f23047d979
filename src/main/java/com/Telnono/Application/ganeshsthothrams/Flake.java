/*
 * Models one falling flower: createFlake scales the source bitmap once to a random width of 16 to
 * 47 pixels, step moves and spins it by elapsed seconds, and draw rotates it about its own centre
 * before translating it into place. Callers pass one shared Matrix, which draw overwrites.
 */
package com.Telnono.Application.ganeshsthothrams;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

/** One falling flower, shared by FlakeView and the live wallpaper's engine. */
class Flake {
	float x, y, rotation, speed, rotationSpeed;
	int width, height;
	Bitmap bitmap;

	/** A flake of random size, speed and turning, at a random place in a view of that size. */
	static Flake createFlake(int viewWidth, int viewHeight, Bitmap original) {
		Flake flake = new Flake();
		flake.width = (int) (16 + Math.random() * 32);
		// Keeps the source's aspect ratio, truncated by integer division: width 30 on a 100x150
		// original gives height 45.
		flake.height = flake.width * original.getHeight() / original.getWidth();
		flake.x = (float) Math.random() * (viewWidth - flake.width);
		flake.y = (float) Math.random() * viewHeight - flake.height;
		flake.speed = 40 + (float) Math.random() * 120;
		flake.rotation = (float) Math.random() * 180 - 90;
		flake.rotationSpeed = (float) Math.random() * 90 - 45;
		flake.bitmap = Bitmap.createScaledBitmap(original, flake.width, flake.height, true);
		return flake;
	}

	/** Falls for secs seconds; past the bottom it comes back in at the top. */
	void step(float secs, int viewHeight) {
		y += speed * secs;
		if (y > viewHeight) {
			// Restarts a full height above the top edge so it slides back in instead of popping
			// into view.
			y = -height;
		}
		rotation += rotationSpeed * secs;
	}

	void draw(Canvas canvas, Matrix matrix) {
		matrix.setRotate(rotation, width / 2f, height / 2f);
		matrix.postTranslate(x, y);
		canvas.drawBitmap(bitmap, matrix, null);
	}
}
