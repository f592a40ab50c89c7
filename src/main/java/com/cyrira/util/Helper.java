/*
 * Static helpers for an Android activity. They cache screen measures in static fields, resize
 * views against a 600x1024 design, open store pages with a fallback from the market scheme to the
 * web, check whether a package is installed, and load images through a file cache. initSizeParam
 * fills displayWidth, displayHeight and displayScale, and resizeControls calls it before using
 * them. getBitmapFromUrl uses decodeFile both for a cache hit and for a fresh download, and uses
 * CopyStream to write the download to disk.
 */
package com.cyrira.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

public class Helper {
  public static final String EMPTY_STRING = "";
  public static final String ERROR = "Error";
  
  public static int displayWidth = 0;
  public static int displayHeight = 0;
  public static float displayScale = 0;
  public static String rslt = "";
  
  public static Boolean isPrLinkAvailable(Activity act, String pAppName)
  {
    boolean ret = true;
    
    // A positive int stored under the app name, in the preferences file of the same name, marks
    // the link as unavailable; a missing entry reads as -1.
    int link = act.getSharedPreferences(pAppName, 0).getInt(pAppName, -1);
    if (link > 0)
      ret = false;    
    // A null name, or one that contains this app's own package name, also gives false.
    if (pAppName == null)
      ret = false;
    else if (pAppName.contains(act.getPackageName()))
      ret = false;
    
    return ret;        
  }
  
  public static void moerApp(){
  }
  
  public static void moreApp(Activity act)
  {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    // The market scheme needs an installed store app to handle it. If no activity takes it, the
    // web address is tried, and a toast appears only when both fail.
    intent.setData(Uri.parse("market://developer?id=SampleStudio"));
  
    if (!MyStartActivity(intent, act)) {
      intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=SampleStudio"));
      if (!MyStartActivity(intent, act))
        Toast.makeText(act, "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();            
    }
  }
  
  public static boolean isGameInstalled(Context context, String pPackageName)
  {
    boolean installed = false;
    try
    {
      // getPackageInfo throws NameNotFoundException for a package that is not installed; that
      // exception is the only signal used here.
      context.getPackageManager().getPackageInfo(pPackageName, 0);
      installed = true;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      installed = false;
    }
  
    return installed;
  }
  
  @SuppressLint("NewApi")
  public static void initSizeParam(Activity context) {
    // Measures only once; later calls skip the work while all three values are non-zero.
    if ( (displayHeight == 0) || (displayWidth == 0) || (displayScale == 0) ) {
      Resources resources = context.getResources();
      WindowManager w = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      Display d = w.getDefaultDisplay();
      Point size = new Point();
      d.getSize(size);
      int h, w2;
      h = size.x;
      w2 = size.y;
      
      // displayHeight always gets the longer side and displayWidth the shorter one, whatever the
      // orientation. A 1920x1080 landscape size gives 1920 and 1080.
      if (h > w2) {
        displayHeight = h;
      } else {
        displayHeight = w2;
      }
      
      if (h >= w2) {
        displayWidth = w2;
      } else {
        displayWidth = h;
      }    
      
      DisplayMetrics metrics = resources.getDisplayMetrics();
      // density is the dp-to-pixel factor, for example 2.0 on a 320 dpi screen.
      displayScale = metrics.density;
    }
  }
  
  private static boolean MyStartActivity(Intent intent, Activity act) {
    try
    {
      act.startActivity(intent);
    }
    catch (ActivityNotFoundException e)
    {
      return false;
    }
    return true;
  }

  public static void resizeControls(List<View> controls, Activity context)
  {
    Helper.initSizeParam(context);
    
    Iterator<View> iterator = controls.iterator();
    while (iterator.hasNext())
    {
      View ctl = iterator.next();
      ViewGroup.LayoutParams param = ctl.getLayoutParams();
      // Integer arithmetic scales the design size to the screen, and each result is then divided
      // by displayScale. Example: width 300 on a 1080-wide screen gives 300*1080/600 = 540, which
      // becomes 270 at density 2.0. Height 100 on a 1920-tall screen gives 187 after integer
      // division, then 93.
      int width = (int)(param.width * displayWidth / 600);
      int height = (int)(param.height * displayHeight / 1024);
      LinearLayout.LayoutParams newParam = new LinearLayout.LayoutParams((int)(width / displayScale), (int)(height / displayScale));
      ctl.setLayoutParams(newParam);
    }
  }
  
  public static float convertPixelsToDp(float px, Context context){
    Resources resources = context.getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();
    // densityDpi/160 is the pixels-per-dp ratio. At 320 dpi it is 2, so 100 px become 50 dp.
    float dp = px / (metrics.densityDpi / 160f);
    return dp;
  }

  public static void gotoApp(Activity act)
  {
    String packagename = act.getPackageName();
    // Opens this app's own store listing by passing id= followed by its package name.
    gotoApp(act, "id=" + packagename);
  }
  
  /**
   * url is a query string appended after details?, such as id= and a package name. Any exception
   * is swallowed.
   */
  public static void gotoApp(Activity act, String url)
  {
    try
    {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(Uri.parse("market://details?" + url));
  
      if (!MyStartActivity(intent, act))
      {
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?" + url));
        if (!MyStartActivity(intent, act))
          Toast.makeText(act, "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();        
      }
    }
    catch (Exception e)
    {      
    }
  }

  public static Bitmap getBitmapFromUrl(File pCache, String pUrl)
  {
    // The cache file name is the decimal hashCode of the URL, so the same URL always maps to the
    // same file in pCache.
    String filename = String.valueOf(pUrl.hashCode());

    //Drop the minus sign of a negative hash
    if(filename!=null && filename.contains("-"))
    {
      filename = filename.substring(1);
    }
    File f = new File(pCache, filename);

    //from SD cache
    Bitmap b = decodeFile(f);
    // A cached file that decodes is returned without any network access.
    if(b != null)
      return b;

    //from web
    try
    {
      Bitmap bitmap = null;
      URL imageUrl = new URL(pUrl);
      InputStream is = imageUrl.openStream();
      OutputStream os = new FileOutputStream(f);
      // The download goes to disk first and is then decoded from the file; a failed download
      // deletes the file.
      CopyStream(is, os);
      os.close();
      is.close();
      bitmap = decodeFile(f);
      return bitmap;
    }
    catch (Exception ex)
    {
       ex.printStackTrace();
       f.delete();
       return null;
    }
  }

  @SuppressWarnings("deprecation")
  public static File getCacheDir(Activity activity)
  {
    File cacheDir = null;
    try{
      // Uses a folder on external storage when it is mounted, otherwise the app's private cache
      // directory. Exceptions are swallowed, so the result may be null or a folder that was not
      // created.
      if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
      {
        cacheDir = new File(android.os.Environment.getExternalStorageDirectory(), "FruitWonderlandCache");
      }
      else 
        cacheDir = activity.getCacheDir();
      if(!cacheDir.exists())
        cacheDir.mkdirs();
    }catch(Exception ex)
    {}
  return cacheDir;
  }

  public static Bitmap decodeFile(File f){
      try {
          //decode image size
          BitmapFactory.Options o = new BitmapFactory.Options();
          // With inJustDecodeBounds, the first pass reads only outWidth and outHeight and
          // allocates no pixels.
          o.inJustDecodeBounds = true;
          o.inScaled = false;
          FileInputStream fis = new FileInputStream(f);
          BitmapFactory.decodeStream(fis,null,o);
          fis.close();

          //Halve the size down towards the required size; the result is not applied below.
          final int REQUIRED_SIZE=70;
          int width_tmp= o.outWidth;
          int height_tmp =o.outHeight;
          // Example: 500x300 halves to 250x150, then to 125x75, then stops because 62 is under 70.
          while(true){
              if(width_tmp/2<REQUIRED_SIZE || height_tmp/2<REQUIRED_SIZE)
                  break;
              width_tmp/=2;
              height_tmp/=2;
          }

          //decode at full size
          BitmapFactory.Options o2 = new BitmapFactory.Options();
          // With inScaled false the image keeps its pixel size from the file and is not scaled for
          // screen density.
          o2.inScaled = false;
          FileInputStream fis2 = new FileInputStream(f);
          // decodeStream returns null for data it cannot decode, and any IOException, including a
          // missing file, also leads to null.
          Bitmap bmd = BitmapFactory.decodeStream(fis2, null, o2);
          fis2.close();
          return bmd;
      } catch (IOException e) {}
      return null;
  }
  
  public static void CopyStream(InputStream is, OutputStream os)
  {
      final int buffer_size=1024;
      try
      {
          // Copies in 1024-byte chunks until the input ends.
          byte[] bytes=new byte[buffer_size];
          for(;;)
          {
            // read returns -1 at end of stream. Only count bytes are written, errors are
            // rethrown unchecked, and the caller closes both streams.
            int count=is.read(bytes, 0, buffer_size);
            if(count==-1)
              break;
            os.write(bytes, 0, count);
          }
      }
      catch(Exception ex){ throw new RuntimeException(ex); }
  } 
}
