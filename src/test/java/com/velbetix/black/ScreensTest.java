/*
 * Robolectric checks of the five styled home screens, their five pickers, the notepad, settings
 * and clock. STYLES and PICKERS are parallel lists. buttons, opened and assertClosingStopsUpdates
 * are also used by HomeTest. buttons walks the view tree depth first, and opened clicks each
 * button and reads the activity it started from the shadow. assertClosingStopsUpdates counts live
 * threads nested in the screen's class and checks a battery broadcast after destroy.
 */
package com.velbetix.black;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(org.robolectric.RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Order matters: PICKERS.get(i) is the picker opened by the third button of STYLES.get(i), and
     * button p+1 of picker p is its own style.
     */
    private static final List<Class<? extends Activity>> STYLES = Arrays.asList(zytActivity.class,
            zytjyzActivity.class, zytwActivity.class, zytoxActivity.class, zytwwActivity.class);
    private static final List<Class<? extends Activity>> PICKERS = Arrays.asList(yyActivity.class,
            yyjyzActivity.class, yywActivity.class, yyoxActivity.class, yywwActivity.class);

    /** The buttons of a screen, in layout order. */
    static List<Button> buttons(View v) {
        List<Button> found = new ArrayList<>();
        if (v instanceof Button) {
            found.add((Button) v);
        } else if (v instanceof ViewGroup) {
            // Recursing into each child in index order yields depth-first layout order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                found.addAll(buttons(((ViewGroup) v).getChildAt(i)));
            }
        }
        return found;
    }

    /** Clicks each button of the screen and returns the class that each one started, or null. */
    static List<Class<?>> opened(Activity a) {
        List<Class<?>> opened = new ArrayList<>();
        for (Button b : buttons(a.getWindow().getDecorView())) {
            b.performClick();
            // getNextStartedActivity consumes the intent, so each click's result is read right
            // after it. A button that starts nothing adds null, which keeps list positions equal
            // to button positions.
            Intent next = shadowOf(a).getNextStartedActivity();
            opened.add(next == null ? null : classOf(next));
        }
        return opened;
    }

    /**
     * Opens the screen and closes it again: its clock thread must end and its battery receiver
     * must stop writing to its views.
     */
    static void assertClosingStopsUpdates(Class<? extends Activity> screen) throws InterruptedException {
        // Counted before building, so threads left running by earlier instances of the same class
        // don't fail the check.
        long running = clocks(screen);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(screen).setup();
        TextView battery = c.get().findViewById(R.id.tv_ti);
        // Runs the full lifecycle to destroy, where the screen is expected to unregister its
        // receiver and interrupt its thread.
        c.pause().stop().destroy();
        // The broadcast goes to the application, not the activity. If the receiver were still
        // registered, idle would deliver it and battery would read 7%.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 7));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(screen + " battery", "7%", battery.getText().toString());
        // An interrupted thread may take a moment to leave sleep, so the count is polled for up to
        // two seconds before the final equality.
        for (int i = 0; i < 200 && clocks(screen) > running; i++) {
            Thread.sleep(10);
        }
        assertEquals(screen + " clock", running, clocks(screen));
    }

    private static long clocks(Class<?> screen) {
        // A clock thread is recognised as a live Thread whose class is nested directly in screen,
        // such as zytwwActivity.TimeThread.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getEnclosingClass() == screen).count();
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void eachHomeStyleOpensItsScreensAndPickerAndBackCloses() throws InterruptedException {
        for (int i = 0; i < STYLES.size(); i++) {
            Activity a = Robolectric.buildActivity(STYLES.get(i)).setup().get();
            // The second button in layout order is back: it finishes the screen and starts
            // nothing.
            Button back = buttons(a.getWindow().getDecorView()).get(1);
            back.performClick();
            assertTrue(STYLES.get(i) + " back", a.isFinishing());
            assertEquals(null, shadowOf(a).getNextStartedActivity());

            a = Robolectric.buildActivity(STYLES.get(i)).setup().get();
            // Expected layout order: clock, back (null), the matching picker, MainActivity,
            // newActivity and the notepad.
            assertEquals(Arrays.asList(clockActivity.class, null, PICKERS.get(i), MainActivity.class,
                    newActivity.class, NotepadActivity.class), opened(a));
            assertClosingStopsUpdates(STYLES.get(i));
        }
    }

    @Test
    public void eachPickerOpensTheChosenStyleAndToastsItsOwn() {
        for (int p = 0; p < PICKERS.size(); p++) {
            // targets has six entries, the picker's own style first and then the five styles, one
            // per button. Button p+1, the own style within the STYLES copy, must toast, start
            // nothing and stay open. Every other button, including button 0, which opens the same
            // style, starts its target and finishes the picker.
            List<Class<?>> targets = new ArrayList<>();
            targets.add(STYLES.get(p));
            targets.addAll(STYLES);
            for (int b = 0; b < targets.size(); b++) {
                Activity a = Robolectric.buildActivity(PICKERS.get(p)).setup().get();
                // Reset so that the toast checked below comes from this click.
                ShadowToast.reset();
                buttons(a.getWindow().getDecorView()).get(b).performClick();
                Intent next = shadowOf(a).getNextStartedActivity();
                String where = PICKERS.get(p).getSimpleName() + " button " + b;
                if (b == p + 1) {
                    assertEquals(where, "当前已是此风格~", ShadowToast.getTextOfLatestToast());
                    assertEquals(where, null, next);
                    assertFalse(where, a.isFinishing());
                } else {
                    assertEquals(where, targets.get(b), classOf(next));
                    assertTrue(where, a.isFinishing());
                }
            }
        }
    }

    @Test
    public void notepadKeepsItsTextAcrossClosingAndOpening() {
        ActivityController<NotepadActivity> first = Robolectric.buildActivity(NotepadActivity.class).setup();
        ((EditText) first.get().findViewById(R.id.note)).setText("买牛奶");
        // Destroying passes through onPause, which writes the text to the notepad preferences. The
        // second instance reads it back in onCreate.
        first.pause().stop().destroy();

        NotepadActivity second = Robolectric.buildActivity(NotepadActivity.class).setup().get();
        assertEquals("买牛奶", ((EditText) second.findViewById(R.id.note)).getText().toString());
    }

    @Test
    public void settingsButtonOpensTheStyledHome() {
        Activity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(Arrays.asList(zytActivity.class), opened(a));
    }

    @Test
    public void clockShowsTheTimeTicking() throws InterruptedException {
        Activity a = Robolectric.buildActivity(clockActivity.class).setup().get();
        TextView clock = a.findViewById(R.id.clock);
        // onResume posted the first tick, and idle runs it so the view has text.
        shadowOf(Looper.getMainLooper()).idle();
        String before = clock.getText().toString();
        assertTrue(before, before.matches("\\d\\d:\\d\\d:\\d\\d"));
        // The real sleep moves the wall clock by a second, and idleFor advances the looper clock
        // so the delayed repost runs. The formatted time then differs from before.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(before, clock.getText().toString());
    }
}
