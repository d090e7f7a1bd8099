/*
 * Lets the user place a photo inside a decorative frame, swap the frame or the photo, go on to a
 * text screen, and save the composed picture as a JPEG. setview loads an interstitial ad, sizes
 * the stacked views to the display, computes the photo's anchor point with SetImages and puts
 * AppHelp.second_bitmap on the PhotoSorterView at that anchor. A frame picked in the grid dialog
 * and a photo returned by the cropper both recompute the anchor and re-place the photo. Saving
 * runs as confirm dialog, then GetDrawingCache, then the ad (if loaded) or the permission request,
 * then SaveImage, then BookFinalPage. Screens share bitmaps, paths and the anchor through static
 * fields on AppHelp and on this class.
 */
package daltazo.car.daltazo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import mehdi.sakout.fancybuttons.FancyButton;

import daltazo.car.daltazo.adapter.WeddingAdapter;

public class RoyalEditorPage extends Activity {

	public static PhotoSorterView photo_sorter_view;
	public static FancyButton img_add_2;
	RelativeLayout rel_frames, rel_add_text, rel_save;
	FancyButton rel_framessss, rel_add_textttt, rel_saveeee;
	ImageView img_frame;
	Animation objAnimation;
	Display display;
	RelativeLayout frame_lay_editor;
	int screen_width, screen_height;
	
	/**
	 * Anchor for the photo, set by SetImages from the screen size and the chosen frame, then
	 * passed to setPinchWidget.
	 */
	public static float img_x_2_position, img_y_2_position;
	
	Dialog frames_dialog, conform_dialog;
	int frame_position;
	Typeface font_type;
	TextView frames_dialog_txt_header,txt_header,txt_message;
	Button frames_dialog_btn_cancel,btn_yes,btn_no;
	GridView frames_dialog_grid;
	WeddingAdapter dialog_frames_adapter;
	String save_image_path, save_location,header,message;
	public static String TEMP_PHOTO_FILE;
	InterstitialAd admob_interstitial;

	/**
	 * Which slot a cropped image fills; onActivityResult acts only on the value 2, which the
	 * add-photo button sets.
	 */
	public static int chkGallery=2;
	public static Activity editor_activity;
	/**
	 * Display width in pixels, used by getResizedBitmap as the largest edge a loaded photo may
	 * have.
	 */
	private int width;

	/**
	 * Request code that onRequestPermissionsResult matches to tell the storage request apart from
	 * others.
	 */
	private static final int REQUEST_WRITE_PERMISSION = 786;
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case REQUEST_WRITE_PERMISSION:
			// An empty result means the prompt was cancelled. A denial or a cancel saves nothing
			// and shows no message.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				SaveImage();
			}
			break;
		}
	}

	private void requestPermission() {
		// Below API 23 the permission is granted at install time, so the save runs at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_PERMISSION);
		} else {
			SaveImage();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
			// The cropper writes its output to a file and reports that file's Uri here.
			CropImage.ActivityResult result = CropImage.getActivityResult(data);

			if (resultCode == RESULT_OK) {
				Uri resultUri = result.getUri();
				Bitmap theBitmap = getResizedBitmap(resultUri.getPath());
				// A file that can't be decoded adds nothing. Only chkGallery == 2 replaces the photo;
				// it is set by the add-photo button just before the cropper opens.
				if (theBitmap == null) {
					WeddRating.showSuperToast(this, "Image could not be loaded...");
				} else if (chkGallery==2) {
					AppHelp.second_bitmap=theBitmap;
					photo_sorter_view.setPinchWidget(AppHelp.second_bitmap, screen_width, screen_height,img_x_2_position,img_y_2_position);
					AppHelp.previous_second_bitmap = AppHelp.second_bitmap;
				}
				// Re-applies the chosen frame bitmap and recomputes the anchor for the current
				// frame.
				SetImages();
			} else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
				WeddRating.showSuperToast(this, "Image could not be loaded...");
			}
		}
	}

	/**
	 * Decodes in two passes: first only the size, then a subsampled bitmap that is scaled to fit a
	 * width-by-width square. Any exception, including a missing or unreadable file, yields null.
	 */
	private Bitmap getResizedBitmap(String ImagePath) {
		Bitmap resizedBitmap = null;
		try {

	        final int IMAGE_MAX_SIZE = width;

			InputStream in = new FileInputStream(ImagePath);

	        BitmapFactory.Options o = new BitmapFactory.Options();
	        // Reads only the dimensions, so no pixel memory is allocated for the first pass.
	        o.inJustDecodeBounds = true;
	        BitmapFactory.decodeStream(in, null, o);
	        in.close();


	        int origWidth = o.outWidth;
	        int origHeight = o.outHeight;
	        

	        in = new FileInputStream(ImagePath);
	        // Decode with inSampleSize
	        BitmapFactory.Options o2 = new BitmapFactory.Options();
	        // Example with width 1080 and a 4000x3000 image: max(3, 2) = 3. The decoder rounds
	        // this down to a power of two (2), giving 2000x1500. A result of 0 or 1 decodes at
	        // full size.
	        o2.inSampleSize = Math.max(origWidth/IMAGE_MAX_SIZE,origHeight/IMAGE_MAX_SIZE);
	        Bitmap decodedBitmap = BitmapFactory.decodeStream(in, null, o2);
	        in.close();

	        
	        Matrix m = new Matrix();
	        RectF inRect = new RectF(0, 0, decodedBitmap.getWidth(), decodedBitmap.getHeight());
	        RectF outRect = new RectF(0, 0, IMAGE_MAX_SIZE, IMAGE_MAX_SIZE);
	        // CENTER takes the smaller of the two axis scales, which keeps the aspect ratio. For
	        // 2000x1500 into 1080x1080 the scale is min(0.54, 0.72) = 0.54.
	        m.setRectToRect(inRect, outRect, Matrix.ScaleToFit.CENTER);
	        float[] values = new float[9];
	        m.getValues(values);

	        // values[0] and values[4] are the x and y scale of the matrix. Continuing the example,
	        // the output is 1080x810.
	        resizedBitmap = Bitmap.createScaledBitmap(decodedBitmap, (int)(decodedBitmap.getWidth() * values[0]), (int)(decodedBitmap.getHeight() * values[4]), true);

	    } catch (Exception e) {
	    }

	    return resizedBitmap;

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setview();
	}

	private void setview() {
		// Starts the interstitial request first so it can load while the screen is being built.
		LoadAd();
		setContentView(R.layout.book_editor);

		display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		editor_activity=this;
		objAnimation = AnimationUtils.loadAnimation(this, R.anim.pressss);
		font_type=Typeface.createFromAsset(getAssets(), AppHelp.app_font_path);
		
		DisplayMetrics display_metrices = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(display_metrices);
		screen_width = display_metrices.widthPixels;
		screen_height = display_metrices.heightPixels;
		
		frame_lay_editor=findViewById(R.id.editor_img_last);
		photo_sorter_view = findViewById(R.id.editor_img_main);
		img_frame = findViewById(R.id.editor_img_frame);

		// The frame container, the photo canvas and the frame image are all sized to the full
		// display, so the overlay and the photo share one coordinate space with screen_width and
		// screen_height.
		ViewGroup.LayoutParams layoutParams = frame_lay_editor.getLayoutParams();
		layoutParams.width = display.getWidth();
		layoutParams.height = display.getHeight();

		ViewGroup.LayoutParams layoutParams2 = photo_sorter_view.getLayoutParams();
		layoutParams2.width = display.getWidth();
		layoutParams2.height = display.getHeight();

		ViewGroup.LayoutParams layoutParams3 = img_frame.getLayoutParams();
		layoutParams3.width = display.getWidth();
		layoutParams3.height = display.getHeight();

		img_add_2=findViewById(R.id.editor_img_add_2);
		
		rel_frames=findViewById(R.id.editor_rel_frames_layout);
		rel_framessss=findViewById(R.id.editor_rel_frames);
		rel_add_text=findViewById(R.id.editor_rel_text_layout);
		rel_add_textttt=findViewById(R.id.editor_rel_text);
		rel_save=findViewById(R.id.editor_rel_save_layout);
		rel_saveeee=findViewById(R.id.editor_rel_save);

		// Creates the save folder up front; SaveImage creates it again if it is missing by then.
		String store_name = getResources().getString(R.string.app_name);
		String save_path = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + store_name;
		File direc = new File(save_path);

		if (!direc.exists()) {
			direc.mkdirs();
		}

		// Must run before setPinchWidget below, because it fills the anchor that call reads.
		SetImages();
		
		// The editor starts from AppHelp.orignalbitmap; previous_second_bitmap keeps a reference
		// to the photo now in use.
		AppHelp.second_bitmap = AppHelp.orignalbitmap;
		
		photo_sorter_view.setPinchWidget(AppHelp.second_bitmap, screen_width,
				screen_height, img_x_2_position,img_y_2_position);
		
		AppHelp.previous_second_bitmap = AppHelp.second_bitmap;

		// Each action has both a layout and a button wired to the same handler, so either one
		// triggers it.
		rel_frames.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(objAnimation);
				FramesDialog();
			}
		});
		rel_framessss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(objAnimation);
				FramesDialog();
			}
		});

		rel_add_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(objAnimation);
				AddTextScreen();
			}
		});
		rel_add_textttt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(objAnimation);
				AddTextScreen();
			}
		});
		rel_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(objAnimation);
				ConfirmSaveDialog();
			}
		});
		rel_saveeee.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(objAnimation);
				ConfirmSaveDialog();
			}
		});
		img_add_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(objAnimation);
				chkGallery=2;
                openGallery();
			}
		});
	}

	/**
	 * Building the cache once, turning it off and then on, and building it again drops the old
	 * render, so the capture shows the current photo, frame and positions. done_image and
	 * final_image both point at the view's cache bitmap.
	 */
	protected void GetDrawingCache() {
		if (frame_lay_editor != null) {
			frame_lay_editor.buildDrawingCache(false);
			frame_lay_editor.setDrawingCacheEnabled(false);
			frame_lay_editor.setDrawingCacheEnabled(true);
			frame_lay_editor.buildDrawingCache(true);

			AppHelp.done_image = frame_lay_editor.getDrawingCache();
			AppHelp.final_image = frame_lay_editor.getDrawingCache();
		}
	}

	/**
	 * Captures the current composition first so BookTextPage can read it from AppHelp.
	 */
	protected void AddTextScreen() {
		GetDrawingCache();
		Intent i = new Intent(RoyalEditorPage.this, BookTextPage.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	// Places the photo relative to the screen size according to the selected frame
	private void SetImages() {
		// Example on a 1080x1920 screen with frame 0: x = 1080 / 1.5 = 720 and y = 1920 / 2.5 =
		// 768. A position above 13 leaves the previous anchor unchanged.
		frame_position=AppHelp.selected_frame_position;
		if (frame_position == 0) {
			img_x_2_position = screen_width / 1.5f;
			img_y_2_position = screen_height / 2.5f;
		} else if (frame_position == 1) {
			img_x_2_position = screen_width / 1.5f;
			img_y_2_position = screen_height / 2.0f;
		} else if (frame_position == 2) {
			img_x_2_position = screen_width / 2.7f;
			img_y_2_position = screen_height / 2.2f;
		} else if (frame_position == 3) {
			img_x_2_position = screen_width / 1.3f;
			img_y_2_position = screen_height / 2.0f;
		} else if (frame_position == 4) {
			img_x_2_position = screen_width / 1.2f;
			img_y_2_position = screen_height / 2.1f;
		} else if (frame_position == 5) {
			img_x_2_position = screen_width / 1.2f;
			img_y_2_position = screen_height / 2.0f;
		} else if (frame_position == 6) {
			img_x_2_position = screen_width / 4.5f;
			img_y_2_position = screen_height / 2.1f;
		} else if (frame_position == 7) {
			img_x_2_position = screen_width / 1.5f;
			img_y_2_position = screen_height / 2.0f;
		} else if (frame_position == 8) {
			img_x_2_position = screen_width / 1.5f;
			img_y_2_position = screen_height / 2.3f;
		} else if (frame_position == 9) { 
			img_x_2_position = screen_width / 1.5f; 
			img_y_2_position = screen_height / 2.0f;
		} else if (frame_position == 10) {
			img_x_2_position = screen_width / 2.0f;
			img_y_2_position = screen_height / 1.5f;
		} else if (frame_position == 11) {
			img_x_2_position = screen_width / 2.3f;
			img_y_2_position = screen_height / 2.9f;
		} else if (frame_position == 12) {
			img_x_2_position = screen_width / 2.0f;
			img_y_2_position = screen_height / 2.0f;
		} else if (frame_position == 13) {
			img_x_2_position = screen_width / 2.0f;
			img_y_2_position = screen_height / 2.0f;
		}
		
        // Without a chosen frame bitmap the image view keeps whatever it already shows.
        if(AppHelp.selected_frame_bitmap!=null)
		img_frame.setImageBitmap(AppHelp.selected_frame_bitmap);
	}
	
	/**
	 * The picked and cropped image comes back to onActivityResult under
	 * CROP_IMAGE_ACTIVITY_REQUEST_CODE.
	 */
	private void openGallery() {
		CropImage.activity()
				.setGuidelines(CropImageView.Guidelines.ON)
				.start(this);
	}
	
	/**
	 * Builds a new dialog on each call; picking a frame updates the shared selection, the overlay
	 * and the photo's place, then closes the dialog.
	 */
	public void FramesDialog() {
		frames_dialog = new Dialog(this,R.style.TransparentBackground);
		frames_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		frames_dialog.setContentView(R.layout.wedding_frame);

		frames_dialog_grid = frames_dialog.findViewById(R.id.dialog_frames_grid);
		frames_dialog_btn_cancel = frames_dialog.findViewById(R.id.dialog_frames_btn_cancel);
		frames_dialog_txt_header = frames_dialog.findViewById(R.id.dialog_frames_txt_header);

		frames_dialog_btn_cancel.setTypeface(font_type);
		frames_dialog_txt_header.setTypeface(font_type);
		frames_dialog_txt_header.setText("Frames");


		// With no frames listed, no adapter is set and the grid stays empty.
		if (AppHelp.array_frames.size() > 0) {
			dialog_frames_adapter = new WeddingAdapter(RoyalEditorPage.this,R.layout.select_frames_row, AppHelp.array_frames);
			frames_dialog_grid.setAdapter(dialog_frames_adapter);
		}

		frames_dialog_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				AppHelp.selected_frame_position=position;
				// Frame drawables are named by the prefix plus a 1-based index, so grid position 0
				// loads prefix + "1". If the decode gives null, the old frame stays on screen.
				String bg_thumb_name = AppHelp.frame_prefix+(position+1);
				int bg_thumb_res_id = getResources().getIdentifier(bg_thumb_name, "drawable",getPackageName());
				AppHelp.selected_frame_bitmap= BitmapFactory.decodeResource(getResources(), bg_thumb_res_id);
                 if(AppHelp.selected_frame_bitmap!=null)
				img_frame.setImageBitmap(AppHelp.selected_frame_bitmap);
				// Moves the photo to the anchor for the newly chosen frame: SetImages finds the
				// anchor and the photo is put back there.
				SetImages();
				// The old drawable is removed before the photo is added again, so the canvas holds
				// only one copy of it.
				photo_sorter_view.removeDrawable(AppHelp.second_image);
				photo_sorter_view.setPinchWidget(AppHelp.second_bitmap, screen_width, screen_height, img_x_2_position, img_y_2_position);
				frames_dialog.dismiss();
			}
		});

		frames_dialog_btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				frames_dialog.dismiss();
			}
		});

		frames_dialog.show();
	}

	
	public void ConfirmSaveDialog() {
		conform_dialog = new Dialog(this,R.style.TransparentBackground);
		conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		conform_dialog.setContentView(R.layout.wedding_conform_clear);
		
		btn_yes=conform_dialog.findViewById(R.id.dialog_clear_btn_yes);
		btn_no=conform_dialog.findViewById(R.id.dialog_clear_btn_no);
		txt_header=conform_dialog.findViewById(R.id.dialog_clear_txt_header);
		txt_message=conform_dialog.findViewById(R.id.dialog_clear_txt_message);
		
		btn_yes.setTypeface(font_type);
		btn_no.setTypeface(font_type);

		txt_header.setTypeface(font_type);
		txt_message.setTypeface(font_type);
	
		header ="Save";
		message = "Would you like to save your work?";
		txt_header.setText(header);
		txt_message.setText(message);
		
		btn_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Captured before the ad or the permission prompt. When the ad is shown, its
				// onAdClosed callback asks for the permission instead.
				GetDrawingCache();
				// When the ad is shown, saving waits until it closes. When no ad is ready, saving
				// starts right away.
				if(admob_interstitial.isLoaded()){
					admob_interstitial.show();
				}else{
					requestPermission();
				}
				conform_dialog.dismiss();
			}
		});
		
		btn_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				conform_dialog.dismiss();
			}
		});
		conform_dialog.show();
	}
	
	/**
	 * Loads one interstitial per editor screen. Its only action is in onAdClosed, which carries on
	 * with the save that showed the ad.
	 */
	private void LoadAd() {
		admob_interstitial = new InterstitialAd(this);
		admob_interstitial.setAdUnitId(this.getResources().getString(R.string.admob_interstial_ad_unit));
		admob_interstitial.setAdListener(new AdListener() {
			public void onAdLoaded() {
			}
			public void onAdFailedToLoad(int errorCode) {
			}

			@Override
			public void onAdClosed() {
                requestPermission();
			}
		});
		AdRequest adRequest = new AdRequest.Builder().build();
		admob_interstitial.loadAd(adRequest);
	}

	/**
	 * Writes AppHelp.done_image as a JPEG to <external
	 * storage>/<app_name>/<prefix>_<date-time><suffix>. A failure is printed and told in a toast,
	 * and no navigation follows.
	 */
	protected void SaveImage() {
		try {
			// Set by GetDrawingCache when the user confirmed the save.
			Bitmap final_bitmap = AppHelp.done_image;

			String DateTimeString = WeddRating
					.GetCurrentDateTime();

			// The name is the trimmed prefix, an underscore, the current date-time string and the
			// trimmed suffix.
			TEMP_PHOTO_FILE = AppHelp.save_image_prefix.trim() + "_"
					+ DateTimeString + AppHelp.save_image_sufix.trim();

			save_location = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/"
					+ getResources().getString(R.string.app_name);

			File direc = new File(save_location);

			if (!direc.exists()) {
				direc.mkdirs();
			}

			File file_path = new File(direc, TEMP_PHOTO_FILE);

			save_image_path = file_path.toString();
			// Published so later screens can find the saved file.
			AppHelp.saved_image_path = save_image_path.trim();

			FileOutputStream output = new FileOutputStream(file_path);
			// Compress into JPEG format at full quality
			final_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
			output.flush();
			output.close();

			WeddRating.showSuperToast(RoyalEditorPage.this, "Image Saved successfully to SD Card...");
			
			// Opens the final screen before the file is handed to the media scanner.
			ShareScreen();

			MakeSureFileWasCreatedThenMakeAvabile(file_path);

		} catch (Exception e) {
			e.printStackTrace();
			WeddRating.showSuperToast(RoyalEditorPage.this, "Image could not be saved...");
		}
	}

	/**
	 * Asks the media scanner to index the new file so gallery apps can list it; the completion
	 * callback does nothing.
	 */
	private void MakeSureFileWasCreatedThenMakeAvabile(File file) {
		MediaScannerConnection.scanFile(getApplicationContext(),
				new String[] { file.toString() }, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String path, Uri uri) {
					}
				});
	}

	/**
	 * Captures the layout again and points final_image at the same capture as done_image before
	 * opening BookFinalPage.
	 */
	private void ShareScreen() {
		GetDrawingCache();
		AppHelp.final_image = AppHelp.done_image;
		
		Intent i = new Intent(RoyalEditorPage.this, BookFinalPage.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	public void onBackPressed() {
		// super finishes the activity; BackScreen then sets the reverse slide animation for
		// leaving.
		super.onBackPressed();
		BackScreen();
	}

	private void BackScreen() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

}
