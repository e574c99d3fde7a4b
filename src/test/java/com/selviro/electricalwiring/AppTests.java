package com.selviro.electricalwiring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selviro.electricalwiring.activity.HomeActivity;
import com.selviro.electricalwiring.activity.LoginActivity;
import com.selviro.electricalwiring.utils.FileUtils;
import com.selviro.standin.BackendStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Shared steps of the app's tests: the backend stand-in, waiting for answers, signing in and going about the screens as a user does. */
public final class AppTests {
    /** A 1×1 PNG, as the app uploads pictures (Base64). */
    public static final String PICTURE = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC";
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

    /** A request to the stand-in, as another client makes it; returns its answer. */
    public static JSONObject call(String path, String... params) {
        StringBuilder q = new StringBuilder("https://api.example/ElectricUtility/" + path + "?");
        try {
            for (int i = 0; i < params.length; i += 2) {
                q.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8")).append('&');
            }
            try (InputStream in = new URL(q.toString()).openStream()) {
                return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Asserts that the app's last request for each path came over TLS. */
    public static void assertOverHttps(String... paths) {
        for (String path : paths) {
            String sent = backend().lastRequest(path);
            assertTrue(path + ": " + sent, sent != null && sent.startsWith("https:"));
        }
    }

    /** Waits until no request for the path is on its way and its answer has reached the screen; returns how many were answered. */
    public static int settled(String path) {
        int n;
        do {
            n = backend().answered(path);
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idle();
        } while (n != backend().answered(path));
        return n;
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (where xUtils posts its answers) until the condition holds. */
    public static void idleUntil(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        idle();
    }

    /** Waits for a toast with this text. */
    public static void awaitToast(String text) {
        idleUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for a screen started when an answer arrives. */
    public static void awaitStart(Activity from) {
        idleUntil("next screen", () -> {
            Intent started = shadowOf(from).peekNextStartedActivity();
            return started != null && started.getComponent() != null;
        });
    }

    /** Asserts the screen the given one started last (null: none) and returns its intent. */
    public static Intent started(Activity from, Class<?> expected) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(expected == null ? null : expected.getName(), i == null || i.getComponent() == null ? i : i.getComponent().getClassName());
        return i;
    }

    /** The screen the given one started last, set up; the controller, to come back to it or close it. */
    public static <T extends Activity> ActivityController<T> open(Activity from, Class<T> expected) {
        return Robolectric.buildActivity(expected, started(from, expected)).setup();
    }

    /** The screen the given one started last, set up. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        return open(from, expected).get();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String textIn(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The resource an image view shows. */
    public static int resId(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /** Signs in on the login screen with the phone's password, as a person or (139…) a company, as a user does. */
    public static void signIn(String phone) {
        backend();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(phone.startsWith("139") ? R.id.login_company_check : R.id.login_person_check).performClick();
        passwordLogin(login, phone, "abc12345");
        idleUntil("sign-in", login::isFinishing);
    }

    /** The code the SMS stand-in made for the phone, as the user reads it in the SMS. */
    public static String smsCode(String phone) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
        for (int i = logs.size() - 1; i >= 0; i--) {
            if (logs.get(i).msg.startsWith("code for " + phone + " ")) {
                return logs.get(i).msg.substring(logs.get(i).msg.length() - 6);
            }
        }
        throw new AssertionError("no code sent to " + phone);
    }

    /** A new person with password abc12345, registered as the registration screen does after the SMS code. */
    public static void register(String phone) {
        call("login/addUser", "userCellphone", phone, "userPassword",
                java.util.Base64.getEncoder().encodeToString("abc12345".getBytes(StandardCharsets.UTF_8)), "userInviter", "", "userCategory", "1");
    }

    /** Types the phone, waits for its check and logs in with the password. */
    public static void passwordLogin(LoginActivity login, String phone, String password) {
        type(login, R.id.login_phone, phone);
        idleUntil("phone check", () -> login.findViewById(R.id.login_phone_text).getVisibility() == View.VISIBLE);
        login.findViewById(R.id.login_input_password).performClick();
        type(login, R.id.login_password, password);
        login.findViewById(R.id.login_btn).performClick();
    }

    /** The home screen, past the permission request it starts with. */
    public static HomeActivity home() {
        backend();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        return home;
    }

    /** Leaves the screens above and comes back to this one: onStart asks the backend again. */
    public static void comeBack(ActivityController<?> screen) {
        screen.pause().stop().restart().resume();
        idle();
    }

    /** Opens tab i (0 home, 1 Q&A, 2 messages, 3 "my") of the home screen; returns its page. */
    public static View tab(HomeActivity home, int i) {
        home.findViewById(new int[]{R.id.llview1, R.id.llview2, R.id.llview3, R.id.llview4}[i]).performClick();
        String tag = "android:switcher:" + R.id.container + ":" + i;
        idleUntil("tab " + i, () -> home.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return home.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Opens the "my" tab of a new home screen, taps the entry and starts the screen it opens. */
    public static <T extends Activity> ActivityController<T> fromMyTab(int entry, Class<T> screen) {
        HomeActivity home = home();
        tab(home, 3).findViewById(entry).performClick();
        return open(home, screen);
    }

    /** Broadcasts a push message as the push service hands it to the app. */
    public static void push(String type, String category, String id, String div, String title) {
        Intent intent = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory("com.selviro.electricalwiring")
                .setPackage("com.selviro.electricalwiring")
                .putExtra("cn.jpush.android.TITLE", title).putExtra("cn.jpush.android.MESSAGE", title + "，点击查看")
                .putExtra("cn.jpush.android.EXTRA", "{\"type\":\"" + type + "\",\"category\":\"" + category
                        + "\",\"id\":\"" + id + "\",\"div\":\"" + div + "\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        idle();
    }

    /** The content of the popup window shown last. */
    public static View popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        return p.getContentView();
    }

    /** Taps a button of the dialog shown last. */
    public static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /** The list once the backend's answer set its adapter. */
    public static ListView listed(Activity a, int id) {
        return listed(a, id, null);
    }

    /** The list once the backend's answer set an adapter other than the one it had. */
    public static ListView listed(Activity a, int id, Object before) {
        ListView list = a.findViewById(id);
        idleUntil("list", () -> list.getAdapter() != null && list.getAdapter() != before);
        return list;
    }

    public static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The clickable view of a recycler item (the item's only child view that listens). */
    public static View item(RecyclerView recycler, int position) {
        RecyclerView.ViewHolder holder = recycler.getAdapter().createViewHolder(recycler, recycler.getAdapter().getItemViewType(position));
        recycler.getAdapter().bindViewHolder(holder, position);
        View v = holder.itemView;
        while (!v.hasOnClickListeners() && v instanceof ViewGroup) {
            v = ((ViewGroup) v).getChildAt(0);
        }
        return v;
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

    /**
     * Taps the add view, picks album or camera in the dialog, grants the camera permission when asked
     * and answers the started picker as the system would, with a small picture in the app's storage.
     */
    public static void pickPhoto(Activity a, View add, boolean camera) {
        ShadowActivity shadow = shadowOf(a);
        Robolectric.setupContentProvider(MediaStandIn.class, "media");
        freshFileProvider();
        choose(add, camera);
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        if (asked != null && a.checkSelfPermission(asked.requestedPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
            shadowOf(a.getApplication()).grantPermissions(asked.requestedPermissions);
            a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
            if (shadow.peekNextStartedActivityForResult().requestCode == asked.requestCode) {
                // a screen that does not go on once the permission is granted: the user taps again
                choose(add, camera);
            }
        }
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(camera ? 3001 : 3000, started.requestCode);
        assertEquals(camera ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK, started.intent.getAction());
        try {
            if (camera) {
                Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                try (OutputStream out = new FileOutputStream(new File(FileUtils.getDiskCacheDir(a, "images/"), output.getLastPathSegment()))) {
                    picture(out);
                }
                shadow.receiveResult(started.intent, Activity.RESULT_OK, null);
            } else {
                String id = String.valueOf(System.nanoTime());
                try (OutputStream out = new FileOutputStream(new File(a.getFilesDir(), id + ".jpg"))) {
                    picture(out);
                }
                shadow.receiveResult(started.intent, Activity.RESULT_OK,
                        new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void choose(View add, boolean camera) {
        add.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, camera ? 1 : 0, camera ? 1 : 0);
    }

    private static void picture(OutputStream out) {
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    }

    /** The media store as the album answers it: an image's _data is its file in the app's storage. */
    public static class MediaStandIn extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{new File(getContext().getFilesDir(), uri.getLastPathSegment() + ".jpg").getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The texts a screen shows, in layout order. */
    public static String shown(View root) {
        StringBuilder sb = new StringBuilder();
        if (root.isShown()) {
            for (String t : texts(root, new ArrayList<>())) {
                sb.append(t.replace('\n', ' ')).append(" | ");
            }
        }
        return sb.toString().trim();
    }

    /** The texts of a list row as its adapter builds it. */
    public static String row(ListView list, int position) {
        return String.join(" ", texts(list.getAdapter().getView(position, null, list), new ArrayList<>()));
    }

    private static List<String> texts(View v, List<String> texts) {
        if (v.getVisibility() == View.VISIBLE) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                texts.add(((TextView) v).getText().toString());
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), texts);
            }
        }
        return texts;
    }
}
