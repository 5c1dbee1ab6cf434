/*
 * Plain data holder for one word row: three int keys followed by thirty-four String columns, all
 * public and mutable. The constructor copies its 37 arguments into the fields in declaration order
 * without checks, so any String may be null. StudyFrontCardView reads the keys, the word, the
 * labels and the first three meanings to fill a card, play sound and look up the bookmark.
 */
package app.worddb;

/**
 * One tb_word row. Each field holds the column named beside it; the constructor takes the
 * columns in the order WordDatabase reads them.
 */
public final class WordItem {
   /**
    * With number and category, this forms the key that getSavedState and saveProgress take. Unit
    * and number also name sound files as two-digit parts, so unit 12 and number 5 give "12-05",
    * while a value of 100 or more prints three digits.
    */
   public int unit; // day
   public int number; // no
   /**
    * 1 plays accent-specific audio and keeps every button. 2 plays the shared EX file and hides
    * the flip, UK and AU buttons. Any other value plays no audio and hides those buttons too.
    */
   public int category; // kind
   /**
    * Shown in bold through Html.fromHtml with each newline turned into a line break, so any markup
    * in the text is rendered rather than shown literally.
    */
   public String word; // word
   /**
    * When null or empty, the first line shows meaning alone; otherwise it shows "label1. meaning".
    */
   public String label1; // type1
   public String meaning; // meaning1
   /**
    * label2 and label3 blank their lines when null or empty. A null meaning2 or meaning3 blanks
    * its line even when the label is set.
    */
   public String label2; // type2
   public String meaning2; // meaning2
   public String label3; // type3
   public String meaning3; // meaning3
   public String exampleWord1; // ex_word1
   public String exampleMeaning1; // ex_meaning1
   public String exampleWord2; // ex_word2
   public String exampleMeaning2; // ex_meaning2
   public String exampleWord3; // ex_word3
   public String exampleMeaning3; // ex_meaning3
   public String exampleWord4; // ex_word4
   public String exampleMeaning4; // ex_meaning4
   public String sentence1; // sentence1
   public String sentenceMeaning1; // sentence_m1
   public String sentence2; // sentence2
   public String sentenceMeaning2; // sentence_m2
   public String sentence3; // sentence3
   public String sentenceMeaning3; // sentence_m3
   public String sentence4; // sentence4
   public String sentenceMeaning4; // sentence_m4
   public String previousWord1; // pre1
   public String previousMeaning1; // pre_m1
   public String previousWord2; // pre2
   public String previousMeaning2; // pre_m2
   public String previousWord3; // pre3
   public String previousMeaning3; // pre_m3
   public String previousWord4; // pre4
   public String previousMeaning4; // pre_m4
   public String referenceMeaning1; // reference1
   public String referenceMeaning2; // reference2
   public String referenceMeaning3; // reference3

   /**
    * Every parameter after category is a String, so swapping two adjacent arguments still
    * compiles. Keep the argument order matched to the field order above.
    */
   public WordItem(int unit, int number, int category, String word, String label1,
         String meaning, String label2, String meaning2, String label3, String meaning3,
         String exampleWord1, String exampleMeaning1, String exampleWord2,
         String exampleMeaning2, String exampleWord3, String exampleMeaning3,
         String exampleWord4, String exampleMeaning4, String sentence1, String sentenceMeaning1,
         String sentence2, String sentenceMeaning2, String sentence3, String sentenceMeaning3,
         String sentence4, String sentenceMeaning4, String previousWord1,
         String previousMeaning1, String previousWord2, String previousMeaning2,
         String previousWord3, String previousMeaning3, String previousWord4,
         String previousMeaning4, String referenceMeaning1, String referenceMeaning2,
         String referenceMeaning3) {
      this.unit = unit;
      this.number = number;
      this.category = category;
      this.word = word;
      this.label1 = label1;
      this.meaning = meaning;
      this.label2 = label2;
      this.meaning2 = meaning2;
      this.label3 = label3;
      this.meaning3 = meaning3;
      this.exampleWord1 = exampleWord1;
      this.exampleMeaning1 = exampleMeaning1;
      this.exampleWord2 = exampleWord2;
      this.exampleMeaning2 = exampleMeaning2;
      this.exampleWord3 = exampleWord3;
      this.exampleMeaning3 = exampleMeaning3;
      this.exampleWord4 = exampleWord4;
      this.exampleMeaning4 = exampleMeaning4;
      this.sentence1 = sentence1;
      this.sentenceMeaning1 = sentenceMeaning1;
      this.sentence2 = sentence2;
      this.sentenceMeaning2 = sentenceMeaning2;
      this.sentence3 = sentence3;
      this.sentenceMeaning3 = sentenceMeaning3;
      this.sentence4 = sentence4;
      this.sentenceMeaning4 = sentenceMeaning4;
      this.previousWord1 = previousWord1;
      this.previousMeaning1 = previousMeaning1;
      this.previousWord2 = previousWord2;
      this.previousMeaning2 = previousMeaning2;
      this.previousWord3 = previousWord3;
      this.previousMeaning3 = previousMeaning3;
      this.previousWord4 = previousWord4;
      this.previousMeaning4 = previousMeaning4;
      this.referenceMeaning1 = referenceMeaning1;
      this.referenceMeaning2 = referenceMeaning2;
      this.referenceMeaning3 = referenceMeaning3;
   }
}
