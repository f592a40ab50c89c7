/*
 * Holds mutable static settings read across the game: layout sizes, audio extension, sound flag
 * and fade duration.
 */
package app.ui;

public class GameConfig {
   public static int maxHeight = 1300;
   public static int blockSize = 70;
   public static int rowCount = 14;
   public static String audioExtension = ".ogg";
   public static boolean soundMuted = false;
   public static float fadeDuration = 0.4F;
}
