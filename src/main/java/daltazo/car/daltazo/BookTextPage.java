/*
 * Lets the user place text bubbles over an image left in AppHelp.done_image, style the selected
 * bubble, and save the result as a JPEG. One bubble at a time is held in mCurrentEditTextView; the
 * font list, size and shadow seek bars and color buttons all act on it, and each shows a toast
 * when it is null. Saving runs in order: confirm dialog, a snapshot of the image layout into
 * AppHelp.final_image, the write-permission request, then SaveImage. After a save the interstitial
 * ad is shown, and BookFinalPage opens when the ad closes, or at once if no ad is ready. Back
 * press reuses the same dialog, but its No button then also finishes the activity.
 */
package daltazo.car.daltazo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import mehdi.sakout.fancybuttons.FancyButton;

import daltazo.car.daltazo.adapter.WeddingTFeAdapter;
import daltazo.car.daltazo.classes.WeddingTypeFacePage;
import daltazo.car.daltazo.view.StickerView;
import daltazo.car.daltazo.view.WeddingBubbleInputDialog;
import daltazo.car.daltazo.view.WeedBubbleTextView;

public class BookTextPage extends AppCompatActivity
{
	/**
	 * Set to this instance in setview so code outside the class can reach the running editor; the
	 * lint warning about an Activity in a static field is suppressed here.
	 */
	@SuppressLint("StaticFieldLeak")
    public static Activity edit_text_activity;
	ImageView img_frame;
	RelativeLayout rel_image_layout;
	/**
	 * Bubbles in the order they were added; onDeleteClick removes from it and onTop moves an entry
	 * to the end, but onTop leaves the child order of rel_image_layout as it is.
	 */
	private ArrayList<View> mViews = new ArrayList<>();
	RelativeLayout rel_text_add_layout,rel_text_size_layout,rel_text_style_layout,rel_text_shadow_layout,rel_text_color_layout,rel_text_edit_size_layout,rel_text_edit_style_layout,rel_text_edit_shadow_layout;
	FancyButton add_text,edit_textsize,edit_textstyle,edit_textshadow,edit_textcolor,saveee;
	ListView list_font_style;
	RelativeLayout rel_style_dialog_close,rel_size_dialog_close,rel_shadow_dialog_close;
	FancyButton rel_style_dialog_closeeee,rel_size_dialog_closeeee,rel_shadow_dialog_closeeee;
	SeekBar seek_font_size,seek_font_shadow_radius,seek_font_shadow_x,seek_font_shadow_y;
	Animation objAnimation;
	/**
	 * One entry per font asset, filled by FillFonts in list order, so a ListView row position
	 * indexes it directly.
	 */
	private ArrayList<WeddingTypeFacePage> array_fonts = new ArrayList<>();
	/**
	 * Scratch reference reused by the FillFonts loop; each pass assigns a new object, so the list
	 * entries are distinct.
	 */
	WeddingTypeFacePage fonts_data;
	WeddingBubbleInputDialog mBubbleInputDialog;
	/**
	 * The bubble that styling controls act on; null until a bubble is added and again after a
	 * delete, which is why every handler checks it.
	 */
	WeedBubbleTextView mCurrentEditTextView;
	/**
	 * A sticker selected through setCurrentEdit(StickerView); it is taken out of edit mode
	 * whenever a bubble becomes current.
	 */
	private StickerView mCurrentView;
	Animation slide_up, slide_down;
	Typeface typefacee;
	/**
	 * Passed with the permission request and matched in onRequestPermissionsResult to recognise
	 * its answer.
	 */
	private static final int REQUEST_WRITE_PERMISSION = 786;
	Dialog conform_dialog;
	Button btn_yes,btn_no;
	TextView txt_header,txt_message;
	String header,message;
	InterstitialAd admob_interstitial;
	String save_location,save_image_path;
	public static String TEMP_PHOTO_FILE;
	/**
	 * Start color of the picker; updated on each OK so the picker reopens at the last chosen
	 * color.
	 */
	int initialColor = Color.WHITE;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setview();
	}

	private void setview()
	{
		setContentView(R.layout.wedding_text);
		// Published before any handler can run, since all of them are registered later in this
		// method.
		edit_text_activity = this;

		// Used only for the buttons and texts of the save dialog.
		typefacee = Typeface.createFromAsset(getAssets(),AppHelp.app_font_path);
		objAnimation = AnimationUtils.loadAnimation(this,R.anim.pressss);

		saveee = findViewById(R.id.saveee);
		add_text = findViewById(R.id.add_text);
		edit_textsize = findViewById(R.id.edit_textsize);
		edit_textstyle = findViewById(R.id.edit_textstyle);
		edit_textshadow = findViewById(R.id.edit_textshadow);
		edit_textcolor = findViewById(R.id.edit_textcolor);
		
		// Loading starts here so the ad has time to arrive before a save; LoadClickAd falls back
		// to opening the next screen if it has not.
		LoadAd();
		
		slide_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_dialog);
		slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_dialog);
		
		rel_image_layout = findViewById(R.id.edittext_image_layout);
       
        img_frame = findViewById(R.id.edittext_img_frame1);

		saveee.setOnClickListener(new OnClickListener ()
		{
			@Override
			public void onClick(View v)
			{
				ConfirmSaveDialog();
			}
		});
        
        rel_text_add_layout = findViewById(R.id.edittext_rel_add);
        rel_text_size_layout = findViewById(R.id.edittext_rel_size);
        rel_text_style_layout = findViewById(R.id.edittext_rel_style);
        rel_text_shadow_layout = findViewById(R.id.edittext_rel_shadow);
        rel_text_color_layout = findViewById(R.id.edittext_rel_color);
        
        rel_text_edit_size_layout = findViewById(R.id.edittext_inner_rel_size);
        rel_text_edit_style_layout = findViewById(R.id.edittext_inner_rel_style);
        rel_text_edit_shadow_layout = findViewById(R.id.edittext_inner_rel_shadow);

		// If nothing was left by the earlier screen, the frame keeps whatever the layout gives it.
		if(AppHelp.done_image != null)
		{
			img_frame.setImageBitmap(AppHelp.done_image);
		}

		mBubbleInputDialog = new WeddingBubbleInputDialog(this);

		// The dialog is pointed at a bubble in onClick via setBubbleTextView, and this callback
		// writes the entered text back onto that same view.
		mBubbleInputDialog.setCompleteCallBack(new WeddingBubbleInputDialog.CompleteCallBack()
		{
			@Override
			public void onComplete(View bubbleTextView, String text)
			{
				((WeedBubbleTextView) bubbleTextView).setText(text);
			}
		});
		
		rel_style_dialog_close = findViewById(R.id.font_style_rel_close);
		rel_style_dialog_closeeee = findViewById(R.id.font_style_rel_closeeee);		
		list_font_style = findViewById(R.id.font_style_list);
		// Must follow the findViewById for list_font_style, because FillFonts sets its adapter.
		FillFonts();
		
		list_font_style.setOnItemClickListener(new OnItemClickListener ()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
				if(mCurrentEditTextView != null)
				{
					// The stored name is trimmed and joined to AppHelp.font_folder to form the
					// string the bubble receives.
					String fontnm = AppHelp.font_folder
							+ array_fonts.get(position).font_name.trim();
					mCurrentEditTextView.setTextTypeface(fontnm);
				}
				else
				{
					WeddRating.showSuperToast(BookTextPage.this, "Please add text first...");
				}
            }
        });
		
		rel_style_dialog_close.setOnClickListener(new OnClickListener ()
		{
			@Override
			public void onClick(View v)
			{
				// Both close controls of each panel do the same thing: hide it, then play the
				// slide-down animation.
				v.startAnimation(objAnimation);
				rel_text_edit_style_layout.setVisibility(View.GONE);
				rel_text_edit_style_layout.startAnimation(slide_down);
			}
		});
		
		rel_style_dialog_closeeee.setOnClickListener(new OnClickListener ()
		{
			@Override
			public void onClick(View v)
			{
				v.startAnimation(objAnimation);
				rel_text_edit_style_layout.setVisibility(View.GONE);
				rel_text_edit_style_layout.startAnimation(slide_down);
			}
		});
		
		rel_size_dialog_close = findViewById(R.id.font_size_rel_close);
		rel_size_dialog_closeeee = findViewById(R.id.font_size_rel_closeeee);
		seek_font_size = findViewById(R.id.font_size_seek_size);
		// Set before the listener is attached, so this start value fires no callback and changes
		// no bubble.
		seek_font_size.setProgress(60);
		
		seek_font_size.setOnSeekBarChangeListener(new OnSeekBarChangeListener ()
		{
		    public void onStopTrackingTouch(SeekBar seekBar)
		    {
				// The toast comes on release, so one drag with no bubble gives one toast rather
				// than one per step.
				if(mCurrentEditTextView == null)
				{
					WeddRating.showSuperToast(BookTextPage.this, "Please add text first...");
				}
		    }
		    public void onStartTrackingTouch(SeekBar seekBar){}
		    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		    {
				// Values under 20 are ignored: dragging to 15 leaves the bubble at the last size
				// it got, 20 or more.
				if(progress >= 20)
				{
					if(mCurrentEditTextView != null)
					{
						mCurrentEditTextView.setFontSize(progress);
					}
				}
		     }
		});
		
		rel_size_dialog_close.setOnClickListener(new OnClickListener ()
		{
			@Override
			public void onClick(View v)
			{
				rel_text_edit_size_layout.setVisibility(View.GONE);
				rel_text_edit_size_layout.startAnimation(slide_down);
			}
		});
		
		rel_size_dialog_closeeee.setOnClickListener(new OnClickListener ()
		{
			@Override
			public void onClick(View v)
			{
				rel_text_edit_size_layout.setVisibility(View.GONE);
				rel_text_edit_size_layout.startAnimation(slide_down);
			}
		});
		
		rel_shadow_dialog_close = findViewById(R.id.font_shadow_rel_close);
		rel_shadow_dialog_closeeee = findViewById(R.id.font_shadow_rel_closeeee);
		seek_font_shadow_radius = findViewById(R.id.font_shadow_seekRadius);
		seek_font_shadow_x = findViewById(R.id.font_shadow_seekX);
		seek_font_shadow_y = findViewById(R.id.font_shadow_seekY);
		
		// Also set before the listeners exist, so no bubble is touched; the shadow values are
		// passed unchanged and have no floor.
		seek_font_shadow_radius.setProgress(1);
		seek_font_shadow_x.setProgress(1);
		seek_font_shadow_y.setProgress(1);
		
		seek_font_shadow_radius.setOnSeekBarChangeListener(new OnSeekBarChangeListener ()
		{
		    public void onStopTrackingTouch(SeekBar seekBar)
		    {
				if(mCurrentEditTextView == null)
				{
					WeddRating.showSuperToast(BookTextPage.this, "Please add text first...");
				}
		    }
		    public void onStartTrackingTouch(SeekBar seekBar){}
		    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		    {
				if(mCurrentEditTextView != null)
				{
					mCurrentEditTextView.setShadowRadius(progress);
				}
		     }
		});
		
		seek_font_shadow_x.setOnSeekBarChangeListener(new OnSeekBarChangeListener ()
		{
		    public void onStopTrackingTouch(SeekBar seekBar)
		    {
				if(mCurrentEditTextView == null)
				{
					WeddRating.showSuperToast(BookTextPage.this, "Please add text first...");
				}
		    }
		    public void onStartTrackingTouch(SeekBar seekBar){}
		    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		    {
				if(mCurrentEditTextView != null)
				{
					mCurrentEditTextView.setShadowX(progress);
				}
		     }
		});
		
		seek_font_shadow_y.setOnSeekBarChangeListener(new OnSeekBarChangeListener ()
		{
		    public void onStopTrackingTouch(SeekBar seekBar)
		    {
				if(mCurrentEditTextView == null)
				{
					WeddRating.showSuperToast(BookTextPage.this, "Please add text first...");
				}
		    }
		    public void onStartTrackingTouch(SeekBar seekBar){}
		    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		    {
				if(mCurrentEditTextView != null)
				{
					mCurrentEditTextView.setShadowY(progress);
				}
		     }
		});
		
		rel_shadow_dialog_close.setOnClickListener(new OnClickListener ()
		{
			@Override
			public void onClick(View v)
			{
				v.startAnimation(objAnimation);
				rel_text_edit_shadow_layout.setVisibility(View.GONE);
				rel_text_edit_shadow_layout.startAnimation(slide_down);
			}
		});
		
		rel_shadow_dialog_closeeee.setOnClickListener(new OnClickListener ()
		{
			@Override
			public void onClick(View v)
			{
				v.startAnimation(objAnimation);
				rel_text_edit_shadow_layout.setVisibility(View.GONE);
				rel_text_edit_shadow_layout.startAnimation(slide_down);
			}
		});
		
		// Each tool has two triggers, a panel row and a FancyButton, both routed to the same
		// method.
		rel_text_add_layout.setOnClickListener(new OnClickListener ()
		{
			@Override
			public void onClick(View v)
			{
				v.startAnimation(objAnimation);
				addBubble();
			}
		});
		
		add_text.setOnClickListener(new OnClickListener ()
		{
			@Override
			public void onClick(View v)
			{
				v.startAnimation(objAnimation);
				addBubble();
			}
		});
		
		rel_text_size_layout.setOnClickListener(new OnClickListener ()
		{
			@Override
			public void onClick(View v)
			{
				v.startAnimation(objAnimation);
				SizeProcess();
			}
		});
		
		edit_textsize.setOnClickListener(new OnClickListener ()
		{
			@Override
			public void onClick(View v)
			{
				v.startAnimation(objAnimation);
				SizeProcess();
			}
		});
		
		rel_text_style_layout.setOnClickListener(new OnClickListener ()
		{
			@Override
			public void onClick(View v)
			{
				v.startAnimation(objAnimation);
				StyleProcess();
			}
		});
		
		edit_textstyle.setOnClickListener(new OnClickListener ()
		{
			@Override
			public void onClick(View v)
			{
				v.startAnimation(objAnimation);
				StyleProcess();
			}
		});
		
		rel_text_shadow_layout.setOnClickListener(new OnClickListener ()
		{
			@Override
			public void onClick(View v)
			{
				v.startAnimation(objAnimation);
				ShadowProcess();
			}
		});
		
		edit_textshadow.setOnClickListener(new OnClickListener ()
		{
			@Override
			public void onClick(View v)
			{
				v.startAnimation(objAnimation);
				ShadowProcess();
			}
		});
		
		rel_text_color_layout.setOnClickListener(new OnClickListener ()
		{
			@Override
			public void onClick(View v)
			{

				v.startAnimation(objAnimation);
				// Checked before opening the picker, so the OK handler can call the current bubble
				// without its own check.
				if(mCurrentEditTextView != null)
				{
					changeTextEntityColor();
				}
				else
				{
					WeddRating.showSuperToast(BookTextPage.this, "Please First click Edit Button ");
				}
			}
		});
		
		edit_textcolor.setOnClickListener(new OnClickListener ()
		{
			@Override
			public void onClick(View v)
			{

				v.startAnimation(objAnimation);
				if(mCurrentEditTextView != null)
				{
					changeTextEntityColor();
				}
				else
				{
					WeddRating.showSuperToast(BookTextPage.this, "Please First click Edit Button ");
				}
			}
		});
	}
	
	/**
	 * Builds a new picker on each call; OK applies the color to the current bubble and remembers
	 * it, and Cancel changes nothing.
	 */
	private void changeTextEntityColor()
	{
		ColorPickerDialogBuilder
				.with(BookTextPage.this)
				.setTitle("Select Color")
				.initialColor(initialColor)
				.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
				.density(15)
				.setPositiveButton("Ok", new ColorPickerClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors)
					{
						mCurrentEditTextView.setTextColor(selectedColor);
						initialColor = selectedColor;
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{

					}
				})
				.build()
				.show();
	}
	
	/**
	 * Fonts are numbered 1 to AppHelp.total_font, and the asset path is font_folder + font_prefix
	 * + number + font_suffix, so i = 3 loads the file whose name ends in "3" plus the suffix. The
	 * first entry is shown as "Default"; the others show that file name. With total_font below 1
	 * the list is empty.
	 */
	protected void FillFonts()
	{
		// Cleared so a second call doesn't append duplicate rows.
		array_fonts.clear();
		String typeface_path,typeface_name;
		 for (int i = 1; i <= AppHelp.total_font; i++)
		 {
			 fonts_data = new WeddingTypeFacePage();
			 if(i==1)
			 {
				 typeface_path = AppHelp.font_folder.trim()+AppHelp.font_prefix.trim()+i+AppHelp.font_suffix.trim();
				 fonts_data.typeface = Typeface.createFromAsset(this.getAssets(), typeface_path);
				 fonts_data.font_name = "Default";
			 }
			 else
			 {
				 typeface_name = AppHelp.font_prefix.trim()+i+AppHelp.font_suffix.trim();
				 typeface_path = AppHelp.font_folder.trim()+AppHelp.font_prefix.trim()+i+AppHelp.font_suffix.trim();
				 fonts_data.typeface = Typeface.createFromAsset(this.getAssets(), typeface_path);
				 fonts_data.font_name = typeface_name;
			 }
			array_fonts.add(fonts_data);
		}
		 WeddingTFeAdapter typeface_adapter = new WeddingTFeAdapter(this, R.layout.wedd_row_layout, array_fonts);
		 list_font_style.setAdapter(typeface_adapter);
		 list_font_style.setItemsCanFocus(false);
	}
	/**
	 * Hides the other two panels first, without animation, so at most one panel is on screen; then
	 * toggles the size panel.
	 */
	protected void SizeProcess()
	{
		rel_text_edit_shadow_layout.setVisibility(View.GONE);
		rel_text_edit_style_layout.setVisibility(View.GONE);
		if (rel_text_edit_size_layout.getVisibility() == View.VISIBLE)
		{
			rel_text_edit_size_layout.setVisibility(View.GONE);
			rel_text_edit_size_layout.startAnimation(slide_down);
		}
		else
		{
			rel_text_edit_size_layout.setVisibility(View.VISIBLE);
			// Raised above its siblings so the panel draws over the image layout and its bubbles.
			rel_text_edit_size_layout.bringToFront();
			rel_text_edit_size_layout.startAnimation(slide_up);
		}
	}
	
	/**
	 * Same toggle as SizeProcess, for the font list panel.
	 */
	protected void StyleProcess()
	{
		rel_text_edit_shadow_layout.setVisibility(View.GONE);
		rel_text_edit_size_layout.setVisibility(View.GONE);
		if (rel_text_edit_style_layout.getVisibility() == View.VISIBLE)
		{
			rel_text_edit_style_layout.setVisibility(View.GONE);
			rel_text_edit_style_layout.startAnimation(slide_down);
		}
		else
		{
			rel_text_edit_style_layout.setVisibility(View.VISIBLE);
			rel_text_edit_style_layout.bringToFront();
			rel_text_edit_style_layout.startAnimation(slide_up);
		}
	}
	
	/**
	 * Same toggle as SizeProcess, for the shadow panel.
	 */
	protected void ShadowProcess()
	{
		rel_text_edit_style_layout.setVisibility(View.GONE);
		rel_text_edit_size_layout.setVisibility(View.GONE);
		if (rel_text_edit_shadow_layout.getVisibility() == View.VISIBLE)
		{
			rel_text_edit_shadow_layout.setVisibility(View.GONE);
			rel_text_edit_shadow_layout.startAnimation(slide_down);
		}
		else
		{
			rel_text_edit_shadow_layout.setVisibility(View.VISIBLE);
			rel_text_edit_shadow_layout.bringToFront();
			rel_text_edit_shadow_layout.startAnimation(slide_up);
		}
	}
	
	/**
	 * Creates a bubble, wires its callbacks, adds it over the whole image layout, appends it to
	 * mViews and selects it. Any exception is printed and swallowed.
	 */
	protected void addBubble()
	{
		try
		{
			final WeedBubbleTextView  bubbleTextView = new WeedBubbleTextView(this, Color.WHITE, 0);
			bubbleTextView.setImageResource(R.drawable.weddding);
			  bubbleTextView.setOperationListener(new   WeedBubbleTextView.OperationListener() {
			   @Override
			   public void onDeleteClick() {
			    // Removed from both the list and the layout so the two stay in step. Only the
			    // bubble in edit shows the delete mark, so no bubble is in edit after it.
			    mViews.remove(bubbleTextView);
			    rel_image_layout.removeView(bubbleTextView);
			    mCurrentEditTextView = null;
			   }

			   @Override
			   public void onEdit(WeedBubbleTextView bubbleTextView) {
			    if (mCurrentView != null) {
			     mCurrentView.setInEdit(false);
			    }
			    if (mCurrentEditTextView != null) {
			     mCurrentEditTextView.setInEdit(false);
			    }
			    mCurrentEditTextView = bubbleTextView;
			    mCurrentEditTextView.setInEdit(true);
			   }

			   @Override
			   public void onClick(WeedBubbleTextView bubbleTextView) {
			    // Binds the input dialog to this bubble; the completion callback set in setview
			    // writes the text back.
			    mBubbleInputDialog.setBubbleTextView(bubbleTextView);
			    mBubbleInputDialog.show();
			   }

			   @Override
			   public void onTop(WeedBubbleTextView bubbleTextView) {
			    // With mViews [a, b, c], onTop(a) finds 0, removes it to give [b, c], then appends
			    // to give [b, c, a]; the last bubble returns early.
			    int position = mViews.indexOf(bubbleTextView);
			    if (position == mViews.size() - 1) {
			     return;
			    }

			    View textView = mViews.remove(position);
			    mViews.add(mViews.size(), textView);
			   }
			  });
			  // Each bubble fills the whole image layout, so bubbles are stacked full-size
			  // overlays.
			  RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			  rel_image_layout.addView(bubbleTextView, lp);
			  mViews.add(bubbleTextView);
			  // The new bubble becomes current at once, so styling applies to it without a tap.
			  setCurrentEdit(bubbleTextView);
			 }
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Sticker variant: only the previous sticker is taken out of edit mode before the new one is
	 * selected.
	 */
	private void setCurrentEdit(StickerView stickerView) {
		  if (mCurrentView != null) {
		   mCurrentView.setInEdit(false);
		  }
		  mCurrentView = stickerView;
		  stickerView.setInEdit(true);
		 }
		 /**
		  * Bubble variant: clears both the sticker and the previous bubble, matching onEdit.
		  */
		 private void setCurrentEdit(WeedBubbleTextView bubbleTextView) {
		  if (mCurrentView != null) {
		   mCurrentView.setInEdit(false);
		  }
		  if (mCurrentEditTextView != null) {
		   mCurrentEditTextView.setInEdit(false);
		  }
		  mCurrentEditTextView = bubbleTextView;
		  mCurrentEditTextView.setInEdit(true);
	}
	/**
	 * The ad's close handler opens the next screen, so showing the ad in LoadClickAd defers
	 * navigation until the user dismisses it.
	 */
	private void LoadAd()
	{
		admob_interstitial = new InterstitialAd(this);
		admob_interstitial.setAdUnitId(getResources().getString(R.string.admob_interstial_ad_unit));
		admob_interstitial.setAdListener(new AdListener (){
		  @Override
		    public void onAdClosed()
		  {
		      super.onAdClosed();
		      ShareScreen();
	  }
	});
		AdRequest request = new AdRequest.Builder().build();
		admob_interstitial.loadAd(request);
	}
	/**
	 * Builds a fresh dialog on every call and stores its buttons in fields; BackScreen relies on
	 * this to replace btn_no's listener afterwards.
	 */
	public void ConfirmSaveDialog()
	{
		conform_dialog = new Dialog(BookTextPage.this, R.style.TransparentBackground);
		conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		conform_dialog.setContentView(R.layout.wedding_conform_clear);
		
		btn_yes = conform_dialog.findViewById(R.id.dialog_clear_btn_yes);
		btn_no = conform_dialog.findViewById(R.id.dialog_clear_btn_no);
		
		txt_header = conform_dialog.findViewById(R.id.dialog_clear_txt_header);
		txt_message = conform_dialog.findViewById(R.id.dialog_clear_txt_message);
		
		btn_yes.setTypeface(typefacee);
		btn_no.setTypeface(typefacee);
		txt_header.setTypeface(typefacee);
		txt_message.setTypeface(typefacee);

		header = "Save"; 
		message = "Would you like to save your work?";
		
		txt_header.setText(header);
		txt_message.setText(message);
		
		btn_yes.setOnClickListener(new OnClickListener ()
		{
			@Override
			public void onClick(View v)
			{
				// The snapshot is taken before asking for permission, so it records the screen as
				// it was when Yes was pressed; SaveImage later reads it from AppHelp.final_image.
				GetDrawingCache();
				requestPermission();
				conform_dialog.dismiss();
			}
		});

		btn_no.setOnClickListener(new OnClickListener ()
		{
			@Override
			public void onClick(View v)
			{
				conform_dialog.dismiss();
			}
		});
		conform_dialog.show();		
	}
	/**
	 * Takes the bubble out of edit mode so its edit marks are left out of the picture. The cache
	 * is switched off and on to drop any old bitmap and build a new one, which is stored in
	 * AppHelp.final_image.
	 */
	protected void GetDrawingCache()
	{
		if(mCurrentEditTextView != null)
		{
			mCurrentEditTextView.setInEdit(false);
		}
		if (rel_image_layout != null)
		{
			rel_image_layout.buildDrawingCache(false);
			rel_image_layout.setDrawingCacheEnabled(false);
			rel_image_layout.setDrawingCacheEnabled(true);
			rel_image_layout.buildDrawingCache(true);

			AppHelp.final_image = rel_image_layout.getDrawingCache();
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		// Only one permission is requested, so grantResults[0] is its answer; a refusal or an
		// empty result does nothing.
		if (requestCode == REQUEST_WRITE_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
		{
			SaveImage();
		}
	}

	private void requestPermission()
	{
		// From API 23, write access is asked at run time and the answer arrives later in
		// onRequestPermissionsResult; below that it is granted at install, so the save runs at
		// once.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
		{
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_PERMISSION);
		}
		else
		{
			SaveImage();
		}
    }
	/**
	 * Writes AppHelp.final_image as a JPEG at quality 100 into a folder named after the app on
	 * external storage, then shows a toast, runs the ad or next screen, and starts a media scan.
	 * Any exception gives a failure toast and no navigation.
	 */
	protected void SaveImage()
	{
		try
		{
			Bitmap bitmap = AppHelp.final_image;
			String date_time = WeddRating.GetCurrentDateTime();
			// The name is save_image_prefix, "_", the current date-time text, then
			// save_image_sufix, so each save gets its own file unless two share one date-time
			// string.
			TEMP_PHOTO_FILE = AppHelp.save_image_prefix.trim()+"_"+date_time+AppHelp.save_image_sufix.trim();
			save_location = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+getResources().getString(R.string.app_name);
			File dir = new File(save_location);
			if(!dir.exists())
			{
				dir.mkdirs();
			}
	        File file = new File(dir, TEMP_PHOTO_FILE);

			save_image_path= file.toString();

			// Recorded before the write starts, so it holds this path even if the write then
			// fails.
			AppHelp.saved_image_path = save_image_path.trim();  
	        FileOutputStream fOut = new FileOutputStream(file);

			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
	        fOut.flush();
	        fOut.close();
	        WeddRating.showSuperToast(this, "Image Saved successfully to SD Card...");
	        // Navigation is triggered before the scan starts; both run on every successful write.
	        LoadClickAd();
	        MakeSureFileWasCreatedThenMakeAvabile(file);
		}
		catch (Exception e)
		{
			 e.printStackTrace();
			 WeddRating.showSuperToast(this, "Image could not be saved...");
		}
	}
	/**
	 * Asks the media scanner to index the new file so other apps can list it; the completion
	 * callback does nothing.
	 */
	private void MakeSureFileWasCreatedThenMakeAvabile(File file)
	{
	    MediaScannerConnection.scanFile(getApplicationContext(),new String[]{file.toString()}, null,
	        new MediaScannerConnection.OnScanCompletedListener()
	        {
	            public void onScanCompleted(String path, Uri uri)
	            {

	            }
	        });
	}
	/**
	 * Three cases: with no ad object or an unloaded ad the next screen opens now; with a loaded ad
	 * it is shown, and the close handler from LoadAd opens the screen.
	 */
	protected void LoadClickAd()
	{
		if(admob_interstitial!=null)
		{
			if (admob_interstitial.isLoaded())
		    {
				admob_interstitial.show();
				}
				else
				{
					ShareScreen();
				}
		}
		else
		{
			ShareScreen();
		}
	}
	/**
	 * This activity is not finished, so going back from BookFinalPage returns to the editor.
	 */
	private void ShareScreen()
	{
		Intent i = new Intent(BookTextPage.this, BookFinalPage.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	@Override
	public void onBackPressed()
	{
		BackScreen();
	}
	/**
	 * ConfirmSaveDialog must run first, because it creates the btn_no being rebound; Yes keeps its
	 * save behaviour.
	 */
	private void BackScreen()
	{
		ConfirmSaveDialog();
		// From back, No leaves the screen without saving.
		btn_no.setOnClickListener(new OnClickListener ()
		{
			@Override
			public void onClick(View v)
			{
				conform_dialog.dismiss();
				finish();
			}
		});
	}
}
