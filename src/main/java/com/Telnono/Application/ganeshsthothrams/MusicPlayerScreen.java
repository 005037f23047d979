/*
 * Plays a fixed list of raw audio tracks with play/pause, previous/next, a seek bar refreshed
 * every 100 ms and a repeat count picked from a dialog, while a Timer-driven slideshow, two
 * one-shot sound effects and a falling-flower overlay run beside it. All track changes go through
 * playSong, which swaps the shared player mp and records position; onCompletion then reads
 * counter_repeat, counterArray and counter to decide whether to replay. A phone-state listener,
 * registered on each play tap, pauses mp during calls and resumes it afterwards. The Timer thread
 * hands slideshow work to the main thread through a Handler, and onDestroy cancels the timer and
 * unregisters the listener.
 */
package com.Telnono.Application.ganeshsthothrams;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ScaleXSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own click, seek-bar and completion listener, so onClick, the tracking
 * callbacks and onCompletion all act on the same mp and state fields.
 */
public class MusicPlayerScreen extends MenuActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener {

	private static final int REQUEST_CODE = 1;
	private static final int RESULT_LOAD_FRAMES = 2;
	/**
	 * Player for the ghanta sound; each tap replaces it with a new player that releases itself
	 * when the sound ends.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Player for the shanku sound, built the same way; onStop releases it only while it is still
	 * playing.
	 */
	private MediaPlayer mediaPlayer_shanku;
	private TelephonyManager telephonyManager;
	private int total;
	/**
	 * Eight raw track ids; R.raw.best appears at both index 1 and index 4, so those two indexes
	 * play the same track. Index 7 is the last one, where next/previous wrap.
	 */
	Integer[] songsList = { R.raw.ad, R.raw.best, R.raw.feel, R.raw.godfather,R.raw.best,R.raw.birth, R.raw.come_out, R.raw.dead };
	/**
	 * currentindex follows next/previous and the song dialog; position, set by playSong, is what
	 * play, repeat and the wallpaper intent use.
	 */
	int currentindex = 0, progress = 0, count = 0;
	/**
	 * MEDIA_EXISTS is stored in media_exists, not in mediastate; mediastate only ever holds
	 * MEDIA_IDLE, MEDIA_RUNNING or MEDIA_PAUSED.
	 */
	private final int MEDIA_EXISTS = -1;
	private final int MEDIA_IDLE = 0;
	private final int MEDIA_RUNNING = 1;
	private final int MEDIA_PAUSED = 2;
	// mediastate stores the current state of the Media Player
	private int mediastate = MEDIA_IDLE;
	// media_exists = MEDIA_EXISTS once playback has been started
	private int media_exists = 0;
	/**
	 * Main player, created empty in onCreate and replaced by each playSong or
	 * playSongShowingDurations call, so it is non-null from onCreate on.
	 */
	private MediaPlayer mp;
	/**
	 * Runs mUpdateTimeTask on the main thread for the seek bar and time labels.
	 */
	private Handler mHandler = new Handler();
	private Utilities utils;
	private int seekForwardTime = 5000;
	private int seekBackwardTime = 5000;
	private int seekRefreshTime = 30000;
	private int currentSongIndex = 0;
	private boolean isShuffle = false;
	private boolean isRepeat = false;

	ImageView imgPlay, imgbackward, imgforward, ganta_btn, shanku_btn,slidingimage, imageView, flower_img, imgincrease;
	Typeface fontface;
	TextView title_text, songCurrentDurationLabel, songTotalDurationLabel,counter_text;
	Button wall_paper_btn, repeat_btn;
	Resources resources;
	/**
	 * Static, so position is shared by every instance of this activity.
	 */
	static int width, height, position;
	String sample;
	Dialog dialog, choose_songs, choose_repeat;
	Intent intent;
	SeekBar seekBar;
	Timer timer;
	/**
	 * The slideshow's first image change comes 1000 ms after onCreate, then one every 8000 ms.
	 */
	int delay = 1000, period = 8000;
	Runnable runnable;
	int currentimageindex = 0;
	/**
	 * Set only when the call listener itself paused playing audio, so the end of a call resumes
	 * playback only in that case.
	 */
	private boolean isPausedInCall = false;
	int length = 0;
	/**
	 * Index of the chosen row in the repeat dialog, 0 to 6; it also preselects that row and
	 * indexes counterArray.
	 */
	int counter_repeat;
	public static String IS_PLAYING = "false";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();


		setContentView(R.layout.activity_musicplayerscreen);
		resources = getResources();
		imgPlay = findViewById(R.id.lblimgplay);
		imgbackward = findViewById(R.id.lblimgback);
		imgforward = findViewById(R.id.lblimgforward);
		songCurrentDurationLabel = findViewById(R.id.songCurrentDurationLabel);
		songTotalDurationLabel = findViewById(R.id.songTotalDurationLabel);
		seekBar = findViewById(R.id.progress);
		wall_paper_btn = findViewById(R.id.wall_btn);
		shanku_btn = findViewById(R.id.lblimg_shanku);
		ganta_btn = findViewById(R.id.lblimgganta);
		title_text = findViewById(R.id.title);
		repeat_btn=findViewById(R.id.lblbtnrepeat);
		flower_img=findViewById(R.id.lblimgflower);
		imgincrease=findViewById(R.id.lblimgincrease);
		slidingimage=findViewById(R.id.imageView);
		// Shows IMAGE_IDS[0] at once; since currentimageindex is still 0, the first timer tick
		// shows the same image again, this time sliding in.
		Drawable img1 = getResources().getDrawable(Utilities.IMAGE_IDS[0]);
		// Setting the static field to null only drops the reference; the bitmap is not recycled
		// here.
		if (Utilities.godImageBitmap != null && !Utilities.godImageBitmap.isRecycled()) {
			Utilities.godImageBitmap = null;
		}
		Utilities.godImageBitmap = drawableToBitmap(img1);

		slidingimage.setImageBitmap(Utilities.godImageBitmap);
		
		counter_text=findViewById(R.id.counter);
		
		fontface = Typeface.createFromAsset(getAssets(), "font/pristina.ttf");
		title_text.setTypeface(fontface, Typeface.BOLD);
		title_text.setText(setSpan(title_text.getText().toString().trim()));
		
		repeat_btn.setTypeface(fontface);
		
		counter_text.setTypeface(fontface, Typeface.BOLD);
		counter_text.setText(setSpan(counter_text.getText().toString().trim()));
		
		flower_img.setImageResource(R.drawable.flower);
		

		wall_paper_btn.setOnClickListener(this);
		ganta_btn.setOnClickListener(this);
		shanku_btn.setOnClickListener(this);
		repeat_btn.setOnClickListener(this);
		// A freshly built player is not playing, so the check below takes the else branch.
		mp = new MediaPlayer();
		utils = new Utilities();
		sample = "1";
		if (mp.isPlaying()) {
			mp.release();
			System.out.println("media playing");
		} else {
			System.out.println("media playing in else block");
		}
		// Listeners
		seekBar.setOnSeekBarChangeListener(this);
		imgPlay.setOnClickListener(this);
		imgbackward.setOnClickListener(this);
		imgforward.setOnClickListener(this);
		// Slide show codes
		final Handler mHandler = new Handler();
		final Runnable mUpdateResults = new Runnable() {
			public void run() {

				try {
					AnimateandSlideShow();
				} catch (java.lang.OutOfMemoryError e) {
					if (Utilities.flowerBitmap != null && !Utilities.flowerBitmap.isRecycled()) {
						Utilities.flowerBitmap = null;
					}

				} catch (Exception e) {
				}
				
				
			}
		};

		timer = new Timer();

		// Fixed-rate schedule: the first run comes after delay and the rest every period;
		// timer.cancel in onDestroy stops it.
		timer.scheduleAtFixedRate(new TimerTask() {

			public void run() {

				mHandler.post(mUpdateResults);

			}

		}, delay, period);
	
		
	}

	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.lblbtnrepeat:
			
			System.out.println("click on repeat button");
			// Row index maps to counterArray: row 2, 11 times, reads 11; rows 0 and 1 are handled
			// directly in onCompletion.
			final CharSequence[] items = { "Repeat off", "Repeat \u221E times", "Repeat 11 times", "Repeat 21 times", "Repeat 28 times", "Repeat 51 times", "Repeat 108 times" };
			SpannableStringBuilder ssb = new SpannableStringBuilder("Select Repeat count...");
			StyleSpan bss = new StyleSpan(android.graphics.Typeface.ITALIC); 
			ScaleXSpan scalessb = new ScaleXSpan(1.0f); 
			// The italic and the unit-scale span cover only the first five characters of the
			// title.
			ssb.setSpan(bss, 0, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			ssb.setSpan(scalessb, 0, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
			builder.setTitle(ssb);
			// The preselected row is the repeat mode in force.
			builder.setSingleChoiceItems(items, counter_repeat, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					// Choosing a row restarts the track at position from the start through
					// playSong, even from pause or idle; counter is not reset here.
					songTotalDurationLabel.setVisibility(View.VISIBLE);
					songCurrentDurationLabel.setVisibility(View.VISIBLE);
					repeat_btn.setText(items[item]);
					counter_repeat=item;
					defaultChosenItem=item;
					if(mp!=null){
						playSong(position);
					}
					// A single-choice list does not close the dialog on its own, so it is
					// dismissed here.
					choose_repeat.dismiss();
				}
			});
		choose_repeat=	builder.create();
		choose_repeat.show();
			
			
			break;
		case R.id.lblimg_shanku:
			// Each tap builds a player from R.raw.shanku and starts it; its completion listener
			// releases that same player when the sound ends.
			mediaPlayer_shanku = new MediaPlayer();
			mediaPlayer_shanku.release();
			mediaPlayer_shanku = MediaPlayer.create(this, R.raw.shanku);
			mediaPlayer_shanku.start();
			mediaPlayer_shanku.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				public void onCompletion(MediaPlayer mp) {
					mp.release();

				}
			});
			break;
		// Previous wraps: at index 0 it plays songsList[7] and sets currentindex to 7. playSong
		// runs first, so position is already updated.
		case R.id.lblimgback:
			// check if previous track is there
			if (currentindex > 0) {
				// play previous song
				playSong(currentindex - 1);
				currentindex = currentindex - 1;
			} else {
				// play last song
				playSong(songsList.length - 1);
				currentindex = songsList.length - 1;
			}

			break;

		// Next wraps: at index 7 it plays songsList[0] and sets currentindex to 0.
		case R.id.lblimgforward:
			// check if next track is there
			if (currentindex < (songsList.length - 1)) {
				playSong(currentindex + 1);
				currentindex = currentindex + 1;
			} else {
				playSong(0);
				currentindex = 0;
			}

			break;
		// Same pattern as the shanku case, using R.raw.ghanta and the mediaPlayer field.
		case R.id.lblimgganta:
			mediaPlayer = new MediaPlayer();
			mediaPlayer.release();
			mediaPlayer = MediaPlayer.create(this, R.raw.ghanta);
			mediaPlayer.start();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				public void onCompletion(MediaPlayer mp) {
					mp.release();

				}
			});
			break;
		case R.id.lblimgplay:

			// Three-way toggle on mediastate: running pauses, paused resumes from the same point,
			// idle starts the track at position.
			if (mediastate == MEDIA_RUNNING) {
				// Code to pause the MediaPlayer
				if (mp != null) {
					mp.pause();
					mediastate = MEDIA_PAUSED;
					imgPlay.setImageResource(R.drawable.play);
				}
			} else if (mediastate == MEDIA_PAUSED) {
				/* Resume the MediaPlayer from the point where it was paused */
				mp.start();
				imgPlay.setImageResource(R.drawable.pause);
				media_exists = MEDIA_EXISTS;
				mediastate = MEDIA_RUNNING;
			} else {
				// Start playback of the current song from the beginning
				playSongShowingDurations(position);
				imgPlay.setImageResource(R.drawable.pause);
				media_exists = MEDIA_EXISTS;
				mp.start();
				mediastate = MEDIA_RUNNING;
			}

			/* Starting the PhoneStateListener on playing of media */
			telephonyManager = (TelephonyManager) this.getSystemService(this.TELEPHONY_SERVICE);
			Log.v("tag", "startListener");
			// A new listener is created and registered on every tap of play, after the earlier one is
			// unregistered. onDestroy unregisters the one held in phoneStateListener with LISTEN_NONE.
			if (phoneStateListener != null)
				telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			phoneStateListener = new PhoneStateListener() {

				@Override
				public void onCallStateChanged(int state, String incomingNumber) {
					Log.v("tag", "starting call state change Listener");
					switch (state) {

					// Ringing and off-hook both pause, but only if audio is playing. mediastate
					// and the play icon stay as they were during the call.
					case TelephonyManager.CALL_STATE_OFFHOOK:
					case TelephonyManager.CALL_STATE_RINGING:
						if (mp != null && mp.isPlaying()) {
							pauseMedia();
							isPausedInCall = true;
						}
						break;

					// Resumes only after a call-triggered pause, and clears the flag first so a
					// later idle event does nothing.
					case TelephonyManager.CALL_STATE_IDLE:
						if ((mp != null) && isPausedInCall) {
							isPausedInCall = false;
							playMedia();
						}
						break;
					}
				}
			};
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
			break;

		case R.id.wall_btn:
			Intent intent = new Intent();

			// From API 16 on, the intent opens the preview of LiveWallpaperService directly; older
			// versions get the general live-wallpaper chooser.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
				intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, LiveWallpaperService.class));
			} else {
				intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
			}
			System.out.println("position is " + position);
			intent.putExtra("EXTRA_ID", position);
			// REQUEST_CODE is the value onActivityResult checks for.
			startActivityForResult(intent, REQUEST_CODE);
			break;

		default:
			break;
		}
	}

	/**
	 * Releases the current player before building the next one from songsList[index], then marks
	 * playback as running and restarts the 100 ms refresh. Registering this activity as completion
	 * listener is what lets onCompletion apply the repeat mode. An index outside 0 to 7 throws
	 * outside the caught exceptions.
	 */
	public void playSong(int index) {
		// Play selected song
		try {

			mp.release();
			mp = MediaPlayer.create(this, songsList[index]);
			mp.start();
			position = index;
			mediastate = MEDIA_RUNNING;
			media_exists = MEDIA_EXISTS;
			imgPlay.setImageResource(R.drawable.pause);

			// Updating progress bar
			seekBar.setProgress(0);
			// Max 100 because the bar shows a percentage from getProgressPercentage.
			seekBar.setMax(100);
			mp.setOnCompletionListener(this);
			updateProgressBar();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same swap as playSong but also shows the time labels; it leaves position and the state
	 * fields for the caller to set.
	 */
	public void playSongShowingDurations(int index) {
		// Play selected song
		try {
			mp.release();
			mp = MediaPlayer.create(this, songsList[index]);
			mp.start();
			imgPlay.setImageResource(R.drawable.pause);
			songTotalDurationLabel.setVisibility(View.VISIBLE);
			songCurrentDurationLabel.setVisibility(View.VISIBLE);
			// Updating progress bar
			seekBar.setProgress(0);
			seekBar.setMax(100);
			mp.setOnCompletionListener(this);
			updateProgressBar();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Update timer on seekbar
	 * */
	public void updateProgressBar() {
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	/**
	 * Refreshes the duration labels and the seek bar every 100 ms
	 * */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			try {
				long totalDuration = mp.getDuration();
				long currentDuration = mp.getCurrentPosition();
				// Displaying Total Duration time
				songTotalDurationLabel.setText("" + utils.milliSecondsToTimer(totalDuration));
				// Displaying time completed playing
				songCurrentDurationLabel.setText("" + utils.milliSecondsToTimer(currentDuration));
				// Updating progress bar
				int progress = utils.getProgressPercentage(currentDuration, totalDuration);
				seekBar.setProgress(progress);
				// Run again after 100 milliseconds
				mHandler.postDelayed(this, 100);
			} catch (Exception ex) {

			}
		}
	};

	/**
	 * Left empty: a drag takes effect only on release, in onStopTrackingTouch.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {

	}

	/**
	 * When user starts moving the progress handler
	 * */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// remove message Handler from updating progress bar
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	/**
	 * When user stops moving the progress hanlder
	 * */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

		// Stops the refresh, converts the 0–100 bar value to ms with progressToTimer, seeks there
		// and restarts the refresh.
		mHandler.removeCallbacks(mUpdateTimeTask);
		int totalDuration = mp.getDuration();
		currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);

		mp.seekTo(currentPosition);
		// update timer progress again
		updateProgressBar();

		// A drag to the very end, where the converted position equals the duration, restarts the
		// track from 0 instead.
		if (totalDuration == currentPosition) {

			seekBar.setProgress(0);
			currentPosition = 0;

			mp.seekTo(currentPosition);
			mp.start();
			updateProgressBar();

		}

	}

	/**
	 * Slide-in animation length in ms, reset to 1000 when each animation ends.
	 */
	int duration = 1000;

	@Override
	public void onCompletion(MediaPlayer mp) {
		// counter_repeat 0 means repeat off, 1 means repeat forever, and 2 to 6 look up
		// counterArray.
		if (counter_repeat == 0) {
			// after completion of song position is set back to zero(0)
			Log.v("counter 0", counter + "");
			// this.mp is the field; the parameter named mp shadows it. mediastate ends as
			// MEDIA_PAUSED, so the next play tap calls start on the finished player.
			if (this.mp != null) {
				mediastate = MEDIA_RUNNING;
				counter_text.setText("Counter : "+0);
				updateProgressBar();
				seekBar.setProgress(0);
				seekBar.setMax(100);
				imgPlay.setImageResource(R.drawable.play);
				mediastate = MEDIA_PAUSED;
				IS_PLAYING = "false";
			}

		} else if (counter_repeat == 1) {
			// Infinite mode replays the track at position on every completion and leaves counter
			// untouched.
			playSong(position);

		} else {
			Log.v("counter in else ", counter + "" + "counter repeat " + counter_repeat);
			// counter is compared before it is incremented. Starting from 0 with a limit of 11,
			// the song is replayed 11 times after the first play; then counter goes back to 0.
			if (counterArray[counter_repeat] > counter) {
				System.out.println("repeat counter " + counterArray[counter_repeat]);
				playSong(position);
				counter++;
				counter_text.setText("Counter : "+counter);

			} else {
				// Limit reached: counter returns to 0 and the screen shows the stopped state,
				// ready for a new run.
				Log.v("counter  if else ", counter + "");
				counter = 0;
				mediastate = MEDIA_PAUSED;
				counter_text.setText("Counter : "+0);
				seekBar.setProgress(0);
				seekBar.setMax(100);
				imgPlay.setImageResource(R.drawable.play);
				updateProgressBar();
			}

		}

	}

	/**
	 * Replays done so far in the current finite repeat run, shown in counter_text.
	 */
	int counter = 0;

	/**
	 * Indexed by counter_repeat; onCompletion reads it only for rows 2 to 6, since rows 0 and 1
	 * are handled first.
	 */
	int[] counterArray = { 0, 1, 11, 21, 28, 51, 108 };
	/**
	 * Preselected row of the song dialog; the repeat and flower dialogs also write it.
	 */
	int defaultChosenItem=0;

	private PhoneStateListener phoneStateListener;

	int flowerPos = 0;

	/**
	 * Only the flake animation pauses here; audio keeps playing.
	 */
	@Override
	protected void onPause() {
		System.out.println("on pause...............................");

		try {
			if (flakeView != null) {
				flakeView.pause();
			}
		} catch (Exception ex) {

		}

		super.onPause();
	}

	/**
	 * Last seek target in ms, set in onStopTrackingTouch.
	 */
	int currentPosition = 0;

	/* Method to start or resume Media */
	public void playMedia() {
		Log.v("tag", "Paused");
		if (!mp.isPlaying()) {
			mp.start();
		}
	}

	/* Method to pause Media */
	private void pauseMedia() {
		if (mp.isPlaying()) {
			mp.pause();
		}
	}

	/**
	 * Releases the shanku player only while it is still playing; mp and the ghanta player are left
	 * as they are.
	 */
	@Override
	protected void onStop() {

		System.out.println(" on stop ");
		try {
			if (mediaPlayer_shanku != null) {
				try {
					if (mediaPlayer_shanku.isPlaying()) {
						mediaPlayer_shanku.release();
					}
				} catch (IllegalStateException e) {
				}
			}
		} catch (Exception e) {
		}

		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Releases mp only once playback has been started, which is when media_exists is set to MEDIA_EXISTS.
		if ((mp != null) && (media_exists == MEDIA_EXISTS))
			mp.release();
		// Stops further slideshow posts from the Timer thread.
		timer.cancel();
		if (phoneStateListener != null) {
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		super.onDestroy();
	}

	private void AnimateandSlideShow() {

		// Cycles through Utilities.IMAGE_IDS and wraps back to index 0 once the index reaches the
		// array length.
		if (currentimageindex < Utilities.IMAGE_IDS.length) {
			// Utilities.imagepos mirrors the index being shown, in the shared Utilities class.
			Utilities.imagepos = currentimageindex;
			Drawable img1 = getResources().getDrawable(Utilities.IMAGE_IDS[currentimageindex]);
			if (Utilities.godImageBitmap != null && !Utilities.godImageBitmap.isRecycled()) {
				Utilities.godImageBitmap = null;
			}
			Utilities.godImageBitmap = drawableToBitmap(img1);

			slidingimage.setImageBitmap(Utilities.godImageBitmap);
			currentimageindex++;
		} else {
			// Example with N images: after index N-1 is shown, currentimageindex is N, so this
			// branch shows index 0 and leaves the index at 1.
			currentimageindex = 0;
			Utilities.imagepos = currentimageindex;
			Drawable img1 = getResources().getDrawable(Utilities.IMAGE_IDS[currentimageindex]);
			if (Utilities.godImageBitmap != null && !Utilities.godImageBitmap.isRecycled()) {
				Utilities.godImageBitmap = null;
			}
			Utilities.godImageBitmap = drawableToBitmap(img1);

			slidingimage.setImageBitmap(Utilities.godImageBitmap);
			currentimageindex++;
		}
		slidingimage.startAnimation(inFromRightAnimation());

	}

	private Animation inFromRightAnimation() {

		// Starts one parent width to the right and slides to the normal place, with no vertical
		// move, speeding up as it goes.
		Animation inFromRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		inFromRight.setDuration(duration);
		inFromRight.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				animation.setDuration(duration);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				duration = 1000;
			}
		});
		return inFromRight;
	}



	FlakeView flakeView;
	private RelativeLayout mRootLayout;
	String[] flower_names;

	
	/**
	 * The chosen row index goes straight to playSong, so row 0 plays songsList[0] and row 1 plays
	 * songsList[1].
	 */
	public void onClickMoreSongs(View v) {
		CharSequence[] songs_name = { "shiva_thandava.mp3", "shanku.mp3" };
		AlertDialog.Builder builder=new AlertDialog.Builder(v.getContext());
			builder.setTitle("Select Song...");
		builder.setSingleChoiceItems(songs_name, defaultChosenItem, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				defaultChosenItem=item;
				playSong(item);
				currentindex = item;
				choose_songs.dismiss();
			
			}
		});
		
		
		choose_songs=builder.create();
		
		
		choose_songs.show();

	}

	public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);

		if (requestCode == REQUEST_CODE) {
			System.out.println("wallper");
			if (dialog != null) {
				dialog.dismiss();
			}

		}

	}

	/**
	 * A BitmapDrawable hands back its own bitmap; any other drawable is drawn into a new ARGB_8888
	 * bitmap of its intrinsic size. Drawables with no intrinsic size report -1, which createBitmap
	 * rejects.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {

		// If drawable is already a bitmap then nothing to do here
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Shows seven flower choices with icons; a choice sets the small flower image and rebuilds the
	 * falling-flower overlay from it.
	 */
	public void onClickFlower(View v) {
		final Item[] Items = { new Item("Pink Flowers", R.drawable.flower_r), new Item("Mixed pink Flowers", R.drawable.pink_r), new Item("Voilet Flowers", R.drawable.voilet_r),
				new Item("Yellow Flowers", R.drawable.yellow_r), new Item("Mixed Yellow Flowers", R.drawable.mixed_r), new Item("Marroon Flowers", R.drawable.li8_r),
				new Item("All Color Flowers", R.drawable.all_r) };
		flower_names = new String[] { "pink flower", "lihgt gray flower" };
		SpannableStringBuilder ssb = new SpannableStringBuilder("Flowers");
		StyleSpan bss = new StyleSpan(android.graphics.Typeface.ITALIC); 
		ScaleXSpan scalessb = new ScaleXSpan(1.0f); 
		ssb.setSpan(bss, 0, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		ssb.setSpan(scalessb, 0, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		// super.getView builds the row from Item.toString; the icon is then put to the left of the
		// text.
		ListAdapter adapter = new ArrayAdapter<Item>(this, android.R.layout.select_dialog_item, android.R.id.text1, Items) {
			public View getView(int position, View convertView, ViewGroup parent) {
				// User super class to create the View
				View v = super.getView(position, convertView, parent);
				TextView tv = v.findViewById(android.R.id.text1);

				// Put the image on the TextView
				tv.setHeight(40);
				tv.setTypeface(null, Typeface.ITALIC);
				tv.setTextSize(16);
				tv.setCompoundDrawablesWithIntrinsicBounds(Items[position].icon, 0, 0, 0);
				// 5 dp in pixels, rounded: at density 1.5, 7.5 + 0.5 gives 8 px.
				tv.setCompoundDrawablePadding((int) (5 * getResources().getDisplayMetrics().density + 0.5f));

				return v;
			}
		};

		new AlertDialog.Builder(this).setTitle(ssb).setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				Utilities.flowerPos = item;
				defaultChosenItem=item;
				// Must be set before droidFlakesAnimation, which takes its bitmap from this view's
				// drawable.
				flower_img.setImageResource(Utilities.FLOWER_IDS[item]);
				// The old overlay is removed first so only one FlakeView is in the layout;
				// mRootLayout is non-null here because it is set whenever flakeView is.
				if (flakeView != null) {
					mRootLayout.removeView(flakeView);
					mRootLayout.invalidate();
					droidFlakesAnimation();
					System.out.println(" in if block pink");
				} else {
					droidFlakesAnimation();
					System.out.println(" in if block pink");
				}

			}
		}).show();

	}

	/**
	 * Label and drawable id for one flower row; toString gives the text the adapter shows.
	 */
	public static class Item {
		public final String text;
		public final int icon;

		public Item(String text, Integer icon) {
			this.text = text;
			this.icon = icon;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	/**
	 * Builds a FlakeView from the bitmap of flower_img and adds it to main_layout. The cast
	 * requires the flower image to be a BitmapDrawable.
	 */
	public void droidFlakesAnimation() {
		mRootLayout = this.findViewById(R.id.main_layout);

		// get flower image from lblimgflower
		if (Utilities.flakeBitmap != null && !Utilities.flakeBitmap.isRecycled()) {
			Utilities.flakeBitmap = null;
		}
		Utilities.flakeBitmap = ((BitmapDrawable) flower_img.getDrawable()).getBitmap();
		flakeView = new FlakeView(this, Utilities.flakeBitmap);
		mRootLayout.addView(flakeView);
	}

	/**
	 * Passes the current flake count to addFlakes, so the requested addition equals what is
	 * already there.
	 */
	public void onClickIncrease(View v) {
		if (flakeView != null) {
			flakeView.addFlakes(flakeView.getNumFlakes());
		} else {
			Toast.makeText(this, " You must select any flower before use this ", Toast.LENGTH_LONG).show();
		}
	}

	public void onClickDecrease(View v) {
		if (flakeView != null) {
			// Passes half the current count, rounded down by integer division.
			flakeView.subtractFlakes(flakeView.getNumFlakes() / 2);
		} else {
			Toast.makeText(this, " You must select any flower before use this ", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			if (flakeView != null) {
				flakeView.resume();
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * Back always opens a dialog and returns true, so back never closes this screen. Yes opens a
	 * web page only if checkConnection passes; every button closes the dialog.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Confirm");
			builder.setMessage("Do you want more apps ?");

			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			    	if (checkConnection()) {
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
						startActivity(i);
					}
			       
			    }
			});

			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			        dialog.dismiss();
			    }
			});
			

			builder.setNeutralButton("Not Now", new DialogInterface.OnClickListener() {

			    public void onClick(DialogInterface dialog, int which) {
			        // Do nothing
			    }
			});

			AlertDialog alert = builder.create();
			alert.show();

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Applies a Typeface object instead of a family name; the family string goes to super but the
	 * overrides below never use it.
	 */
	public class CustomTypefaceSpan extends TypefaceSpan {

		private final Typeface newType;

		public CustomTypefaceSpan(String family, Typeface type) {
			super(family);
			newType = type;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			applyCustomTypeFace(ds, newType);
		}

		@Override
		public void updateMeasureState(TextPaint paint) {
			applyCustomTypeFace(paint, newType);
		}

		private void applyCustomTypeFace(Paint paint, Typeface tf) {
			int oldStyle;
			Typeface old = paint.getTypeface();
			if (old == null) {
				oldStyle = 0;
			} else {
				oldStyle = old.getStyle();
			}

			// Styles the old paint had that the new face lacks are faked. Example: old BOLD_ITALIC
			// and new ITALIC give 3 & ~2 = 1, so only bold is faked.
			int fake = oldStyle & ~tf.getStyle();
			if ((fake & Typeface.BOLD) != 0) {
				paint.setFakeBoldText(true);
			}

			if ((fake & Typeface.ITALIC) != 0) {
				paint.setTextSkewX(-0.25f);
			}

			paint.setTypeface(tf);
		}

	}

	/**
	 * Spans run to inputText.length(), but the text is trimmed first, so callers must pass text
	 * with no leading or trailing spaces or setSpan throws; onCreate trims before calling.
	 */
	@Override
	public Spannable setSpan(CharSequence inputText) {
	Spannable styledBody = new SpannableString(inputText.toString().trim());
	styledBody.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, inputText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	// The font is loaded from assets again on every call.
	Typeface font = Typeface.createFromAsset(getAssets(), "font/pristina.ttf");
	styledBody.setSpan(new CustomTypefaceSpan("", font), 0, inputText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return  styledBody;
	}
}
