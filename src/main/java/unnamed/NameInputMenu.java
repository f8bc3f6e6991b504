/*
 * Both screens use one RecordStore per slot, named "names" plus the slot number. Fire on the
 * letter grid appends the letter under the engine's pointer, and update copies whether the name is
 * empty into canvas.canDeleteName. submit writes one record holding a UTF name and then an int
 * score. renderAlt reads the table on first use, ordered by compare through the record
 * enumeration, and keeps it until finish clears it, so a new entry appears only after finish.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Name entry (state 9: an on-screen letter grid, the typed name and an OK box) and the names
 * table (state 10: the stored names, best score first), kept in a RecordStore.
 */
public class NameInputMenu implements RecordComparator {
   /**
    * Caps the typed letters; the OK box changes colour only once the name has exactly this many.
    */
   public static int maxNameLength = 3;
   /** The scroll panel that help, about and the table share: 1 track, 2 thumb, 3 panel. */
   public static SpriteSheet[] scrollSprites;
   static final int COLUMNS = 9;
   static final int CELL = 30;
   static final int GRID_TOP = 70;
   /**
    * 26 letters in 9 columns fill three rows of 30 pixels, so the box starts 10 pixels below them:
    * 70 + 90 + 10 = 170.
    */
   static final int BOX_TOP = GRID_TOP + CELL * 3 + 10;
   static final int BOX_WIDTH = 80;
   public String name = "";
   public int score = 0;
   private final GameEngine game;
   private final String storeName;
   private String[] entries;

   public NameInputMenu(GameEngine game, int slot) {
      this.game = game;
      this.storeName = "names" + slot;
   }

   public static void prepare() {
      if (scrollSprites == null) {
         scrollSprites = ResourceLoader.loadSprites(7169);
      }
   }

   /** Fire adds the letter under the pointer while the name is shorter than maxNameLength; back deletes the last letter. */
   public void addKey(int key) {
      int left = gridLeft();
      int column = (this.game.pointerX - left) / CELL;
      // For example, with centerX 120 gridLeft is -15; a pointer at (40, 100) gives column (40 +
      // 15) / 30 = 1, row (100 - 70) / 30 = 1 and letter 1 * 9 + 1 = 10, which is 'K'.
      int letter = (this.game.pointerY - GRID_TOP) / CELL * COLUMNS + column;
      // The letter < 26 test rejects the empty cells after Z in the third row and every row below
      // the grid; the other tests reject pointers left of or above the grid, columns past the
      // ninth and a full name.
      if (key == Canvas.FIRE && this.game.pointerX >= left && column < COLUMNS && this.game.pointerY >= GRID_TOP && letter < 26 && this.name.length() < maxNameLength) {
         this.name += (char) ('A' + letter);
      } else if (key == 29 && this.name.length() > 0) {
         this.name = this.name.substring(0, this.name.length() - 1);
      }
   }

   public void update() {
      // canDeleteName is true only while the name is empty, and render then picks label 7 instead
      // of 8.
      this.game.canvas.canDeleteName = this.name.length() == 0;
   }

   public void render(GraphicsContext g) {
      GameCanvas canvas = this.game.canvas;
      this.game.setFontSet(canvas.fontSet);
      int fontH = this.game.fontHeight();
      this.game.drawString(g, this.name, GameEngine.centerX, GRID_TOP - fontH - 10, this.game.fontNormal);
      int left = gridLeft();
      for (int i = 0; i < 26; ++i) {
         int x = left + i % COLUMNS * CELL;
         int y = GRID_TOP + i / COLUMNS * CELL;
         g.setColor(16777215);
         g.fillRect(x + 1, y + 1, CELL - 2, CELL - 2);
         this.game.drawString(g, String.valueOf((char) ('A' + i)), x + CELL / 2, y + (CELL - fontH) / 2, this.game.fontNormal);
      }
      g.setColor(this.name.length() == maxNameLength ? 3381555 : 8421504);
      g.fillRect(GameEngine.centerX - BOX_WIDTH / 2, BOX_TOP, BOX_WIDTH, CELL);
      canvas.drawTwoLabels(g, 76, canvas.canDeleteName ? 7 : 8);
   }

   /** The names table. */
   public void renderAlt(GraphicsContext g) {
      // The loaded rows stay cached across frames until finish sets entries back to null.
      if (this.entries == null) {
         this.entries = this.loadEntries();
      }
      GameCanvas canvas = this.game.canvas;
      canvas.drawCenteredText(g, 14, GameEngine.centerX, 2);
      this.game.setFontSet(canvas.fontSet);
      int rowHeight = this.game.fontHeight() + 6;
      // Rows stop before reaching the label strip: with rowHeight 16, screen height 320 and
      // labelHeight 20, row i is drawn while 40 + (i + 1) * 16 < 300, which gives rows 0 to 15.
      for (int i = 0; i < this.entries.length && 40 + (i + 1) * rowHeight < GameEngine.screenHeight - canvas.labelHeight; ++i) {
         this.game.drawString(g, this.entries[i], GameEngine.centerX, 40 + i * rowHeight, this.game.fontNormal);
      }
      canvas.drawTwoLabels(g, 76, 7);
   }

   /** The x of the letter grid's left edge. */
   static int gridLeft() {
      // The grid is 9 * 30 = 270 pixels wide and centred, so on a 240-wide screen it starts at 120
      // - 135 = -15.
      return GameEngine.centerX - CELL * COLUMNS / 2;
   }

   /** Stores the entry; nameBusy is set while it writes. */
   public void submit(String name, int score) {
      // The flag is cleared in finally, so it drops even when the store cannot be opened or
      // written.
      this.game.nameBusy = true;
      try {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(bytes);
         out.writeUTF(name);
         out.writeInt(score);
         byte[] record = bytes.toByteArray();
         // true creates the store on its first use.
         RecordStore store = RecordStore.openRecordStore(this.storeName, true);
         store.addRecord(record, 0, record.length);
         store.closeRecordStore();
      } catch (Exception e) {
         // On failure the entry is printed and dropped, so nothing is added.
         System.out.println("names: " + e);
      } finally {
         this.game.nameBusy = false;
      }
   }

   /** Ends an entry: the table is read again when it is next shown. */
   public void finish() {
      this.entries = null;
   }

   public void reset() {
      this.name = "";
      this.game.canvas.canDeleteName = true;
   }

   /** The stored entries as "name score", best score first. */
   String[] loadEntries() {
      try {
         RecordStore store = RecordStore.openRecordStore(this.storeName, true);
         // Passing this as the comparator orders the records by compare; false makes the
         // enumeration a snapshot that later adds do not change.
         RecordEnumeration records = store.enumerateRecords(null, this, false);
         String[] rows = new String[records.numRecords()];
         for (int i = 0; i < rows.length; ++i) {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(records.nextRecord()));
            rows[i] = in.readUTF() + " " + in.readInt();
         }
         store.closeRecordStore();
         return rows;
      } catch (Exception e) {
         System.out.println("names: " + e);
         // A failed read gives an empty table, which renderAlt keeps until finish.
         return new String[0];
      }
   }

   public int compare(byte[] first, byte[] second) {
      int a = scoreOf(first);
      int b = scoreOf(second);
      // A higher score PRECEDES, so the best score comes first; equal scores come back EQUIVALENT
      // and keep no set order.
      return a > b ? PRECEDES : a < b ? FOLLOWS : EQUIVALENT;
   }

   private static int scoreOf(byte[] record) {
      DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
      try {
         // The name is read only to reach the score after it; a record too short to hold one
         // counts as score 0.
         in.readUTF();
         return in.readInt();
      } catch (IOException e) {
         return 0;
      }
   }
}
