package com.fenbetec.throughtrain;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbetec.throughtrain.language.Language;
import com.fenbetec.throughtrain.provider.JsonData;
import com.fenbetec.throughtrain.provider.SharePreference;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import stubserver.StubServer;

/**
 * Starts the app as its host does, against the stand-in server serving a copy of
 * stubs/server/data, with the app's server settings pointing at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Built once per run, and before SERVER, since startServer reads DATA. serve() edits only this
     * copy, never stubs/server/data.
     */
    protected static final File DATA = copyData();
    protected static final StubServer SERVER = startServer();

    /**
     * The original bytes of each file this test changed, written back after it.
     */
    private final Map<String, byte[]> changedData = new HashMap<String, byte[]>();
    private final AtomicInteger backgroundTasks = new AtomicInteger();
    /**
     * A single thread, so tasks run in the order they were submitted.
     */
    private final ExecutorService background = Executors.newSingleThreadExecutor();

    @Before
    public void forgetLastRun() {
        // AsyncTasks run one after another, as on a device, and are counted so that no result
        // arrives after its test.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            // Counted before queueing, so a wait never sees 0 between submission and start.
            backgroundTasks.incrementAndGet();
            background.execute(() -> {
                try {
                    task.run();
                } finally {
                    // In finally, so a task that throws still lets finishBackgroundWork end.
                    backgroundTasks.decrementAndGet();
                }
            });
        });
        // These statics outlive a test in the same process. Clearing them makes each test load its
        // data afresh.
        JsonData.json_arr_main = null;
        JsonData.json_arr_banner = null;
        JsonData.json_arr_text = null;
        JsonData.json_arr_main_controller = null;
        JsonData.json_obj_specialcase = null;
        JsonData.json_obj_version = null;
        JsonData.banner_obj = new ArrayList<HashMap<String, String>>();
        Language.current_lang = 0;
    }

    @After
    public void finishBackgroundWork() throws IOException {
        // Waits before restoring the data, so a late request still gets this test's served text.
        // It fails after 20 seconds.
        waitFor("background tasks", () -> backgroundTasks.get() == 0);
        // Each test gets a new instance and its own executor, so shutting this one down leaves the
        // next test unaffected.
        background.shutdown();
        for (Map.Entry<String, byte[]> changed : changedData.entrySet()) {
            Files.write(new File(DATA, changed.getKey()).toPath(), changed.getValue());
        }
    }

    /** Makes the stand-in server answer this path with the given text for this test. */
    protected void serve(String path, String text) throws IOException {
        Path file = new File(DATA, path).toPath();
        // Only the first original is kept, so serving a path twice still restores the file as it
        // was before the test.
        if (!changedData.containsKey(path)) {
            // The file must already exist, or readAllBytes throws NoSuchFileException.
            changedData.put(path, Files.readAllBytes(file));
        }
        Files.write(file, text.getBytes(StandardCharsets.UTF_8));
    }

    /** Opens the launcher activity; with the terms accepted before, no terms dialog shows. */
    protected ActivityController<NavigationActivity> startApp(boolean termsAccepted) {
        return startApp(termsAccepted, new Intent(RuntimeEnvironment.getApplication(), NavigationActivity.class));
    }

    protected ActivityController<NavigationActivity> startApp(boolean termsAccepted, Intent intent) {
        if (termsAccepted) {
            // Written before the activity is built, so its onCreate already sees it.
            SharePreference.getSharePreferenceEditor(RuntimeEnvironment.getApplication())
                    .putInt("isShowTnC", 1).commit();
        }
        ActivityController<NavigationActivity> controller = Robolectric.buildActivity(NavigationActivity.class, intent);
        controller.setup();
        return controller;
    }

    /** The shown dialog with this title; fails when none shows. */
    protected static AlertDialog dialogTitled(String title) {
        // Runs pending messages first, so a dialog that is posted but not yet shown counts.
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                return (AlertDialog) dialog;
            }
        }
        fail("no dialog titled " + title);
        // Never reached, since fail throws; the compiler still needs a return.
        return null;
    }

    /** Taps a view and lets the tap run. */
    protected static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the Schedule & Fare line menu from its first entry, lets it slide, then picks the entry. */
    protected static void pickLine(Activity activity, int entry) {
        tap(activity.findViewById(R.id.textView_00));
        // idleFor advances the looper clock 600 ms, letting the menu slide finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        tap(activity.findViewById(entry));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Rebuilds a fragment as the system does after a restart, from its class and arguments, and shows it. */
    protected static View rebuilt(FragmentActivity activity, Fragment fragment) {
        // Only the class and the arguments carry over, so anything kept in fields is lost, as
        // after a restart.
        Fragment again = Fragment.instantiate(activity, fragment.getClass().getName(), fragment.getArguments());
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content, again).commit();
        // Runs the commit now, so getView is not null.
        activity.getSupportFragmentManager().executePendingTransactions();
        return again.getView();
    }

    /** Clicks a dialog button and lets the click run. */
    protected static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Runs what background work posted before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // Gives the background thread time between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The texts shown under a view, one a line, in layout order. */
    protected static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            // Buttons are TextViews too. An empty text still adds a blank line.
            texts.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    /** The first view of this type under a view, in layout order, or null. */
    protected static <T extends View> T first(View view, Class<T> type) {
        // The view itself is checked before its children, depth first.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static File copyData() {
        try {
            Path from = new File("stubs/server/data").toPath();
            Path to = Files.createTempDirectory("stub-data");
            try (Stream<Path> files = Files.walk(from)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    // The root relativizes to an empty path and so maps to the new directory
                    // itself.
                    Path target = to.resolve(from.relativize(file).toString());
                    if (Files.isDirectory(file)) {
                        Files.createDirectories(target);
                    } else {
                        Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
            return to.toFile();
        } catch (IOException e) {
            // A static initializer cannot throw a checked exception, so a failure here stops the
            // class from loading.
            throw new IllegalStateException(e);
        }
    }

    private static StubServer startServer() {
        try {
            StubServer server = new StubServer(DATA, 0);
            server.start();
            server.applySettings();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
