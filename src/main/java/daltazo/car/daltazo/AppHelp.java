/*
 * Holds process-wide static state that the screens read and write instead of passing intent
 * extras: naming pieces for asset, drawable and saved-file names, and the bitmaps, saved path and
 * frame list handed from one screen to the next. Values last only as long as the process.
 */
package daltazo.car.daltazo;

import android.annotation.SuppressLint;
import android.app.Application;
import android.graphics.Bitmap;

import java.util.ArrayList;

import daltazo.car.daltazo.classes.WeddingFramesPage;

@SuppressLint("Registered")
public class AppHelp extends Application{
    public static String app_font_path = "Dyname SSi.ttf";
    public static  String rate_url		= "https://play.google.com/store/apps/details?id=";
    public static String temp_image_name 	= "cropped_photo.jpg";
    public static Bitmap orignalbitmap	= null;
    public static String save_image_prefix  = "Photo";
    public static String save_image_sufix  = ".jpg";
    public static int total_frames 			= 10;
    public static int total_font 			= 25;
    public static String font_folder 		= "fonts/";
    public static String font_prefix 		= "font";
    public static String font_suffix 		= ".ttf";
    /**
     * Joined with a 1-based index to form drawable names, so the frame at grid position 2 resolves
     * to "aa3".
     */
    public static String frame_prefix 		= "aa";
    public static Bitmap selected_frame_bitmap = null;
    public static Bitmap previous_first_bitmap = null;
    public static Bitmap previous_second_bitmap = null;
    public static Bitmap second_bitmap = null;
    public static String saved_image_path = null;
    /**
     * Zero-based grid position, one less than the drawable index.
     */
    public static int selected_frame_position = 0;
    public static PhotoSorterView.Img first_image = null,second_image=null;
    public static Bitmap done_image = null;
    public static Bitmap final_image = null;
    public static ArrayList<WeddingFramesPage> array_frames = new ArrayList<WeddingFramesPage>();
}
