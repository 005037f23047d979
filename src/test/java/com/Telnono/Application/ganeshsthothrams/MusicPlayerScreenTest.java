/*
 * Drives MusicPlayerScreen under Robolectric with native graphics, clicking its views and
 * advancing the main looper's clock to check playback, repeat counting, the slide show, call
 * handling, the flower overlay and the live wallpaper. Every song reports a fixed length through
 * ShadowMediaPlayer's info provider, so completions fall at known clock times. A shown image is
 * identified by comparing its top-left pixel with that of the decoded drawable. Players are read
 * by name from the activity's private fields.
 */
package com.Telnono.Application.ganeshsthothrams;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicPlayerScreenTest {
	private ActivityController<MusicPlayerScreen> controller;
	private MusicPlayerScreen activity;

	@Before
	public void setUp() {
		// Set before setup so the first player sees a 60-second song; tests that change the length
		// later rely on it reaching only players prepared afterwards.
		songLength(60000);
		// Static, so it would otherwise carry over from an earlier test.
		MusicPlayerScreen.position = 0;
		controller = Robolectric.buildActivity(MusicPlayerScreen.class).setup();
		activity = controller.get();
	}

	@After
	public void tearDown() {
		// Stops the timer from firing after the test; a second cancel, in tests that already
		// cancelled it, does nothing.
		activity.timer.cancel();
	}

	private static void songLength(int ms) {
		// The data source is ignored, so every player reports the same duration.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(ms, 0));
	}

	private static void idleFor(long ms) {
		// Runs every main-looper message that falls due within the span, such as song completions
		// and posted handler work.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		// Idling runs whatever the click posted before the test looks.
		shadowOf(getMainLooper()).idle();
	}

	private static ShadowAlertDialog dialog() {
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
	}

	private MediaPlayer player(String field) {
		return ReflectionHelpers.getField(activity, field);
	}

	private int song() {
		assertTrue(player("mp").isPlaying());
		return shadowOf(player("mp")).getSourceResId();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private int colour(int drawable) {
		// Relies on each drawable's top-left pixel differing from the others compared in the same
		// test.
		return BitmapFactory.decodeResource(activity.getResources(), drawable).getPixel(0, 0);
	}

	private int shownColour(int id) {
		return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap().getPixel(0, 0);
	}

	private List<FlakeView> flakeViews() {
		// Only direct children of main_layout are searched.
		ViewGroup root = activity.findViewById(R.id.main_layout);
		List<FlakeView> found = new ArrayList<FlakeView>();
		for (int i = 0; i < root.getChildCount(); i++) {
			if (root.getChildAt(i) instanceof FlakeView) {
				found.add((FlakeView) root.getChildAt(i));
			}
		}
		return found;
	}

	private void pickFlower(int item) {
		click(R.id.lblimgflower);
		dialog().clickOnItem(item);
		shadowOf(getMainLooper()).idle();
	}

	private List<Float> flakePlaces() {
		List<Float> places = new ArrayList<Float>();
		for (Flake flake : flakeViews().get(0).flakes) {
			places.add(flake.y);
		}
		return places;
	}

	@Test
	public void startsWithStyledTitleAndFirstGodImage() {
		Spanned title = (Spanned) ((TextView) activity.findViewById(R.id.title)).getText();
		assertEquals(activity.getString(R.string.app_name), title.toString());
		// The whole title carries exactly one custom typeface span.
		assertEquals(1, title.getSpans(0, title.length(), MusicPlayerScreen.CustomTypefaceSpan.class).length);
		assertEquals(colour(Utilities.IMAGE_IDS[0]), shownColour(R.id.imageView));
	}

	@Test
	public void playPausesAndResumes() {
		click(R.id.lblimgplay);
		assertEquals((int) activity.songsList[0], song());
		assertEquals(colour(R.drawable.pause), shownColour(R.id.lblimgplay));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.songTotalDurationLabel).getVisibility());
		click(R.id.lblimgplay);
		assertFalse(player("mp").isPlaying());
		assertEquals(colour(R.drawable.play), shownColour(R.id.lblimgplay));
		click(R.id.lblimgplay);
		assertTrue(player("mp").isPlaying());
	}

	@Test
	public void nextAndPreviousWrapAndThePauseIconPauses() {
		// Back from the first song gives songsList[7] and forward from it gives songsList[0], so
		// the list wraps at eight entries.
		click(R.id.lblimgback);
		assertEquals((int) activity.songsList[7], song());
		click(R.id.lblimgforward);
		assertEquals((int) activity.songsList[0], song());
		click(R.id.lblimgforward);
		assertEquals((int) activity.songsList[1], song());
		click(R.id.lblimgplay);
		assertFalse(player("mp").isPlaying());
	}

	@Test
	public void progressFollowsPlaybackAndTheDroppedThumbSeeks() {
		// A slide's animation would move the host's clock on: these tests count on it.
		activity.timer.cancel();
		click(R.id.lblimgplay);
		idleFor(2000);
		assertEquals("0:02", text(R.id.songCurrentDurationLabel));
		assertEquals("1:00", text(R.id.songTotalDurationLabel));
		SeekBar seekBar = activity.findViewById(R.id.progress);
		// 2000 ms of a 60000 ms song is 3.33 percent, shown as 3.
		assertEquals(3, seekBar.getProgress());
		seekBar.setProgress(50);
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		shadowOf(getMainLooper()).idle();
		// Dropping the thumb at 50 seeks to half of 60000 ms.
		assertEquals(30000, player("mp").getCurrentPosition());
		seekBar.setProgress(100);
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		shadowOf(getMainLooper()).idle();
		// Dropping it at the very end is expected to leave the song playing from 0, not stopped.
		assertEquals(0, player("mp").getCurrentPosition());
		assertTrue(player("mp").isPlaying());
	}

	@Test
	public void countedRepeatReplaysTheSongThatPlaysThenStops() {
		activity.timer.cancel();
		songLength(1000);
		click(R.id.lblimgforward);
		click(R.id.lblbtnrepeat);
		// Seven repeat choices; item 2 is the counted one.
		assertEquals(7, dialog().getItems().length);
		dialog().clickOnItem(2);
		assertEquals("Repeat 11 times", text(R.id.lblbtnrepeat));
		// The extra 500 ms puts each check mid-song: completions fall at 1000, 2000 and so on, so
		// at 1500 ms the counter reads 1 and at 11500 ms it reads 11.
		idleFor(500);
		for (int n = 1; n <= 11; n++) {
			idleFor(1000);
			assertEquals((int) activity.songsList[1], song());
			assertEquals("Counter : " + n, text(R.id.counter));
		}
		// The twelfth completion, at 12000 ms, stops playback and clears the counter.
		idleFor(1000);
		assertFalse(player("mp").isPlaying());
		assertEquals("Counter : 0", text(R.id.counter));
		assertEquals(colour(R.drawable.play), shownColour(R.id.lblimgplay));
		click(R.id.lblimgplay);
		assertTrue(player("mp").isPlaying());
		// After a manual restart, choosing the count again starts counting from zero.
		click(R.id.lblbtnrepeat);
		dialog().clickOnItem(2);
		idleFor(1500);
		assertEquals("Counter : 1", text(R.id.counter));
	}

	@Test
	public void infiniteRepeatReplaysAndRepeatOffStops() {
		activity.timer.cancel();
		songLength(1000);
		click(R.id.lblbtnrepeat);
		// Item 1 repeats without end and item 0 turns repeating off.
		dialog().clickOnItem(1);
		idleFor(2500);
		assertTrue(player("mp").isPlaying());
		click(R.id.lblbtnrepeat);
		dialog().clickOnItem(0);
		idleFor(1500);
		assertFalse(player("mp").isPlaying());
		assertEquals(colour(R.drawable.play), shownColour(R.id.lblimgplay));
		click(R.id.lblimgplay);
		assertTrue(player("mp").isPlaying());
	}

	@Test
	public void moreSongsPlaysTheChosenEntry() {
		click(R.id.lblbtnsongs);
		dialog().clickOnItem(1);
		assertEquals((int) activity.songsList[1], song());
		click(R.id.lblimgforward);
		assertEquals((int) activity.songsList[2], song());
	}

	@Test
	public void bellAndConchSoundBesideTheSongAndEachTapPlaysToItsEnd() {
		activity.timer.cancel();
		click(R.id.lblimgplay);
		// Set after the song starts, so only the bell and conch players get 1000 ms and the song
		// keeps 60 seconds.
		songLength(1000);
		int[] buttons = { R.id.lblimgganta, R.id.lblimg_shanku };
		int[] sounds = { R.raw.ghanta, R.raw.shanku };
		String[] fields = { "mediaPlayer", "mediaPlayer_shanku" };
		for (int i = 0; i < 2; i++) {
			click(buttons[i]);
			MediaPlayer first = player(fields[i]);
			assertEquals(sounds[i], shadowOf(first).getSourceResId());
			idleFor(500);
			// A second tap 500 ms in leaves the first sound running: by 1100 ms it has finished
			// and been released, while the field holds the newer player, still playing.
			click(buttons[i]);
			idleFor(600);
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
			assertTrue(player(fields[i]).isPlaying());
		}
		assertTrue(player("mp").isPlaying());
	}

	@Test
	public void skippingAndLeavingReleaseWhatTheScreenHolds() {
		TelephonyManager telephonyManager = activity.getSystemService(TelephonyManager.class);
		click(R.id.lblimgforward);
		MediaPlayer first = player("mp");
		click(R.id.lblimgplay);
		click(R.id.lblimgplay);
		click(R.id.lblimgforward);
		// Skipping releases the player it leaves.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player("mp")).getState());
		// Asks the telephony shadow, by reflection, for listeners still registered for call state;
		// none may remain after destroy.
		assertFalse(ReflectionHelpers.<Iterable<?>>callInstanceMethod(shadowOf(telephonyManager), "getListenersForFlags",
				ReflectionHelpers.ClassParameter.from(int.class, android.telephony.PhoneStateListener.LISTEN_CALL_STATE)).iterator().hasNext());
		// Timer.schedule throws IllegalStateException on a cancelled timer, so this shows destroy
		// cancelled it.
		assertThrows(IllegalStateException.class, () -> activity.timer.schedule(new java.util.TimerTask() {
			public void run() {
			}
		}, 1));
	}

	@Test
	public void slideShowShowsTheNextImageAfterASecondAndWraps() throws InterruptedException {
		// The slide show uses a real Timer thread, so real sleeps are needed and idling then runs
		// what it posted. currentimageindex names the next slide: set to the last, the tick about
		// a second in shows the last image, and a later tick wraps to 0.
		activity.currentimageindex = Utilities.IMAGE_IDS.length - 1;
		Thread.sleep(1500);
		shadowOf(getMainLooper()).idle();
		assertEquals(Utilities.IMAGE_IDS.length - 1, Utilities.imagepos);
		assertEquals(colour(Utilities.IMAGE_IDS[Utilities.IMAGE_IDS.length - 1]), shownColour(R.id.imageView));
		Thread.sleep(8000);
		shadowOf(getMainLooper()).idle();
		assertEquals(0, Utilities.imagepos);
		assertEquals(colour(Utilities.IMAGE_IDS[0]), shownColour(R.id.imageView));
	}

	@Test
	public void aCallPausesAndItsEndResumesOnlyWhatItPaused() {
		TelephonyManager telephonyManager = activity.getSystemService(TelephonyManager.class);
		click(R.id.lblimgplay);
		shadowOf(telephonyManager).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(player("mp").isPlaying());
		shadowOf(telephonyManager).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(player("mp").isPlaying());
		// A song the user paused before the call stays paused after it ends.
		click(R.id.lblimgplay);
		shadowOf(telephonyManager).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(telephonyManager).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(player("mp").isPlaying());
	}

	private AlertDialog pressBack(int button) {
		// The back key is expected to open a dialog titled Confirm; it is returned so callers can
		// check it closed.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Confirm", shadowOf(confirm).getTitle());
		confirm.getButton(button).performClick();
		shadowOf(getMainLooper()).idle();
		return confirm;
	}

	@Test
	public void backKeyAsksForMoreAppsAndOpensTheStoreOnlyWhenOnline() {
		pressBack(DialogInterface.BUTTON_POSITIVE);
		// Online, the positive button starts a VIEW intent.
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
		// With no active network, checkConnection fails and nothing starts.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		pressBack(DialogInterface.BUTTON_POSITIVE);
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Negative and neutral both dismiss the dialog and keep the activity open.
		for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL }) {
			assertFalse(pressBack(button).isShowing());
			assertFalse(activity.isFinishing());
		}
	}

	@Test
	public void utilitiesTimerMaths() {
		Utilities utils = new Utilities();
		assertEquals("1:05", utils.milliSecondsToTimer(65999));
		assertEquals("1:02:03", utils.milliSecondsToTimer(3723000));
		assertEquals(25, utils.getProgressPercentage(1500, 6000));
		assertEquals(1500, utils.progressToTimer(25, 6000));
	}

	@Test
	public void flowerDialogLaysOneFlakeViewOverTheScreen() {
		click(R.id.lblimgflower);
		// One entry per FLOWER_IDS, each showing its flower as a left compound drawable.
		assertEquals(7, dialog().getAdapter().getCount());
		TextView first = (TextView) dialog().getAdapter().getView(0, null, new android.widget.FrameLayout(activity));
		assertNotNull(first.getCompoundDrawables()[0]);
		dialog().clickOnItem(3);
		shadowOf(getMainLooper()).idle();
		assertEquals(3, Utilities.flowerPos);
		assertEquals(colour(Utilities.FLOWER_IDS[3]), shownColour(R.id.lblimgflower));
		FlakeView firstView = flakeViews().get(0);
		pickFlower(5);
		assertEquals(1, flakeViews().size());
		// Choosing again replaces the overlay instead of stacking a second one.
		assertNotSame(firstView, flakeViews().get(0));
	}

	@Test
	public void moreAndFewerFlowersNeedAFlowerThenDoubleAndHalve() {
		click(R.id.lblimgincrease);
		// With no flower chosen, both buttons only toast.
		assertEquals("You must select any flower before use this", ShadowToast.getTextOfLatestToast().trim());
		click(R.id.lblbtndecrease);
		assertEquals(2, ShadowToast.shownToastCount());
		pickFlower(0);
		int flakes = flakeViews().get(0).getNumFlakes();
		assertTrue(flakes > 0);
		click(R.id.lblimgincrease);
		// Increase doubles the flakes and decrease halves them back.
		assertEquals(2 * flakes, flakeViews().get(0).getNumFlakes());
		click(R.id.lblbtndecrease);
		assertEquals(flakes, flakeViews().get(0).getNumFlakes());
	}

	@Test
	public void flakesFallAndStayWhilePaused() {
		// Frames only as the clock moves: Robolectric plays an endless animator just twice.
		ShadowChoreographer.setPaused(true);
		pickFlower(0);
		idleFor(100);
		List<Float> before = flakePlaces();
		idleFor(200);
		assertNotEquals(before, flakePlaces());
		// Pausing the activity must freeze the flakes where they are.
		controller.pause();
		before = flakePlaces();
		idleFor(200);
		assertEquals(before, flakePlaces());
		controller.resume();
		idleFor(200);
		assertNotEquals(before, flakePlaces());
	}

	@Test
	public void wallpaperButtonPreviewsTheLiveWallpaper() {
		click(R.id.wall_btn);
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
		ComponentName component = intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
		assertEquals(LiveWallpaperService.class.getName(), component.getClassName());
	}

	@Test
	public void wallpaperDrawsTheShownSlideWithTheChosenFlowers() throws InterruptedException {
		activity.currentimageindex = 1;
		// Waiting for a tick sets Utilities.imagepos to 1, which the wallpaper reads.
		Thread.sleep(1500);
		shadowOf(getMainLooper()).idle();
		pickFlower(6);
		// The engine is built directly and drawn onto an offscreen bitmap, without a wallpaper
		// surface.
		LiveWallpaperService.WallpaperEngine engine = (LiveWallpaperService.WallpaperEngine) Robolectric.setupService(LiveWallpaperService.class).onCreateEngine();
		Bitmap screen = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
		engine.draw(new Canvas(screen));
		int[] pixels = new int[200 * 300];
		screen.getPixels(pixels, 0, 200, 0, 0, 200, 300);
		int god = 0, flower = 0;
		for (int pixel : pixels) {
			god += pixel == colour(Utilities.IMAGE_IDS[1]) ? 1 : 0;
			flower += pixel == colour(Utilities.FLOWER_IDS[6]) ? 1 : 0;
		}
		// Flakes are small, so the god image still covers most pixels while some show the flower's
		// colour.
		assertTrue(god > pixels.length / 2);
		assertTrue(flower > 0);
	}
}
