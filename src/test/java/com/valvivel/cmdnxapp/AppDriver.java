package com.valvivel.cmdnxapp;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrovio.freesdk.activity.YLFlashScreenActivity;
import com.garrovio.freesdk.activity.YLYoukeLoginActivity;
import com.garrovio.freesdk.http.YLOkHttpHelper;
import com.garrovio.freesdk.port.FreePlatform;
import com.garrovio.freesdk.util.YLCPResourceUtil;
import com.squareup.okhttp.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.PayServer;
import standin.SdkServer;

/**
 * Does the host's part under Robolectric: starts the stand-in servers, points the SDK at them,
 * grants the runtime permission, and creates each activity and service the app starts.
 */
public class AppDriver {

    public interface Condition {
        boolean met(Activity top);
    }

    private static String sdkUrl;
    public static String payUrl;

    public final List<Activity> activities = new ArrayList<>();
    /** Intents for screens outside this app (permission prompts, installers, other apps). */
    public final List<Intent> outside = new ArrayList<>();
    public final List<ServiceController<? extends Service>> services = new ArrayList<>();

    public AppDriver() {
        settle();
        if (sdkUrl == null) {
            sdkUrl = SdkServer.start();
            try {
                payUrl = PayServer.start();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            com.fentenix.interfaces.network.HttpReqTask.PAY_URL = payUrl;
        }
        FreePlatform.getInstance().setUrl(sdkUrl);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** Lets the requests of an earlier test end and drops what they posted, so no test gets another's answers. */
    private static void settle() {
        try {
            YLOkHttpHelper helper = YLOkHttpHelper.getInstance();
            Field client = YLOkHttpHelper.class.getDeclaredField("mHttpClient");
            Field handler = YLOkHttpHelper.class.getDeclaredField("mHandler");
            client.setAccessible(true);
            handler.setAccessible(true);
            long end = System.currentTimeMillis() + 15000;
            while (((OkHttpClient) client.get(helper)).getDispatcher().getRunningCallCount() > 0
                    && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            ((Handler) handler.get(helper)).removeCallbacksAndMessages(null);
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Launches the launcher activity and runs until cls is on top. */
    public Activity launch(Class<? extends Activity> cls) {
        launch();
        return until(cls, 20000);
    }

    public void launch() {
        start(new Intent(RuntimeEnvironment.getApplication(), YLFlashScreenActivity.class));
    }

    /** Runs the launcher to the guest screen and waits for its new tourist account. */
    public Activity guest() {
        Activity guest = launch(YLYoukeLoginActivity.class);
        final TextView user = view(guest, "et_username");
        pumpUntil(new Condition() {
            @Override
            public boolean met(Activity top) {
                return user.getText().length() > 0;
            }
        }, 10000);
        return guest;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Activity activity, String name) {
        return (T) activity.findViewById(YLCPResourceUtil.getId(activity, name));
    }

    public Activity start(Intent intent) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null) {
            outside.add(intent);
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            activities.add(controller.get());
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The newest activity that is not finishing. */
    public Activity top() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return null;
    }

    public Activity until(final Class<? extends Activity> cls, long timeoutMs) {
        return pumpUntil(new Condition() {
            @Override
            public boolean met(Activity top) {
                return top != null && top.getClass() == cls;
            }
        }, timeoutMs);
    }

    /** Runs the main looper (and the activities and services it starts) until the condition holds. */
    public Activity pumpUntil(Condition condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            followStarts();
            if (condition.met(top())) {
                return top();
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; screen is:\n" + describe(top()));
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main looper for about ms of real time. */
    public void pump(long ms) {
        final long end = System.currentTimeMillis() + ms;
        pumpUntil(new Condition() {
            @Override
            public boolean met(Activity top) {
                return System.currentTimeMillis() >= end;
            }
        }, ms + 1000);
    }

    private void followStarts() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = app.getNextStartedActivity()) != null) {
            start(intent);
        }
        while ((intent = app.getNextStartedService()) != null) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                services.add(Robolectric.buildService(cls, intent).create().startCommand(0, services.size() + 1));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        while ((intent = app.getNextStoppedService()) != null) {
            for (ServiceController<? extends Service> service : new ArrayList<>(services)) {
                if (service.get().getClass().getName().equals(intent.getComponent().getClassName())) {
                    service.destroy();
                    services.remove(service);
                }
            }
        }
    }

    /** The screen as a person sees it: the activity and its visible texts and buttons. */
    public static String describe(Activity activity) {
        if (activity == null) {
            return "(no activity)";
        }
        StringBuilder sb = new StringBuilder(activity.getClass().getName()).append('\n');
        describe(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void describe(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
            String text = tv.getText().length() > 0 ? tv.getText().toString() : "(hint: " + tv.getHint() + ")";
            sb.append("  ").append(view.getClass().getSimpleName()).append(' ').append(id).append(": ").append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), sb);
            }
        }
    }
}
