/*
 * Stores a static application context, creates the alert observer and CallChanges object once per
 * process, and starts OverlayScreenManagementService at launch; other code reaches these through
 * the getters.
 */
package tts.hypernote.utilities;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import tts.hypernote.dataModels.CallChanges;
import tts.hypernote.services.OverlayScreenManagementService;

public class CustomApplication extends Application {

    /**
     * Null until onCreate has run.
     */
    static private Context context;
    private AlertOvserver alertOvserver;
    private CallChanges callChanges;

    @Override
    public void onCreate() {
        super.onCreate();
        CustomApplication.context = getApplicationContext();
        // Observer for alerts
        alertOvserver = new AlertOvserver();
        callChanges = new CallChanges();

        // setClass makes the intent explicit, so the action string only labels it.
        Intent i = new Intent("com.example.android.apis.BACKGROUND");
        i.setClass(getApplicationContext(), OverlayScreenManagementService.class);
        startService(i);

    }

    public static Context getAppContext() {
        return CustomApplication.context;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public AlertOvserver getObserver() {
        return alertOvserver;
    }

    public CallChanges getCallChangesObserver() {
        return callChanges;
    }

    @Override
    public void startActivity(Intent intent) {
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_VIEW)) {
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK;
            // setFlags replaces any flags the caller had set.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            OverlayScreenManagement.getInstance().minimizeFromOutside();
        }

        super.startActivity(intent);
    }
}
