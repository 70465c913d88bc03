/*
 * Launches the app as the launcher does and follows it screen by screen. launch() builds each
 * activity from the intent the previous one started, and settle() runs the looper until a new
 * screen is started or 1.5 s pass. For each screen it prints the visible texts, list sizes and
 * hotspot names. Intents without a component, such as permission requests, are gathered in asks
 * and printed with their screen. The test runs two launches in one app state, so the second sees
 * what the first stored.
 */
package com.garvitec.android.camera45;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvitec.android.camera45.activity.FristLoginActivity;
import com.garvitec.android.camera45.activity.HomeActivity;
import com.garvitec.android.camera45.activity.SplashActivity;
import com.garvitec.android.camera45.model.HomeStageModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the app from the manifest's launcher, as Android would, follows every screen it starts and
 * prints each one with the texts it shows. Against -Dcamera45.server, or an in-process stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTour {

    /**
     * Starts a server on a free port only when camera45.server is unset or empty. The server stays
     * up, and later calls reuse it.
     */
    static void server() throws Exception {
        if (System.getProperty("camera45.server", "").isEmpty()) {
            System.setProperty("camera45.server", "http://127.0.0.1:" + server.BackendServer.start(0).getPort());
        }
    }

    static final List<String> asks = new ArrayList<>();

    /** Runs the main looper until the screen starts another one (returned) or goes quiet. */
    static Intent settle(Activity activity, long millis) throws InterruptedException {
        // The loop body runs at least once. An intent with no component is consumed and recorded,
        // and waiting goes on until the deadline.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) return next;
            if (next != null) asks.add(next.getAction());
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** One launch: the screens in the order they were shown. */
    static List<Activity> launch() throws Exception {
        server();
        List<Activity> screens = new ArrayList<>();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        while (intent != null) {
            // The next screen is built with the intent itself, so its extras reach the new
            // activity.
            Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            screens.add(a);
            intent = settle(a, 1500);
            List<String> texts = new ArrayList<>();
            texts(a.getWindow().getDecorView(), texts);
            System.out.println("screen " + a.getClass().getSimpleName() + " " + texts + (asks.isEmpty() ? "" : " asks " + asks));
            asks.clear();
        }
        return screens;
    }

    static void texts(View v, List<String> out) {
        // An invisible view is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof RecyclerView) out.add("[list of " + ((RecyclerView) v).getAdapter().getItemCount() + " sections]");
        if (v.getTag() instanceof HomeStageModel.SectionData.HotspotData) out.add("hotspot " + ((HomeStageModel.SectionData.HotspotData) v.getTag()).getName());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void firstRunThenLaterRun() throws Exception {
        System.out.println("-- first run");
        List<Activity> first = launch();
        // The first run passes through FristLoginActivity. The later run, in the same app state,
        // goes from the splash straight to home.
        assertEquals(Arrays.asList(SplashActivity.class, FristLoginActivity.class, HomeActivity.class), classes(first));
        RecyclerView sections = (RecyclerView) first.get(2).findViewById(R.id.homeRecyclerView);
        // The section count shown must equal the length of the section array that
        // home_stage.json.php returns from the same server.
        String stage = new java.util.Scanner(new java.net.URL(System.getProperty("camera45.server")
                + "/rest_v16/home_stage.json.php").openStream(), "UTF-8").useDelimiter("\\A").next();
        assertEquals(new org.json.JSONObject(stage).getJSONArray("section").length(), sections.getAdapter().getItemCount());
        System.out.println("-- later run");
        assertEquals(Arrays.asList(SplashActivity.class, HomeActivity.class), classes(launch()));
    }

    static List<Class<?>> classes(List<Activity> screens) {
        List<Class<?>> l = new ArrayList<>();
        for (Activity a : screens) l.add(a.getClass());
        return l;
    }
}
