package unnamed;

/**
 * Plays one animation of an Animator at a position: scroll advances its time, and getState is 0
 * once the animation has run out.
 */
public class ScrollBar {
   private int x;
   private int y;
   private Animator animator;
   private int animation;
   private int time;

   public void setX(int x) {
      this.x = x;
   }

   public void setY(int y) {
      this.y = y;
   }

   public void setAnimator(Animator animator) {
      this.animator = animator;
   }

   /**
    * Restarts the chosen animation from its first frame.
    */
   public void reset(int animation) {
      this.animation = animation;
      this.time = 0;
   }

   public void scroll(int ms) {
      this.time += ms;
   }

   public int getState() {
      // For example, with times 100 and 100 the state is 1 at 150 ms and 0 from 200 ms on.
      return this.step() < this.animator.times[this.animation].length ? 1 : 0;
   }

   public void paint(GraphicsContext g) {
      int[] frames = this.animator.frames[this.animation];
      // Clamping holds the last frame once the animation has run out. setSprites must have been
      // called first.
      this.animator.sprites[0].draw(g, this.x, this.y, frames[Math.min(this.step(), frames.length - 1)]);
   }

   /** The index of the frame shown at the current time; the frame count once it has run out. */
   private int step() {
      int[] times = this.animator.times[this.animation];
      int left = this.time;
      int i = 0;
      // Sums the durations from the start on each call.
      while (i < times.length && left >= times[i]) {
         left -= times[i];
         ++i;
      }
      return i;
   }
}
