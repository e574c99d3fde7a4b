package com.selviro.electricalwiring;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selviro.electricalwiring.activity.LoginActivity;
import com.selviro.standin.BackendStandIn;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Shared steps of the app's tests: the backend stand-in, waiting for answers, signing in as a user does. */
public final class AppTests {
    private static BackendStandIn backend;

    private AppTests() {
    }

    /** The stand-in, started once for the test JVM; the JVM's proxy settings point the app at it. */
    public static synchronized BackendStandIn backend() {
        if (backend == null) {
            try {
                backend = BackendStandIn.start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return backend;
    }

    /** A new stand-in with only the seeded state, for a test class that counts on it (call it in @BeforeClass). */
    public static synchronized BackendStandIn freshBackend() {
        if (backend != null) {
            backend.stop();
            backend = null;
        }
        return backend();
    }

    /** Runs the main looper (where xUtils posts its answers) until the condition holds. */
    public static void idleUntil(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a toast with this text. */
    public static void awaitToast(String text) {
        idleUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The activity the given one started last, started in turn (null when it started none). */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + expected.getSimpleName() + ", got " + intent,
                intent != null && expected.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Signs in on the login screen with phone and password, as a user does; returns the screen. */
    public static LoginActivity signIn(String phone, String password, boolean company) {
        backend();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(company ? R.id.login_company_check : R.id.login_person_check).performClick();
        type(login, R.id.login_phone, phone);
        idleUntil("phone check", () -> login.findViewById(R.id.login_phone_text).getVisibility() == View.VISIBLE);
        login.findViewById(R.id.login_input_password).performClick();
        type(login, R.id.login_password, password);
        login.findViewById(R.id.login_btn).performClick();
        idleUntil("sign-in", login::isFinishing);
        return login;
    }

    /** FileProvider keeps the roots it read first in a static cache, and each test has its own app directories. */
    public static void freshFileProvider() {
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts a screen shows, in layout order. */
    public static String shown(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString().trim();
    }

    private static void collect(View v, StringBuilder sb) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText().toString().replace('\n', ' ')).append(" | ");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
