package unnamed;

/**
 * Display settings.
 */
public class Settings {
   /** 0: message boxes draw the menu background behind them. */
   public static int renderMode = 0;
}
