/*
 * Lets the user switch push reminders on or off, choose how many of four daily time slots are
 * active (1, 2 or 4), set each slot's time and tick weekdays, all stored through PrefsHelper.
 * refreshLabels redraws the screen from the stored values, and every change of switch, count or
 * time goes through applyAlarmCount or scheduleAlarm to cancel or set alarms delivered to
 * NotificationReceiver. Alarms are identified by slot ids 1 to 4, and scheduleAlarm only schedules
 * while "push_setting_key" is true, so the flag has to be stored before alarms are applied. On
 * Android S and later the exact-alarm permission is checked both on open and whenever the switch
 * is flipped.
 */
package com.pelmera.etsvoca2022.ui;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;

import app.ui.listeners.PushAlarmPermissionListener;
import app.ui.listeners.RootCheckGuard;
import util.PrefsHelper;
import util.StatusBarHelper;

import com.pelmera.etsvoca2022.R;
import com.pelmera.etsvoca2022.service.NotificationReceiver;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

import kr.co.waterbear.helper.AlarmHelper;

public class PushSettingActivity extends RootCheckGuard implements View.OnClickListener {
    /**
     * Passed to setSingleChoiceItems as the checked index when the stored count is not 1, 2 or 4,
     * so no option is preselected.
     */
    private static final int NO_VALUE = -1;

    public SwitchCompat pushSwitch;

    public RelativeLayout wordCountLayout;
    public RelativeLayout dayLayout;
    public RelativeLayout timeSet1Layout;
    public RelativeLayout timeSet2Layout;
    public RelativeLayout timeSet3Layout;
    public RelativeLayout timeSet4Layout;

    public TextView countText, barText;
    public TextView time1Text, time2Text, time3Text, time4Text;
    public TextView dayText;

    /**
     * Slot number (1 to 4) of the time row last tapped; set just before a TimePickerDialog is
     * shown and read by timeSetListener to pick the label and keys to update.
     */
    public int selectedTimeIndex = -1;

    /**
     * Self-reference set in onCreate, used by the anonymous listeners and dialogs as Context.
     */
    public PushSettingActivity activity;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_push_setting);

        this.activity = this;

        StatusBarHelper.setStatusBarColor(this, this.getColor(R.color.title_background));

        this.pushSwitch = this.findViewById(R.id.btnPushSet);

        this.wordCountLayout = this.findViewById(R.id.btnWordCount);
        this.dayLayout = this.findViewById(R.id.btnDay);
        this.wordCountLayout.setOnClickListener(this);
        this.dayLayout.setOnClickListener(this);

        this.timeSet1Layout = this.findViewById(R.id.btnTimeSet1);
        this.timeSet2Layout = this.findViewById(R.id.btnTimeSet2);
        this.timeSet3Layout = this.findViewById(R.id.btnTimeSet3);
        this.timeSet4Layout = this.findViewById(R.id.btnTimeSet4);
        this.timeSet1Layout.setOnClickListener(this);
        this.timeSet2Layout.setOnClickListener(this);
        this.timeSet3Layout.setOnClickListener(this);
        this.timeSet4Layout.setOnClickListener(this);

        this.countText = this.findViewById(R.id.txtCount);
        this.barText = this.findViewById(R.id.txtBar);

        this.time1Text = this.findViewById(R.id.txtTime1);
        this.time2Text = this.findViewById(R.id.txtTime2);
        this.time3Text = this.findViewById(R.id.txtTime3);
        this.time4Text = this.findViewById(R.id.txtTime4);

        this.dayText = this.findViewById(R.id.txtDay);

        this.barText.setText(Html.fromHtml("<b>push 학습 시간 설정</b>"));

        // Labels and row visibility come from the stored values before the switch state is
        // restored.
        this.refreshLabels();

        // 정확한 알람 권한 확인 (Android S 이상)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            if (alarmManager.canScheduleExactAlarms()) { // 허용(켜져 있으면) push on/off 값을 적용
                // Permission granted: restore the stored on/off flag.
                this.pushSwitch.setChecked(PrefsHelper.getBoolean(this.activity, "push_setting_key", false));
            } else { // 비허용(꺼져 있을 경우) push off 처리
                // Permission missing: the switch, the stored flag and all four alarms are turned
                // off, because applyAlarmCount(0) cancels ids 1 to 4.
                this.pushSwitch.setChecked(false);
                PrefsHelper.putBoolean(this.activity, "push_setting_key", false);
                this.applyAlarmCount(0);
            }
        } else {
            this.pushSwitch.setChecked(PrefsHelper.getBoolean(this.activity, "push_setting_key", false));
        }
        // Attached only after the initial setChecked calls, so restoring the saved state on open
        // does not run this listener or reschedule anything.
        this.pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 정확한 알람 권한 확인 (Android S 이상)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    if (!alarmManager.canScheduleExactAlarms()) {
                        // Without the exact-alarm permission the switch is put back off and the
                        // handler returns before the flag is written, so the stored setting and
                        // the alarms stay as they were; the dialog offers
                        // PushAlarmPermissionListener under its positive button.
                        buttonView.setChecked(false);
                        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                        alert.setMessage(activity.getString(R.string.app_name) + activity.getString(R.string.txt_alarm_permission))
                                .setCancelable(false)
                                .setPositiveButton("설정", new PushAlarmPermissionListener(activity))
                                .setNegativeButton("나중에 다시 묻기", null);
                        // Skips showing the dialog if the activity is already finishing, so no
                        // dialog is attached to a window that is being torn down.
                        if (!activity.isFinishing()) {
                            alert.show();
                        }
                        return;
                    }
                }

                // Stored before applyAlarmCount runs, because scheduleAlarm reads this flag:
                // turning on with a count of 2 schedules ids 1 and 2 and cancels 3 and 4, while
                // turning off cancels all four.
                PrefsHelper.putBoolean(activity, "push_setting_key", isChecked);

                if (isChecked) {
                    applyAlarmCount(PrefsHelper.getInt(4, activity, "push_count_key"));
                } else {
                    applyAlarmCount(0);
                }
            }
        });

        this.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public final void onBackPressed() {
        this.finish();
    }

    public void onClick(View arg0) {
        AlertDialog.Builder alert;

        switch (arg0.getId()) {
            case R.id.btnWordCount: {
                final CharSequence[] items = new CharSequence[] {"1개", "2개", "4개"};
                alert = new AlertDialog.Builder(this);
                View dialog = this.getLayoutInflater().inflate(R.layout.push_count_dialog, null);
                alert.setView(dialog);
                alert.setTitle("하루 학습 단어 개수");

                int checkedItem;
                // Maps the stored count to its option index: 1 to 0, 2 to 1, 4 to 2.
                switch (PrefsHelper.getInt(4, this.activity, "push_count_key")) {
                    case 1:
                        checkedItem = 0;
                        break;
                    case 2:
                        checkedItem = 1;
                        break;
                    case 4:
                        checkedItem = 2;
                        break;
                    default:
                        checkedItem = NO_VALUE;
                }

                // Each pick stores the count and applies it at once, even while push is off; in
                // that case scheduleAlarm does nothing, so only the slots above the new count are
                // cancelled.
                alert.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                PrefsHelper.putInt(1, activity, "push_count_key");
                                applyAlarmCount(1);
                                break;
                            case 1:
                                PrefsHelper.putInt(2, activity, "push_count_key");
                                applyAlarmCount(2);
                                break;
                            case 2:
                                PrefsHelper.putInt(4, activity, "push_count_key");
                                applyAlarmCount(4);
                                break;
                        }
                        // Redraws so that the count text and the number of visible time rows
                        // follow the new choice.
                        refreshLabels();
                    }
                });
                alert.show();
                break;
            }
            case R.id.btnDay: {
                final CharSequence[] items = new CharSequence[] {"월", "화", "수", "목", "금", "토", "일"};
                alert = new AlertDialog.Builder(this);
                View dialog = this.getLayoutInflater().inflate(R.layout.push_count_dialog, null);
                alert.setView(dialog);
                alert.setTitle("Push 학습 요일");

                // Index 0 to 6 of this array lines up with "push_day1_key" to "push_day7_key", in
                // the same order as the weekday labels above.
                boolean[] checkedItem = new boolean[] {
                        PrefsHelper.getBoolean(this.activity, "push_day1_key", false),
                        PrefsHelper.getBoolean(this.activity, "push_day2_key", false),
                        PrefsHelper.getBoolean(this.activity, "push_day3_key", false),
                        PrefsHelper.getBoolean(this.activity, "push_day4_key", false),
                        PrefsHelper.getBoolean(this.activity, "push_day5_key", false),
                        PrefsHelper.getBoolean(this.activity, "push_day6_key", false),
                        PrefsHelper.getBoolean(this.activity, "push_day7_key", false)
                };

                // Each tick is saved on its own as soon as it changes; this handler does not touch
                // alarms.
                alert.setMultiChoiceItems(items, checkedItem, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        switch (which) {
                            case 0:
                                PrefsHelper.putBoolean(activity, "push_day1_key", isChecked);
                                break;
                            case 1:
                                PrefsHelper.putBoolean(activity, "push_day2_key", isChecked);
                                break;
                            case 2:
                                PrefsHelper.putBoolean(activity, "push_day3_key", isChecked);
                                break;
                            case 3:
                                PrefsHelper.putBoolean(activity, "push_day4_key", isChecked);
                                break;
                            case 4:
                                PrefsHelper.putBoolean(activity, "push_day5_key", isChecked);
                                break;
                            case 5:
                                PrefsHelper.putBoolean(activity, "push_day6_key", isChecked);
                                break;
                            case 6:
                                PrefsHelper.putBoolean(activity, "push_day7_key", isChecked);
                                break;
                        }
                        refreshLabels();
                    }
                });
                alert.show();
                break;
            }
            case R.id.btnTimeSet1:
                this.selectedTimeIndex = 1;
                // The picker opens on the stored time for this slot, read with the leading 9 and 0
                // that every read of these keys uses, so the picker, labels and alarms agree;
                // false selects the 12-hour picker.
                new TimePickerDialog(this, timeSetListener, PrefsHelper.getInt(9, this.activity, "push_time1_hour_key"), PrefsHelper.getInt(0, this.activity, "push_time1_minute_key"), false).show();
                break;
            case R.id.btnTimeSet2:
                this.selectedTimeIndex = 2;
                new TimePickerDialog(this, timeSetListener, PrefsHelper.getInt(9, this.activity, "push_time2_hour_key"), PrefsHelper.getInt(0, this.activity, "push_time2_minute_key"), false).show();
                break;
            case R.id.btnTimeSet3:
                this.selectedTimeIndex = 3;
                new TimePickerDialog(this, timeSetListener, PrefsHelper.getInt(9, this.activity, "push_time3_hour_key"), PrefsHelper.getInt(0, this.activity, "push_time3_minute_key"), false).show();
                break;
            case R.id.btnTimeSet4:
                this.selectedTimeIndex = 4;
                new TimePickerDialog(this, timeSetListener, PrefsHelper.getInt(9, this.activity, "push_time4_hour_key"), PrefsHelper.getInt(0, this.activity, "push_time4_minute_key"), false).show();
                break;
            default:
                break;
        }
    }

    public TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hour, int minute) {
            // Updates the label and saves the hour and minute for the slot chosen in onClick; the
            // default case covers an index outside 1 to 4.
            switch (selectedTimeIndex) {
                case 1:
                    time1Text.setText(formatTime(hour, minute));
                    PrefsHelper.putInt(hour, activity, "push_time1_hour_key");
                    PrefsHelper.putInt(minute, activity, "push_time1_minute_key");
                    break;
                case 2:
                    time2Text.setText(formatTime(hour, minute));
                    PrefsHelper.putInt(hour, activity, "push_time2_hour_key");
                    PrefsHelper.putInt(minute, activity, "push_time2_minute_key");
                    break;
                case 3:
                    time3Text.setText(formatTime(hour, minute));
                    PrefsHelper.putInt(hour, activity, "push_time3_hour_key");
                    PrefsHelper.putInt(minute, activity, "push_time3_minute_key");
                    break;
                case 4:
                    time4Text.setText(formatTime(hour, minute));
                    PrefsHelper.putInt(hour, activity, "push_time4_hour_key");
                    PrefsHelper.putInt(minute, activity, "push_time4_minute_key");
                    break;
                default:
                    break;
            }
            // Reschedules only the slot just edited, and only while push is on.
            scheduleAlarm(selectedTimeIndex, hour, minute);
        }
    };

    /**
     * Slots numbered up to count are scheduled from their stored times and the rest are cancelled.
     * For count 1, id 1 is scheduled and ids 2 to 4 are cancelled; count 0 cancels all four.
     */
    public final void applyAlarmCount(int count) {
        for (int i=1; i<=4; i++) { // 지정한 갯수 범위 밖 알람 제거
            if (i > count) {
                AlarmHelper.cancelAlarm(this.activity, NotificationReceiver.class, i);
            } else { // 지정한 갯수만큼 push알림 설정
                this.scheduleAlarm(i, PrefsHelper.getInt(9, this.activity, "push_time" + i + "_hour_key"), PrefsHelper.getInt(0, this.activity, "push_time" + i + "_minute_key"));
            }
        }
    }

    /**
     * Rebuilds every label and row visibility from preferences, so it can be called after any
     * single setting changes.
     */
    public final void refreshLabels() {
        this.time1Text.setText(formatTime(PrefsHelper.getInt(9, this.activity, "push_time1_hour_key"), PrefsHelper.getInt(0, this.activity, "push_time1_minute_key")));
        this.time2Text.setText(formatTime(PrefsHelper.getInt(9, this.activity, "push_time2_hour_key"), PrefsHelper.getInt(0, this.activity, "push_time2_minute_key")));
        this.time3Text.setText(formatTime(PrefsHelper.getInt(9, this.activity, "push_time3_hour_key"), PrefsHelper.getInt(0, this.activity, "push_time3_minute_key")));
        this.time4Text.setText(formatTime(PrefsHelper.getInt(9, this.activity, "push_time4_hour_key"), PrefsHelper.getInt(0, this.activity, "push_time4_minute_key")));

        this.countText.setText(PrefsHelper.getInt(4, this.activity, "push_count_key") + " 개");

        // Shows one row per active slot; any other stored count leaves the current visibility
        // unchanged.
        switch (PrefsHelper.getInt(4, this.activity, "push_count_key")) {
            case 1:
                this.timeSet1Layout.setVisibility(View.VISIBLE);
                this.timeSet2Layout.setVisibility(View.GONE);
                this.timeSet3Layout.setVisibility(View.GONE);
                this.timeSet4Layout.setVisibility(View.GONE);
                break;
            case 2:
                this.timeSet1Layout.setVisibility(View.VISIBLE);
                this.timeSet2Layout.setVisibility(View.VISIBLE);
                this.timeSet3Layout.setVisibility(View.GONE);
                this.timeSet4Layout.setVisibility(View.GONE);
                break;
            case 4:
                this.timeSet1Layout.setVisibility(View.VISIBLE);
                this.timeSet2Layout.setVisibility(View.VISIBLE);
                this.timeSet3Layout.setVisibility(View.VISIBLE);
                this.timeSet4Layout.setVisibility(View.VISIBLE);
                break;
        }

        // Lists the ticked days in weekday order, each followed by a space, for example "월 수 "
        // when the first and third are set; no day ticked gives an empty label.
        String dayText = "";

        if (PrefsHelper.getBoolean(this.activity, "push_day1_key", false)) dayText = "월 ";
        if (PrefsHelper.getBoolean(this.activity, "push_day2_key", false)) dayText += "화 ";
        if (PrefsHelper.getBoolean(this.activity, "push_day3_key", false)) dayText += "수 ";
        if (PrefsHelper.getBoolean(this.activity, "push_day4_key", false)) dayText += "목 ";
        if (PrefsHelper.getBoolean(this.activity, "push_day5_key", false)) dayText += "금 ";
        if (PrefsHelper.getBoolean(this.activity, "push_day6_key", false)) dayText += "토 ";
        if (PrefsHelper.getBoolean(this.activity, "push_day7_key", false)) dayText += "일 ";

        this.dayText.setText(dayText);
    }

    /**
     * Turns a 24-hour time into a 12-hour label: 0:30 gives "오전 00:30", 12:00 gives "오후 12:00" and
     * 13:05 gives "오후 01:05".
     */
    public static String formatTime(int hour, int minute) {
        String dayType;
        int hourOfDay;

        if (hour == 12) {
            dayType = "오후";
            hourOfDay = hour;
        } else if (hour > 12) {
            dayType = "오후";
            hourOfDay = hour - 12;
        } else {
            dayType = "오전";
            hourOfDay = hour;
        }

        return String.format("%s %02d:%02d", dayType, hourOfDay, minute);
    }

    /**
     * Replaces alarm id with one at the next occurrence of hour:minute, using the device's current
     * time and time zone; nothing is cancelled or set while the push flag is off.
     */
    public final void scheduleAlarm(int id, int hour, int minute) {
        if (PrefsHelper.getBoolean(this.activity, "push_setting_key", false)) {
            // 이전 알람 알림 제거.
            AlarmHelper.cancelAlarm(this.activity, NotificationReceiver.class, id);

            // 알람 시간 설정.
            Calendar calendar = Calendar.getInstance();
            int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            int currentMinute = calendar.get(Calendar.MINUTE);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            // 이전 시간인 경우 +1일 적용.
            if (currentHour > hour) {
                // A time already past today moves to tomorrow: at 10:30, 09:00 becomes tomorrow at
                // 09:00.
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            } else if (currentHour == hour) {
                // Within the same hour, an equal or earlier minute also moves to tomorrow, so at
                // 10:30 a target of 10:30 fires tomorrow, while 10:31 still fires today.
                if (currentMinute >= minute) {
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                }
            }

            HashMap<String, Object> extras = new HashMap<>();
            extras.put("notif_id", String.valueOf(id));
            // The extras hand the slot id and a random number from 1 to 1200, both as strings, to
            // NotificationReceiver; the number is drawn again each time the alarm is scheduled.
            extras.put("word_id", String.valueOf(new Random().nextInt(1200) + 1));

            // 새로운 알람 설정.
            AlarmHelper.setAlarm(this.activity, NotificationReceiver.class, id, calendar.getTimeInMillis(), extras);
        }
    }
}
