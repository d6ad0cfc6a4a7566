/*
 * Robolectric tests that drive AccountManagementActivity against the local stub server. The test
 * class is registered as both SDK listeners, so each callback appends a tagged string to mResults.
 * Upgrade tests type into the form and press the button; profile tests set a session parsed from
 * JSON before building the activity. Replies arrive through callbacks posted to the main looper,
 * so waitFor idles that looper while it polls.
 */
package com.qualara.mobilesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mbzgame.mbzgamesdk.R;
import com.qualara.mobilesdk.activity.AccountManagementActivity;
import com.qualara.mobilesdk.model.MBZUserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class AccountManagementActivityTest implements MobileSDK.OnRegisterListener, MobileSDK.OnGCMRegisterListener {

    /**
     * Static so setUp starts the server only while this is null. The server's set of taken
     * usernames then lasts across tests.
     */
    private static String sUrl;
    private final List<String> mResults = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        if (sUrl == null) {
            // Port 0 lets the system pick a free port, read back from the bound address.
            sUrl = "http://127.0.0.1:" + SdkServer.start(0).getAddress().getPort() + "/";
        }
        // The SDK is a singleton, so every test resets it; a leftover session would show the
        // profile instead of the upgrade form.
        MobileSDK sdk = MobileSDK.getInstance();
        sdk.setServerUrl(sUrl);
        sdk.setEnableEmailReg(false);
        sdk.setEnableMobileReg(false);
        sdk.setUserSession(null);
        sdk.setOnRegisterListener(this);
    }

    public void onRegisterSuccess(MBZUserSession session) {
        mResults.add(session.getUsername());
    }

    public void onRegisterError(String message) {
        mResults.add("error: " + message);
    }

    public void onGCMRegisterSuccess(String message) {
        mResults.add(message);
    }

    public void onGCMRegisterError(String message) {
        mResults.add("push error: " + message);
    }

    @Test
    public void upgradeSucceedsRegistersPushThenTheUsernameIsTaken() throws Exception {
        // Only the name, password and confirmation are typed. With email registration off the
        // email field is hidden, and success must finish the activity after "taken" is logged.
        AccountManagementActivity activity = upgrade("taken", "pw", "pw");
        assertEquals(View.GONE, activity.findViewById(R.id.upgrade_account_edt_email).getVisibility());
        waitFor(activity::isFinishing);
        assertEquals(List.of("taken"), mResults);

        activity.mMobileSDK.doRegisterPushNotification(activity, "game", "1", this);
        waitFor(() -> mResults.size() == 2);
        assertEquals("Registered push for game", mResults.get(1));

        // Clearing the session brings the upgrade form back. The server still holds "taken", so it
        // replies with status 0, and its message must reach both the layout and onRegisterError.
        MobileSDK.getInstance().setUserSession(null);
        AccountManagementActivity refused = upgrade("taken", "pw", "pw");
        waitFor(() -> mResults.size() == 3);
        assertEquals("Username taken is already taken", errorText(refused));
        assertEquals("error: Username taken is already taken", mResults.get(2));
    }

    @Test
    public void checksShowTheirMessageInOrderAndSendNothing() {
        MobileSDK.getInstance().setEnableEmailReg(true);
        MobileSDK.getInstance().setEnableMobileReg(true);
        // Each row breaks one check and passes the ones before it: an empty email, a password
        // equal to the user name, the email "a@b", the mobile "+1234567", then a mismatched
        // confirmation. Row two shows the password check comes before the email, mobile and
        // confirmation checks. Row four shows the mobile check comes before the confirmation.
        assertCheck(R.string.error_msg_please_input_enough_information, "me", "pw", "pw", "", "123456789");
        assertCheck(R.string.error_msg_register_account_password_must_not_match, "me", "me", "x", "bad", "1");
        assertCheck(R.string.error_msg_register_invalid_email, "me", "pw", "pw", "a@b", "123456789");
        assertCheck(R.string.error_msg_register_invalid_mobile, "me", "pw", "x", "a@b.co", "+1234567");
        assertCheck(R.string.error_msg_register_confirm_pass_not_match, "me", "pw", "x", "a@b.co", "123456789");
    }

    @Test
    public void unreachableServerReachesRegisterError() throws Exception {
        // The socket is closed before use, leaving a port with nothing listening, so the
        // connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            MobileSDK.getInstance().setServerUrl("http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        AccountManagementActivity unreachable = upgrade("nobody", "pw", "pw");
        waitFor(() -> !mResults.isEmpty());
        // The listener must get the fixed cannot-connect text, while the layout shows the
        // IOException's own message.
        assertEquals(List.of("error: " + unreachable.getString(R.string.error_msg_cannot_connect_to_server)), mResults);
        assertTrue(errorText(unreachable).contains("refused"));
    }

    @Test
    public void profileListsNewsAndGamesThatOpenTheirUrls() throws Exception {
        String game = "{\"appicon\":\"" + sUrl + "icon.png\",\"androidurl\":\"market://";
        // The first news item has no url, and both games use the stub server's icon. Clicking the
        // second of each must start an activity for its link.
        AccountManagementActivity activity = profile("{\"profileContentModels\":[{\"title\":\"First\"},"
                + "{\"title\":\"Second\",\"url\":\"http://news/2\"}],"
                + "\"profileOtherGameDatas\":[" + game + "one\"}," + game + "two\"}]}");
        LinearLayout news = activity.findViewById(R.id.profile_ln_news);
        assertEquals(2, news.getChildCount());
        TextView second = news.getChildAt(1).findViewById(R.id.news_tv_content);
        assertEquals("Second", second.getText().toString());
        second.performClick();
        assertEquals("http://news/2", shadowOf(activity).getNextStartedActivity().getDataString());

        LinearLayout games = activity.findViewById(R.id.profile_hori_other_games);
        assertEquals(2, games.getChildCount());
        games.getChildAt(1).performClick();
        assertEquals("market://two", shadowOf(activity).getNextStartedActivity().getDataString());
        // The icon loads asynchronously, so the test waits until the first game's image is set.
        waitFor(() -> ((ImageView) games.getChildAt(0)).getDrawable() != null);
    }

    @Test
    public void emptyOrMissingListsHideTheirContainers() {
        AccountManagementActivity activity = profile("{\"profileContentModels\":[]}");
        assertEquals(View.GONE, activity.findViewById(R.id.profile_ln_news).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.profile_hori_other_games).getVisibility());
    }

    private static void assertCheck(int messageId, String... fields) {
        AccountManagementActivity activity = upgrade(fields);
        assertEquals(activity.getString(messageId), errorText(activity));
        assertFalse(activity.mProgressDialog.isShowing());
    }

    private static AccountManagementActivity profile(String session) {
        // The JSON "null" parses to a null session, which gives upgrade its form.
        MobileSDK.getInstance().setUserSession(new Gson().fromJson(session, MBZUserSession.class));
        return Robolectric.buildActivity(AccountManagementActivity.class).setup().get();
    }

    private static AccountManagementActivity upgrade(String... fields) {
        AccountManagementActivity activity = profile("null");
        int[] ids = {R.id.upgrade_account_edt_user_name, R.id.upgrade_account_edt_pass,
                R.id.upgrade_account_edt_re_pass, R.id.upgrade_account_edt_email, R.id.upgrade_account_edt_mobile};
        // Fields are filled in the order of ids; fewer values leave the later fields empty.
        for (int i = 0; i < fields.length; i++) {
            ((EditText) activity.findViewById(ids[i])).setText(fields[i]);
        }
        activity.findViewById(R.id.upgrade_account_bt_upgrade).performClick();
        return activity;
    }

    private static String errorText(AccountManagementActivity activity) {
        return ((TextView) activity.findViewById(R.id.account_tv_error)).getText().toString();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times, 10 ms apart (about 5 seconds), idling the main looper so posted
        // callbacks run. The final assert fails if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
