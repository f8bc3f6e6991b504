/*
 * Holds static sprite sets and positions that any screen reaches without an instance, next to
 * per-engine fields kept in GameEngine.gameData.
 */
package unnamed;

/**
 * Data the screens share.
 */
public class GameData {
   public static SpriteSheet[] iconSprites;
   public static int[] iconX = new int[2];
   public static SpriteSheet[] effectSprites;
   public static boolean openedFromGame = false;
   public int selectedSlot = 0;
   public long lastActionTime = 0L;
   public int transitionX = 0;
   public int transitionStep = 0;
}
