/*
 * Lists study days between a header row and a footer row, and turns taps on a day row's buttons
 * into launches of a study, test or TOEIC study activity. A tap stores the chosen type and row in
 * studyType and itemPosition. If the "logined" preference is set, it then runs an authorization
 * check on a background thread; otherwise it launches LoginActivity. Code 1 from that check, or
 * RESULT_OK from the authentication web view, leads to startStudySession, which reads the two
 * stored fields. The context must also be the ComponentActivity that owns both result launchers.
 */
package app.pridero;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.auth.AuthCallback;
import app.auth.AuthChecker;
import app.worddb.LabeledValue;

import com.pelmera.etsvoca2022.R;
import com.pelmera.etsvoca2022.ui.AuthWebViewActivity;
import com.pelmera.etsvoca2022.ui.LoginActivity;
import com.pelmera.etsvoca2022.ui.StudyActivity;
import com.pelmera.etsvoca2022.ui.TestActivity;
import com.pelmera.etsvoca2022.ui.ToeicStudyActivity;

import java.util.ArrayList;

public final class StudyMenuAdapter extends RecyclerView.Adapter {
    /**
     * The constructor adds a header entry at index 0 and a footer entry at the end of the caller's
     * own list. With n days the list holds n+2 entries, and the row at position i shows
     * items.get(i).
     */
    public ArrayList<LabeledValue> items
            = new ArrayList<>();
    public Context context;
    public LayoutInflater inflater;
    /**
     * This launcher and authLauncher are registered in the constructor. Their results arrive in
     * LoginResultCallback and AuthResultCallback.
     */
    public ActivityResultLauncher loginLauncher;
    public ActivityResultLauncher authLauncher;
    /**
     * studyType and itemPosition are set by chooseStudyMode before any asynchronous step and read
     * later by startStudySession. A second tap before the first flow finishes overwrites both
     * values.
     */
    public int studyType = 0;
    public int itemPosition = 0;

    public StudyMenuAdapter(ArrayList<LabeledValue> items, Context context) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The "header" and "footer" entries carry value 0 and are never bound as day rows.
        this.items.add(0, new LabeledValue("header", 0));
        this.items.add(new LabeledValue("footer", 0));

        // The context must be a ComponentActivity, or this cast throws ClassCastException.
        this.loginLauncher = ((ComponentActivity) context)
                .registerForActivityResult(
                        new ActivityResultContracts.StartActivityForResult(),
                        new LoginResultCallback(this));
        // registerForActivityResult must run before the activity reaches STARTED, or AndroidX
        // throws IllegalStateException. This means the adapter has to be built early, for example
        // in onCreate.
        this.authLauncher = ((ComponentActivity) context)
                .registerForActivityResult(
                        new ActivityResultContracts.StartActivityForResult(),
                        new AuthResultCallback(this));
    }

    /**
     * Maps studyType to an activity: 0 starts StudyActivity, 1 starts TestActivity and 2 starts
     * ToeicStudyActivity. Any other value leaves the intent null and starts nothing.
     */
    public static void startStudySession(StudyMenuAdapter studyMenuAdapter) {
        Intent intent = null;
        switch (studyMenuAdapter.studyType) {
            case 0:
                intent = new Intent(
                        studyMenuAdapter.context,
                        StudyActivity.class);
                break;
            case 1:
                intent = new Intent(
                        studyMenuAdapter.context,
                        TestActivity.class);
                break;
            case 2:
                intent = new Intent(
                        studyMenuAdapter.context,
                        ToeicStudyActivity.class);
                break;
        }

        // This read happens even when no activity matched, so itemPosition must be a valid index.
        // For example, a tap on the row at position 3 sends items.get(3).value as "day".
        int day = studyMenuAdapter
                .items.get(studyMenuAdapter.itemPosition).value;
        if (intent != null) {
            // "select_type" is always 1, whatever the study type is.
            intent.putExtra(
                    "select_type", 1);
            intent.putExtra(
                    "day", day);
            studyMenuAdapter.context.startActivity(
                    intent);
        }
    }

    /**
     * Called by the study, quiz and TOEIC buttons with types 0, 1 and 2.
     */
    public static void chooseStudyMode(
            StudyMenuAdapter studyMenuAdapter,
            int studyType,
            int position) {
        SharedPreferences sp;

        sp = studyMenuAdapter.context.getSharedPreferences(
                "login_new", Context.MODE_PRIVATE);
        // These fields must be stored before either branch runs, because the login result, the
        // auth result and handler code 1 read them later.
        studyMenuAdapter.studyType = studyType;
        studyMenuAdapter.itemPosition = position;
        // The "logined" flag in the "login_new" preferences counts as false when it has never been
        // written, so a first run always goes to LoginActivity.
        if (sp.getBoolean("logined", false)) {
            AuthChecker authChecker = new AuthChecker(
                    studyMenuAdapter.context,
                    studyMenuAdapter.progressListener);
            new Thread(authChecker.authTask).start();
        } else {
            Intent intent = new Intent(
                    studyMenuAdapter.context,
                    LoginActivity.class);
            studyMenuAdapter.loginLauncher
                    .launch(
                            intent);
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    // 100 marks the header row, 300 the footer row; day rows use their position
    @Override
    public final int getItemViewType(int position) {
        if (position == 0) {
            return 100;
        }
        if (position < this.items.size() - 1) {
            return position;
        }
        if (position == this.items.size() - 1) {
            return 300;
        }
        return 1;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int positionnow) {
        MenuViewHolder rowHolder = (MenuViewHolder) holder;
        // The position is taken from the holder rather than from the parameter. Header and footer
        // holders are skipped because their view fields stay null.
        int position = rowHolder.getAdapterPosition();
        int viewType = rowHolder.viewType;
        if ((viewType != 100) &&
                (viewType != 300)) {
            // Positions 1 to 10 use the basic icon and color, 11 to 30 the middle ones, and
            // anything above 30 the final ones.
            if (position <= 10) {
                rowHolder.typeImage.setImageResource(
                        R.drawable.ic_day_basic);
                rowHolder.dateText.setTextColor(
                        Color.parseColor("#203b69"));
            } else if (position <= 30) {
                rowHolder.typeImage.setImageResource(
                        R.drawable.ic_day_middle);
                rowHolder.dateText.setTextColor(
                        Color.parseColor("#b34f73"));
            } else {
                rowHolder.typeImage.setImageResource(
                        R.drawable.ic_day_final);
                rowHolder.dateText.setTextColor(
                        Color.parseColor("#573075"));
            }
            // Row 26 has its TOEIC button and title hidden. A holder is only ever rebound to its
            // own position, so this GONE state never carries over to another row.
            if (position == 26) {
                rowHolder.toeicStudyButton.setVisibility(View.GONE);
                rowHolder.toeicTitle.setVisibility(View.GONE);
            }
            // The day value is padded to two digits, so 7 is shown as "07".
            rowHolder.dateText.setText(
                    String.format("%02d",
                            this.items.get(position).value
                    ));
            rowHolder.dayTitle.setText(
                    this.items.get(position).label);
            // New listeners are created on every bind, each capturing the position it was bound
            // at.
            rowHolder.studyButton.setOnClickListener(
                    new StudyButtonListener(this, position));
            rowHolder.quizButton.setOnClickListener(
                    new QuizButtonListener(this, position));
            rowHolder.toeicStudyButton.setOnClickListener(
                    new ToeicStudyButtonListener(this, position));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // Header and footer view types get their own layouts. Every other type, including each day
        // position, gets study_menu_row2.
        if (viewType == 100) {
            itemView = this.inflater.inflate(
                    R.layout.study_menu_header, parent, false);
            return new MenuViewHolder(itemView, viewType);
        }
        if (viewType == 300) {
            itemView = this.inflater.inflate(
                    R.layout.study_menu_footer, parent, false);
            return new MenuViewHolder(itemView, viewType);
        }
        itemView = this.inflater.inflate(
                R.layout.study_menu_row2, parent, false);
        return new MenuViewHolder(itemView, viewType);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * Built with the looper of the thread that constructs the adapter, so messages sent from the
     * AuthChecker thread are handled there. Code 1 starts the session, 5 asks for book
     * authentication, 3 shows one toast, and any other code shows a different toast.
     */
    public final Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                startStudySession(StudyMenuAdapter.this);
            } else if (msg.what == 5) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setMessage("교재인증 후 학습 이용이 가능합니다.\n인증을 위해 구입하신 교재를 준비해 주세요.\n교재인증을 진행하시겠습니까?");
                // The dialog cannot be cancelled by touching outside it, so the user has to press
                // one of its two buttons.
                builder.setCancelable(false);
                DialogInterface.OnClickListener okListener =
                        (dialog, which) -> {
                            Intent intent = new Intent(
                                    StudyMenuAdapter.this.context,
                                    AuthWebViewActivity.class);
                            // The web view's result comes back through AuthResultCallback, which
                            // starts the session only on RESULT_OK.
                            authLauncher
                                    .launch(
                                            intent);
                        };
                builder.setPositiveButton("확인", okListener);
                // A null listener means the negative button only dismisses the dialog.
                builder.setNegativeButton("취소", null);
                ComponentActivity activity = (ComponentActivity)
                        StudyMenuAdapter.this.context;
                // The activity's finishing state is checked first, because showing a dialog on an
                // activity that is finishing can fail with a window token error.
                if (!activity.isFinishing())
                    builder.create().show();
            } else if (msg.what == 3) {
                Toast.makeText(context,
                        "네트워크에 연결되어있지 않습니다.\n" +
                                "네트워크 상태를 확인하시고 다시 시도해주십시오.",
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context,
                        "알 수 없는 에러가 발생하였습니다.\n" +
                                "관리자에게 문의해 주십시오.",
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Takes the integer codes from AuthChecker, possibly on its worker thread, and queues them on
     * handler. sendEmptyMessage can be called from any thread.
     */
    public AuthCallback progressListener = message -> {
        handler.sendEmptyMessage(message);
    };

    /**
     * viewType decides which views exist. Holders of type 100 and 300 return before the lookups,
     * so their view fields stay null.
     */
    public final class MenuViewHolder extends RecyclerView.ViewHolder {
        public int viewType;
        public ImageView typeImage;
        public TextView dateText;
        public TextView dayTitle;
        public TextView toeicTitle;
        public Button quizButton;
        public Button studyButton;
        public Button toeicStudyButton;

        public MenuViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            if ((viewType == 100)
                    || (viewType == 300))
                return;

            typeImage = itemView.findViewById(R.id.img_date_type);
            dateText = itemView.findViewById(R.id.txt_date);
            dayTitle = itemView.findViewById(R.id.txt_day_title);
            toeicTitle = itemView.findViewById(R.id.txt_toeic_title);
            quizButton = itemView.findViewById(R.id.btn_quiz);
            studyButton = itemView.findViewById(R.id.btn_study);
            toeicStudyButton = itemView.findViewById(R.id.btn_toeic_study);
        }
    }
}
