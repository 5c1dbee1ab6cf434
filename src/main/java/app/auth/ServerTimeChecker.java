/*
 * Decides on its own thread whether the current server time falls inside a maintenance window
 * announced on a notice page. run fetches the page with jsoup, takes the server clock from the
 * HTTP Date header, and joins the text of every span element. parseDateRange turns the first two
 * date-time mentions in that text into a start and an end Date. If both exist and the server time
 * lies between them, the listener gets true and a message naming the window. Every other outcome,
 * exceptions included, gets false and an empty string.
 */
package app.auth;

import android.annotation.SuppressLint;

import com.pelmera.etsvoca2022.ui.SplashLoadListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.internal.StringUtil;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@SuppressLint("SimpleDateFormat")
public final class ServerTimeChecker extends Thread {
    /** The notice page whose span texts announce the maintenance window. */
    public static final String NOTICE_URL = "https://books.example/notice/app_notice.asp";
    public final CheckListener callback;
    /**
     * Group 1 is the year, 2 the month, 3 the day (required in this alternative), 4 the hour and 5
     * the minute. The second alternative captures only an hour in 6 and a minute in 7, so each
     * match sets exactly one of groups 4 and 6.
     */
    private static final String DI_PATTERN = "(?:(\\d{4})\uB144)?\\s*(?:(\\d{1,2})\uC6D4)?\\s*(\\d{1,2})\uC77C.*?(\\d{1,2})\uC2DC(?:\\s*(\\d{2})\uBD84)?|\\s*(\\d{1,2})\uC2DC(?:\\s*(\\d{2})\uBD84)?";
    /**
     * Layout used to rebuild the parts into one string and to parse and print both dates.
     */
    private static final String DE_PATTERN = "yyyy\uB144 MM\uC6D4 dd\uC77C HH\uC2DC mm\uBD84";
    public final SimpleDateFormat dateFormat;

    /**
     * The returned array always has two entries, either of which may be null; text with no match
     * gives both null. Matches after the second are ignored.
     */
    public static Date[] parseDateRange(String input) {
        final Calendar cal = Calendar.getInstance();
        final int year = cal.get(Calendar.YEAR);
        final int month = cal.get(Calendar.MONTH) + 1;
        final int day = cal.get(Calendar.DAY_OF_MONTH);

        final Pattern pattern = Pattern.compile(DI_PATTERN);
        final Matcher matcher = pattern.matcher(input);
        Date dateInputStartValue = null;
        Date dateInputEndValue = null;

        // 첫 번째 날짜 및 시간 범위 처리
        if (matcher.find()) {
            // A first mention missing its year, month or day takes today's value from the device
            // clock; a missing minute becomes 00.
            final String yearInUse = matcher.group(1) != null ? matcher.group(1) : String.valueOf(year);
            final String monthInUse = matcher.group(2) != null ? matcher.group(2) : String.valueOf(month);
            final String dayInUse = matcher.group(3) != null ? matcher.group(3) : String.valueOf(day);
            final String hourInUse = matcher.group(4) != null ? matcher.group(4) : matcher.group(6);
            final String minuteInUse = matcher.group(5) != null ? matcher.group(5) : (matcher.group(7) != null ? matcher.group(7) : "00");

            final String di = String.format("%s\uB144 %s\uC6D4 %s\uC77C %s\uC2DC %s\uBD84", yearInUse, monthInUse, dayInUse, hourInUse, minuteInUse);

            try {
                // A parse failure leaves the start null, which later stops the end from inheriting
                // date parts or being rolled forward.
                dateInputStartValue = new SimpleDateFormat(DE_PATTERN).parse(di);
            } catch (Exception e) {
                e.getStackTrace();
            }
        }

        // 다중으로 설정되어 있는지 체크 시작
        // 두 번째 날짜 및 시간 범위 처리
        if (matcher.find()) {
            String yearInUse = matcher.group(1);
            String monthInUse = matcher.group(2);
            String dayInUse = matcher.group(3);
            final String hourInUse = matcher.group(4) != null ? matcher.group(4) : matcher.group(6);
            final String minuteInUse = matcher.group(5) != null ? matcher.group(5) : (matcher.group(7) != null ? matcher.group(7) : "00");

            boolean hourFirst = false;
            boolean dayFirst = false;
            boolean monthFirst = false;

            // The end inherits what it omits from the start. Example: a start of month 3, day 5,
            // hour 22 and an end with only hour 2. The end takes day 05, and since 22 > 2 it is
            // marked to roll a day forward, giving 6 March 02:00.
            if (dayInUse == null && dateInputStartValue != null) {
                // 시간은 다중으로 쓰기 수월한데 '일', '월', '년'은...
                String lastDayWeek = new SimpleDateFormat("dd").format(dateInputStartValue);
                dayInUse = lastDayWeek;
                String prevHour = new SimpleDateFormat("HH").format(dateInputStartValue);
                if (Integer.parseInt(prevHour) > Integer.parseInt(hourInUse)) {
                    hourFirst = true;
                }
            }

            // When the end omits its month and no day rollover was set, an end day below the start
            // day means the next month. For example, start day 30 and end day 2 move the end from
            // 2 March to 2 April.
            if (monthInUse == null && dateInputStartValue != null) {
                String prevMonth = new SimpleDateFormat("MM").format(dateInputStartValue);
                monthInUse = prevMonth;
                if (!hourFirst) {
                    String lastDay = new SimpleDateFormat("dd").format(dateInputStartValue);
                    if (Integer.parseInt(lastDay) > Integer.parseInt(dayInUse)) {
                        dayFirst = true;
                    }
                }
            }

            // Likewise, an end month below the start month with no earlier rollover means next
            // year; for example, start month 12 and end month 1 add one year.
            if (yearInUse == null && dateInputStartValue != null) {
                String prevYear = new SimpleDateFormat("yyyy").format(dateInputStartValue);
                yearInUse = prevYear;
                if (!hourFirst && !dayFirst) {
                    String prevMonth = new SimpleDateFormat("MM").format(dateInputStartValue);
                    if (Integer.parseInt(prevMonth) > Integer.parseInt(monthInUse)) {
                        monthFirst = true;
                    }
                }
            }

            // "몇년 몇월 몇일 몇시 몇분" 형태로 만들어준다.
            final String la = String.format("%s\uB144 %s\uC6D4 %s\uC77C %s\uC2DC %s\uBD84", yearInUse, monthInUse, dayInUse, hourInUse, minuteInUse);

            try {
                dateInputEndValue = new SimpleDateFormat(DE_PATTERN).parse(la);
            } catch (Exception e) {
                e.getStackTrace();
            }

            // Rollovers apply only when both dates parsed, and at most one flag can be set,
            // because each later check is skipped once an earlier one fired.
            if (dateInputEndValue != null && dateInputStartValue != null) {
                Calendar calView = Calendar.getInstance();
                calView.setTime(dateInputEndValue);

                if (hourFirst) {
                    calView.add(Calendar.DATE, 1);
                }

                if (dayFirst) {
                    calView.add(Calendar.MONTH, 1);
                }

                if (monthFirst) {
                    calView.add(Calendar.YEAR, 1);
                }

                dateInputEndValue = calView.getTime();
            }
        }

        return new Date[] { dateInputStartValue, dateInputEndValue };
    }


    public ServerTimeChecker(SplashLoadListener callback) {
        this.callback = callback;
        // Parses the HTTP Date header in its RFC 1123 form; the US locale lets English day and
        // month names parse on any device.
        this.dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    @Override
    public final void run() {
        // The thread was created without a Runnable, so this call does nothing.
        super.run();

        try {
            final Connection.Response response = Jsoup.connect(NOTICE_URL).execute();
            final String encoding = "EUC-KR";
            // Makes body() below decode the page as EUC-KR.
            response.charset(encoding);

            final String dateStr = response.header("date");
            long ms = 0;
            // An empty header falls back to the device clock; a header that fails to parse leaves
            // ms at 0, the epoch.
            if (dateStr.isEmpty()) {
                ms = new Date().getTime();
            } else {
                try {
                    final Date date = dateFormat.parse(dateStr);
                    if (date != null) {
                        ms = date.getTime();
                    }
                } catch (ParseException e) {
                    e.getStackTrace();
                }
            }

            final String html = response.body();
            final Document document = Jsoup.parse(html);

            // 여기서부터 임포트배너 텍스트를 추출한다.
            Elements spans = document.select("span");

            // jsoup's pooled builder: releaseBuilder below returns its text and gives it back to
            // the pool, so it must not be used afterwards.
            StringBuilder importText = StringUtil.borrowBuilder();
            for(Element span : spans) {
                // Separates span texts with single spaces so numbers from adjacent spans don't run
                // together.
                if (importText.length() != 0) {
                    importText.append(" ");
                }

                importText.append(span.text());
            }

            String importTextUseInput = StringUtil.releaseBuilder(importText);
            final Date[] range = parseDateRange(importTextUseInput);
            final Date startDate = range[0];
            final Date endDate = range[1];
            if (startDate != null && endDate != null) {
                String showImportDate = String.format("%s ~ %s",
                        new SimpleDateFormat(DE_PATTERN).format(startDate), new SimpleDateFormat(DE_PATTERN).format(endDate));
                // Both bounds are inclusive and compared in epoch milliseconds against the
                // server's clock.
                if  (ms >= startDate.getTime() && ms <= endDate.getTime()) {
                    final String alert = "서비스 정기점검으로 인하여 "+ showImportDate +" 일시적으로 이용이 불가합니다.";
                    callback.onCheckResult(true, alert);
                } else {
                    callback.onCheckResult(false, "");
                }
            } else {
                callback.onCheckResult(false, "");
            }
        } catch (Exception e) {
            e.getStackTrace();
            callback.onCheckResult(false, "");
        }
    }

    public interface CheckListener {
        // 점검 시간에 해당하면 true와 안내 문구, 아니면 false와 빈 문자열을 받는다.
        void onCheckResult(boolean maintenance, String msg);
    }
}
