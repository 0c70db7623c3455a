/*
 * Runs the photo editor under Robolectric, and every test starts from a fresh MainActivity opened
 * on a generated 60×40 PNG passed in the "file_gallery" extra. Tests act through view clicks,
 * hand-built touch events and results delivered through the activity shadow. They then check the
 * frame's child views, bitmap sizes and pixels, toasts and started intents. After each action the
 * main looper is advanced, because the editor posts much of its work to it. Work that finishes on
 * other threads is awaited with PickersTest.waitFor. The Facebook test points the Graph URL system
 * property at a local HTTP server so uploads can be recorded.
 */
package com.zalrera.lovephotoart;

import static com.zalrera.lovephotoart.PickersTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.AccessToken;
import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;
import com.zalrera.lovephotoart.utils.CollageView;
import com.zalrera.lovephotoart.utils.photoeditor.ImageRemake;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity main;
	/**
	 * The photo layer frame: it holds one child after setup, and each overlay added through a
	 * panel is appended after it, so overlays start at index 1.
	 */
	private ViewGroup frame;
	private CollageView imvMain;

	/** A PNG whose left half is red and right half blue. */
	static String photo(int width, int height) throws Exception {
		// ARGB_8888 with a lossless PNG keeps the colours exact, so the tests can compare pixels
		// against Color.RED and Color.BLUE.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		// Columns from width/2 up are blue. For 60 wide, columns 30..59 are blue and 0..29 red.
		// For 20 wide, columns 10..19 are blue.
		for (int x = width / 2; x < width; x++)
			for (int y = 0; y < height; y++)
				bitmap.setPixel(x, y, Color.BLUE);
		File file = File.createTempFile("photo", ".png");
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality argument has no effect on the pixels written.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}

	/**
	 * Throws if the view holds no drawable or one that is not a BitmapDrawable, so call it only
	 * after the image has loaded.
	 */
	static Bitmap bitmapOf(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Before
	public void openEditorWithAPhoto() throws Exception {
		// The 60×40 source is what thePhotoOpensScaledToThreeHundredKeepingItsShape expects to see
		// as 300×200.
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("file_gallery", photo(60, 40));
		// ACTION_MAIN alone carries no component, so setClassName is needed. setup() then takes
		// the activity through create, start, resume and visible.
		main = Robolectric.buildActivity(MainActivity.class, intent.setClassName("com.zalrera.lovephotoart",
				MainActivity.class.getName())).setup().get();
		frame = (ViewGroup) main.findViewById(R.id.layout_main_frame);
		imvMain = (CollageView) main.findViewById(R.id.imvMain);
		// The photo is loaded asynchronously, so waitFor idles the looper until a drawable shows
		// up, giving up after about five seconds.
		waitFor(() -> imvMain.getDrawable() != null);
		// One more idle runs anything posted once the drawable was set, such as layout of the
		// loaded image.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		// Advancing the clock by 400 ms also runs runnables the click posted with a delay, not
		// just those due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	/**
	 * xy holds x,y pairs, one per pointer, and pointers get ids 0, 1, … in order. An odd trailing
	 * value is ignored. The coordinates are in the view's own space, since the event goes straight
	 * to the view.
	 */
	private void touch(View view, int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// The fixed arguments are metaState 0, buttonState 0, precision 1×1, deviceId 0, edgeFlags
		// 0, source 0 and flags 0. Down time equals event time for every event sent.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private View addSticker() {
		// The sticker resource is put straight into the pending list, skipping the grid, and OK
		// turns the list into an overlay. The new overlay is the frame's last child.
		main.arrayListSticker.add(R.drawable.sticker_1);
		click(R.id.btnOk);
		return frame.getChildAt(frame.getChildCount() - 1);
	}

	@Test
	public void thePhotoOpensScaledToThreeHundredKeepingItsShape() {
		// The width goes from 60 to 300 (×5), and the height follows with 40×5 = 200, so the 3:2
		// shape is kept.
		assertEquals(300, bitmapOf(imvMain).getWidth());
		assertEquals(200, bitmapOf(imvMain).getHeight());
	}

	@Test
	public void chosenStickersBecomeOverlaysWithTheNextTags() {
		click(R.id.ib_more);
		click(R.id.btn_sticker);
		GridView stickers = (GridView) main.findViewById(R.id.gridViewSticker);
		// Each pick is added to the pending strip, which the next assert counts as two items.
		stickers.performItemClick(null, 0, 0);
		stickers.performItemClick(null, 1, 1);
		assertEquals(2, ((GridView) main.findViewById(R.id.hlv_sticker)).getCount());
		click(R.id.btnOk);
		assertEquals(3, frame.getChildCount());
		assertTrue(frame.getChildAt(1) instanceof CollageView);
		// The overlays are tagged 1 and 2 in the order they were picked, and the pending list is
		// cleared once they are placed.
		assertEquals(1, frame.getChildAt(1).getTag());
		assertEquals(2, frame.getChildAt(2).getTag());
		assertEquals(0, main.arrayListSticker.size());
	}

	@Test
	public void emojiAndMemeBecomeOverlays() {
		// Emoji and meme share gridViewEmoji and the btnOk_meme button. After btn_meme the same
		// grid lists memes, with meme_1 first.
		click(R.id.btn_emoji);
		((GridView) main.findViewById(R.id.gridViewEmoji)).performItemClick(null, 0, 0);
		click(R.id.btnOk_meme);
		click(R.id.btn_meme);
		GridView memes = (GridView) main.findViewById(R.id.gridViewEmoji);
		assertEquals(R.drawable.meme_1, memes.getItemAtPosition(0));
		memes.performItemClick(null, 0, 0);
		click(R.id.btnOk_meme);
		assertEquals(3, frame.getChildCount());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void typedTextPreviewsThenDoneAddsATextOverlay() {
		click(R.id.btn_text);
		((EditText) main.findViewById(R.id.et_text)).setText("Love");
		assertEquals("Love", main.tvFinal.getText().toString());
		click(R.id.btnDone);
		assertEquals("Love", ((TextView) frame.getChildAt(1)).getText().toString());
		assertEquals(main.tvFinal.getTextSize(), ((TextView) frame.getChildAt(1)).getTextSize(), 0.01);
		// Cancel after Done leaves the text overlay already added in place, so the frame still has
		// 2 children.
		click(R.id.btnCancel);
		assertEquals(2, frame.getChildCount());
	}

	@Test
	public void aFrameTapSetsTheFrameBackground() throws Exception {
		click(R.id.ib_frame);
		assertTrue(main.findViewById(R.id.hsv_frame).isShown());
		LinearLayout frames = (LinearLayout) main.findViewById(R.id.lo_frame);
		// The frame thumbnails are filled in asynchronously, so the test waits until all three
		// exist before tapping the first.
		waitFor(() -> frames.getChildCount() == 3);
		frames.getChildAt(0).performClick();
		assertTrue(main.findViewById(R.id.rlo_frame).getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void touchDragsPinchScalesAndTwistsTheOverlay() {
		View sticker = addSticker();
		touch(sticker, MotionEvent.ACTION_DOWN, 10, 10);
		// Down at (10,10) then move to (30,25) drags the sticker by (30−10, 25−10) = (20, 15).
		touch(sticker, MotionEvent.ACTION_MOVE, 30, 25);
		assertEquals(20, sticker.getTranslationX(), 0.01);
		assertEquals(15, sticker.getTranslationY(), 0.01);
		// The pointer index 1 is packed into the action with ACTION_POINTER_INDEX_SHIFT. The two
		// fingers start 10 apart on a horizontal line.
		touch(sticker, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 10, 20, 10);
		// The second finger moves to (10,30), straight above the first. The distance grows from 10
		// to 20, giving scale 2, and the angle turns from 0° to 90°.
		touch(sticker, MotionEvent.ACTION_MOVE, 10, 10, 10, 30);
		assertEquals(2, sticker.getScaleX(), 0.01);
		assertEquals(90, sticker.getRotation(), 0.01);
	}

	@Test
	public void aTouchSelectsTheOverlayAndDeleteRemovesIt() {
		View sticker = addSticker();
		// A down and up at the same point counts as a tap, which selects the overlay and shows the
		// edit bar.
		touch(sticker, MotionEvent.ACTION_DOWN, 5, 5);
		touch(sticker, MotionEvent.ACTION_UP, 5, 5);
		assertTrue(main.findViewById(R.id.imv_del).isShown());
		click(R.id.imv_del);
		assertEquals(-1, frame.indexOfChild(sticker));
		assertEquals(1, frame.getChildCount());
	}

	@Test
	public void theEditBarOffersEditForThePhotoDeleteForOverlaysAndNoFlipForText() {
		// Tapping the photo offers edit but not delete. Tapping a text overlay offers delete but
		// neither edit nor flip.
		touch(imvMain, MotionEvent.ACTION_DOWN, 5, 5);
		touch(imvMain, MotionEvent.ACTION_UP, 5, 5);
		assertTrue(main.findViewById(R.id.imv_edit).isShown());
		assertFalse(main.findViewById(R.id.imv_del).isShown());
		click(R.id.btn_text);
		click(R.id.btnDone);
		View text = frame.getChildAt(1);
		touch(text, MotionEvent.ACTION_DOWN, 1, 1);
		touch(text, MotionEvent.ACTION_UP, 1, 1);
		assertFalse(main.findViewById(R.id.imv_edit).isShown());
		assertTrue(main.findViewById(R.id.imv_del).isShown());
		assertFalse(main.findViewById(R.id.imv_flip).isShown());
	}

	@Test
	public void flipMirrorsTheSelectedSticker() throws Exception {
		CollageView sticker = (CollageView) addSticker();
		// A 20×10 half-red, half-blue bitmap makes a horizontal mirror visible in pixels.
		sticker.setImageBitmap(BitmapFactory.decodeFile(photo(20, 10)));
		shadowOf(Looper.getMainLooper()).idle();
		touch(sticker, MotionEvent.ACTION_DOWN, 5, 5);
		touch(sticker, MotionEvent.ACTION_UP, 5, 5);
		click(R.id.imv_flip);
		// Mirroring maps column x to 19−x. Red pixel 2 takes the blue from 17, and blue 17 takes
		// the red from 2.
		assertEquals(Color.BLUE, bitmapOf(sticker).getPixel(2, 5));
		assertEquals(Color.RED, bitmapOf(sticker).getPixel(17, 5));
	}

	@Test
	public void backClosesTheOpenPanelThenAsksBeforeLeaving() {
		click(R.id.btn_sticker);
		// The first back press returns the panel flipper to child 0 and keeps the activity open.
		// The second shows a dialog whose yes button finishes it.
		main.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(0, ((ViewFlipper) main.findViewById(R.id.vl_layout)).getDisplayedChild());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.pic_dialog_yes).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void aPhotoFromThePhotoPanelReplacesThePhoto() throws Exception {
		click(R.id.ib_photo);
		click(R.id.btn_gallery);
		// The gallery is opened for a result with "activity" set to "none", and its answer comes
		// back with result code 100 and a new "file_gallery".
		Intent gallery = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
		assertEquals("none", gallery.getStringExtra("activity"));
		shadowOf(main).receiveResult(gallery, 100, new Intent().putExtra("file_gallery", photo(40, 80)));
		// The 40×80 photo ends 300 high as the 60×40 one ended 300 wide, so the longer side
		// becomes 300.
		waitFor(() -> bitmapOf(imvMain).getHeight() == 300);
		// A quick effect then filters the new photo.
		click(R.id.ib_effect);
		((LinearLayout) main.findViewById(R.id.lo_quick_effect)).getChildAt(0).performClick();
		assertEquals(300, bitmapOf(imvMain).getHeight());
	}

	@Test
	public void aBannerIsShown() {
		ViewGroup content = (ViewGroup) main.findViewById(android.R.id.content);
		// The ad banner is the last child of the content view, added after the layout.
		assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof AdView);
	}

	@Test
	public void aQuickEffectFiltersThePhotoAsStronglyAsTheSeekBarSays() {
		click(R.id.ib_effect);
		LinearLayout effects = (LinearLayout) main.findViewById(R.id.lo_quick_effect);
		// Pixel (10,10) lies in the red left half. Effect 0 makes it grey (equal red and blue),
		// and seek bar progress 0 brings back the exact source pixel.
		assertEquals(5, effects.getChildCount());
		int source = bitmapOf(imvMain).getPixel(10, 10);
		effects.getChildAt(0).performClick();
		int grey = bitmapOf(imvMain).getPixel(10, 10);
		assertNotEquals(source, grey);
		assertEquals(Color.red(grey), Color.blue(grey));
		((SeekBar) main.findViewById(R.id.seek_layout)).setProgress(0);
		assertEquals(source, bitmapOf(imvMain).getPixel(10, 10));
	}

	@Test
	public void thePhotoEditorTurnsResetsAndReturnsThePicture() {
		touch(imvMain, MotionEvent.ACTION_DOWN, 5, 5);
		touch(imvMain, MotionEvent.ACTION_UP, 5, 5);
		click(R.id.imv_edit);
		// Tapping the photo and then edit starts the editor screen for a result. The same intent
		// is used to build that activity directly.
		Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
		ImageRemake remake = Robolectric.buildActivity(ImageRemake.class, edit).setup().get();
		ImageView picture = (ImageView) remake.findViewById(R.id.imv_remake);
		ViewGroup tools = (ViewGroup) remake.findViewById(R.id.lo_tools);
		Bitmap original = bitmapOf(picture);
		// Tool 1 changes the pixels, tool 4 restores the original, and tool 0 turns the picture so
		// its width becomes the original height.
		tools.getChildAt(1).performClick();
		assertNotEquals(original.getPixel(10, 10), bitmapOf(picture).getPixel(10, 10));
		tools.getChildAt(4).performClick();
		assertTrue(original.sameAs(bitmapOf(picture)));
		tools.getChildAt(0).performClick();
		assertEquals(original.getHeight(), bitmapOf(picture).getWidth());
		remake.findViewById(R.id.btn_done).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(remake).getResultCode());
		shadowOf(main).receiveResult(edit, Activity.RESULT_OK, shadowOf(remake).getResultIntent());
		// The 300×200 photo comes back turned to 200 wide.
		assertEquals(200, bitmapOf(imvMain).getWidth());
	}

	@Test
	public void saveWritesTheComposedPictureUnderANewNameEachTime() {
		click(R.id.tv_share_save);
		// The toast reads the save string followed by the path, so removing the prefix leaves the
		// file path.
		String path = ShadowToast.getTextOfLatestToast().replace(main.getString(R.string.save), "");
		Bitmap saved = BitmapFactory.decodeFile(path);
		// The saved picture has the frame's size, so it is the composed frame and not only the
		// photo.
		assertEquals(frame.getWidth(), saved.getWidth());
		assertEquals(frame.getHeight(), saved.getHeight());
		click(R.id.tv_share_save);
		// A second save yields a different path, so earlier saves are not overwritten.
		assertNotEquals(path, ShadowToast.getTextOfLatestToast().replace(main.getString(R.string.save), ""));
	}

	@Test
	public void emailSharingOffersTheImageFileToOtherApps() {
		click(R.id.tv_share_share);
		// The started intent is a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT, and
		// the EXTRA_STREAM uri must name an existing file.
		Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(new File(send.<android.net.Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath()).isFile());
	}

	@Test
	public void instagramAndTwitterGetTheImageFile() {
		click(R.id.tv_share_insta);
		Intent insta = shadowOf(main).getNextStartedActivity();
		assertEquals("com.instagram.android", insta.getPackage());
		click(R.id.tv_share_twitter);
		Intent twitter = shadowOf(main).getNextStartedActivity();
		assertEquals("com.twitter.android", twitter.getPackage());
		assertTrue(new File(twitter.<android.net.Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath()).isFile());
	}

	@Test
	public void facebookSharingSignsInWhenNeededThenUploadsThePng() throws Exception {
		List<String> requests = Collections.synchronizedList(new ArrayList<String>());
		// The server answers only /me/photos and records every request. The system property sends
		// Graph calls to it.
		HttpServer server = PickersTest.serve(Map.of("/me/photos", "{\"id\":\"7\"}"), requests);
		System.setProperty("facebook.graph.url", "http://127.0.0.1:" + server.getAddress().getPort());
		try {
			AccessToken.setCurrentAccessToken(null);
			click(R.id.tv_share_fb);
			// With no current token, sharing first starts sign-in for a result and sends no
			// request.
			Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
			assertTrue(requests.isEmpty());
			shadowOf(main).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("access_token", "tok"));
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertTrue(requests.get(0).startsWith("POST /me/photos?access_token=tok"));
			assertTrue(requests.get(0).contains("\u0089PNG"));
			assertEquals(main.getString(R.string.shared), ShadowToast.getTextOfLatestToast());
			// With the session, a second share uploads right away.
			click(R.id.tv_share_fb);
			// The token set by the first sign-in is reused, so a second request arrives without a
			// new sign-in.
			waitFor(() -> requests.size() == 2);
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}
}
