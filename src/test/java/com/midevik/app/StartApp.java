package com.midevik.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.midevik.app.utils.U;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its users would (README): the API server stand-in, then the manifest's launcher. Prints
 * the visible texts and writes a screenshot after each step. Not a test of the suite: run it with
 * mvn test -Dtest=StartApp [-Daccount=13812345678] [-Dsteps=id,id=text,...] [-Dscreenshot=start.png].
 * A step "id" clicks the view of that id name, "id=text" types the text ("@code" types the last SMS code
 * that the server logged for the number typed before).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestSupport {
    private final Deque<Activity> screens = new ArrayDeque<>();
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    private String lastNumber;

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String account = System.getProperty("account");
        if (account != null && !account.isEmpty()) {
            screens.push(Robolectric.buildActivity(com.midevik.app.activity.LoginActivity.class).setup().get());
            run("input_mobile=" + account + ",tv_get_code_btn,et_input_code=@code,tv_login_btn", false);
            U.savePreferences("FirstIn", false);
            screens.clear();
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        screens.push(Robolectric.buildActivity(launcher, launch).setup().get());
        follow();
        show("start");
        run(System.getProperty("steps", ""), true);
    }

    private void run(String steps, boolean print) throws Exception {
        for (String step : steps.split(",")) {
            if (step.trim().isEmpty()) {
                continue;
            }
            String[] parts = step.trim().split("=", 2);
            if (parts.length == 2) {
                String text = parts[1].equals("@code") ? AppTestSupport.lastCode(lastNumber) : parts[1];
                lastNumber = parts[1];
                AppTestSupport.type(screens.peek(), parts[0], text);
            } else {
                AppTestSupport.click(screens.peek(), parts[0]);
            }
            follow();
            if (print) {
                show(step.trim());
            }
        }
    }

    /**
     * Lets answers arrive, starts what the screen asked for and goes back from finished screens, handing each
     * one's result to the screen below where that one opened it for a result, as the system does.
     */
    private void follow() throws Exception {
        AppTestSupport.settle(1500);
        Activity next;
        while ((next = AppTestSupport.followStarted(screens.peek())) != null) {
            requestCodes.put(next, shadowOf(screens.peek()).getNextStartedActivityForResult().requestCode);
            screens.push(next);
            AppTestSupport.settle(1000);
        }
        while (screens.size() > 1 && screens.peek().isFinishing()) {
            Activity finished = screens.pop();
            if (requestCodes.remove(finished) >= 0) {
                ShadowActivity result = shadowOf(finished);
                shadowOf(screens.peek()).receiveResult(finished.getIntent(), result.getResultCode(), result.getResultIntent());
            }
        }
    }

    private void show(String step) throws Exception {
        Activity activity = screens.peek();
        System.out.println("== after " + step + ": " + activity.getClass().getSimpleName()
                + (activity.isFinishing() ? " (finished)" : ""));
        for (String text : AppTestSupport.visibleTexts(activity)) {
            System.out.println("  " + text);
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String file = System.getProperty("screenshot", "start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  (screenshot: " + file + ")");
    }
}
