/*
 * Checks a remote XML version feed at splash time and turns it into dialog notices for the splash
 * activity. fetchRunnable calls requestVersionInfo, which downloads and parses the document and
 * hands it to parseVersionXml. That method decides whether an app update is required, picks one
 * notice by the priority in noticeIds, and reports through notifyHandler, which posts message
 * codes to handler. handler must be assigned before a fetch and is run off the main thread,
 * because notifyHandler sleeps one second per call. noticeMessages and storeUrl are shared state,
 * written during parsing and read when UpdateHandler builds the dialog.
 */
package app.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import app.ui.listeners.SplashDialogListener;
import app.ui.listeners.SplashDelayListener;

import com.pelmera.etsvoca2022.ui.SplashActivity;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 앱에서 필요한 버전정보를 확인한다.
 */
public final class UpdateChecker {
  /**
   * Declares no methods; the handler casts the stored callback to SplashActivity.
   */
  public interface UpdateCallback {}

  /********** Inner Class *****************/
  public final class Version implements Comparable<Version> {
    /**
     * Digits separated by single dots, checked in the constructor.
     */
    public String value;

    /**
     * Rejects null and any string that is not dot-separated digits: "1.2.10" is accepted, "1..2"
     * and "1.2-beta" throw.
     */
    public Version(String version) {
      if (version == null) throw new IllegalArgumentException("Version can not be null");
      if (!version.matches("[0-9]+(\\.[0-9]+)*"))
        throw new IllegalArgumentException("Invalid version format");
      value = version;
    }

    @Override
    public final int compareTo(final Version that) {
      // Any version ranks above null.
      if (that == null) return 1;
      // Compares segment by segment as numbers, padding the shorter one with zeros: "1.2" equals
      // "1.2.0", and "1.10" beats "1.9" because 10 is greater than 9.
      String[] thisParts = this.value.split("\\.");
      String[] thatParts = that.value.split("\\.");
      int length = Math.max(thisParts.length, thatParts.length);
      for (int i = 0; i < length; i++) {
        int thisPart = i < thisParts.length ? Integer.parseInt(thisParts[i]) : 0;
        int thatPart = i < thatParts.length ? Integer.parseInt(thatParts[i]) : 0;
        if (thisPart < thatPart) return -1;
        if (thisPart > thatPart) return 1;
      }
      return 0;
    }

    @Override
    public final boolean equals(final Object that) {
      if (this == that) return true;
      if (that == null) return false;
      if (this.getClass() != that.getClass()) return false;
      // Equality follows numeric comparison, so "1.0" equals "1".
      return this.compareTo((Version) that) == 0;
    }
  }

  /*
   * 외부자원참조 핸들러처리
   */
  public final class UpdateHandler extends Handler {
    @Override
    public final void handleMessage(Message msg) {
      super.handleMessage(msg);

      // Message 0 shows the notice dialog and message 3 asks the activity's handler for message 0
      // after 1000 ms when no dialog was built; messages 1 and 2, also sent by this checker, match
      // no case here.
      switch (msg.what) {
        case 0: {
          // Reads the [id, message] pair that notifyHandler stored just before posting message 0.
          final HashMap<String, String> msgMap = createDialogMsg(noticeMessages);
          final SplashActivity act = (SplashActivity) callback;
          if (act.dialogBuilder != null) act.dialogBuilder = null;
          // A new builder replaces any earlier one, so the activity sees only the latest notice.
          act.dialogBuilder = new AlertDialog.Builder(act);
          // Not cancelable, so the dialog is left only through one of its buttons.
          act.dialogBuilder.setCancelable(false);
          act.dialogBuilder.setMessage(msgMap.get("noticeMsg"));
          act.dialogBuilder.setPositiveButton(
              msgMap.get("posiBtn"), new SplashDialogListener(act, msgMap));
          // Only the optional-update notice adds a second button, which defers through
          // SplashDelayListener.
          if (msgMap.containsKey("negaBtn"))
            act.dialogBuilder.setNegativeButton(msgMap.get("negaBtn"), new SplashDelayListener(act));
          // No dialog is shown on an activity that is already closing.
          if (!act.isFinishing()) act.dialogBuilder.show();
          break;
        }
        case 3: {
          final SplashActivity act = (SplashActivity) callback;
          if (act.dialogBuilder == null) act.handler.sendEmptyMessageDelayed(0, 1000);
          break;
        }
      }
    }

    /**
     * Expects msgList as [notice id, message]; returns the button labels and the flags passed to
     * the positive-button listener.
     */
    private HashMap<String, String> createDialogMsg(final ArrayList<String> msgList) {
      String cancel, update;
      final String noticeId = msgList.get(0);
      final String message = msgList.get(1);
      final HashMap<String, String> msgMap = new HashMap<String, String>();

      // Parsed as an int, so "0005" becomes 5: the dialog gets an update button, a "나중에" button,
      // returnToMarket "true" and the store URL.
      switch (Integer.parseInt(noticeId)) {
        case 2:
        case 3:
          update = "확인";
          msgMap.put("start", "true");
          break;
        case 4: // 종료
          update = "확인";
          msgMap.put("isFinish", "true");
          break;
        case 5: // 선택적 업데이트
          update = "업데이트";
          cancel = "나중에";
          msgMap.put("returnToMarket", "true");
          msgMap.put("storeUrl", storeUrl);
          msgMap.put("negaBtn", cancel);
          break;
        case 6: // 강제적 업데이트
          update = "업데이트";
          msgMap.put("isFinish", "true");
          msgMap.put("returnToMarket", "false");
          msgMap.put("storeUrl", storeUrl);
          break;
        // Unknown ids get only a confirm button and no flags.
        default:
          update = "확인";
      }
      msgMap.put("noticeMsg", message);
      msgMap.put("posiBtn", update);
      return msgMap;
    }
  }

  /***************** instances *****************/
  /* 공지 처리 우선순위 순서 */
  public String[] noticeIds = {"0004", "0003", "0006", "0005", "0002"};

  /**
   * Sent in the query string; if left null, string concatenation sends the text "null".
   */
  public String appId = null, storeCode = null;
  public boolean updateRequired = false;
  public UpdateCallback callback;
  /**
   * Starts as the store link built from the package name; a non-empty store_url in the feed
   * replaces it.
   */
  public String storeUrl = "";
  public Context context;
  /**
   * [notice id, message], written by notifyHandler kind 0 and read by UpdateHandler message 0.
   */
  public ArrayList<String> noticeMessages = null;
  /**
   * Not set here; notifyHandler's catch prints any failure from posting through it.
   */
  public UpdateHandler handler; // 외부자원참조 핸들러처리

  /**
   * The same activity serves as context and callback.
   */
  public UpdateChecker(final SplashActivity context, final SplashActivity callback) {
    this.context = context;
    this.storeUrl = "market://details?id=" + context.getPackageName();
    this.callback = callback;
  }

  /* XML 데이터를 수신한다. */
  public static void requestVersionInfo(final UpdateChecker checker) throws Exception {
    String param = "?appid=" + checker.appId + "&store=" + checker.storeCode + "&platform=" + "0003";
    String[] method = {"POST", "PUT", "DELETE"};
    String urlstring = "https://www.version-check.example/mobile/version/version_chk.asp" + param;
    InputStream responseStream = null;
    OutputStream requestStream;

    URL url = new URL(urlstring);
    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
    conn.setDefaultUseCaches(false);

    boolean isSuccess = false;
    // At most three attempts on the same connection, stopping at the first 200 response.
    for (int i = 0; i < 3; i++) {
      conn.setRequestMethod(method[0]);

      if (!method[i].equals("GET")) {
        conn.setDoOutput(true);

        // Opens and closes the output stream without writing, so the request goes with an empty
        // body.
        requestStream = new BufferedOutputStream(conn.getOutputStream());
        requestStream.flush();
        requestStream.close();
      }

      if (conn.getResponseCode() == 200) {
        isSuccess = true;
        break;
      }
    }
    // Only a 200 response is read; otherwise the method throws "통신오류".
    if (isSuccess) responseStream = conn.getInputStream();
    if (responseStream != null) {
      try {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
          // 외부 엔티티를 읽지 않도록 한다.
          dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
          dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException ignored) {
          // 해당 기능을 지원하지 않는 파서
        }
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document versionDoc = db.parse(responseStream);
        checker.parseVersionXml(versionDoc);
      } catch (Exception e) {
        e.printStackTrace();
        throw new Exception("파싱 오류");
      }
    } else {
      throw new Exception("통신오류");
    }
    conn.disconnect();
  }

  /**
   * latestVer and store_url must be present: item(0) returns null when a tag is absent, and the
   * call on it throws.
   */
  public final void parseVersionXml(final Document doc) {
    final String newDbVersion = doc.getElementsByTagName("latestVer").item(0).getTextContent();
    final boolean isNewDbVersion = !TextUtils.isEmpty(newDbVersion);

    String tmpStoreUrl = doc.getElementsByTagName("store_url").item(0).getTextContent();
    boolean isStoreUrlBlank = TextUtils.isEmpty(tmpStoreUrl);
    if (!isStoreUrlBlank) this.storeUrl = tmpStoreUrl;

    ArrayList<Node> activeNoticeList = null;
    final NodeList noticeNodeList = doc.getElementsByTagName("notice");
    if (noticeNodeList.getLength() != 0) {
      final String sdkStr = doc.getElementsByTagName("osver_min").item(0).getTextContent();
      final boolean isUpperSdk;
      // An empty osver_min counts as supported. With osver_min "26" on SDK 24 a toast is shown and
      // no notice is chosen.
      if (sdkStr.length() == 0) isUpperSdk = false;
      else isUpperSdk = Build.VERSION.SDK_INT < Integer.parseInt(sdkStr);

      if (isUpperSdk) {
        Toast.makeText(
                context, "최신버전의 운영체제를 사용하셔야 모든 기능을 사용하실 수 있습니다.", Toast.LENGTH_LONG)
            .show();
      } else {
        // 어플 버전 체크
        PackageInfo packageInfo;

        int deviceVersionCode = 0;
        String deviceVerStr;

        int updateVersionCode = 0;
        String updateVerStr;

        try {
          packageInfo =
              context
                  .getPackageManager()
                  .getPackageInfo(context.getPackageName(), 0);
          deviceVersionCode = packageInfo.versionCode;
          deviceVerStr = packageInfo.versionName;
          updateVerStr = doc.getElementsByTagName("appver").item(0).getTextContent();

          // A dotted appver is compared with versionName through Version, a plain one with
          // versionCode: "1.2.0" against device "1.10" needs no update, and "15" against
          // versionCode 14 does.
          final boolean checkAppVerDotRea = updateVerStr.contains(".");
          if (checkAppVerDotRea) {
            // version이 00.00.00 포멧일 경우 version 비교처리
            final Version latest = new Version(deviceVerStr);
            final Version latestSer = new Version(updateVerStr);

            int resLatest = latest.compareTo(latestSer);
            if (resLatest == -1) {
              updateRequired = true;
            } else if (resLatest == 1) {
              updateRequired = false;
            } else {
              updateRequired = false;
            }
          } else {
            // verion이 00 포멧일 경우
            updateVersionCode = Integer.parseInt(updateVerStr);
            updateRequired = deviceVersionCode < updateVersionCode;
          }
        } catch (Exception e) {
          e.printStackTrace();
          // updateVersionCode is still 0 here, since its only assignment is the last step that can
          // throw, so this gives false for any non-negative versionCode.
          if (deviceVersionCode < updateVersionCode) updateRequired = true;
          else updateRequired = false;
        }

        // An app that is up to date drops the update notices 0005 and 0006; an app that is out of
        // date keeps every notice with a non-empty id, so 0004 or 0003 can still outrank an update
        // notice.
        if (!updateRequired) {
          // 현재 버전이 최신일 경우 업데이트 공지를 처리하지 않는다.
          activeNoticeList = new ArrayList<Node>();
          for (int i = 0; i < noticeNodeList.getLength(); i++) {
            Element notice = (Element) noticeNodeList.item(i);
            Node noticeIdNode = notice.getElementsByTagName("noticeid").item(0);
            String noticeId = noticeIdNode.getTextContent();

            // 버전공지일 경우에도 처리하지 않는다.
            if (noticeId.equals("0005") || noticeId.equals("0006")) continue;

            activeNoticeList.add(notice);
          }
        } else {
          // 업데이트 공지를 처리한다.
          activeNoticeList = new ArrayList<Node>();
          for (int i = 0; i < noticeNodeList.getLength(); i++) {
            Element notice = (Element) noticeNodeList.item(i);
            Node noticeIdNode = notice.getElementsByTagName("noticeid").item(0);
            String noticeId = noticeIdNode.getTextContent();
            if (noticeId.equals("")) continue;

            activeNoticeList.add(notice);
          }
        }
        // Null marks "no notices" so the priority pass below is skipped.
        if (activeNoticeList.size() == 0) activeNoticeList = null;
      }
    }

    ArrayList<Node> noticeList = new ArrayList<Node>();
    if (activeNoticeList != null) {
      // For each priority id, the last matching notice in document order wins. Only the first
      // entry is shown, so with notices 0002 and 0005 the 0005 notice is used.
      for (int i = 0; i < noticeIds.length; i++) {
        Node mainNotice = null;
        for (int j = 0; j < activeNoticeList.size(); j++) {
          Node currentNotice = activeNoticeList.get(j);
          Node noticeIdNode =
              ((Element) currentNotice).getElementsByTagName("noticeid").item(0);
          String noticeId = noticeIdNode.getTextContent();
          if (noticeId.equals(noticeIds[i])
              && noticeId.length() != 0) {
            mainNotice = currentNotice;
          }
        }
        if (mainNotice != null) noticeList.add(mainNotice);
      }
    }
    if (noticeList.isEmpty()) noticeList = null;

    // 공지 데이터를 DialogMsg용 데이터로 변환
    // 공지 메시지를 파싱한다.
    if (noticeList != null) {
      ArrayList<String> msgList = new ArrayList<String>();
      Element mainNotice = (Element) noticeList.get(0);
      NodeList noticeid = mainNotice.getElementsByTagName("noticeid");
      NodeList noticeMsg = mainNotice.getElementsByTagName("message");
      String noticeId = noticeid.item(0).getTextContent();
      String message = noticeMsg.item(0).getTextContent();

      // Built as [id, message], the order createDialogMsg reads.
      msgList.add(0, noticeId);
      msgList.add(1, message);
      notifyHandler(0, msgList); // 팝업공지 후처리
    }

    // 데이터베이스 업데이트
    NodeList sourceDB = doc.getElementsByTagName("source_db");
    NodeList dbVersion = doc.getElementsByTagName("version");
    // Database info needs a source_db element and a non-empty first version element found anywhere
    // in the document.
    if (sourceDB.getLength() == 0 || dbVersion.item(0).getTextContent().length() == 0)
      sourceDB = null;
    if (sourceDB != null) {
      ArrayList<String> dbInfoList = new ArrayList<String>();

      Element kwordswapDB = (Element) sourceDB.item(0);
      NodeList version = kwordswapDB.getElementsByTagName("version");
      NodeList url = kwordswapDB.getElementsByTagName("url");

      dbInfoList.add(0, version.item(0).getTextContent());
      dbInfoList.add(1, url.item(0).getTextContent());
      // notifyHandler kind 1 posts message 1 without storing this list.
      notifyHandler(1, dbInfoList); // 데이터베이스 업데이트 후처리
    }

    // 띠배너 초기화
    NodeList banners = doc.getElementsByTagName("banner");
    NodeList bannerid = doc.getElementsByTagName("bannerid");
    // Banners need a banner element and a non-empty first bannerid anywhere in the document.
    if (banners.getLength() == 0 || bannerid.item(0).getTextContent().length() == 0)
      banners = null;

    if (banners != null) {
      try {
        // Posts message 2, then blocks for one second like notifyHandler.
        handler.sendEmptyMessage(2);
        Thread.sleep(1000);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Always ends with message 3, so the handler can fall back to message 0 when no dialog was
    // built.
    notifyHandler(3, null);
  }

  /**
   * Kind 0 stores the list before posting. Kinds 1 and 3 post their code, and any other kind posts
   * nothing. Every call then blocks the calling thread for 1000 ms, and any exception, including a
   * null handler, is printed and swallowed.
   */
  public final void notifyHandler(final int kind, ArrayList<String> whateverList) {
    try {
      switch (kind) {
        case 0:
          noticeMessages = whateverList;
          handler.sendEmptyMessage(0);
          break; // 팝업띄우기
        case 1:
          handler.sendEmptyMessage(1);
          break;
        case 3:
          handler.sendEmptyMessage(3);
          break;
      }
      Thread.sleep(1000);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Runs the whole fetch on whatever thread executes it. Any failure still posts message 3, so the
   * splash flow can continue without a dialog.
   */
  public Runnable fetchRunnable =
      new Runnable() {
        @Override
        public void run() {
          try {
            requestVersionInfo(UpdateChecker.this);
          } catch (Exception e) {
            e.printStackTrace();
            notifyHandler(3, null);
          }
        }
      };
}
