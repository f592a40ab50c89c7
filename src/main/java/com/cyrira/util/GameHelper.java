/*
 * Resizes UI controls against a 640x960 design using one shared scale factor, and reports game
 * results to a stats server. The constructor must run before submitWin or submitWinLevel. It loads
 * a 15-character random user name from the Update preferences, or creates and stores one, and
 * reads the level version from GamePrefs. Both submit methods put these values into a
 * "||"-separated record, which is encrypted and sent as a single query parameter. Both do network
 * I/O on the calling thread and discard the server's reply.
 */
package com.cyrira.util;

import com.badlogic.gdx.Gdx;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import game.board.GamePrefs;

public class GameHelper {
  /**
   * The alphabet holds 62 characters, which matches the bound passed to nextInt in randomString,
   * so every index is valid.
   */
  private static String character = "abcdefghijklmnopqrstuvwxyz1234567890ABCDEFGHIJKLMNOPQRSTUVWXYZ";
  private String userName = "";
  private Crypto crypto = null;
  private static int GAME_ID = 22;
  private static int UPDATE_DAY = 1;
  // The stats server: the setting fruitblock.stats.url, by default this machine.
  private final String GAME_URL = System.getProperty("fruitblock.stats.url", "http://127.0.0.1:8080/");
  private int versionCode = 1;
  public static float displayScale; // Scale factor against a 640x960 layout
  
  static public void resizeControls(List<View> controls, Activity context)
  {
    GameHelper.initSizeParam(context);
    
    Iterator<View> iterator = controls.iterator();
    while (iterator.hasNext())
    {
      View ctl = iterator.next();
      ViewGroup.LayoutParams param = ctl.getLayoutParams();
      // Each control's current layout size is multiplied by the factor, so sizes set in the layout
      // act as 640x960 design units. Each view then gets new LinearLayout parameters.
      int width = (int)(param.width * displayScale);
      int height = (int)(param.height * displayScale);
      LinearLayout.LayoutParams newParam = new LinearLayout.LayoutParams(width, height);
      ctl.setLayoutParams(newParam);
    }
  }
  
  static public void initSizeParam(Activity context){
    
    int height = Gdx.graphics.getHeight();      
    // The smaller of the two axis ratios is used so the design fits both ways. On 1080x1920,
    // 1080/640 = 1.6875 and 1920/960 = 2.0, so the factor is 1.6875. The libGDX graphics backend
    // must be set up before this runs.
    displayScale = Gdx.graphics.getWidth() / 640f;
    if (displayScale > (height / 960f))
    {
      displayScale = height / 960f;
    }
  }
  
  /**
   * Get Http return
   * 
   * @param url  url to get
   * @return return content by get method
   */
  public static String getHttpContent(String url) {
    try{
      HttpURLConnection connection = (HttpURLConnection)(new URL(url).openConnection());
      // The timeouts of 2 s to connect and 1.5 s to read limit how long the caller is blocked.
      connection.setReadTimeout(1500);
      connection.setConnectTimeout(2000);
      connection.setRequestMethod("GET");
      connection.setDoInput(true);
      connection.connect();
      // Only a 200 response returns content; any other status, and any exception, gives an empty
      // string.
      if(connection.getResponseCode() == 200){
        // Read the input stream into a String
        InputStream inputStream = connection.getInputStream();
        StringBuffer buffer = new StringBuffer();

        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        while((line = reader.readLine()) != null){
          // readLine strips line endings, so the lines are joined with no separator.
          buffer.append(line);
        }
        reader.close();
        return buffer.toString();
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return "";
  }

  /**
   * Get random string
   * @return random string
   */
  public static  String randomString() {
    Random rng = new Random();
    StringBuilder sb = new StringBuilder();
    for(int i=0;i<15;i++) {
      sb.append(character.charAt(rng.nextInt(62)));
    }
    return sb.toString();
  }

  public  GameHelper(Context context) {
    crypto = new Crypto();
    // The name is created once and saved with commit, which writes synchronously, so later
    // instances reuse the same identity.
    SharedPreferences pref = context.getSharedPreferences("Update", Context.MODE_PRIVATE);
    userName = pref.getString("userName", "");
    if(userName.equals("")){
      userName = GameHelper.randomString();
      SharedPreferences.Editor ed = pref.edit();
      ed.putString("userName", userName);
      ed.commit();
    }

    // The level version read here is sent with every submitted record.
    versionCode = GamePrefs.getIntOr("level_version", 1);
  }

  /**
   * Detect whether an Internet connection is available
   * @param context context
   * @return true if an active network is connected otherwise false
   */
  public static boolean isHaveNetwork(Context context) {
    ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
    return activeNetwork != null && activeNetwork.isConnected();
  }

  public void submitWin(final Context context, final int level, final int win, final int turn, final int second) {
    // With no connected active network the result is dropped, not queued.
    if(!isHaveNetwork(context))
      return;
    // Example record: level 5, win 1, 30 turns and 45 seconds give
    // 22||5||name||1||30||45||version.
    String str = GAME_ID + "||" + level + "||" + userName + "||" + win + "||" + turn + "||" + second + "||" + versionCode;
    try {
      // The ASCII bytes pass through crypto.encryptAsBase64 and are then URL-encoded so the result
      // can be used as a query value.
      String st = GAME_URL + "StatisticS.aspx?info=" + URLEncoder.encode(crypto.encryptAsBase64(str.getBytes("ASCII")), "UTF-8");
      HttpURLConnection connection = (HttpURLConnection)(new URL(st).openConnection());
      connection.setRequestMethod("GET");
      connection.setDoInput(true);
      connection.connect();
      // Reading the response code makes the request go out; the reply itself is ignored.
      connection.getResponseCode();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void submitWinLevel(final Context context, final int level, final int time, final int moves, final  int score, final int mode){
    if(!isHaveNetwork(context))
      return;
    // Same layout as submitWin but with time, moves and score, and with mode placed after the
    // version.
    String str = GAME_ID + "||" + level + "||" + userName + "||" + time + "||" + moves + "||" + score + "||" + versionCode + "||" + mode;
    try {
      String st = GAME_URL + "StatisticMode.aspx?info=" + URLEncoder.encode(crypto.encryptAsBase64(str.getBytes("ASCII")), "UTF-8");
      HttpURLConnection connection = null;
      connection = (HttpURLConnection)(new URL(st).openConnection());
      connection.setRequestMethod("GET");
      connection.setDoInput(true);
      connection.connect();
      connection.getResponseCode();

    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
