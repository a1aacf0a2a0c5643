package ir.renmeto.nahjfesah;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the app as a launcher does, with a language already chosen, and follows its intents. */
class Host {

	static final Map<Activity, ActivityController<? extends Activity>> started = new HashMap<>();

	static SharedPreferences pref() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	static CopyOfMain menu(String lang, boolean farsi) {
		pref().edit().putBoolean("first_use", true).putString("def_lang", lang).putBoolean("farsi", farsi).commit();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return (CopyOfMain) follow(splash);
	}

	/** Starts the activity that the given one started last, as the system would. */
	static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		ActivityController<? extends Activity> c = Robolectric.buildActivity(classOf(next), next).setup();
		started.put(c.get(), c);
		ShadowLooper.idleMainLooper();
		return c.get();
	}

	@SuppressWarnings("unchecked")
	static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Brings a started activity back to the front, as when the one above it is left. */
	static void resume(Activity a) {
		started.get(a).pause().resume();
	}

	static Activity click(Activity a, int id) {
		a.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
		return follow(a);
	}
}
