/*
 * Runs the main editing screen. It loads a chosen image through ImageLoader into a CollageView and
 * lets the user stack stickers, memes, emoji and text views over it inside lo_main_frame. It also
 * lets the user pick a background frame, then renders the whole frame to a bitmap to save or pass
 * to sharing helpers. onCreate wires views, animations and click handling, and nearly every tap
 * then goes through onClick. onClick toggles bottom panels via visibleAll, adds overlay views
 * tagged from a running counter, or starts picker and editor activities whose results come back
 * through onActivityResult. The tag counter and currentTag link overlays to the edit, delete and
 * flip buttons. Listeners on three shared animations finish closing the sticker pages and popups
 * once their exit animations end.
 */
package com.zalrera.lovephotoart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.zalrera.lovephotoart.config.PhotoCollageConstan;
import com.zalrera.lovephotoart.utils.AdUtil;
import com.zalrera.lovephotoart.utils.CollageView;
import com.zalrera.lovephotoart.utils.CustomImageView;
import com.zalrera.lovephotoart.utils.ImageProcessing;
import com.zalrera.lovephotoart.utils.MultiTouchListener;
import com.zalrera.lovephotoart.utils.QuickEffect;
import com.zalrera.lovephotoart.utils.photoeditor.ImageRemake;
import com.zalrera.lovephotoart.utils.social.SharingEmail;
import com.zalrera.lovephotoart.utils.social.SharingFacebook;
import com.zalrera.lovephotoart.utils.social.SharingInstagram;
import com.zalrera.lovephotoart.utils.social.twitter.MyTwitter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.startapp.android.publish.StartAppAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Random;

public class MainActivity extends MyActivity implements OnClickListener{
	/**
	 * Base photo view. It takes tag 0 in onCreate and a touch listener built with mode -1, unlike
	 * overlays, which use mode 2.
	 */
	private CollageView imvMain;
	/**
	 * widthPixel is the display width in pixels, sent to the editor as "picresolution". tag is the
	 * next tag to give a view in lo_main_frame: 0 goes to imvMain, and each sticker or text added
	 * afterwards takes the current value and increments it.
	 */
	private int widthPixel, tag = 0;
	/**
	 * Filled in onCreate. screenHeight is used to place the popups just above layout_functions.
	 */
	private float screenWidth, screenHeight;
	private DisplayImageOptions options;
	private CutPastePhotoApplication cutPastePhotoApplication;
	/**
	 * Scaled bitmap from the most recent successful image load. It is handed to qf at creation and
	 * on each new pick, but not replaced by results from the image editor.
	 */
	private Bitmap bitmap_Source;
	private QuickEffect qf;
	
	private ViewFlipper vlp_layout,vlp_editor,vlp_effect,vlp_share;
	private LinearLayout layout_functions, lo_frame;
	private RelativeLayout lo_main_frame,rlo_frame;
	private SeekBar mSeekbar_Contrastr, mSeekbar_brightness, mSeekbar_opacity;
	private ImageButton ib_photo, ib_frame, ib_more, ib_effect, ib_share;
	private HorizontalScrollView sv_frame;
	private ImageView imv_del, imv_edit, imv_flip;
	private ImageView tv_share_share, tv_share_insta, tv_share_fb, tv_share_save, tv_share_twitter;
	private ImageView btn_sticker, btn_meme, btn_emoji, btn_text;
	private ImageView btn_gallery, btn_camera, btn_fb, btn_insta;
	private View lo_more, lo_photo;
	/**
	 * Each animation is loaded once and reused. top_to_up, bottom_to_down and the second
	 * bottom_to_down copy carry end listeners, so starting them is also what closes the sticker
	 * pages and dismisses popups.
	 */
	private Animation up_to_down, ani_alpha_out, ani_top_to_up, ani_right_to_zero, ani_zero_to_right,
			ani_bottom_to_up, ani_bottom_to_down, ani_bottom_to_down2;
	private SharingFacebook sharingFacebook;
	
	/**
	 * Tag of the overlay last selected through setCurrentTag. The delete and flip buttons and
	 * handleAfterTouch look the view up with it.
	 */
	private int currentTag;
	/**
	 * Built at field initialisation with this activity. onResume and onPause forward the lifecycle
	 * to it.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);
	/**
	 * Its listener shows the ad as soon as a load finishes, so calling loadAd in
	 * showInterestial(1) is what brings it on screen.
	 */
	private InterstitialAd interstitialAd;
	/**
	 * Before recording the selection, closes an open bottom panel: "all" matches no named mode in
	 * visibleAll, so it hides only the first visible of the effect, share and frame panels. The
	 * editor bar stays hidden until handleAfterTouch shows it again.
	 */
	public void setCurrentTag(int currentTag) {
		visibleAll("all");
		this.currentTag = currentTag;
		vlp_editor.setVisibility(View.GONE);
	}

	/**
	 * editOrdel uses the same values as the second MultiTouchListener argument in this class: -1
	 * (imvMain) shows edit and hides delete, 2 (stickers and text) shows delete and hides edit.
	 * Any other value leaves both buttons as they were.
	 */
	public void handleAfterTouch(int editOrdel) {
		vlp_editor.setVisibility(View.VISIBLE);
		if(editOrdel==-1){
			imv_edit.setVisibility(View.VISIBLE);
			imv_del.setVisibility(View.GONE);
		}else if(editOrdel==2){
			imv_edit.setVisibility(View.GONE);
			imv_del.setVisibility(View.VISIBLE);
		}
		// Flip is hidden for text overlays because the flip action in onClick only handles
		// CollageView instances.
		View view = lo_main_frame.findViewWithTag(currentTag);
		if (view instanceof TextView) {
			imv_flip.setVisibility(View.GONE);
		} else {
			imv_flip.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sends the bitmap to ImageRemake as PNG bytes inside the intent, so the whole image travels
	 * as an extra; PNG is lossless and ignores the quality argument of 50. The result comes back
	 * under request code 5 with an "Image" byte array, which onActivityResult decodes into
	 * imvMain.
	 */
	private void startImageBitmap(Bitmap bitmap) {
		String[] toolTitle = { "ORIENTATION", "EFFECTS", "VINTAGE", "OVERLAY",
				"RESET" };
		Intent intent = new Intent(this, ImageRemake.class);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
		byte[] byteArray = stream.toByteArray();
		intent.putExtra("byteArray", byteArray);
		intent.putExtra("picresolution", widthPixel);
		intent.putExtra("tool_title", toolTitle);
		startActivityForResult(intent, 5);
	}
	/**
	 * Closes only the topmost open element, in this order: sticker, text or emoji page (flipper
	 * children 1 to 3), share panel, frame strip, effect panel, photo popup, more popup. Closing a
	 * page discards stickers picked but not confirmed, and ani_top_to_up's listener then flips
	 * back to child 0. Popups are dismissed by the animation listeners, not here. The exit dialog
	 * appears only when none of these branches matched.
	 */
	public void onBackPressed() {
		if(vlp_layout.getDisplayedChild()==1||vlp_layout.getDisplayedChild()==2||vlp_layout.getDisplayedChild()==3){
			arrayListSticker.clear();
			hlvStickerAdapter.notifyDataSetChanged();
			vlp_layout.startAnimation(ani_top_to_up);
		}else if(vlp_share.isShown()){
			vlp_share.setVisibility(View.GONE);
			vlp_share.startAnimation(ani_bottom_to_down);
		}
		else if(sv_frame.isShown()){
			sv_frame.setVisibility(View.GONE);
			sv_frame.startAnimation(ani_bottom_to_down);
		}else if(vlp_effect.isShown()){
			vlp_effect.setVisibility(View.GONE);
			vlp_effect.startAnimation(ani_bottom_to_down);
		}else if(lo_photo!=null&&lo_photo.isShown()){
			if(popup_photo!=null&&popup_photo.isShowing()){
				lo_photo.startAnimation(ani_bottom_to_down2);
			}
		}else if(lo_more!=null&&lo_more.isShown()){
			if(popup_more!=null&&popup_more.isShowing()){
				lo_more.startAnimation(ani_bottom_to_down);
			}
		}else{
			showDialogBack();
		}
		
	}
	@SuppressLint({ "ClickableViewAccessibility", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Configures the ImageLoader singleton before any load in this class, including the frame
		// thumbnails: three worker threads below normal priority, a 1,500,000-byte memory cache
		// keeping one size per image, and disk cache file names built from hash codes.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCacheSize(1500000).denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator()).build();
		ImageLoader.getInstance().init(config);

		setContentView(R.layout.activity_main);
		
		// Setting Options
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
				.cacheOnDisk(true).build();
		cutPastePhotoApplication = new CutPastePhotoApplication();
		// Getting image from Gallery
		String pathGal = getIntent().getStringExtra("file_gallery");
		
		// GET SCREEN WIDTH --------------//
		DisplayMetrics displaymetrics = new DisplayMetrics();
		// widthPixel comes from DisplayMetrics. The screen size comes from getSize on API 13 and
		// later, and from the deprecated getters before that.
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics); // SCREEN
																		// PIXELS
		widthPixel = displaymetrics.widthPixels; //
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			getWindowManager().getDefaultDisplay().getSize(size);
			screenWidth = size.x;
			screenHeight = size.y;
		} else {
			Display display = getWindowManager().getDefaultDisplay();
			screenWidth = display.getWidth(); // deprecated
			screenHeight = display.getHeight(); // deprecated
		}
		
		vlp_layout = (ViewFlipper)findViewById(R.id.vl_layout);
		imvMain = (CollageView) findViewById(R.id.imvMain);
		layout_functions = (LinearLayout)findViewById(R.id.layout_functions);
		lo_frame = (LinearLayout)findViewById(R.id.lo_frame);
		rlo_frame = (RelativeLayout)findViewById(R.id.rlo_frame);
		lo_main_frame = (RelativeLayout)findViewById(R.id.layout_main_frame);
		ib_photo = (ImageButton)findViewById(R.id.ib_photo);
		ib_frame = (ImageButton)findViewById(R.id.ib_frame);
		sv_frame = (HorizontalScrollView)findViewById(R.id.hsv_frame);
		
		vlp_editor = (ViewFlipper)findViewById(R.id.vf_edit);
		imv_del = (ImageView)findViewById(R.id.imv_del);
		imv_edit = (ImageView)findViewById(R.id.imv_edit);
		ib_more = (ImageButton)findViewById(R.id.ib_more);
		imv_flip = (ImageView)findViewById(R.id.imv_flip);
		
		
		vlp_effect = (ViewFlipper)findViewById(R.id.vlp_effect);
		ib_effect = (ImageButton)findViewById(R.id.ib_effect);
		ib_share = (ImageButton)findViewById(R.id.ib_share);
		vlp_share = (ViewFlipper)findViewById(R.id.vlp_share);
		tv_share_share = (ImageView)findViewById(R.id.tv_share_share);
		tv_share_insta= (ImageView)findViewById(R.id.tv_share_insta);
		tv_share_fb= (ImageView)findViewById(R.id.tv_share_fb);
		tv_share_save= (ImageView)findViewById(R.id.tv_share_save);
		tv_share_twitter = (ImageView)findViewById(R.id.tv_share_twitter);
		
		if(!pathGal.contains("http"))
			pathGal = "File://"+pathGal;
		ImageLoader.getInstance().loadImage(pathGal, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {

					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {

					}

					@Override
					public void onLoadingComplete(String arg0,
							View arg1, Bitmap loadedImage) {
						// Only a completed load has any effect; failure and cancellation are
						// ignored, leaving imvMain empty. qf is created only here, so it stays
						// null until the first load completes, which is why onActivityResult
						// checks it.
						bitmap_Source = CustomImageView.scaleBitmap(loadedImage,
								300, MainActivity.this);
						imvMain.setImageBitmap(bitmap_Source);
						// Posting defers the QuickEffect setup to a later pass of the handler's
						// looper, after the bitmap has been set on imvMain.
						new Handler().post(new Runnable() {
							
							@Override
							public void run() {
								LinearLayout mLayoutQuickEffect = (LinearLayout) findViewById(R.id.lo_quick_effect);
								SeekBar effect_seek = (SeekBar)findViewById(R.id.seek_layout);
								qf = new QuickEffect(MainActivity.this,
										imvMain, bitmap_Source);
								qf.initFilter();
								qf.StartEffect();
								qf.setIcon_Effects(vlp_effect, mLayoutQuickEffect,effect_seek);
							}
						});
					}

					@Override
					public void onLoadingCancelled(String arg0,
							View arg1) {

					}
				});
		
		up_to_down = AnimationUtils.loadAnimation(this, R.anim.up_to_down);
		ani_alpha_out = AnimationUtils.loadAnimation(this, R.anim.alpha_out);
		ani_top_to_up = AnimationUtils.loadAnimation(this, R.anim.top_to_up);
		ani_right_to_zero = AnimationUtils.loadAnimation(this, R.anim.right_to_zero);
		ani_zero_to_right = AnimationUtils.loadAnimation(this, R.anim.zero_to_right);
		// Both horizontal slide animations are cut to 200 ms whatever duration their resources
		// declare.
		ani_right_to_zero.setDuration(200);
		ani_zero_to_right.setDuration(200);
		ani_bottom_to_up = AnimationUtils.loadAnimation(this, R.anim.bottom_to_up);
		ani_bottom_to_down = AnimationUtils.loadAnimation(this, R.anim.bottom_to_down);
		ani_bottom_to_down2= AnimationUtils.loadAnimation(this, R.anim.bottom_to_down);
		// After a sticker, text or emoji page slides out, the flipper returns to child 0. Any code
		// that closes a page only needs to start ani_top_to_up.
		ani_top_to_up.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				if(vlp_layout.getDisplayedChild()!=0)
					vlp_layout.setDisplayedChild(0);
			}
		});
		// This animation is shared by the share, frame, effect and more panels. Its end listener
		// dismisses popup_more whenever lo_more is visible, whichever panel ran the animation.
		ani_bottom_to_down.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				if(lo_more!=null&&lo_more.getVisibility()==View.VISIBLE)
					popup_more.dismiss();
			}
		});
		// A separate copy of bottom_to_down, so the photo popup gets its own end listener and is
		// dismissed independently of popup_more.
		ani_bottom_to_down2.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				if(lo_photo!=null&&lo_photo.getVisibility()==View.VISIBLE)
					popup_photo.dismiss();
			}
		});
		initSticker();
		initText();
		sharingFacebook = new SharingFacebook(this);
		// imvMain takes tag 0 and the counter moves to 1, so the first overlay added gets tag 1.
		vlp_layout.setDisplayedChild(0);
		imvMain.setTag(tag);
		tag++;
		loadFrames();
		vlp_editor.setVisibility(View.GONE);
		imvMain.setOnTouchListener(new MultiTouchListener(this,-1, false));
		
		ib_photo.setOnClickListener(this);
		imv_del.setOnClickListener(this);
		imv_edit.setOnClickListener(this);
		imv_flip.setOnClickListener(this);
		ib_frame.setOnClickListener(this);
		ib_effect.setOnClickListener(this);
		btnOkMeme.setOnClickListener(this);
		ib_more.setOnClickListener(this);
		ib_share.setOnClickListener(this);
		
		tv_share_save.setOnClickListener(this);
		tv_share_fb.setOnClickListener(this);
		tv_share_insta.setOnClickListener(this);
		tv_share_share.setOnClickListener(this);
		tv_share_twitter.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		btnDone.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		lo_main_frame.setOnClickListener(this);
		// These buttons are first looked up in the activity layout. showLayoutMore and
		// showLayoutPhoto reassign them to the views inside their popups.
		btn_sticker = (ImageView)findViewById(R.id.btn_sticker);
		btn_meme = (ImageView)findViewById(R.id.btn_meme);
		btn_emoji = (ImageView)findViewById(R.id.btn_emoji);
		btn_text = (ImageView)findViewById(R.id.btn_text);
		btn_sticker.setOnClickListener(this);
		btn_meme.setOnClickListener(this);
		btn_emoji.setOnClickListener(this);
		btn_text.setOnClickListener(this);
		btn_gallery = (ImageView)findViewById(R.id.btn_gallery);
		btn_camera = (ImageView)findViewById(R.id.btn_camera);
		btn_fb = (ImageView)findViewById(R.id.btn_fb);
		btn_insta = (ImageView)findViewById(R.id.btn_insta);
		btn_gallery.setOnClickListener(this);
		btn_camera.setOnClickListener(this);
		btn_fb.setOnClickListener(this);
		btn_insta.setOnClickListener(this);
		AdUtil.showAdmob(this);
		// The interstitial is only configured here; nothing loads it until showInterestial(1).
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.interestial));
		interstitialAd.setAdListener(new AdListener() {
			public void onAdLoaded() {
				interstitialAd.show();
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		startAppAd.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		startAppAd.onPause();
	}

	/**
	 * Type 1 requests an interstitial, shown by its listener when loaded. Type 0 shows a
	 * StartAppAd and then loads the next one. Other values do nothing. Callers pass 0 or new
	 * Random().nextInt(2), which yields 0 or 1 with equal odds.
	 */
	private void showInterestial(int type){
		if(type==1)
			interstitialAd.loadAd(new AdRequest.Builder().build());
		else if(type==0){
			startAppAd.showAd();
			startAppAd.loadAd();
		}
	}
	/**
	 * Request 100 comes from the gallery, camera, Facebook and Instagram pickers, which reply with
	 * result code 100. The new image replaces imvMain's image and becomes bitmap_Source, which the
	 * QuickEffect set up in onCreate filters from.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
		super.onActivityResult(requestCode, resultCode, returnedIntent);
		// Both codes must be 100. A picker that finishes with any other result code leaves the
		// current image untouched.
		if (requestCode == 100 && resultCode == 100) {
			String pathGal = returnedIntent.getExtras().getString("file_gallery");
			if(!pathGal.contains("http"))
				pathGal = "File://"+pathGal;
			ImageLoader.getInstance().loadImage(pathGal, options,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String arg0,
								View arg1) {

						}

						@Override
						public void onLoadingFailed(String arg0,
								View arg1, FailReason arg2) {

						}

						@Override
						public void onLoadingComplete(String arg0,
								View arg1, Bitmap loadedImage) {
							bitmap_Source = CustomImageView.scaleBitmap(
									loadedImage, 300, MainActivity.this);
							imvMain.setImageBitmap(bitmap_Source);
							// qf is null if the first load in onCreate never completed. In that
							// case only imvMain and bitmap_Source change.
							if (qf != null)
								qf.setBitmap(bitmap_Source);
						}

						@Override
						public void onLoadingCancelled(String arg0,
								View arg1) {

						}
					});
		}
		// Result of startImageBitmap. Only imvMain's displayed bitmap is replaced; bitmap_Source
		// keeps the earlier scaled image.
		if (requestCode == 5 && resultCode == RESULT_OK) {
			byte[] byteArray = returnedIntent.getExtras().getByteArray("Image");
			Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0,
					byteArray.length);
			imvMain.setImageBitmap(bitmap);
		}
		// Every result, whatever its request code, is also forwarded to the sharing helper.
		sharingFacebook.onActivityResult(requestCode, resultCode, returnedIntent);
	}
	@Override
	public void onClick(View v) {
		Random r = new Random();
		System.out.println("click");
		switch (v.getId()) {
		case R.id.layout_main_frame:
			visibleAll("all");
			break;
		case R.id.ib_share:
			visibleAll("share");
			break;
		case R.id.tv_share_share:{
			// Destroying the cache before re-enabling it forces a fresh snapshot of lo_main_frame:
			// photo, frame background and every overlay as currently drawn. The cache then stays
			// enabled until the next share action.
			lo_main_frame.destroyDrawingCache();
			lo_main_frame.setDrawingCacheEnabled(true);
			Bitmap btm0 = lo_main_frame.getDrawingCache();
			// saveTemp writes the snapshot to a file, and its path is handed to the share helper.
			// The save button below uses save instead and shows the returned path in a toast.
			SharingEmail.share(this, PhotoCollageConstan.saveTemp(this, btm0).getPath());
			break;
		}case R.id.tv_share_fb:
			lo_main_frame.destroyDrawingCache();
			lo_main_frame.setDrawingCacheEnabled(true);
			Bitmap btmF = lo_main_frame.getDrawingCache();
			sharingFacebook.share(btmF, this);
			break;
		case R.id.tv_share_save:
			lo_main_frame.destroyDrawingCache();
			lo_main_frame.setDrawingCacheEnabled(true);
			Bitmap btm1 = lo_main_frame.getDrawingCache();
			String path = PhotoCollageConstan.save(this, btm1).getPath();
			Toast.makeText(this, getString(R.string.save) + path, Toast.LENGTH_SHORT).show();
			break;
		case R.id.tv_share_twitter:
			lo_main_frame.destroyDrawingCache();
			lo_main_frame.setDrawingCacheEnabled(true);
			Bitmap btm2 = lo_main_frame.getDrawingCache();
			File fileT = PhotoCollageConstan.saveTemp(this, btm2);
			MyTwitter.onClickTwitt(this, fileT);
			break;
		case R.id.tv_share_insta:
			lo_main_frame.destroyDrawingCache();
			lo_main_frame.setDrawingCacheEnabled(true);
			Bitmap btmInsta = lo_main_frame.getDrawingCache();
			File fileI = PhotoCollageConstan.saveTemp(this, btmInsta);
			SharingInstagram.share(this, fileI);
			break;
		case R.id.ib_effect:
			visibleAll("effect");
			break;
		case R.id.ib_more:
			visibleAll("more");
			break;
		case R.id.ib_photo:
			visibleAll("photo");
			break;
		case R.id.ib_frame:
			visibleAll("frame");
			break;
			
		// Both OK buttons turn each pending sticker resource into a new CollageView on top of
		// lo_main_frame, with touch mode 2 and the next tag. For example, with tag at 3 and two
		// picks, the stickers get 3 and 4 and tag ends at 5. The pending list is then cleared and
		// the page closed.
		case R.id.btnOk_meme:
		case R.id.btnOk:{
			System.gc();
			for(int k=0;k<arrayListSticker.size();k++){
				CollageView imvs = new CollageView(this);
				imvs.setImageResource(arrayListSticker.get(k));
				imvs.setTag(tag);
				tag++;
				imvs.setOnTouchListener(new MultiTouchListener(this,2, true));
				lo_main_frame.addView(imvs);
			}
			arrayListSticker.clear();
			hlvStickerAdapter.notifyDataSetChanged();
			vlp_layout.startAnimation(ani_top_to_up);
			break;
		}
		case R.id.btnCancel:{
			vlp_layout.startAnimation(ani_top_to_up);
			break;
		}
		case R.id.btnDone:{
			TextView tvs = new TextView(this);
			tvs.setText(tvFinal.getText().toString());
			tvs.setTypeface(tvFinal.getTypeface());
			// getTextSize returns pixels, so setting the copy in COMPLEX_UNIT_PX keeps the
			// preview's size exactly instead of scaling it again as sp.
			tvs.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvFinal.getTextSize());
			tvs.setTextColor(tvFinal.getTextColors());
			tvs.setTag(tag);
			tag++;
			tvs.setOnTouchListener(new MultiTouchListener(this,2, true));
			lo_main_frame.addView(tvs);
			vlp_layout.startAnimation(ani_top_to_up);
			break;
		}
		// Removes whichever view in lo_main_frame carries currentTag.
		case R.id.imv_del:{
			View view = lo_main_frame.findViewWithTag(currentTag);
			lo_main_frame.removeView(view);
			break;
		}case R.id.imv_edit:
			Bitmap bitmap = ((BitmapDrawable)imvMain.getDrawable()).getBitmap();
			startImageBitmap(bitmap);
			break;
		// Snapshots the selected CollageView's drawing cache, flips it with ImageProcessing, and
		// sets the result as the view's image. Text overlays fall through untouched.
		case R.id.imv_flip:
			CollageView imv = null;
			View view = lo_main_frame.findViewWithTag(currentTag);
			if(view instanceof CollageView){
				imv = (CollageView)view;
				if(imv!=null){
				imv.buildDrawingCache(false);
				Bitmap bmap = imv.getDrawingCache();
				bmap = ImageProcessing.flipImage(bmap, 2);
				imv.setImageBitmap(bmap);
				imv.destroyDrawingCache();
				}
			}
			break;
		// nextInt(3) returns 0, 1 or 2, so each of these panel buttons shows a type-0 ad on about
		// one tap in three.
		case R.id.btn_sticker:
			System.gc();
			System.out.println("click stickdr");
			vlp_layout.setVisibility(View.VISIBLE);
			vlp_layout.setDisplayedChild(1);
			vlp_layout.startAnimation(up_to_down);
			 r = new Random();
			if(r.nextInt(3)==2)
				showInterestial(0);
			break;
		// Emoji and meme share flipper child 3 and differ only in the adapter placed on
		// gridViewEmoji and the typeME flag, 1 for emoji and 0 for meme.
		case R.id.btn_emoji:
			typeME = 1;
			vlp_layout.setVisibility(View.VISIBLE);
			gridViewEmoji.setAdapter(emojiAdapter);
			vlp_layout.setDisplayedChild(3);
			vlp_layout.startAnimation(up_to_down);
			 r = new Random();
			if(r.nextInt(3)==2)
				showInterestial(0);
			break;
		case R.id.btn_meme:
			typeME = 0;
			gridViewEmoji.setAdapter(memeAdapter);
			vlp_layout.setVisibility(View.VISIBLE);
			vlp_layout.setDisplayedChild(3);
			vlp_layout.startAnimation(up_to_down);
			 r = new Random();
			if(r.nextInt(3)==2)
				showInterestial(0);
			break;
		case R.id.btn_text:
			vlp_layout.setDisplayedChild(2);
			vlp_layout.setVisibility(View.VISIBLE);
			vlp_layout.startAnimation(up_to_down);
			 r = new Random();
			if(r.nextInt(3)==2)
				showInterestial(0);
			break;
			
		// All four pickers use request code 100 and the "activity" extra "none", and close the
		// open popup. On one tap in three they also show an ad whose type is drawn separately as 0
		// or 1.
		case R.id.btn_gallery:{
			Intent gallery = new Intent(this, GalleryActivity.class);
			gallery.putExtra("activity", "none");
			startActivityForResult(gallery, 100);
			overridePendingTransition(R.anim.right_to_zero, R.anim.zero_to_left);
			visiblePopup();
			 r = new Random();
			if(r.nextInt(3)==2)
				showInterestial(new Random().nextInt(2));
			break;
		}case R.id.btn_camera:{
			Intent camera = new Intent(this, CameraActivity.class);
			camera.putExtra("activity", "none");
			startActivityForResult(camera, 100);
			overridePendingTransition(R.anim.right_to_zero, R.anim.zero_to_left);
			visiblePopup();
			 r = new Random();
			if(r.nextInt(3)==2)
				showInterestial(new Random().nextInt(2));
			break;
		}case R.id.btn_fb:{
			Intent facebook = new Intent(this, FacebookActivity.class);
			facebook.putExtra("activity", "none");
			startActivityForResult(facebook, 100);
			overridePendingTransition(R.anim.right_to_zero, R.anim.zero_to_left);
			visiblePopup();
			 r = new Random();
			if(r.nextInt(3)==2)
				showInterestial(new Random().nextInt(2));
			break;
		}case R.id.btn_insta:{
			Intent instagram = new Intent(this, InstagramActivity.class);
			instagram.putExtra("activity", "none");
			startActivityForResult(instagram, 100);
			overridePendingTransition(R.anim.right_to_zero, R.anim.zero_to_left);
			visiblePopup();
			 r = new Random();
			if(r.nextInt(3)==2)
				showInterestial(new Random().nextInt(2));
			break;
		}
			
		default:
			break;
		}
		
	}
	/**
	 * Starts the exit animation of whichever popup is open, checking more before photo. The actual
	 * dismiss happens in that animation's end listener.
	 */
	public void visiblePopup() {
		if(lo_more!=null&&lo_more.isShown()){
			if(popup_more!=null&&popup_more.isShowing()){
				lo_more.startAnimation(ani_bottom_to_down);
			}
		}
		else if(lo_photo!=null&&lo_photo.isShown()){
			if(popup_photo!=null&&popup_photo.isShowing()){
				lo_photo.startAnimation(ani_bottom_to_down2);
			}
		}
	}
	/**
	 * Created lazily by showLayoutMore and showLayoutPhoto on first use and reused afterwards.
	 */
	PopupWindow popup_more,popup_photo;
	/**
	 * Each named mode toggles its own panel and hides the others. share, more and photo share
	 * vlp_share as children 0, 1 and 2: tapping the same button again closes it, and tapping
	 * another switches the child in place. After "share", the branches compare with ==, which
	 * matches only because callers pass string literals, which Java interns. Any other value, such
	 * as "all", hides just the first visible of effect, share and frame, in that order.
	 */
	private void visibleAll(String type) {
		if(type.equals("share")){
			if(sv_frame.isShown()){
				sv_frame.setVisibility(View.GONE);
				sv_frame.startAnimation(ani_bottom_to_down);
			}
			if(vlp_effect.isShown()){
				vlp_effect.setVisibility(View.GONE);
				vlp_effect.startAnimation(ani_bottom_to_down);
			}if(vlp_share.isShown()){
				if(vlp_share.getDisplayedChild()==0)
				{
					vlp_share.setVisibility(View.GONE);
					vlp_share.startAnimation(ani_bottom_to_down);
				}else{
					vlp_share.setDisplayedChild(0);
					vlp_share.startAnimation(ani_bottom_to_up);
				}
			}
				else{
					
				vlp_share.setVisibility(View.VISIBLE);
				vlp_share.setDisplayedChild(0);
				vlp_share.startAnimation(ani_bottom_to_up);
			}
		}else
		if(type=="frame"){
			vlp_share.setVisibility(View.GONE);
			if(vlp_effect.isShown()){
				vlp_effect.setVisibility(View.GONE);
				vlp_effect.startAnimation(ani_bottom_to_down);
			}
			if(vlp_share.isShown()){
				vlp_share.setVisibility(View.GONE);
				vlp_share.startAnimation(ani_bottom_to_down);
			}
			if(sv_frame.isShown()){
				sv_frame.setVisibility(View.GONE);
				sv_frame.startAnimation(ani_bottom_to_down);
			}
			else{
				sv_frame.setVisibility(View.VISIBLE);
				sv_frame.startAnimation(ani_bottom_to_up);
			}
		}else
		if(type=="effect"){
			if(vlp_share.isShown()){
				vlp_share.setVisibility(View.GONE);
				vlp_share.startAnimation(ani_bottom_to_down);
			}
			if(sv_frame.isShown()){
				sv_frame.setVisibility(View.GONE);
				sv_frame.startAnimation(ani_bottom_to_down);
			}
			if(vlp_effect.isShown()){
				vlp_effect.setVisibility(View.GONE);
				vlp_effect.startAnimation(ani_bottom_to_down);
			}
				else{
				vlp_effect.setVisibility(View.VISIBLE);
				vlp_effect.startAnimation(ani_bottom_to_up);
			}
		}else
			if(type=="photo"){
				if(sv_frame.isShown()){
					sv_frame.setVisibility(View.GONE);
					sv_frame.startAnimation(ani_bottom_to_down);
				}
				if(vlp_effect.isShown()){
					vlp_effect.setVisibility(View.GONE);
					vlp_effect.startAnimation(ani_bottom_to_down);
				}if(vlp_share.isShown()){
					if(vlp_share.getDisplayedChild()==2)
					{
						vlp_share.setVisibility(View.GONE);
						vlp_share.startAnimation(ani_bottom_to_down);
					}else{
						vlp_share.setDisplayedChild(2);
						vlp_share.startAnimation(ani_bottom_to_up);
					}
				}
					else{
					vlp_share.setVisibility(View.VISIBLE);
					vlp_share.setDisplayedChild(2);
					vlp_share.startAnimation(ani_bottom_to_up);
				}
			}else
				
			if(type=="more"){
				if(sv_frame.isShown()){
					sv_frame.setVisibility(View.GONE);
					sv_frame.startAnimation(ani_bottom_to_down);
				}
				if(vlp_effect.isShown()){
					vlp_effect.setVisibility(View.GONE);
					vlp_effect.startAnimation(ani_bottom_to_down);
				}if(vlp_share.isShown()){
					if(vlp_share.getDisplayedChild()==1)
					{
						vlp_share.setVisibility(View.GONE);
						vlp_share.startAnimation(ani_bottom_to_down);
					}else{
						vlp_share.setDisplayedChild(1);
						vlp_share.startAnimation(ani_bottom_to_up);
					}
				}
					else{
					vlp_share.setVisibility(View.VISIBLE);
					vlp_share.setDisplayedChild(1);
					vlp_share.startAnimation(ani_bottom_to_up);
				}
			} 
			else if(vlp_effect.isShown()){
				vlp_effect.setVisibility(View.GONE);
				vlp_effect.startAnimation(ani_bottom_to_down);
			}else if(vlp_share.isShown()){
				vlp_share.setVisibility(View.GONE);
				vlp_share.startAnimation(ani_bottom_to_down);
			}
			else if(sv_frame.isShown()){
				sv_frame.setVisibility(View.GONE);
				sv_frame.startAnimation(ani_bottom_to_down);
			}
			
			
	}
	/**
	 * On first call, inflates the more layout, measures it, builds a touchable but non-focusable
	 * popup, and wires the four buttons inside it to onClick; later calls reuse the popup.
	 */
	@SuppressLint("NewApi")
	private void showLayoutMore(Activity context) {
		if (popup_more != null) {
			int w = lo_more.getMeasuredWidth();
			int h = lo_more.getMeasuredHeight();
			final int location[] = new int[2];
			ib_more.getLocationOnScreen(location);
			Point p = new Point();
			p.x = location[0];
			p.y = location[1];
			int xx = 0;
			// center the popup horizontally over the anchor button
			if (ib_more.getMeasuredWidth() < w) {
				xx = p.x - (w - ib_more.getMeasuredWidth()) / 2;
			} else {
				xx = p.x + (w - ib_more.getMeasuredWidth()) / 2;
			}
			// y puts the popup's bottom edge on the top of layout_functions measured from the
			// screen bottom. For example, 1920 - 150 - 200 = 1570.
			popup_more.showAtLocation(lo_more, Gravity.NO_GRAVITY, xx,
					(int) (screenHeight - layout_functions.getHeight() - h));
		} else {
			LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.layout_more);
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 lo_more = layoutInflater.inflate(R.layout.common_layout_more, viewGroup);
			// Measuring up front gives w and h before the popup is shown, since both positioning
			// values depend on them.
			lo_more.measure(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);

			int w = lo_more.getMeasuredWidth();
			int h = lo_more.getMeasuredHeight();
			popup_more = new PopupWindow(context);
			popup_more.setContentView(lo_more);
			popup_more.setWidth(LayoutParams.WRAP_CONTENT);
			popup_more.setHeight(LayoutParams.WRAP_CONTENT);
			popup_more.setTouchable(true);
			popup_more.setFocusable(false);
			popup_more.setBackgroundDrawable(new BitmapDrawable());
			popup_more.setOutsideTouchable(false);

			final int location[] = new int[2];
			ib_more.getLocationOnScreen(location);
			Point p = new Point();
			p.x = location[0];
			p.y = location[1];

			int xx = 0;
			if (ib_more.getMeasuredWidth() < w) {
				xx = p.x - (w - ib_more.getMeasuredWidth()) / 2;
			} else {
				xx = p.x + (w - ib_more.getMeasuredWidth()) / 2;
			}

			Log.d("", "1:" + ib_more.getMeasuredWidth());
			Log.d("", "2:" + ib_more.getWidth());
			Log.d("", "3:" + w);
			Log.d("", "4:" + p.x);

			popup_more.showAtLocation(lo_more, Gravity.NO_GRAVITY, xx,
					(int) (screenHeight - layout_functions.getHeight() - h));
			// Rebinds the button fields to the popup's own views, so taps on them reach onClick
			// under the same ids as before.
			btn_sticker = (ImageView)lo_more.findViewById(R.id.btn_sticker);
			btn_meme = (ImageView)lo_more.findViewById(R.id.btn_meme);
			btn_emoji = (ImageView)lo_more.findViewById(R.id.btn_emoji);
			btn_text = (ImageView)lo_more.findViewById(R.id.btn_text);
			btn_sticker.setOnClickListener(this);
			btn_meme.setOnClickListener(this);
			btn_emoji.setOnClickListener(this);
			btn_text.setOnClickListener(this);
		}
	}
	/**
	 * Same lazy pattern as showLayoutMore, anchored on ib_photo with the photo layout and its four
	 * picker buttons.
	 */
	@SuppressLint("NewApi")
	private void showLayoutPhoto(Activity context) {
		if (popup_photo != null) {
			int w = lo_photo.getMeasuredWidth();
			int h = lo_photo.getMeasuredHeight();
			final int location[] = new int[2];
			ib_photo.getLocationOnScreen(location);
			Point p = new Point();
			p.x = location[0];
			p.y = location[1];
			int xx = 0;
			// center the popup horizontally over the anchor button
			if (ib_photo.getMeasuredWidth() < w) {
				xx = p.x - (w - ib_photo.getMeasuredWidth()) / 2;
			} else {
				xx = p.x + (w - ib_photo.getMeasuredWidth()) / 2;
			}
			popup_photo.showAtLocation(lo_photo, Gravity.NO_GRAVITY, xx,
					(int) (screenHeight - layout_functions.getHeight() - h));
		} else {
			LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.layout_photo);
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 lo_photo = layoutInflater.inflate(R.layout.common_layout_photo, viewGroup);
			lo_photo.measure(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);

			int w = lo_photo.getMeasuredWidth();
			int h = lo_photo.getMeasuredHeight();
			popup_photo = new PopupWindow(context);
			popup_photo.setContentView(lo_photo);
			popup_photo.setWidth(LayoutParams.WRAP_CONTENT);
			popup_photo.setHeight(LayoutParams.WRAP_CONTENT);
			popup_photo.setTouchable(true);
			popup_photo.setFocusable(false);
			popup_photo.setBackgroundDrawable(new BitmapDrawable());
			popup_photo.setOutsideTouchable(false);

			final int location[] = new int[2];
			ib_photo.getLocationOnScreen(location);
			Point p = new Point();
			p.x = location[0];
			p.y = location[1];

			int xx = 0;
			if (ib_photo.getMeasuredWidth() < w) {
				xx = p.x - (w - ib_photo.getMeasuredWidth()) / 2;
			} else {
				xx = p.x + (w - ib_photo.getMeasuredWidth()) / 2;
			}

			Log.d("", "1:" + ib_more.getMeasuredWidth());
			Log.d("", "2:" + ib_more.getWidth());
			Log.d("", "3:" + w);
			Log.d("", "4:" + p.x);

			popup_photo.showAtLocation(lo_photo, Gravity.NO_GRAVITY, xx,
					(int) (screenHeight - layout_functions.getHeight() - h));
			btn_gallery = (ImageView)lo_photo.findViewById(R.id.btn_gallery);
			btn_camera = (ImageView)lo_photo.findViewById(R.id.btn_camera);
			btn_fb = (ImageView)lo_photo.findViewById(R.id.btn_fb);
			btn_insta = (ImageView)lo_photo.findViewById(R.id.btn_insta);
			btn_gallery.setOnClickListener(this);
			btn_camera.setOnClickListener(this);
			btn_fb.setOnClickListener(this);
			btn_insta.setOnClickListener(this);
		}
	}
	/**
	 * Yes closes the dialog, finishes the activity with a slide-out transition, and then requests
	 * an ad of random type 0 or 1. No only closes the dialog.
	 */
	private void showDialogBack() {
		final Dialog exit_dialog = new Dialog(this);
		exit_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		exit_dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		exit_dialog.setContentView(R.layout.dialog_back_home);
		TextView label = (TextView) exit_dialog.findViewById(R.id.pic_reset_txt);
		label.setText(getText(R.string.back_home));

		final TextView optionYes = (TextView) exit_dialog.findViewById(R.id.pic_dialog_yes);
		final TextView optionNo = (TextView) exit_dialog.findViewById(R.id.pic_dialog_no);
		optionYes.setText(getString(R.string.yes));
		optionNo.setText(getString(R.string.no));
		optionYes.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				exit_dialog.dismiss();
				finish();
				overridePendingTransition(R.anim.left_to_zero, R.anim.zero_to_right);
				showInterestial(new Random().nextInt(2));

			}
		});

		optionNo.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				exit_dialog.dismiss();
			}
		});
		exit_dialog.show();
	}
	/**
	 * Resolves drawables "frame_1" to "frame_40" by name; getIdentifier returns 0 for a name with
	 * no resource. Each thumbnail loads asynchronously and is added to lo_frame when its load
	 * completes, so the strip follows completion order rather than index order. A failed load adds
	 * nothing.
	 */
	private void loadFrames() {

		int num_frames = 40;
		int arrayFrame[] = new int[num_frames];
		for (int k = 0; k < num_frames; k++) {
			String frameName = "frame_" + (k + 1);
			arrayFrame[k] = getResources().getIdentifier(frameName, "drawable",
					getPackageName());
		}
		for (int i = 0; i < arrayFrame.length; i++) {
			final int index = i;
			ImageLoader.getInstance().loadImage("drawable://" + arrayFrame[i],
					options, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String arg0, View arg1) {

						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {

						}

						@Override
						public void onLoadingComplete(String arg0,
								View arg1, final Bitmap loadedImage) {
							View view_frame_item = getLayoutInflater().inflate(
									R.layout.item_frame, null);
							ImageView imageView = (ImageView) view_frame_item
									.findViewById(R.id.imageView1);

							// The view id is set to the loop index; the click listener keeps the
							// loaded bitmap itself.
							imageView.setId(index);
							imageView.setImageBitmap(loadedImage);
							lo_frame.addView(view_frame_item);
							imageView
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View view) {
											System.gc();
											// Wraps the same thumbnail bitmap as rlo_frame's
											// background and fades it in with ani_alpha_out,
											// replacing any earlier frame.
											Drawable d = new BitmapDrawable(
													loadedImage);
											rlo_frame.setBackgroundDrawable(d);
											rlo_frame.startAnimation(ani_alpha_out);
										}
									});
						}

						@Override
						public void onLoadingCancelled(String arg0,
								View arg1) {

						}
					});
		}
	}
}
