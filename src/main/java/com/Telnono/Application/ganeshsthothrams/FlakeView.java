/*
 * Animates a list of Flakes over a view. An endless ValueAnimator serves only as a frame tick:
 * each tick measures real time since prevTime, steps every flake and invalidates, so onDraw paints
 * them with one shared Matrix. A size change discards and recreates eight flakes, because their
 * placement depends on the view's size. pause cancels the ticks; resume resets prevTime first so
 * the paused span is not applied as one long fall.
 */
package com.Telnono.Application.ganeshsthothrams;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.View;

import java.util.ArrayList;

/** The chosen flower falling over the player's screen. */
public class FlakeView extends View {

	final ArrayList<Flake> flakes = new ArrayList<Flake>();
	private final Bitmap flower;
	private final Matrix matrix = new Matrix();
	private final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
	private long prevTime;

	public FlakeView(Context context, Bitmap flower) {
		super(context);
		this.flower = flower;
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				long now = SystemClock.uptimeMillis();
				// Motion uses elapsed time, not the animator's fraction, so a flake keeps its
				// speed in pixels per second whatever the frame rate.
				float secs = (now - prevTime) / 1000f;
				prevTime = now;
				for (Flake flake : flakes) {
					flake.step(secs, getHeight());
				}
				invalidate();
			}
		});
		resume();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		flakes.clear();
		addFlakes(8);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Flake flake : flakes) {
			flake.draw(canvas, matrix);
		}
	}

	public int getNumFlakes() {
		return flakes.size();
	}

	public void addFlakes(int quantity) {
		for (int i = 0; i < quantity; i++) {
			flakes.add(Flake.createFlake(getWidth(), getHeight(), flower));
		}
	}

	public void subtractFlakes(int quantity) {
		for (int i = 0; i < quantity && !flakes.isEmpty(); i++) {
			flakes.remove(flakes.size() - 1);
		}
	}

	public void pause() {
		animator.cancel();
	}

	public void resume() {
		prevTime = SystemClock.uptimeMillis();
		animator.start();
	}
}
