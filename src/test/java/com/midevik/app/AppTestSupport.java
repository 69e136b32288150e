package com.midevik.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.midevik.app.manager.GameManager;
import com.midevik.app.manager.LoginManager;
import com.midevik.app.model.EventMessage;
import com.midevik.app.nim.chat.DemoCache;
import com.midevik.app.utils.U;
import com.midevik.stub.ApiServer;
import com.netease.nim.uikit.api.model.session.SessionCustomization;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.BindException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the API server stand-in (one per JVM, on the port of the base-URL setting),
 * waiting for answers on the main looper, driving screens as a person would (follow started activities,
 * click and type by id name, read the visible texts), and after each test a reset of the process-wide
 * state that a new start of the app would not have.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    private static final String SERVER_KEY = "midevik.server";

    @Before
    public void startApiServer() throws Exception {
        startServer();
    }

    @After
    public void resetProcess() throws Exception {
        setStatic(UserManager.class, "instance", null);
        setStatic(Games.class, "instance", null);
        setStatic(DemoCache.class, "account", null);
        setStatic(EventBus.class, "defaultInstance", null);
        Class<?> cloud = Class.forName("com.netease.nimlib.cloud.Cloud");
        setStatic(cloud, "current", null);
        for (String list : new String[]{"messageObservers", "contactObservers", "systemObservers"}) {
            ((List<?>) getStatic(cloud, list)).clear();
        }
        SessionCustomization.mideVikActions.clear();
    }

    private static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Starts the server stand-in once per JVM; each Robolectric sandbox reaches the same one. */
    public static synchronized void startServer() throws Exception {
        if (System.getProperties().get(SERVER_KEY) != null) {
            return;
        }
        ApiServer server = new ApiServer(Integer.getInteger("midevik.serverPort", 18765),
                new File(System.getProperty("midevik.serverData", "stubs/server/data")));
        try {
            server.start();
        } catch (BindException e) {
            throw new IllegalStateException("port of midevik.serverPort is taken", e);
        }
        System.getProperties().put(SERVER_KEY, server);
    }

    /** Calls a public method of the server stand-in (started in whichever sandbox came first). */
    public static Object server(String method, Object... args) throws Exception {
        Object server = System.getProperties().get(SERVER_KEY);
        for (Method m : server.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                return m.invoke(server, args);
            }
        }
        throw new NoSuchMethodException(method);
    }

    /** The last SMS code that the server stand-in logged for this number. */
    public static String lastCode(String mobile) throws Exception {
        return (String) server("lastCode", mobile);
    }

    /** Logs this number in through the app's LoginManager with the code that the server logged. */
    public static void login(final String mobile) throws Exception {
        final String used = lastCode(mobile);
        LoginManager.sendCode(mobile);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return lastCode(mobile) != used; // each code sent is a new text, even with the same digits
            }
        });
        final String token = UserManager.getInstance().mUserData.token;
        LoginManager.loginForPhone(null, mobile, lastCode(mobile), U.getAndroidId());
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return UserManager.getInstance().beLogin && UserManager.getInstance().mUserData.token != token;
            }
        });
    }

    private int entered;

    @Subscribe
    public void onEnteredGame(EventMessage message) {
        if (message.getMessageType() == EventMessage.MessageType.COMEINGAME) {
            entered++;
        }
    }

    /** Enters game 1 this many times through GameManager and waits until the server has answered each. */
    public void enterGame(final int times) throws Exception {
        EventBus.getDefault().register(this);
        for (int i = 0; i < times; i++) {
            GameManager.submitComeInGame("1");
        }
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return entered == times;
            }
        });
    }

    /** Runs the main looper until the condition holds (answers of the server arrive on it), 10 s at most. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Lets answers in flight arrive: runs the main looper for a while. */
    public static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that this one asked for last, if any. */
    public static Activity followStarted(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    public static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Waits for a toast with this text. */
    public static void toast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    public static boolean showsAll(Activity activity, String... texts) {
        return visibleTexts(activity).containsAll(Arrays.asList(texts));
    }

    public static View find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() && id != 0 ? dialog.findViewById(id) : null;
        if (view == null && id != 0) {
            view = activity.getWindow().getDecorView().findViewById(id);
        }
        if (view == null) {
            throw new AssertionError("no view " + idName + " on " + activity.getClass().getSimpleName());
        }
        return view;
    }

    public static void click(Activity activity, String idName) {
        find(activity, idName).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into a text field, or turns a pager to that page. */
    public static void type(Activity activity, String idName, String text) {
        View view = find(activity, idName);
        if (view instanceof ViewPager) {
            ((ViewPager) view).setCurrentItem(Integer.parseInt(text));
        } else {
            ((EditText) view).setText(text);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts a person sees: every shown TextView of the screen and of a showing dialog. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
