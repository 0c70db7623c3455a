/*
 * Checks each photo source, gallery, camera and the two network pickers, ending in MainActivity
 * started with a "file_gallery" path and the picker finishing. Helpers used by both test classes
 * are kept here: waitFor polls while driving the main looper, and serve runs a local HTTP server
 * that records requests. The Media provider, registered under the "media" authority, gives the
 * gallery an in-memory SQLite images table. The BusyCamera shadow makes Camera.open fail. The
 * network pickers take their base URLs from system properties that point at serve's server.
 */
package com.zalrera.lovephotoart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ViewFlipper;

import com.facebook.AccessToken;
import com.sun.net.httpserver.HttpServer;
import com.zalrera.lovephotoart.config.PhotoCollageConstan;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {

	/** A MediaStore images table for the test: _data is column 1, as on a device. */
	public static class Media extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// A null path gives an in-memory database, so every provider instance starts with an
			// empty table.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_display_name TEXT, datetaken INTEGER)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// The uri is ignored and no group-by is applied, so all queries read the single images
			// table.
			return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Returns the uri it was given rather than a row uri; the test passes null.
			db.insert("images", null, values);
			return uri;
		}

		@Override
		public String getType(Uri uri) {
			// The remaining operations report no type and zero rows changed.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** Runs the main looper until done, while other threads answer. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// The condition is checked before each wait, so one already true returns at once.
		// Otherwise there are up to 250 rounds of 20 ms, about five seconds, before the final
		// assert fails. Each idle runs callbacks other threads posted to the main looper.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** An HTTP server on 127.0.0.1 answering each path's JSON; it notes every request. */
	static HttpServer serve(Map<String, String> answers, List<String> requests) throws Exception {
		// Port 0 lets the system pick a free port, which callers read back from getAddress().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Handlers run on server threads, so the list passed in should be synchronized.
			// ISO-8859-1 maps each body byte to one char, so binary uploads can be matched as
			// strings.
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
			// Answers are matched on the path only, ignoring the query. An unknown path gets 404
			// with "{}".
			String answer = answers.get(exchange.getRequestURI().getPath());
			byte[] body = (answer == null ? "{}" : answer).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	/** Taps a grid item and lets the tap animation's delay pass. */
	static void tap(GridView grid, int position) {
		// Idling first lets the grid lay out its children, so getChildAt returns the tapped view.
		shadowOf(Looper.getMainLooper()).idle();
		grid.performItemClick(grid.getChildAt(position), position, position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/**
	 * The "activity" word tells the picker who opened it; "none" means the editor.
	 */
	static Intent open(Class<? extends Activity> picker, String word) {
		return new Intent(Intent.ACTION_MAIN).setClass(org.robolectric.RuntimeEnvironment.getApplication(), picker)
				.putExtra("activity", word);
	}

	static void assertOpensEditorWith(Activity picker, String photo) {
		Intent editor = shadowOf(picker).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals(photo, editor.getStringExtra("file_gallery"));
		// The picker must finish after handing the path on.
		assertTrue(picker.isFinishing());
	}

	@Test
	public void galleryListsFoldersThenNewestImagesFirst() {
		Media media = Robolectric.setupContentProvider(Media.class, "media");
		// There are two Camera images (taken 1 and 2) and one Download image, which gives 2
		// folders. Camera is first and holds 2 images, newest first, so b.jpg is tapped.
		String[][] rows = { { "/sdcard/DCIM/a.jpg", "Camera", "1" }, { "/sdcard/DCIM/b.jpg", "Camera", "2" },
				{ "/sdcard/Download/c.jpg", "Download", "3" } };
		for (String[] row : rows) {
			ContentValues values = new ContentValues();
			values.put("_data", row[0]);
			values.put("bucket_display_name", row[1]);
			// SQLite's integer affinity stores the text "1" as a number, so sorting by date is
			// numeric.
			values.put("datetaken", row[2]);
			media.insert(null, values);
		}
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, open(GalleryActivity.class, "gallery"))
				.setup().get();
		GridView folders = (GridView) gallery.findViewById(R.id.gridview);
		assertEquals(2, folders.getCount());
		tap(folders, 0);
		GridView images = (GridView) gallery.findViewById(R.id.gridviewDetail);
		assertEquals(2, images.getCount());
		// Back from the image grid returns the flipper to the folder list instead of leaving.
		gallery.onBackPressed();
		assertEquals(0, ((ViewFlipper) gallery.findViewById(R.id.vlp_center)).getDisplayedChild());
		tap(folders, 0);
		tap(images, 0);
		assertOpensEditorWith(gallery, "/sdcard/DCIM/b.jpg");
	}

	/** A camera that another app holds. */
	@Implements(Camera.class)
	public static class BusyCamera {
		@Implementation
		protected static Camera open() {
			// Any camera screen built under this shadow sees the open fail and should finish.
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	@Config(shadows = BusyCamera.class)
	public void aCameraInUseClosesTheCameraScreen() {
		assertTrue(Robolectric.buildActivity(CameraActivity.class, open(CameraActivity.class, "camera")).setup().get().isFinishing());
	}

	@Test
	public void cameraSavesASquarePngAndHandsItOn() throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A non-square 80×60 JPEG shows that the saved picture is cropped or padded to a square.
		Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, open(CameraActivity.class, "camera"))
				.setup().get();
		// When the picture can't be written (a file stands where the folder goes), no path is handed on.
		File folder = new File(Environment.getExternalStorageDirectory(), PhotoCollageConstan.Folder_Save_File_From_Camera);
		folder.getParentFile().mkdirs();
		// The file must be new, so no earlier run left a folder in its place.
		assertTrue(folder.createNewFile());
		camera.mPicture.onPictureTaken(jpeg.toByteArray(), null);
		assertNull(shadowOf(camera).getNextStartedActivity());
		// Removing the blocking file lets the next camera run create the folder.
		assertTrue(camera.isFinishing() && folder.delete());
		camera = Robolectric.buildActivity(CameraActivity.class, open(CameraActivity.class, "camera")).setup().get();
		camera.mPicture.onPictureTaken(jpeg.toByteArray(), null);
		Intent editor = shadowOf(camera).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
		Bitmap saved = BitmapFactory.decodeFile(editor.getStringExtra("file_gallery"));
		assertTrue(saved.getWidth() > 0);
		assertEquals(saved.getWidth(), saved.getHeight());

		// Opened from the editor ("none"), the path comes back with result 100.
		camera = Robolectric.buildActivity(CameraActivity.class, open(CameraActivity.class, "none")).setup().get();
		camera.mPicture.onPictureTaken(jpeg.toByteArray(), null);
		assertEquals(100, shadowOf(camera).getResultCode());
		assertTrue(shadowOf(camera).getResultIntent().getStringExtra("file_gallery").endsWith(".png"));
	}

	@Test
	public void facebookSignsInThenListsThePhotosOfEachAlbum() throws Exception {
		List<String> requests = Collections.synchronizedList(new ArrayList<String>());
		// Album 1 has two photos and album 2 none, so the grid shows 2 items. Three requests are
		// awaited: the album list and one per album.
		HttpServer server = serve(Map.of("/me/albums", "{\"data\":[{\"id\":\"1\"},{\"id\":\"2\"}]}", "/1",
				"{\"photos\":{\"data\":[{\"images\":[{\"source\":\"http://127.0.0.1:1/a.jpg\"}]},"
						+ "{\"images\":[{\"source\":\"http://127.0.0.1:1/b.jpg\"}]}]}}",
				"/2", "{\"id\":\"2\"}"), requests);
		System.setProperty("facebook.graph.url", "http://127.0.0.1:" + server.getAddress().getPort());
		try {
			// Clearing the token forces the sign-in path.
			AccessToken.setCurrentAccessToken(null);
			FacebookActivity facebook = Robolectric.buildActivity(FacebookActivity.class, open(FacebookActivity.class, "facebook"))
					.setup().get();
			facebook.findViewById(R.id.login_button).performClick();
			Intent login = shadowOf(facebook).getNextStartedActivityForResult().intent;
			shadowOf(facebook).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("access_token", "tok"));
			GridView grid = (GridView) facebook.findViewById(R.id.gridViewFB);
			// Album 2 has no "photos" and adds nothing.
			waitFor(() -> requests.size() >= 3 && grid.getCount() == 2);
			assertTrue(requests.get(0).startsWith("GET /me/albums?access_token=tok"));
			tap(grid, 1);
			assertOpensEditorWith(facebook, "http://127.0.0.1:1/b.jpg");
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void instagramSignsInThenListsRecentPhotos() throws Exception {
		List<String> requests = Collections.synchronizedList(new ArrayList<String>());
		// The path keeps its trailing slash, since the server matches paths exactly.
		HttpServer server = serve(Map.of("/users/self/media/recent/",
				"{\"data\":[{\"images\":{\"standard_resolution\":{\"url\":\"http://127.0.0.1:1/p.jpg\"}}},"
						+ "{\"images\":{\"standard_resolution\":{\"url\":\"http://127.0.0.1:1/q.jpg\"}}}]}"), requests);
		System.setProperty("instagram.api.url", "http://127.0.0.1:" + server.getAddress().getPort());
		try {
			InstagramActivity instagram = Robolectric.buildActivity(InstagramActivity.class,
					open(InstagramActivity.class, "instagram")).setup().get();
			instagram.findViewById(R.id.btn_login_insta).performClick();
			Intent login = shadowOf(instagram).getNextStartedActivityForResult().intent;
			shadowOf(instagram).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("access_token", "tok"));
			GridView grid = (GridView) instagram.findViewById(R.id.gridViewInsta);
			waitFor(() -> grid.getCount() == 2);
			// The token from sign-in is sent as the access_token query parameter.
			assertTrue(requests.get(0).startsWith("GET /users/self/media/recent/?access_token=tok"));
			tap(grid, 1);
			assertOpensEditorWith(instagram, "http://127.0.0.1:1/q.jpg");
		} finally {
			server.stop(0);
		}
	}
}
