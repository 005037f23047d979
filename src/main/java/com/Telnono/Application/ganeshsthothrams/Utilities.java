/*
 * Holds the image and flower resource lists and the selected positions as static state read by the
 * player screen and the live wallpaper, plus time arithmetic for the playback bar.
 */
package com.Telnono.Application.ganeshsthothrams;

import android.graphics.Bitmap;

import java.util.Locale;

public class Utilities {

	/** The god images of the slide show; the player and the live wallpaper show IMAGE_IDS[imagepos]. */
	public static int[] IMAGE_IDS = { R.drawable.god1, R.drawable.god2, R.drawable.god3 };
	/** The falling flowers, in the order of the flower dialog; flowerPos is the chosen one. */
	public static int[] FLOWER_IDS = { R.drawable.flower_r, R.drawable.pink_r, R.drawable.voilet_r, R.drawable.yellow_r, R.drawable.mixed_r, R.drawable.li8_r,
			R.drawable.all_r };
	public static Bitmap godImageBitmap, flowerBitmap, flakeBitmap;
	public static int imagepos = 0, flowerPos = 0;

	/** "m:ss", or "h:mm:ss" from an hour on. */
	public String milliSecondsToTimer(long milliseconds) {
		long hours = milliseconds / 3600000;
		long minutes = milliseconds % 3600000 / 60000;
		// Each unit truncates, so 65999 ms shows as 1:05 and 3723000 ms as 1:02:03.
		long seconds = milliseconds % 60000 / 1000;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%d:%02d", minutes, seconds);
	}

	/** The whole percent of totalDuration that currentDuration has played. */
	public int getProgressPercentage(long currentDuration, long totalDuration) {
		// Multiplies before dividing so truncation happens once: 1500 of 6000 gives 25. A zero
		// totalDuration throws ArithmeticException.
		return (int) (currentDuration * 100 / totalDuration);
	}

	/** The milliseconds at progress percent of totalDuration. */
	public int progressToTimer(int progress, int totalDuration) {
		// The long cast keeps progress times totalDuration from overflowing int for long tracks;
		// 25 percent of 6000 gives 1500.
		return (int) ((long) progress * totalDuration / 100);
	}
}
