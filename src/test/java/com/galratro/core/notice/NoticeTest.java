/*
 * Robolectric tests of the notice flow, run against a PublisherServer that each test starts and
 * stops. A role report after login fetches the notice config, and the notices are then shown one
 * at a time, as tip fragments or as an activity; each display or click is reported to
 * /v2/notice/event with an event type. Other tests cover a notice dialog that outlives its
 * activity, the BaseWebView file chooser answering null when permission is missing or the pick is
 * cancelled, and a refused config being asked for again on resume. Server answers are queued with
 * server.notices, or refused with server.refuse, before the call that triggers them.
 */
package com.galratro.core.notice;

import static com.zk.test.SdkTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.galratro.core.usercenter.UserManager;
import com.zk.chameleon.channel.InfomationType;
import com.zk.chameleon.channel.ZKChannelInterface;
import com.zk.chameleon.res.UIManager;
import com.zk.chameleon.ui.ScreenTest;
import com.zk.chameleon.ui.js.CommonJsInterface;
import com.zk.test.SdkTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.PublisherServer;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    /**
     * Fresh for each test; its recorded requests, grouped by path, are what the assertions read.
     */
    private PublisherServer server;

    @Before
    public void setUp() throws Exception {
        server = SdkTest.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds one notice in the shape the server returns. Only id, type, content and link vary
     * between calls, and only type 3 gets a non-empty bg_image.
     */
    private static JSONObject notice(int id, int type, String content, String link) throws Exception {
        return new JSONObject().put("notice_id", id).put("notice_type", type).put("content", content)
                .put("bg_image", type == 3 ? "iVBORw0KGgo=" : "").put("pop_delay_time", 0).put("pop_interval", 0)
                .put("pop_num", 1).put("pop_type", 1).put("redirect_type", 1).put("redirect_link", link)
                .put("duration", 5).put("is_forbidden_screenshot", false);
    }

    /**
     * Collects the event_type of each recorded /v2/notice/event request for this notice, in
     * request order, and gives an empty list when there are none. optInt reads a missing notice_id
     * as 0, so such a request is counted only for id 0.
     */
    private List<Integer> events(int noticeId) {
        List<Integer> types = new ArrayList<>();
        for (JSONObject event : server.requests("/v2/notice/event")) {
            if (event.optInt("notice_id") == noticeId) {
                types.add(event.optInt("event_type"));
            }
        }
        return types;
    }

    // After login the first role report fetches the notices and shows them one after another.
    @Test
    public void roleReportShowsTheNoticesInTurn() throws Exception {
        ScreenTest.Game game = ScreenTest.loggedIn();
        String token = UserManager.getInstance().getUserInfo().getAccess_token();
        // The voucher notice request is sent after login without any role report, and it carries
        // the login's access token.
        await(() -> !server.requests("/v2/voucher/notice").isEmpty());
        assertEquals(token, server.requests("/v2/voucher/notice").get(0).getString("access_token"));

        // The notices are queued before the role report because that report is what makes the SDK
        // fetch them.
        server.notices(new JSONArray().put(notice(11, 1, "<b>维护公告</b>", "https://notice.example/detail"))
                .put(notice(12, 2, "<p>活动</p>", "")).put(notice(13, 3, "", "")));
        ZKChannelInterface.uploadInformation(game, InfomationType.ENTER_GAME_SERVER, new JSONObject()
                .put("role_id", "10001").put("role_name", "hero").put("role_level", "3").put("server_id", "7"));
        FragmentManager fragments = game.getFragmentManager();
        // Waits for both conditions together, the tip fragment being on screen and the first event
        // for notice 11 having been recorded, before either is checked.
        await(() -> fragments.findFragmentByTag("notify_tip") != null && events(11).size() == 1);
        JSONObject config = server.requests("/v2/notice/config").get(0);
        assertEquals(token, config.getString("access_token"));
        assertEquals("10001", config.getString("role_id"));
        View tip = fragments.findFragmentByTag("notify_tip").getView();
        // The tip shows the content without its HTML tags, so "<b>维护公告</b>" is shown as "维护公告".
        assertEquals("维护公告", ((TextView) tip.findViewById(UIManager.getID(game, "zk_new_tv_notification_tip"))).getText().toString());
        assertEquals(1, (int) events(11).get(0));

        // Clicking the tip opens a web fragment at the notice's redirect_link and records a second
        // event for notice 11, this time of type 2.
        tip.findViewById(UIManager.getID(game, "zk_new_iv_notification_fl")).performClick();
        await(() -> fragments.findFragmentByTag("activityWebTip") != null && events(11).size() == 2);
        WebView web = fragments.findFragmentByTag("activityWebTip").getView().findViewById(UIManager.getID(game, "zk_new_main_wv_protocol"));
        assertEquals("https://notice.example/detail", shadowOf(web).getLastLoadedUrl());
        // The page's "ZKNSDK" JavaScript interface answers getRoleInfo with the role from the
        // report, so role_id "10001" comes back as role_id_s.
        assertEquals("10001", new JSONObject(((CommonJsInterface) shadowOf(web).getJavascriptInterface("ZKNSDK")).getRoleInfo()).getString("role_id_s"));
        assertEquals(2, (int) events(11).get(1));

        // Notice 12 appears only after notice 11, and its close button is what lets notice 13 come
        // next.
        await(() -> fragments.findFragmentByTag("certify_tip") != null && events(12).size() == 1);
        assertEquals(1, (int) events(12).get(0));
        fragments.findFragmentByTag("certify_tip").getView().findViewById(UIManager.getID(game, "zk_new_iv_close")).performClick();

        // The intent is only peeked inside the wait, so that getNextStartedActivity can take it on
        // the next line.
        await(() -> shadowOf(game).peekNextStartedActivity() != null && events(13).size() == 1);
        Intent picture = shadowOf(game).getNextStartedActivity();
        assertEquals(PictureTipActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals(1, (int) events(13).get(0));
        // The picture activity, built from the started intent, is still running after setup,
        // meaning it accepted the intent's extras.
        assertFalse(Robolectric.buildActivity(PictureTipActivity.class, picture).setup().get().isFinishing());
    }

    // A notice whose game ends before its duration does not try to close itself afterwards.
    @Test
    public void noticeTimerEndsWithTheGame() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity game = controller.get();
        NotificationDialog notice = new NotificationDialog();
        // The dialog is configured through show(activity, …) and the three prepare calls, and only
        // then added to the fragment manager under the "notify_tip" tag.
        notice.show(game, "", "", "公告", "", 1, false);
        notice.prepareLoadText("公告");
        notice.prepareLoadImage("", "");
        notice.prepareLoadLink("");
        notice.show(game.getFragmentManager(), "notify_tip");
        // Idling the main looper commits the fragment transaction, so isAdded reflects the show.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notice.isAdded());
        controller.pause().stop().destroy();
        // Two minutes of looper time let any pending close timer run after the activity was
        // destroyed; the test passes only if nothing throws and the fragment is no longer added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertFalse(notice.isAdded());
    }

    // The notice page's file chooser is answered without the storage permission and when the pick is
    // cancelled; the pick looks for images in the gallery.
    @Test
    public void noticePageFileChooserIsAnswered() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        BaseWebView page = new BaseWebView(game);
        WebChromeClient chrome = shadowOf(page).getWebChromeClient();
        List<Uri[]> answers = new ArrayList<>();
        // Without READ_EXTERNAL_STORAGE, the chooser answers the callback at once with null and
        // starts no picker.
        chrome.onShowFileChooser(page, answers::add, null);
        assertEquals(1, answers.size());
        assertNull(answers.get(0));

        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        chrome.onShowFileChooser(page, answers::add, null);
        // Takes the picker intent, which asks the gallery for images of any subtype.
        Intent pick = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        assertEquals("image/*", pick.getType());
        // Feeding back request code 12111 with RESULT_CANCELED makes the page answer the pending
        // callback with null, which is the second recorded answer.
        page.onActivityResult(12111, Activity.RESULT_CANCELED, null);
        assertEquals(2, answers.size());
        assertNull(answers.get(1));
    }

    // A refused notice config is asked again when the game resumes.
    @Test
    public void refusedNoticeConfigIsAskedAgainOnResume() throws Exception {
        ScreenTest.Game game = ScreenTest.loggedIn();
        // The config path is refused before the role report, so the first config request fails.
        server.refuse("/v2/notice/config");
        ZKChannelInterface.uploadInformation(game, InfomationType.ENTER_GAME_SERVER, new JSONObject().put("role_id", "10001"));
        await(() -> server.requests("/v2/notice/config").size() == 1);
        ZKChannelInterface.onResume(game);
        // The retry after onResume still carries role_id "10001", so the role from the earlier
        // report was kept.
        await(() -> server.requests("/v2/notice/config").size() == 2);
        assertEquals("10001", server.requests("/v2/notice/config").get(1).getString("role_id"));
    }
}
