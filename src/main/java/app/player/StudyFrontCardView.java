/*
 * Builds one study card from the study_front layout and drives it. showWord fills the index, the
 * word, up to three labelled meanings and the bookmark state, then schedules the meaning reveal
 * and autoPlayTask and plays audio in the selected accent. Button clicks save the accent to
 * preferences, play mp3 files named from the word's unit and number, toggle the bookmark in
 * WordDatabase, or ask the listener to flip. Touches turn horizontal swipes into listener.next or
 * previous, and short taps reveal the meanings in touch mode. showWord must set currentWord before
 * the sound, accent or bookmark buttons are used.
 */
package app.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmera.etsvoca2022.R;

import util.AppPaths;
import util.AudioPlayer;
import util.PrefsHelper;
import app.worddb.WordDatabase;
import app.worddb.WordItem;

/**
 * One study card. The listener must be set before any click, swipe or auto play reaches it.
 */
public final class StudyFrontCardView implements View.OnClickListener, View.OnTouchListener {
	
	/* 카드 뷰 */
	public View cardView = null;
	
	/**
	 * Used to inflate the layout, read preferences, build the bookmark dialog and open
	 * WordDatabase. autoPlayTask casts it to Activity, so it must be one.
	 */
	public Context context = null;
	
	/* 손가락 터치 */
	public float touchStartX;
	
	/* 리스너 */
	public StudyCardListener listener = null;
	
    /**
     * Created on the thread that builds the view, so that thread needs a Looper. It posts
     * autoPlayTask.
     */
    public Handler handler = new Handler();
    
	/* 버튼 */
	public ImageView soundButton;
	/**
	 * The US, UK and AU buttons act as one radio group. Their selected state is this card's only
	 * record of the current accent, and the sound button and showWord read it back to choose the
	 * file prefix.
	 */
	public ImageView usButton;
	public ImageView ukButton;
	public ImageView auButton;
	/**
	 * Its selected state mirrors the saved state for currentWord. onClick reads it to choose
	 * between adding at once and removing after confirmation.
	 */
	public ImageView bookmarkButton;
	/**
	 * Hidden for every word whose category is not 1, and never shown again on this card.
	 */
	public ImageView flipButton;

    /* 텍스트 뷰 */
    public TextView wordText;
    /**
     * The three meaning views are hidden and revealed together. Every reveal path tests only
     * meaning1Text's visibility as the flag for all three.
     */
    public TextView meaning1Text;
    public TextView meaning2Text;
    public TextView meaning3Text;
    /**
     * Shows the position as index/maxSize, so index 3 of 20 reads "3/20".
     */
    public TextView indexText;

    /**
     * Stays null until showWord runs. Sound, accent and bookmark clicks before that would throw.
     */
    public WordItem currentWord;


    /**
     * showWord posts this on handler after each word: after the reveal delay plus 1000 ms, or
     * after 3000 ms in touch mode.
     */
    public Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            // The context must be an Activity or this cast throws. The auto play setting is read
            // when the task runs, not when it is posted, so changing it during the delay takes
            // effect.
            if(!((Activity)context).isFinishing()) {
                boolean autoPlay = PrefsHelper.getBoolean(context, "auto_play_key", false);
                // listener must already be set here, or this call throws a NullPointerException.
                if(autoPlay) listener.next();
            }
        }
    };
	
	/* 생성자 - 뷰를 초기화함 */
	public StudyFrontCardView(final Context context) {
		this.context = context;
		this.cardView = null;
		// Inflated with no parent, so the caller must add cardView to a container. The
		// MATCH_PARENT params set next make it fill that container once it is added.
		this.cardView = View.inflate(this.context, R.layout.study_front, null);
		this.cardView.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        // The whole card receives raw touches for the swipe and tap handling in onTouch.
        this.cardView.setOnTouchListener(this);

		/* 버튼 초기화 */
		this.soundButton = this.cardView.findViewById(R.id.btnSound);
		// findViewById returns null for an id missing from study_front, and the setOnClickListener
		// calls below would then throw, so the layout and these ids must stay in step.
		this.usButton = this.cardView.findViewById(R.id.btnUs);
		this.ukButton = this.cardView.findViewById(R.id.btnUk);
		this.auButton = this.cardView.findViewById(R.id.btnAU);
		this.bookmarkButton = this.cardView.findViewById(R.id.btnBookmark);
		this.flipButton = this.cardView.findViewById(R.id.btnFlip);

        /* 텍스트 초기화 */
        this.wordText = this.cardView.findViewById(R.id.txtWord);
        this.meaning1Text = this.cardView.findViewById(R.id.txtMeaning1);
        this.meaning2Text = this.cardView.findViewById(R.id.txtMeaning2);
        this.meaning3Text = this.cardView.findViewById(R.id.txtMeaning3);
        this.indexText = this.cardView.findViewById(R.id.txtIndex);

		/* 버튼 클릭 리스너 등록 */
        this.soundButton.setOnClickListener(this);
		this.usButton.setOnClickListener(this);
		this.ukButton.setOnClickListener(this);
		this.auButton.setOnClickListener(this);
		this.bookmarkButton.setOnClickListener(this);
		this.flipButton.setOnClickListener(this);

        // Meanings start hidden. They appear after the timed delay or on a tap.
        this.meaning1Text.setVisibility(View.INVISIBLE);
        this.meaning2Text.setVisibility(View.INVISIBLE);
        this.meaning3Text.setVisibility(View.INVISIBLE);

	}
	
	/* 버튼 클릭 이벤트 리스너 */
	public void onClick(final View v) {
		// Ids not listed below are ignored, since the switch has no default branch.
		switch (v.getId()) {
		case R.id.btnUs:
			// The choice is saved even when this accent is already selected. The listener is told
			// only when the selection changes.
			PrefsHelper.putInt(1, this.context, "sound_type");
			if(!this.usButton.isSelected()) {
				this.usButton.setSelected(true);
				this.ukButton.setSelected(false);
                this.auButton.setSelected(false);

				// Selected state and drawable are set separately. Every path that changes the
				// accent, here and in selectAccent, must keep the on and off images in step with
				// isSelected.
				this.usButton.setImageResource(R.drawable.btn_us_on);
				this.ukButton.setImageResource(R.drawable.btn_uk_off);
                this.auButton.setImageResource(R.drawable.btn_au_off);

				// Reports accent code 1, the same value just saved under sound_type. The cases
				// below use 2 for UK and 3 for AU.
				this.listener.setSoundType(1);
			}

            // Stopping first keeps the new clip from overlapping one already playing.
            AudioPlayer.getInstance().stop();
            // Category 1 plays the accent's file. Category 2 always plays the EX file whatever the
            // accent, and other categories play nothing. Unit 3, number 7 gives "US03-07.mp3".
            if(this.currentWord.category == 1) {
                // soundDir is joined with no separator added, so it must already end with one.
                AudioPlayer.getInstance().play(AppPaths.soundDir + String.format("US%02d-%02d.mp3", currentWord.unit, currentWord.number), null);
            } else if(this.currentWord.category == 2) {
                // Category 2 uses the EX prefix with the same two-digit unit and number, so one
                // file serves all three accents.
                AudioPlayer.getInstance().play(AppPaths.soundDir + String.format("EX%02d-%02d.mp3", currentWord.unit, currentWord.number), null);
            }
			break;
		case R.id.btnUk:
			// Same steps as the US case, with code 2, the UK images and the UK file prefix.
			PrefsHelper.putInt(2, this.context, "sound_type");
			if(!this.ukButton.isSelected()) {
				this.usButton.setSelected(false);
				this.ukButton.setSelected(true);
                this.auButton.setSelected(false);
				this.usButton.setImageResource(R.drawable.btn_us_off);
				this.ukButton.setImageResource(R.drawable.btn_uk_on);
                this.auButton.setImageResource(R.drawable.btn_au_off);
				this.listener.setSoundType(2);
			}
            AudioPlayer.getInstance().stop();
            if(this.currentWord.category == 1) {
                AudioPlayer.getInstance().play(AppPaths.soundDir + String.format("UK%02d-%02d.mp3", currentWord.unit, currentWord.number), null);
            } else if(this.currentWord.category == 2) {
                AudioPlayer.getInstance().play(AppPaths.soundDir + String.format("EX%02d-%02d.mp3", currentWord.unit, currentWord.number), null);
            }
			break;
        case R.id.btnAU:
            // Same steps again, with code 3, the AU images and the AU file prefix.
            PrefsHelper.putInt(3, this.context, "sound_type");
            if(!this.auButton.isSelected()) {
                this.usButton.setSelected(false);
                this.ukButton.setSelected(false);
                this.auButton.setSelected(true);
                this.usButton.setImageResource(R.drawable.btn_us_off);
                this.ukButton.setImageResource(R.drawable.btn_uk_off);
                this.auButton.setImageResource(R.drawable.btn_au_on);
                this.listener.setSoundType(3);
            }
            AudioPlayer.getInstance().stop();
            if(this.currentWord.category == 1) {
                AudioPlayer.getInstance().play(AppPaths.soundDir + String.format("AU%02d-%02d.mp3", currentWord.unit, currentWord.number), null);
            } else if(this.currentWord.category == 2) {
                AudioPlayer.getInstance().play(AppPaths.soundDir + String.format("EX%02d-%02d.mp3", currentWord.unit, currentWord.number), null);
            }
		    break;
		case R.id.btnSound:
			// Replays using whichever accent is selected. If none is selected, nothing plays.
			if(this.usButton.isSelected()) {
                AudioPlayer.getInstance().stop();
                if(this.currentWord.category == 1) {
                    AudioPlayer.getInstance().play(AppPaths.soundDir + String.format("US%02d-%02d.mp3", currentWord.unit, currentWord.number), null);
                } else if(this.currentWord.category == 2) {
                    AudioPlayer.getInstance().play(AppPaths.soundDir + String.format("EX%02d-%02d.mp3", currentWord.unit, currentWord.number), null);
                }
			} else if(this.ukButton.isSelected()) {
                AudioPlayer.getInstance().stop();
                if(this.currentWord.category == 1) {
                    AudioPlayer.getInstance().play(AppPaths.soundDir + String.format("UK%02d-%02d.mp3", currentWord.unit, currentWord.number), null);
                } else if(this.currentWord.category == 2) {
                    AudioPlayer.getInstance().play(AppPaths.soundDir + String.format("EX%02d-%02d.mp3", currentWord.unit, currentWord.number), null);
                }
			} else if(this.auButton.isSelected()) {
                AudioPlayer.getInstance().stop();
                if(this.currentWord.category == 1) {
                    AudioPlayer.getInstance().play(AppPaths.soundDir + String.format("AU%02d-%02d.mp3", currentWord.unit, currentWord.number), null);
                } else if(this.currentWord.category == 2) {
                    AudioPlayer.getInstance().play(AppPaths.soundDir + String.format("EX%02d-%02d.mp3", currentWord.unit, currentWord.number), null);
                }
			}
			break;
		case R.id.btnBookmark:
			// Removing a bookmark asks for confirmation first, and the saved state changes only on
			// the positive answer. Adding is immediate.
			if(this.bookmarkButton.isSelected()) {
				// The dialog is shown on this.context, which must be able to host a window, such
				// as the Activity that autoPlayTask also assumes.
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.context);
				dialogBuilder.setMessage("나만의 암기장에 추가한 단어가 삭제됩니다. 계속 하시겠습니까?");
				dialogBuilder.setPositiveButton("예",  new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						bookmarkButton.setSelected(false);
						bookmarkButton.setImageResource(R.drawable.btn_bookmark_off);
						WordDatabase db = WordDatabase.getInstance(context);
						// State 0 clears the bookmark for this unit, number and category.
						db.saveProgress(currentWord.unit, currentWord.number, currentWord.category, 0);
					}
				});
				// A null listener only dismisses the dialog, so the button stays selected and the
				// saved state stays 1.
				dialogBuilder.setNegativeButton("아니오", null);
				dialogBuilder.create().show();
			} else {
				// The button changes before the database write. State 1 is the value showWord
				// later reads back as bookmarked.
				this.bookmarkButton.setSelected(true);
				this.bookmarkButton.setImageResource(R.drawable.btn_bookmark_on);
				WordDatabase db = WordDatabase.getInstance(context);
				db.saveProgress(currentWord.unit, currentWord.number, currentWord.category, 1);
			}
			break;
		case R.id.btnFlip:
			// The card has no back side of its own; the listener decides what flipping does.
			this.listener.flip();
			break;
		}

	}
	
	/* 활성화한 사운드 버튼 선택 표시 */
	public final void selectAccent(final int type) {
		// Only changes the accent display: nothing is saved to preferences, the listener is not
		// told and no sound plays. Codes other than 1 to 3 leave all three buttons as they were.
		// Calling it before showWord makes the first word play in that accent, since showWord
		// plays only when a button is selected.
		if(type == 1) {
			this.usButton.setSelected(true);
			this.ukButton.setSelected(false);
            this.auButton.setSelected(false);
			this.usButton.setImageResource(R.drawable.btn_us_on);
			this.ukButton.setImageResource(R.drawable.btn_uk_off);
            this.auButton.setImageResource(R.drawable.btn_au_off);

		} else if(type == 2) {
			this.usButton.setSelected(false);
			this.ukButton.setSelected(true);
            this.auButton.setSelected(false);
			this.usButton.setImageResource(R.drawable.btn_us_off);
			this.ukButton.setImageResource(R.drawable.btn_uk_on);
            this.auButton.setImageResource(R.drawable.btn_au_off);

        } else if(type == 3) {
            this.usButton.setSelected(false);
            this.ukButton.setSelected(false);
            this.auButton.setSelected(true);
            this.usButton.setImageResource(R.drawable.btn_us_off);
            this.ukButton.setImageResource(R.drawable.btn_uk_off);
            this.auButton.setImageResource(R.drawable.btn_au_on);
        }
	}
	

	/* 인덱스, 단어, 뜻 출력하기 */
	public void showWord(final WordItem word, final int index, final int maxSize) {
        /* 단어 변수 초기화 */
        this.indexText.setText(index + "/" + maxSize);
        // Stored before anything else reads it, since the rest of this method, later clicks and
        // the dialog's answer all reach the word through this field.
        this.currentWord = word;


        // Category 2 cards drop the flip button before the rest of the card is filled.
        if(this.currentWord.category == 2)
            this.flipButton.setVisibility(View.GONE);
        /* 단어를 굵게 출력하고 줄바꿈을 <br/>로 변환 */
		this.wordText.setText(Html.fromHtml("<b>" + this.currentWord.word.replaceAll("\\n", "<br/>") + "</b>"));



		/* 레이블이 없거나 null값일 경우 뜻만 출력 */
		if(String.valueOf(this.currentWord.label1).equals("") || String.valueOf(this.currentWord.label1).equals("null")) {
			// String.valueOf turns a null label into "null", so both null and empty labels show
			// the meaning alone.
			this.meaning1Text.setText(this.currentWord.meaning);
		} else {
			/* 레이블과 뜻 출력 : ( label. meaning ) */
			this.meaning1Text.setText(this.currentWord.label1 + ". " + this.currentWord.meaning);
		}
		
		/* 레이블이 빈 문자열일 경우 뜻을 비움 */
		if(String.valueOf(this.currentWord.label2).equals("") || String.valueOf(this.currentWord.label2).equals("null")) {
			// A null label blanks this line as an empty one does.
			this.meaning2Text.setText("");
		} else {
			/* 레이블과 뜻 출력 : ( label. meaning ) */
			this.meaning2Text.setText(this.currentWord.label2 + ". " + this.currentWord.meaning2);
		}
		
		/* 레이블이 빈 문자열일 경우 뜻을 비움 */
		if(String.valueOf(this.currentWord.label3).equals("") || String.valueOf(this.currentWord.label3).equals("null")) {
			this.meaning3Text.setText("");
		} else {
			/* 레이블과 뜻 출력 : ( label. meaning ) */
				this.meaning3Text.setText(this.currentWord.label3 + ". " + this.currentWord.meaning3);
		}
		
		// A null meaning blanks the line whatever its label produced above.
		if(this.currentWord.meaning2 == null) {
			this.meaning2Text.setText("");
		}
		
		if(this.currentWord.meaning3 == null) {
			this.meaning3Text.setText("");
		}
		
		// The unit, number and category key here is the same one onClick passes to saveProgress,
		// so the button reflects the last add or confirmed removal.
		WordDatabase db = WordDatabase.getInstance(context);
		// Only a saved state of 1 shows as bookmarked; any other value shows as not bookmarked.
		if(db.getSavedState(this.currentWord.unit, this.currentWord.number, this.currentWord.category) == 1) {
			this.bookmarkButton.setSelected(true);
			this.bookmarkButton.setImageResource(R.drawable.btn_bookmark_on);
		} else {
			this.bookmarkButton.setSelected(false);
			this.bookmarkButton.setImageResource(R.drawable.btn_bookmark_off);
		}
		

		// With touch mode off, meanings appear after 1000 ms plus the stored float, and
		// autoPlayTask runs 1000 ms later. For a stored 2000.0, that is 3000 ms and 4000 ms. With
		// touch mode on, meanings wait for a tap, and auto play is queued at 3000 ms.
		boolean touch = PrefsHelper.getBoolean(context, "setting_touch_key", false);
		
		/* 터치로 넘기지 않을 경우 시간 대기 처리 */
		if(!touch) {
			
			/* 뜻 노출 지연 */
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
                    // Acts only while the meanings are still hidden. This runnable goes on its own
                    // Handler, not on handler.
                    if(meaning1Text.getVisibility() == View.INVISIBLE) {
                        meaning1Text.setVisibility(View.VISIBLE);
                        meaning2Text.setVisibility(View.VISIBLE);
                        meaning3Text.setVisibility(View.VISIBLE);
                    }

				}
			}, (int)(1000 + this.context.getSharedPreferences("setting_time_key", Context.MODE_PRIVATE).getFloat("setting_time_key", 0.0f)));


            /* 자동재생  */
            this.handler.postDelayed(this.autoPlayTask, (int)(1000 + this.context.getSharedPreferences("setting_time_key", Context.MODE_PRIVATE).getFloat("setting_time_key", 0.0f))  + 1000);
		/* 터치로 넘길 경우 뜻 노출 처리를 하지 않고 3초 뒤에 자동 재생 */
		} else {
			/* 자동재생  */
            this.handler.postDelayed(this.autoPlayTask, 3000);
		}
		
		/* 선택한 사운드가 있으면 해당 사운드 재생 */
		if(this.usButton.isSelected()) {
            // Plays the new word at once in the selected accent. If no accent has been selected
            // yet, it stays silent.
            AudioPlayer.getInstance().stop();
            if(this.currentWord.category == 1) {
                AudioPlayer.getInstance().play(AppPaths.soundDir + String.format("US%02d-%02d.mp3", currentWord.unit, currentWord.number), null);
            } else if(this.currentWord.category == 2) {
                AudioPlayer.getInstance().play(AppPaths.soundDir + String.format("EX%02d-%02d.mp3", currentWord.unit, currentWord.number), null);
            }
		} else if(this.ukButton.isSelected()) {
            AudioPlayer.getInstance().stop();
            if(this.currentWord.category == 1) {
                AudioPlayer.getInstance().play(AppPaths.soundDir + String.format("UK%02d-%02d.mp3", currentWord.unit, currentWord.number), null);
            } else if(this.currentWord.category == 2) {
                AudioPlayer.getInstance().play(AppPaths.soundDir + String.format("EX%02d-%02d.mp3", currentWord.unit, currentWord.number), null);
            }
		} else if(this.auButton.isSelected()) {
            AudioPlayer.getInstance().stop();
            if(this.currentWord.category == 1) {
                AudioPlayer.getInstance().play(AppPaths.soundDir + String.format("AU%02d-%02d.mp3", currentWord.unit, currentWord.number), null);
            } else if(this.currentWord.category == 2) {
                AudioPlayer.getInstance().play(AppPaths.soundDir + String.format("EX%02d-%02d.mp3", currentWord.unit, currentWord.number), null);
            }
        }
		
		/* 카테고리가 1이 아니면 영국/호주 사운드 버튼과 뜻보기 버튼 숨김 */
		if(this.currentWord.category != 1) {
			// Nothing here sets these views back to VISIBLE. Once hidden, they stay hidden for
			// later words shown on this card.
			this.flipButton.setVisibility(View.GONE);
			this.ukButton.setVisibility(View.GONE);
            this.auButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 카드 터치 클릭 리스너
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		/* 손가락이 터치 되었을 때  */
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			// Records where the finger went down so the lift can be measured as a swipe.
			this.touchStartX = event.getX();
		} else if(event.getAction() == MotionEvent.ACTION_UP) {
			/* 손가락이 위로 올라왔을 때  */
			float x = event.getX();
			
			/* 다음 카드를 볼 경우 */
			if(x < this.touchStartX && this.touchStartX - x > 50) {
				// A left swipe of more than 50 raw pixels goes forward. For example, down at 300
				// and up at 240 is 60 px, so next() is called.
				listener.next();
				
			/* 이전 카드를 볼 경우 */
			} else if(x > this.touchStartX && x - this.touchStartX > 50) {
				// A right swipe of more than 50 raw pixels goes back.
				listener.previous();
				
			} else {
                // Moves of 50 px or less count as taps. They reveal the meanings only in touch
                // mode.
                boolean touch = PrefsHelper.getBoolean(context, "setting_touch_key", false);
                // Read on every tap, so a changed setting applies from the next touch without
                // showing the word again.
                if(touch) {
                    if(this.meaning1Text.getVisibility() == View.INVISIBLE) {
                        this.meaning1Text.setVisibility(View.VISIBLE);
                        this.meaning2Text.setVisibility(View.VISIBLE);
                        this.meaning3Text.setVisibility(View.VISIBLE);
                    }
                }
			}
		} 
		
		// Every event is consumed. Returning true on ACTION_DOWN is what makes ACTION_UP arrive
		// here for the swipe check.
		return true;
	}
}
