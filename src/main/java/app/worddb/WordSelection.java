package app.worddb;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Holds a word with its UI flags. Only word and selected are set by the constructor.
 */
public final class WordSelection {
   public WordItem word;
   public boolean selected;
   public boolean isPending = false;
   public boolean isDone = false;
   public boolean isHidden = false;
   public Disposable playSubscription = null;

   public WordSelection(WordItem wordItem, boolean selected) {
      this.word = wordItem;
      this.selected = selected;
   }
}
