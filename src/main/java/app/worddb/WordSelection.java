package app.worddb;

import extra.ExtraData;

/**
 * Holds a word with its UI flags. Only item and selected are set by the constructor.
 */
public final class WordSelection {
   public WordItem item;
   public boolean selected;
   public boolean isPending = false;
   public boolean isDone = false;
   public boolean isHidden = false;
   public ExtraData extra = null;

   public WordSelection(WordItem wordItem, boolean selected) {
      this.item = wordItem;
      this.selected = selected;
   }
}
