/*
 * Shows the back side of a study card: it inflates the study_back layout, fills its text views
 * from a WordItem in showCard, and handles its three buttons and horizontal swipes. showCard must
 * run before any click, since onClick reads card for the sound file name and the bookmark keys.
 * Flip, swipe-left and swipe-right go out to the StudyCardListener. Sound plays through the shared
 * AudioPlayer, and the bookmark state is read from and written to WordDatabase, keyed by the
 * card's unit, number and category.
 */
package app.player;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmera.etsvoca2022.R;

import app.ui.listeners.RootCheckGuard;

import app.worddb.WordDatabase;
import app.worddb.WordItem;

import util.AppPaths;

import util.AudioPlayer;

import java.util.ArrayList;

// 학습화면 스터디 카드 매니저 클래스
public final class StudyCardView implements View.OnClickListener, View.OnTouchListener {
    /**
     * The inflated card layout, sized to fill its parent; the views below are all looked up inside
     * it.
     */
    public View rootView = null;

    /**
     * The RootCheckGuard given to the constructor, used to build the remove-bookmark dialog and to
     * reach WordDatabase.
     */
    public Context context = null;
    /**
     * Receives flip, next and previous; the constructor does not set it, so the owner must assign
     * it before the user taps flip or swipes.
     */
    public StudyCardListener listener = null;

    public TextView indexView;
    public TextView sentence1, sentenceMeaning1;
    public TextView sentence2, sentenceMeaning2;
    public TextView sentence3, sentenceMeaning3;
    public TextView sentence4, sentenceMeaning4;
    public TextView exampleWord1, exampleMeaning1;
    public TextView exampleWord2, exampleMeaning2;
    public TextView exampleWord3, exampleMeaning3;
    public TextView exampleWord4, exampleMeaning4;
    public ImageView exampleImage;
    public TextView previousWord1, previousMeaning1;
    public TextView previousWord2, previousMeaning2;
    public TextView previousWord3, previousMeaning3;
    public TextView previousWord4, previousMeaning4;
    public ImageView previousImage;
    public TextView referenceWord1, referenceMeaning1;
    public TextView referenceWord2, referenceMeaning2;
    public TextView referenceWord3, referenceMeaning3;
    public ImageView referenceImage;
    public ImageView soundButton;
    public ImageView bookmarkButton;
    public ImageView flipButton;

    /**
     * The 30 sentence, example, previous and reference text views, filled in the constructor.
     * showCard hides any of them whose text is empty; indexView and the buttons are not in this
     * list, so they are never hidden that way.
     */
    public ArrayList<TextView> textViews = new ArrayList<>();

    /**
     * The card last passed to showCard; onClick reads its unit, number and category.
     */
    public WordItem card;

    /**
     * X of the last ACTION_DOWN on the scroll view, in that view's own pixel coordinates, compared
     * against the ACTION_UP x in onTouch.
     */
    public float touchStartX;

    /**
     * Inflates the layout, looks up every view once, and registers this object as the click
     * listener for the three buttons and the touch listener for the scroll view.
     */
    public StudyCardView(RootCheckGuard ctx) {
        context = ctx;

        // With a null parent the root's XML layout params are not applied, so the next line sets
        // MATCH_PARENT for both width and height.
        rootView = View.inflate(ctx, R.layout.study_back, null);
        rootView.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));

        // Swipes are caught on the scroll view rather than on rootView, so a drag over the
        // scrolling content still counts.
        rootView.findViewById(R.id.scrollView).setOnTouchListener(this);
        soundButton = rootView.findViewById(R.id.btnSound);
        bookmarkButton = rootView.findViewById(R.id.btnBookmark);
        flipButton = rootView.findViewById(R.id.btnFlip);

        exampleImage = rootView.findViewById(R.id.imgExword);
        previousImage = rootView.findViewById(R.id.imgPreword);
        referenceImage = rootView.findViewById(R.id.imgReferword);

        sentence1 = rootView.findViewById(R.id.txtSentence1); textViews.add(sentence1);
        sentenceMeaning1 = rootView.findViewById(R.id.txtSentence_m1); textViews.add(sentenceMeaning1);
        sentence2 = rootView.findViewById(R.id.txtSentence2); textViews.add(sentence2);
        sentenceMeaning2= rootView.findViewById(R.id.txtSentence_m2); textViews.add(sentenceMeaning2);
        sentence3 = rootView.findViewById(R.id.txtSentence3); textViews.add(sentence3);
        sentenceMeaning3 = rootView.findViewById(R.id.txtSentence_m3); textViews.add(sentenceMeaning3);
        sentence4 = rootView.findViewById(R.id.txtSentence4); textViews.add(sentence4);
        sentenceMeaning4 = rootView.findViewById(R.id.txtSentence_m4); textViews.add(sentenceMeaning4);

        exampleWord1 = rootView.findViewById(R.id.txtExword1); textViews.add(exampleWord1);
        exampleMeaning1 = rootView.findViewById(R.id.txtExmeaning1); textViews.add(exampleMeaning1);
        exampleWord2 = rootView.findViewById(R.id.txtExword2); textViews.add(exampleWord2);
        exampleMeaning2 = rootView.findViewById(R.id.txtExmeaning2); textViews.add(exampleMeaning2);
        exampleWord3 = rootView.findViewById(R.id.txtExword3); textViews.add(exampleWord3);
        exampleMeaning3 = rootView.findViewById(R.id.txtExmeaning3); textViews.add(exampleMeaning3);
        exampleWord4 = rootView.findViewById(R.id.txtExword4); textViews.add(exampleWord4);
        exampleMeaning4 = rootView.findViewById(R.id.txtExmeaning4); textViews.add(exampleMeaning4);

        previousWord1 = rootView.findViewById(R.id.txtPreword1); textViews.add(previousWord1);
        previousMeaning1 = rootView.findViewById(R.id.txtPremeaning1); textViews.add(previousMeaning1);
        previousWord2 = rootView.findViewById(R.id.txtPreword2); textViews.add(previousWord2);
        previousMeaning2 = rootView.findViewById(R.id.txtPremeaning2); textViews.add(previousMeaning2);
        previousWord3 = rootView.findViewById(R.id.txtPreword3); textViews.add(previousWord3);
        previousMeaning3 = rootView.findViewById(R.id.txtPremeaning3); textViews.add(previousMeaning3);
        previousWord4 = rootView.findViewById(R.id.txtPreword4); textViews.add(previousWord4);
        previousMeaning4 = rootView.findViewById(R.id.txtPremeaning4); textViews.add(previousMeaning4);

        referenceWord1 = rootView.findViewById(R.id.txtReferword1); textViews.add(referenceWord1);
        referenceMeaning1 = rootView.findViewById(R.id.txtRefermeaning1); textViews.add(referenceMeaning1);
        referenceWord2 = rootView.findViewById(R.id.txtReferword2); textViews.add(referenceWord2);
        referenceMeaning2 = rootView.findViewById(R.id.txtRefermeaning2); textViews.add(referenceMeaning2);
        referenceWord3 = rootView.findViewById(R.id.txtReferword3); textViews.add(referenceWord3);
        referenceMeaning3 = rootView.findViewById(R.id.txtRefermeaning3); textViews.add(referenceMeaning3);

        // Kept out of textViews, so the counter stays visible even on an empty card.
        indexView = rootView.findViewById(R.id.txtIndex);

        soundButton.setOnClickListener(this);
        bookmarkButton.setOnClickListener(this);
        flipButton.setOnClickListener(this);
    }

    /**
     * Fills every field from card and then hides empty ones. The counter is printed as passed,
     * with no offset; for example, index 3 and count 20 show "3/20".
     */
    public final void showCard(WordItem card, int index, int count) {
        indexView.setText((index) + "/" + count);
        indexView.setTextColor(Color.parseColor("#2a4140"));
        indexView.setAlpha(0.5f);

        this.card = card;

        // Sentences and their meanings go through Html.fromHtml in legacy mode, so inline markup
        // in the stored text renders as styling. The word and meaning fields below are set as
        // plain text.
        sentence1.setText(Html.fromHtml(this.card.sentence1, Html.FROM_HTML_MODE_LEGACY));
        sentence1.setTextColor(Color.parseColor("#554740"));
        sentenceMeaning1.setText(Html.fromHtml(this.card.sentenceMeaning1, Html.FROM_HTML_MODE_LEGACY));
        sentenceMeaning1.setTextColor(Color.parseColor("#554740"));

        sentence2.setText(Html.fromHtml(this.card.sentence2, Html.FROM_HTML_MODE_LEGACY));
        sentence2.setTextColor(Color.parseColor("#554740"));
        sentenceMeaning2.setText(Html.fromHtml(this.card.sentenceMeaning2, Html.FROM_HTML_MODE_LEGACY));
        sentenceMeaning2.setTextColor(Color.parseColor("#554740"));

        sentence3.setText(Html.fromHtml(this.card.sentence3, Html.FROM_HTML_MODE_LEGACY));
        sentence3.setTextColor(Color.parseColor("#554740"));
        sentenceMeaning3.setText(Html.fromHtml(this.card.sentenceMeaning3, Html.FROM_HTML_MODE_LEGACY));
        sentenceMeaning3.setTextColor(Color.parseColor("#554740"));

        sentence4.setText(Html.fromHtml(this.card.sentence4, Html.FROM_HTML_MODE_LEGACY));
        sentence4.setTextColor(Color.parseColor("#554740"));
        sentenceMeaning4.setText(Html.fromHtml(this.card.sentenceMeaning4, Html.FROM_HTML_MODE_LEGACY));
        sentenceMeaning4.setTextColor(Color.parseColor("#554740"));

        exampleWord1.setText(this.card.exampleWord1);
        exampleWord1.setTextColor(Color.parseColor("#d93a37"));
        exampleMeaning1.setText(this.card.exampleMeaning1);
        exampleMeaning1.setTextColor(Color.parseColor("#554740"));

        exampleWord2.setText(this.card.exampleWord2);
        exampleWord2.setTextColor(Color.parseColor("#d93a37"));
        exampleMeaning2.setText(this.card.exampleMeaning2);
        exampleMeaning2.setTextColor(Color.parseColor("#554740"));

        exampleWord3.setText(this.card.exampleWord3);
        exampleWord3.setTextColor(Color.parseColor("#d93a37"));
        exampleMeaning3.setText(this.card.exampleMeaning3);
        exampleMeaning3.setTextColor(Color.parseColor("#554740"));

        exampleWord4.setText(this.card.exampleWord4);
        exampleWord4.setTextColor(Color.parseColor("#d93a37"));
        exampleMeaning4.setText(this.card.exampleMeaning4);
        exampleMeaning4.setTextColor(Color.parseColor("#554740"));

        previousWord1.setText(this.card.previousWord1);
        previousWord1.setTextColor(Color.parseColor("#d93a37"));
        previousMeaning1.setText(this.card.previousMeaning1);
        previousMeaning1.setTextColor(Color.parseColor("#554740"));

        previousWord2.setText(this.card.previousWord2);
        previousWord2.setTextColor(Color.parseColor("#d93a37"));
        previousMeaning2.setText(this.card.previousMeaning2);
        previousMeaning2.setTextColor(Color.parseColor("#554740"));

        previousWord3.setText(this.card.previousWord3);
        previousWord3.setTextColor(Color.parseColor("#d93a37"));
        previousMeaning3.setText(this.card.previousMeaning3);
        previousMeaning3.setTextColor(Color.parseColor("#554740"));

        previousWord4.setText(this.card.previousWord4);
        previousWord4.setTextColor(Color.parseColor("#d93a37"));
        previousMeaning4.setText(this.card.previousMeaning4);
        previousMeaning4.setTextColor(Color.parseColor("#554740"));

        // The reference word views get no text, so the empty check below hides them on every card;
        // only the reference meanings are shown.
        referenceWord1.setText(null);
        referenceWord1.setTextColor(Color.parseColor("#d93a37"));
        referenceMeaning1.setText(this.card.referenceMeaning1);
        referenceMeaning1.setTextColor(Color.parseColor("#554740"));

        referenceWord2.setText(null);
        referenceWord2.setTextColor(Color.parseColor("#d93a37"));
        referenceMeaning2.setText(this.card.referenceMeaning2);
        referenceMeaning2.setTextColor(Color.parseColor("#554740"));

        referenceWord3.setText(null);
        referenceWord3.setTextColor(Color.parseColor("#d93a37"));
        referenceMeaning3.setText(this.card.referenceMeaning3);
        referenceMeaning3.setTextColor(Color.parseColor("#554740"));

        // Any text view whose text is empty is set to GONE. Views with text are left as they are.
        for(TextView tv : textViews) {
            if(tv.getText().toString().isEmpty() || tv.getText().toString() == "" || String.valueOf(tv.getText()).equals(""))
                tv.setVisibility(View.GONE);
        }

        // Each section's image depends on the first entry of that section: exampleWord1 for
        // examples and previousWord1 for previous words. The reference image uses
        // referenceMeaning1, because the reference word views are always cleared above.
        if(exampleWord1.getText().toString().isEmpty() || exampleWord1.getText().toString() == "" || String.valueOf(exampleWord1.getText()).equals(""))
            exampleImage.setVisibility(View.GONE);
        if(previousWord1.getText().toString().isEmpty() || previousWord1.getText().toString() == "" || String.valueOf(previousWord1.getText()).equals(""))
            previousImage.setVisibility(View.GONE);
        if(referenceMeaning1.getText().toString().isEmpty() || referenceMeaning1.getText().toString() == "" || String.valueOf(referenceMeaning1.getText()).equals(""))
            referenceImage.setVisibility(View.GONE);

        // A saved state of 1 means bookmarked, and any other value shows the off icon. The
        // selected flag set here tracks the icon, and onClick reads it to decide between adding
        // and removing.
        if(WordDatabase.getInstance(context).getSavedState(this.card.unit, this.card.number, this.card.category) == 1) {
            bookmarkButton.setSelected(true);
            bookmarkButton.setImageResource(R.drawable.btn_bookmark_on);
        } else {
            bookmarkButton.setSelected(false);
            bookmarkButton.setImageResource(R.drawable.btn_bookmark_off);
        }
    }

    @Override
    public final void onClick(View view) {
        // Dispatches by view id, since one listener serves all three buttons.
        switch(view.getId()) {
            case R.id.btnFlip:
                listener.flip();
                break;
            case R.id.btnSound:
                // Stop is called before play, so any clip already playing is stopped before the
                // new one starts.
                AudioPlayer.getInstance().stop();
                // The file name is built from unit and number, each zero-padded to two digits. For
                // example, unit 3 and number 7 give "ST03-07.mp3", which is appended to
                // AppPaths.soundDir.
                AudioPlayer.getInstance().play(AppPaths.soundDir + String.format("ST%02d-%02d.mp3", card.unit, card.number), null);
                break;
            case R.id.btnBookmark:
                // Removing a bookmark asks for confirmation first; adding one does not. Nothing
                // changes unless the user picks "예", and "아니오" has a null listener, so it only
                // closes the dialog.
                if(bookmarkButton.isSelected()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("나만의 암기장에 추가한 단어가 삭제됩니다. 계속 하시겠습니까?");
                    builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            bookmarkButton.setSelected(false);
                            bookmarkButton.setImageResource(R.drawable.btn_bookmark_off);
                            // Writes 0, which showCard later reads as not bookmarked.
                            WordDatabase.getInstance(context).saveProgress(card.unit, card.number, card.category, 0);
                        }
                    });
                    builder.setNegativeButton("아니오", null);
                    // show returns at once, so the removal above runs later in the dialog
                    // callback, not before this method returns.
                    builder.create().show();
                } else {
                    bookmarkButton.setSelected(true);
                    bookmarkButton.setImageResource(R.drawable.btn_bookmark_on);
                    // Writes 1, the value showCard checks for to show the on icon.
                    WordDatabase.getInstance(context).saveProgress(card.unit, card.number, card.category, 1);
                }
                break;
        }
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // A swipe is judged only from the down and up positions; moves in between are ignored.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartX = event.getX();
        } else if(event.getAction() == MotionEvent.ACTION_UP) {
            float touchEndX = event.getX();
            // The finger must travel more than 50 pixels horizontally. For example, down at 300
            // and up at 220 is 80 to the left, so next is called; up at 270 is only 30, so nothing
            // happens. A rightward move of more than 50 calls previous.
            if(touchEndX < touchStartX && touchStartX - touchEndX > 50) {
                listener.next();
            } else if(touchEndX > touchStartX && touchEndX - touchStartX > 50) {
                listener.previous();
            }
        }
        // Returning false leaves the events unconsumed, so the scroll view still receives them and
        // keeps scrolling normally.
        return false;
    }
}
