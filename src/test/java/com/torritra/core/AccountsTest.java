/*
 * Drives the real screens under Robolectric, with native graphics, at a fixed 360 by 640 dp size.
 * Before each test a TestBackend is started, and the test talks to it both through the app and
 * directly over HTTP with post(). Each test opens the app's dialog fragments by clicking views and
 * waits with AppRunner.runUntil for the asynchronous outcome. It then checks PersistentManager,
 * DBManager or the visible rows. The helpers find dialogs by their fragment's simple class name,
 * fill the email form and walk view trees. post() asserts success, so a failed setup call stops
 * the test there.
 */
package com.torritra.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.torritra.core.activities.HomeActivity;
import com.torritra.core.activities.SettingActivity;
import com.torritra.core.constants.AppConstants;
import com.torritra.core.dialogfragment.EmailLoginDialogFragment;
import com.torritra.core.dialogfragment.FacebookLoginDialogFragment;
import com.torritra.core.dialogfragment.ForgotPasswordDialogFragment;
import com.torritra.core.fragments.SaveItemFragment;
import com.torritra.core.manager.CoreLoginManager;
import com.torritra.core.manager.DBManager;
import com.torritra.core.manager.LoginAndRegistrationManger;
import com.torritra.core.manager.PersistentManager;
import com.torritra.core.model.ArticleModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Accounts: sign-up, log-in, forgot password, Facebook, log-out and Settings, through the app's own dialogs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountsTest {

    /**
     * Shared by every account made here. It is long enough for the at-least-six-characters rule
     * that the five-character "12345" breaks below.
     */
    private static final String PASSWORD = "secret1";
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        // The backend is started before the runner is built, and each test creates its own
        // accounts on it.
        TestBackend.start();
        app = new AppRunner();
    }

    @Test
    public void signUpWithEmailCreatesTheAccountAndLogsIn() throws Exception {
        String email = newEmail();
        SettingActivity settings = settings();
        settings.findViewById(R.id.textViewSettingLogIn).performClick();
        // false leaves the dialog in sign-up mode, whose submit button is textViewCreateAccount.
        Dialog signUp = emailDialog(settings, false);
        submit(signUp, email, PASSWORD, R.id.textViewCreateAccount);

        // Success shows up as the Logout row becoming visible; the 20000 limit allows for the
        // server round trip and the saved-list sync.
        assertTrue(app.runUntil(() -> shown(settings, R.id.textViewSettingLogout), 20000));
        assertFalse(shown(settings, R.id.textViewSettingLogIn));
        // Signing in again with the same credentials fetches the account from the backend, and the
        // assertions expect exactly the id and token the app stored.
        JsonNode account = post("/app_users/sign_in", email, PASSWORD);
        assertEquals(account.get("user_id").asLong(), PersistentManager.getUserId());
        assertEquals(account.get("auth_token").asText(), PersistentManager.getAuthToken());
        // The expected display name is everything before the '@' of the new address: the "reader"
        // prefix plus the nanoTime digits.
        assertEquals(email.substring(0, email.indexOf('@')), PersistentManager.getDisplayName());
        assertEquals("cards", PersistentManager.getSaveItemLayout()); // the saved list was synced
    }

    @Test
    public void emailLogInValidatesFieldsShowsServerErrorThenOpensSavedTab() throws Exception {
        String email = newEmail();
        // The account is created directly on the backend, so the app only ever logs in to it.
        post("/app_users", email, PASSWORD);
        HomeActivity home = home();
        // Tapping Saved while logged out brings up the log-in flow; emailDialog(home, true) then
        // switches it to log-in mode.
        savedTab(home).performClick();
        Dialog login = emailDialog(home, true);
        EditText address = field(login, R.id.editTextLoginEmail);
        EditText password = field(login, R.id.editTextLoginPassword);

        // Local checks in order: an empty email, an email with nothing after '@', an empty
        // password, then a five-character password. Each sets the field's error text, and the
        // isShowing check after them confirms the dialog stayed open.
        submit(login, "", PASSWORD, R.id.textViewLogInWithEmail);
        assertEquals("Please enter your email address.", String.valueOf(address.getError()));
        submit(login, "someone@", PASSWORD, R.id.textViewLogInWithEmail);
        assertEquals("Please enter a valid email address.", String.valueOf(address.getError()));
        submit(login, email, "", R.id.textViewLogInWithEmail);
        assertEquals("Please enter your password.", String.valueOf(password.getError()));
        submit(login, email, "12345", R.id.textViewLogInWithEmail);
        assertEquals("The password must have at least 6 characters.", String.valueOf(password.getError()));
        assertTrue(login.isShowing());

        // A well-formed but wrong password passes the local checks. So the server's refusal
        // arrives as a toast, and the authentication flag stays false.
        submit(login, email, "wrong-password", R.id.textViewLogInWithEmail);
        assertTrue(app.runUntil(() -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertFalse(PersistentManager.isUserAuthenticationDone());

        savedTab(home).performClick();
        submit(emailDialog(home, true), email, PASSWORD, R.id.textViewLogInWithEmail);
        // A successful log-in from the Saved tab must end with SaveItemFragment attached, found in
        // the support fragment manager under its simple class name.
        assertTrue(app.runUntil(() -> home.getSupportFragmentManager()
                .findFragmentByTag(SaveItemFragment.class.getSimpleName()) != null, 20000));
        assertTrue(PersistentManager.isUserAuthenticationDone());
    }

    @Test
    public void forgotPasswordRefusesInvalidEmailShowsServerErrorAndClosesForKnownEmail() throws Exception {
        String email = newEmail();
        post("/app_users", email, PASSWORD);
        SettingActivity settings = settings();
        settings.findViewById(R.id.textViewSettingLogIn).performClick();
        Dialog login = emailDialog(settings, true);
        // An address with no account, typed into the log-in form, must be carried over into the
        // reset dialog, as the next assertion checks.
        field(login, R.id.editTextLoginEmail).setText("nobody" + email);
        login.findViewById(R.id.textViewEmailForgotPassword).performClick();
        Dialog reset = dialog(settings, ForgotPasswordDialogFragment.class);
        EditText resetEmail = field(reset, R.id.editTextResetEmail);
        assertEquals("nobody" + email, resetEmail.getText().toString());

        // An address without a dotted domain is refused locally with the same message used at
        // log-in.
        resetEmail.setText("nobody@example");
        reset.findViewById(R.id.textViewResetPassword).performClick();
        assertEquals("Please enter a valid email address.", String.valueOf(resetEmail.getError()));

        resetEmail.setText("nobody" + email);
        reset.findViewById(R.id.textViewResetPassword).performClick();
        // For the unknown address, the server's error closes the dialog and becomes the latest
        // toast.
        assertTrue(app.runUntil(() -> !reset.isShowing(), 20000));
        assertEquals("No account found for this email", ShadowToast.getTextOfLatestToast());

        // The registered address goes into the log-in form, so the reset dialog opens prefilled
        // and the button is pressed without typing.
        field(login, R.id.editTextLoginEmail).setText(email);
        login.findViewById(R.id.textViewEmailForgotPassword).performClick();
        Dialog known = dialog(settings, ForgotPasswordDialogFragment.class);
        known.findViewById(R.id.textViewResetPassword).performClick();
        assertTrue(app.runUntil(() -> !known.isShowing(), 20000));
        // The count covers the whole test and already includes the earlier error toast, so the
        // successful reset must show no toast of its own.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void facebookLogInStoresTheProfileAndLogsInToTheBackend() throws Exception {
        SettingActivity settings = settings();
        settings.findViewById(R.id.textViewSettingLogIn).performClick();
        // The assertions below expect the Facebook profile's email and first name to be stored,
        // and the first name to become the display name.
        dialog(settings, FacebookLoginDialogFragment.class).findViewById(R.id.imageButtonFacebook).performClick();

        assertTrue(app.runUntil(() -> shown(settings, R.id.textViewSettingLogout), 20000));
        assertEquals("facebook.user@example.com", PersistentManager.getFBEmail());
        assertEquals("Facebook", PersistentManager.getFBFirstName());
        assertFalse(PersistentManager.getFBid().isEmpty());
        assertFalse(PersistentManager.getFBToken().isEmpty());
        assertEquals("Facebook", PersistentManager.getDisplayName());
        // Only the user_id returned for that email matters to the assertion; the token value "t"
        // is not checked.
        JsonNode account = post("/app_users", "{\"app_user\":{\"email\":\"facebook.user@example.com\",\"fb_oauth_token\":\"t\"}}");
        assertEquals(account.get("user_id").asLong(), PersistentManager.getUserId()); // the backend's user of that email
    }

    @Test
    public void logOutFromSettingsAfterConfirmingClearsUserAndSavedArticles() throws Exception {
        String email = newEmail();
        JsonNode user = post("/app_users", email, PASSWORD);
        // The save body carries user_id and auth_token as strings, the same shape as
        // SaveArticleRequestData.
        post("/articles/a102/save", "{\"user_id\":\"" + user.get("user_id").asText()
                + "\",\"auth_token\":\"" + user.get("auth_token").asText() + "\"}");
        // Called straight on the manager, bypassing the dialogs, before any screen is opened.
        LoginAndRegistrationManger.logInWithEmailId(email, PASSWORD); // logged in, a102 synced as saved
        HomeActivity home = home();
        home.findViewById(R.id.imageViewSetting).performClick();
        assertTrue(app.runUntil(() -> app.current() instanceof SettingActivity, 5000));
        SettingActivity settings = (SettingActivity) app.current();
        assertTrue(shown(settings, R.id.textViewSettingLogout));
        // One saved row is the baseline that the log-out must clear.
        assertEquals(1, DBManager.getSavedArticleFromDB().size());

        settings.findViewById(R.id.textViewSettingLogout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to log out?", shadowOf(confirm).getMessage().toString());
        // Log-out only proceeds through the positive button of the confirmation, whose message is
        // checked first.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertTrue(app.runUntil(() -> shown(settings, R.id.textViewSettingLogIn), 20000));
        assertFalse(PersistentManager.isUserAuthenticationDone());
        // -1 and the empty token are the logged-out values, and a102 in ch_top must no longer be
        // marked saved.
        assertEquals(-1, PersistentManager.getUserId());
        assertEquals("", PersistentManager.getAuthToken());
        assertTrue(DBManager.getSavedArticleFromDB().isEmpty());
        assertFalse(article("ch_top", "a102").isSaveStatus());
    }

    @Test
    public void settingsShowsRowsByStateLinksAndVersion() throws Exception {
        SettingActivity settings = settings();
        assertTrue(shown(settings, R.id.textViewSettingLogIn));
        assertFalse(shown(settings, R.id.textViewSettingLogout));
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.textViewSettingVersionCode)).getText().toString());

        settings.findViewById(R.id.textViewSettingFeedback).performClick();
        // getNextStartedActivity takes started activities in order, so each check must directly
        // follow its own click.
        Intent feedback = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, feedback.getAction());
        // Feedback goes out as a send intent with the address as the first entry of EXTRA_EMAIL.
        assertEquals("feedback@example.com", feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        settings.findViewById(R.id.textViewSettingPrivacyPolicy).performClick();
        assertEquals("http://policies.example/privacy", shadowOf(settings).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.textViewSettingTermsAndCondition).performClick();
        assertEquals("http://policies.example/terms", shadowOf(settings).getNextStartedActivity().getDataString());

        // The flag is set directly, and a second screen opened after it shows Logout instead of
        // Log in.
        PersistentManager.setIsUserAuthenticationDone(true);
        SettingActivity loggedIn = settings();
        assertTrue(shown(loggedIn, R.id.textViewSettingLogout));
        assertFalse(shown(loggedIn, R.id.textViewSettingLogIn));
    }

    @Test
    public void logInRunningThroughARotationEndsOnTheNewHomeWhichThenTakesTheSettingsResult() throws Exception {
        String email = newEmail();
        post("/app_users", email, PASSWORD);
        HomeActivity home = home();
        savedTab(home).performClick();
        List<Runnable> held = new ArrayList<>();
        // From here every AsyncTask is collected into held instead of run, so the log-in request
        // is still pending when the activity is recreated.
        ShadowPausedAsyncTask.overrideExecutor(held::add); // the log-in waits until the screen has turned
        submit(emailDialog(home, true), email, PASSWORD, R.id.textViewLogInWithEmail);
        HomeActivity turned = (HomeActivity) app.recreate();
        // The executor is restored before the held tasks are released, so later tasks run
        // normally; each held task then runs on its own thread.
        ShadowPausedAsyncTask.overrideExecutor(null);
        held.forEach(task -> new Thread(task).start());
        // The result must reach the recreated instance: SaveItemFragment is looked for on turned,
        // not on home.
        assertTrue(app.runUntil(() -> turned.getSupportFragmentManager()
                .findFragmentByTag(SaveItemFragment.class.getSimpleName()) != null, 20000));

        // Recreated once more, then a round trip to Settings. The test passes if the final
        // receiveResult on the latest home does not throw, since nothing is asserted after it.
        HomeActivity again = (HomeActivity) app.recreate();
        again.findViewById(R.id.imageViewSetting).performClick();
        assertTrue(app.runUntil(() -> app.current() instanceof SettingActivity, 5000));
        Activity settings = app.current();
        settings.onBackPressed();
        assertTrue(app.runUntil(() -> app.current() == again, 5000));
        shadowOf(again).receiveResult(settings.getIntent(), Activity.RESULT_OK, null); // as a device hands it back
    }

    @Test
    public void logInThroughTheDialogBackAfterARotationOfSettingsShowsThere() throws Exception {
        String email = newEmail();
        post("/app_users", email, PASSWORD);
        settings().findViewById(R.id.textViewSettingLogIn).performClick();
        // Only opens the email dialog in log-in mode. The dialog it returns is not kept, because
        // the screen is recreated next.
        emailDialog(app.current(), true);
        SettingActivity turned = (SettingActivity) app.recreate(); // the log-in dialog comes back on the new screen
        // The dialog is looked up again on the recreated screen, rather than reusing the one shown
        // before the recreate.
        submit(dialog(turned, EmailLoginDialogFragment.class), email, PASSWORD, R.id.textViewLogInWithEmail);
        assertTrue(app.runUntil(() -> shown(turned, R.id.textViewSettingLogout), 20000));
    }

    @Test
    public void savingWhileLoggedOutAsksToLogInThenSavesTheArticle() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.imageViewSetting).performClick(); // a visit to Settings first
        assertTrue(app.runUntil(() -> app.current() instanceof SettingActivity, 5000));
        // Back must return to the same home instance, which the identity check confirms before any
        // save is tried.
        app.current().onBackPressed();
        assertTrue(app.runUntil(() -> app.current() == home, 5000));
        // The save icon of the first visible article; null would mean no article was on screen.
        View save = firstVisible(home.getWindow().getDecorView(), R.id.imageViewEdgeItemSave);
        assertNotNull(save);
        save.performClick();
        // The save click opens the Facebook log-in, and logging in there must complete the pending
        // save, counted in the local database below.
        dialog(home, FacebookLoginDialogFragment.class).findViewById(R.id.imageButtonFacebook).performClick();

        assertTrue(app.runUntil(() -> savedCount() == 1, 20000)); // saved here, not yet sent
        assertTrue(PersistentManager.isUserAuthenticationDone());
    }

    /**
     * The shared login dialogs: after the settings screen is made anew, email log-in opens its own
     * dialog on the new screen; once it is closed, the shared holder lets the screen go.
     */
    @Test
    public void loginDialogsFollowTheSettingsScreenThatOpensThem() throws Exception {
        SettingActivity first = settings();
        CoreLoginManager login = CoreLoginManager.getInstance();
        // Called directly on the singleton to open the Facebook dialog for the first screen.
        login.handleLoginFlow(first);
        login.dialogFacebook.findViewById(R.id.textViewUseAnEmail).performClick();
        // Kept so the second screen can be shown to get a new email dialog rather than this one.
        Dialog stale = login.dialogLoginEmail;
        first.finish();
        SettingActivity second = settings();
        // Finishing the first screen and opening a second one makes the screen anew; runFor(200)
        // gives the finish time to be processed.
        app.runFor(200);

        CoreLoginManager.getInstance().handleLoginFlow(second);
        CoreLoginManager.getInstance().dialogFacebook.findViewById(R.id.textViewUseAnEmail).performClick();
        Dialog email = CoreLoginManager.getInstance().dialogLoginEmail;
        assertNotSame(stale, email);
        assertTrue(email.isShowing());
        email.findViewById(R.id.imageViewEmailClose).performClick();
        assertFalse(email.isShowing());
        // Closing the email dialog must also replace the singleton, so getInstance now returns a
        // different CoreLoginManager.
        assertNotSame(login, CoreLoginManager.getInstance());
    }

    @Test
    public void logInForTheSavedTabAfterAClosedSaveLogInOnlyOpensTheTab() throws Exception {
        HomeActivity home = home();
        firstVisible(home.getWindow().getDecorView(), R.id.imageViewEdgeItemSave).performClick();
        // The log-in started by the save is closed without logging in; runFor(300) gives the
        // dismissal time to finish.
        dialog(home, FacebookLoginDialogFragment.class).findViewById(R.id.imageViewFacebookClose).performClick();
        app.runFor(300);
        savedTab(home).performClick();
        dialog(home, FacebookLoginDialogFragment.class).findViewById(R.id.imageButtonFacebook).performClick();

        assertTrue(app.runUntil(() -> home.getSupportFragmentManager()
                .findFragmentByTag(SaveItemFragment.class.getSimpleName()) != null, 20000));
        // The abandoned save is not resumed: logging in from the Saved tab only opens the tab, and
        // nothing is saved.
        assertEquals(0, savedCount());
    }

    // ---- helpers ----

    private HomeActivity home() {
        app.launch();
        // Launch may take up to the 60000 limit, and the runner then runs 1500 more before the
        // home screen is handed to the test.
        assertTrue(app.runUntil(() -> app.current() instanceof HomeActivity, 60000));
        app.runFor(1500);
        return (HomeActivity) app.current();
    }

    /** Settings, started as HomeActivity starts it. */
    private SettingActivity settings() {
        return (SettingActivity) app.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
    }

    private static View savedTab(HomeActivity home) {
        ViewGroup tabs = (ViewGroup) home.findViewById(R.id.tabContainer);
        // Tabs are matched by title text, so changing the Saved label breaks every caller of this
        // helper.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("Saved".equals(((TextView) tabs.getChildAt(i).findViewById(R.id.tabTitle)).getText().toString())) {
                return tabs.getChildAt(i);
            }
        }
        throw new AssertionError("no Saved tab");
    }

    /** The dialog of the app's dialog fragment, once it shows. */
    private Dialog dialog(Activity activity, Class<? extends DialogFragment> type) {
        String tag = type.getSimpleName();
        // The fragment must exist, have a dialog and be showing. The tag becomes the failure
        // message, and the lookup uses the framework fragment manager, not the support one that
        // holds SaveItemFragment.
        assertTrue(tag, app.runUntil(() -> {
            DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
            return fragment != null && fragment.getDialog() != null && fragment.getDialog().isShowing();
        }, 5000));
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** "Use an email" in the log-in dialog opens sign-up; "have an account" turns it to log-in. */
    private Dialog emailDialog(Activity activity, boolean login) {
        dialog(activity, FacebookLoginDialogFragment.class).findViewById(R.id.textViewUseAnEmail).performClick();
        Dialog email = dialog(activity, EmailLoginDialogFragment.class);
        // Switching to log-in can replace the dialog, so it is looked up again instead of reusing
        // the sign-up one.
        if (login) {
            email.findViewById(R.id.textViewHaveAccount).performClick();
            email = dialog(activity, EmailLoginDialogFragment.class);
        }
        return email;
    }

    private static void submit(Dialog email, String address, String password, int button) {
        // Both fields are set before the click, so each call overwrites whatever an earlier submit
        // left in them.
        field(email, R.id.editTextLoginEmail).setText(address);
        field(email, R.id.editTextLoginPassword).setText(password);
        email.findViewById(button).performClick();
    }

    private static EditText field(Dialog dialog, int id) {
        return (EditText) dialog.findViewById(id);
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static View firstVisible(View view, int id) {
        // Depth-first, stopping at the first match. A view that is not visible hides its whole
        // subtree, so an icon inside a GONE card is never returned.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstVisible(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int savedCount() {
        try {
            // Counts what DBManager returns for the arguments (1, 1). Checked exceptions are
            // rethrown as IllegalStateException so the call fits inside a runUntil lambda.
            return DBManager.getSavedOrNotSavedArticles(1, 1).size();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static ArticleModel article(String channel, String id) throws Exception {
        List<ArticleModel> articles = DBManager.getArticleList(channel);
        // Linear search by identifier in the channel's list; a missing article fails with an
        // AssertionError that names it.
        for (ArticleModel article : articles) {
            if (article.getIdentifier().equals(id)) {
                return article;
            }
        }
        throw new AssertionError("no article " + id);
    }

    private static String newEmail() {
        // nanoTime gives each call a new address, so repeated sign-ups never meet an existing
        // account.
        return "reader" + System.nanoTime() + "@example.com";
    }

    private static JsonNode post(String path, String email, String password) throws Exception {
        // Wraps the address and password in an app_user object.
        return post(path, "{\"app_user\":{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}}");
    }

    /** Posts straight to the backend replacement, as another device would. */
    private static JsonNode post(String path, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppConstants.SERVER_URL + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        // try-with-resources closes the output stream, ending the UTF-8 body, before the response
        // is read.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an error status (400 and up), so only successful bodies are
        // parsed. The success flag must then also be true, and the whole answer is the assertion
        // message.
        JsonNode answer = new ObjectMapper().readTree(connection.getInputStream());
        assertTrue(answer.toString(), answer.path("success").asBoolean());
        return answer;
    }
}
