package com.torteza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.torteza.db.EHCertDatabase;
import com.torteza.request.RequestDispatcher;
import com.torteza.ui.activities.HomeActivity;
import com.torteza.ui.activities.LoginActivity;
import com.torteza.utils.UserDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Set;
import java.util.function.BooleanSupplier;

import backend.BackendStub;

/**
 * Runs the app under Robolectric against the backend stand-in, with the process-wide singletons
 * (session, request queue, database) made anew for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected BackendStub backend;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendStub(Paths.get(System.getProperty("backend.data", "stubs/backend-data.json")), accessTokenLifetime(), 0);
        System.setProperty("backend.url", backend.url());
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "8f14e45fceea167a");
    }

    @After
    public void stopBackend() throws Exception {
        resetSingletons();
        backend.stop();
    }

    protected Duration accessTokenLifetime() {
        return Duration.ofHours(1);
    }

    /**
     * Runs the main looper, where Volley and Room deliver and views are laid out, until the condition holds.
     */
    protected static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Starts the activity that the app asked for last, as the system would, after checking its type.
     */
    protected <T extends Activity> T next(Class<T> type) {
        return nextController(type).get();
    }

    protected <T extends Activity> ActivityController<T> nextController(Class<T> type) {
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * The requests that Volley has not answered yet; it delivers answers on the main looper.
     */
    @SuppressWarnings("unchecked")
    protected Set<Request<?>> pendingRequests() throws Exception {
        Field queue = RequestDispatcher.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        return (Set<Request<?>>) current.get(queue.get(RequestDispatcher.getInstance(app)));
    }

    /**
     * Runs the main looper until Volley has delivered the answer to every request sent so far.
     */
    protected void waitForAnswers() throws Exception {
        Set<Request<?>> pending = pendingRequests();
        waitUntil(pending::isEmpty);
    }

    protected ActivityController<LoginActivity> submitSignIn(String dihp, String pin) {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.dihp_number)).setText(dihp);
        ((EditText) login.findViewById(R.id.pin_user)).setText(pin);
        login.findViewById(R.id.button_login).performClick();
        return controller;
    }

    /**
     * Signs in and waits until Home is started but not yet created, so a test can change what Home
     * finds when it opens.
     */
    protected void signInUntilHomeStarts(String dihp, String pin) {
        submitSignIn(dihp, pin);
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
    }

    protected HomeActivity signIn(String dihp, String pin) {
        submitSignIn(dihp, pin);
        return next(HomeActivity.class);
    }

    /**
     * Waits for the app to show an alert and returns its message.
     */
    protected static String dialogMessage() {
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void resetSingletons() throws Exception {
        RequestDispatcher dispatcher = (RequestDispatcher) clear(RequestDispatcher.class, "instance");
        if (dispatcher != null) {
            Field queue = RequestDispatcher.class.getDeclaredField("requestQueue");
            queue.setAccessible(true);
            ((RequestQueue) queue.get(dispatcher)).stop();
        }
        EHCertDatabase database = (EHCertDatabase) clear(EHCertDatabase.class, "INSTANCE");
        if (database != null) {
            database.close();
        }
        clear(UserDataManager.class, "instance");
        // The view model factory keeps the first test's application, and with it that test's database.
        clear(ViewModelProvider.AndroidViewModelFactory.class, "sInstance");
    }

    private static Object clear(Class<?> type, String field) throws Exception {
        Field instance = type.getDeclaredField(field);
        instance.setAccessible(true);
        Object value = instance.get(null);
        instance.set(null, null);
        return value;
    }
}
