package unnamed;

/**
 * Frame sequences with timings for a sprite set: one line of its file an animation of frame:ms
 * pairs, the frames of the set's first sheet.
 */
public class Animator {
   SpriteSheet[] sprites;
   final int[][] frames;
   final int[][] times;

   /**
    * Each line is one animation, e.g. "0:100 1:100" shows frame 0 and then frame 1 for 100 ms
    * each; frames[a] and times[a] always have the same length.
    */
   Animator(String[] lines) {
      this.frames = new int[lines.length][];
      this.times = new int[lines.length][];
      for (int a = 0; a < lines.length; ++a) {
         String[] pairs = ResourceLoader.split(lines[a], ' ');
         this.frames[a] = new int[pairs.length];
         this.times[a] = new int[pairs.length];
         for (int i = 0; i < pairs.length; ++i) {
            String[] pair = ResourceLoader.split(pairs[i], ':');
            this.frames[a][i] = Integer.parseInt(pair[0]);
            this.times[a][i] = Integer.parseInt(pair[1]);
         }
      }
   }

   public void setSprites(SpriteSheet[] sprites) {
      this.sprites = sprites;
   }
}
