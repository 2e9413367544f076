/*
 * Stands in for the phone. Runs the app under Robolectric: launches the manifest's launcher activity,
 * starts the activities the app starts (results go back to the caller when one finishes), answers
 * permission requests when told, lets the main looper run between actions, and reads the user's
 * actions from standard input, one a line (see README.md):
 *   screen | tap <id> [n] | tap "<text>" | tapitem <listId> <position> [<childId>] | type <id> <text>
 *   drag <id> <dx> <dy> | back | allow | deny | wait <seconds> | restart | shot <file.png> | drop | quit
 * Each action also lets 0.6 s pass on the app's clock (a user's pace; animations settle).
 */
package com.mirelio.mppt;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp") // a common phone's screen
public class AppMain {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<Activity, int[]> resultTo = new HashMap<>(); // started activity -> {caller index, request code}
    private final Set<Activity> stopped = new HashSet<>();
    private ShadowActivity.PermissionsRequest answered;
    private int toastsSeen;

    public static void main(String[] args) {
        Result r = new JUnitCore().run(AppMain.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.out.flush();
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        launch();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                if (!command(line)) break;
            } catch (Throwable e) {
                System.out.println("error: " + e);
                e.printStackTrace();
            }
            System.out.flush();
        }
    }

    private boolean command(String line) throws Exception {
        List<String> w = new ArrayList<>();
        Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
        while (m.find()) w.add(m.group(1) != null ? m.group(1) : m.group(2));
        String rest = line.substring(w.get(0).length()).trim();
        switch (w.get(0)) {
            case "screen": screen(); return true;
            case "tap":
                click(rest.startsWith("\"") ? byText(w.get(1)) : byId(w.get(1), w.size() > 2 ? Integer.parseInt(w.get(2)) : 1));
                break;
            case "tapitem": tapItem(w); break;
            case "type": {
                String text = rest.substring(w.get(1).length()).trim();
                ((EditText) byId(w.get(1), 1)).setText(text.startsWith("\"") ? w.get(2) : text);
                break;
            }
            case "drag": drag(byId(w.get(1), 1), Float.parseFloat(w.get(2)), Float.parseFloat(w.get(3))); break;
            case "back": back(); break;
            case "allow": case "deny": answer(w.get(0).equals("allow")); break;
            case "wait": {
                long ms = (long) (Double.parseDouble(w.get(1)) * 1000), end = System.currentTimeMillis() + ms;
                settle(ms);
                Thread.sleep(Math.max(0, end - System.currentTimeMillis()));
                return true;
            }
            case "restart": close(); launch(); return true;
            case "shot": shot(w.get(1)); return true;
            case "drop": device.Controllers.drop(); break;
            case "quit": close(); return false;
            default: System.out.println("unknown command: " + w.get(0)); return true;
        }
        settle(600);
        return true;
    }

    // ---- activities -------------------------------------------------------------------------

    private void launch() {
        Application app = RuntimeEnvironment.getApplication();
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1, -1);
        settle(0);
    }

    private void start(Intent intent, int requestCode, int caller) {
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) return; // see allow/deny
        if (intent.getComponent() == null) {
            System.out.println("(the phone would open: " + intent + ")");
            return;
        }
        ActivityController<? extends Activity> prev = top();
        if (prev != null && !stopped.contains(prev.get())) prev.pause();
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        stack.add(c);
        if (requestCode >= 0) resultTo.put(c.get(), new int[]{caller, requestCode});
        c.setup();
        if (prev != null && !stopped.contains(prev.get())) {
            prev.stop();
            stopped.add(prev.get());
        }
        System.out.println("activity: " + cls.getSimpleName());
    }

    /** Starts what the app started and ends what it finished; true when anything changed. */
    private boolean activities() {
        boolean changed = false;
        ShadowActivity.IntentForResult next;
        // Unlike Android, which starts a requested activity itself, Robolectric only records each
        // startActivityForResult call on the caller's shadow. This loop pops those records one at
        // a time and builds each activity here, with the current top as the caller. Plain
        // startActivity calls are also recorded there, with a request code of -1, so start()
        // stores no result route for them.
        while (top() != null && (next = shadowOf(top().get()).getNextStartedActivityForResult()) != null) {
            start(next.intent, next.requestCode, stack.size() - 1);
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            Activity a = c.get();
            if (!a.isFinishing()) continue;
            boolean wasTop = i == stack.size() - 1;
            // Android destroys a finishing activity some time after finish() returns. Here it is
            // paused, stopped and destroyed on the next settle pass, before the activity under it
            // restarts.
            stack.remove(i);
            if (!stopped.remove(a)) c.pause().stop();
            c.destroy();
            int[] to = resultTo.remove(a);
            if (wasTop && top() != null) {
                ActivityController<? extends Activity> t = top();
                t.restart();
                if (to != null && to[0] == stack.size() - 1) {
                    shadowOf(t.get()).callOnActivityResult(to[1], shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                }
                t.resume();
                stopped.remove(t.get());
            }
            if (wasTop) System.out.println(top() == null ? "app closed" : "activity: " + top().get().getClass().getSimpleName());
            changed = true;
        }
        return changed;
    }

    private ActivityController<? extends Activity> top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private void close() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) d.dismiss();
        while (top() != null) {
            ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
            if (!stopped.remove(c.get())) c.pause().stop();
            c.destroy();
        }
        resultTo.clear();
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the main looper, letting ms pass on its clock: 16 ms frames for the first second, then 100 ms steps. */
    private void settle(long ms) {
        for (long t = 0, step; ; t += step) {
            for (int i = 0; i < 50; i++) {
                shadowOf(getMainLooper()).idle();
                autoAnswer();
                if (!activities()) break;
            }
            frame();
            if (t >= ms) return;
            step = Math.min(t < 1000 ? 16 : 100, ms - t);
            // Only the looper's clock moves here; real time passes only through the sleep in
            // "wait". For example, settle(600) runs 38 frames of 16 ms and one last step of 8 ms.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(step));
        }
    }

    /** What drawing a frame does for scrolling views (ViewPager, DrawerLayout): nothing draws here. */
    private void frame() {
        if (top() != null) for (View v : tree(top().get().getWindow().getDecorView(), false)) v.computeScroll();
        if (dialog() != null) for (View v : tree(dialog().getWindow().getDecorView(), false)) v.computeScroll();
    }

    // ---- permissions ------------------------------------------------------------------------

    private ShadowActivity.PermissionsRequest pending() {
        if (top() == null) return null;
        ShadowActivity.PermissionsRequest r = shadowOf(top().get()).getLastRequestedPermission();
        return r == answered ? null : r;
    }

    /** The phone asks nothing for permissions already granted. */
    private void autoAnswer() {
        ShadowActivity.PermissionsRequest r = pending();
        if (r == null) return;
        for (String p : r.requestedPermissions) {
            if (top().get().checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) return;
        }
        answer(true);
    }

    /**
     * Unlike Android, no system dialog appears and no request is queued per activity. Only the
     * last request of the top activity counts, and it is answered once; remembering it in answered
     * makes pending() return null until the app asks again. Every permission in the request gets
     * the same grant or denial, and the result goes straight to the activity's
     * onRequestPermissionsResult.
     */
    private void answer(boolean allow) {
        ShadowActivity.PermissionsRequest r = pending();
        if (r == null) {
            System.out.println("no permission request");
            return;
        }
        answered = r;
        int[] results = new int[r.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions);
        else shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(r.requestedPermissions);
        top().get().onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
    }

    // ---- the top window ---------------------------------------------------------------------

    private Dialog dialog() {
        List<Dialog> ds = ShadowDialog.getShownDialogs();
        for (int i = ds.size() - 1; i >= 0; i--) if (ds.get(i).isShowing()) return ds.get(i);
        return null;
    }

    private View window() {
        Dialog d = dialog();
        if (d != null) return d.getWindow().getDecorView();
        if (top() == null) throw new IllegalStateException("the app is closed");
        return top().get().getWindow().getDecorView();
    }

    private static boolean shown(View v) {
        return v.isShown() && v.getGlobalVisibleRect(new Rect());
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The view and its descendants, depth first; with shownOnly, only those on screen. */
    private static List<View> tree(View v, boolean shownOnly) {
        List<View> out = new ArrayList<>();
        if (shownOnly && !shown(v)) return out;
        out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(tree(((ViewGroup) v).getChildAt(i), shownOnly));
        }
        return out;
    }

    private View byId(String id, int n) {
        for (View v : tree(window(), true)) if (id.equals(idName(v)) && --n == 0) return v;
        throw new IllegalArgumentException("no visible view #" + id);
    }

    private View byText(String text) {
        for (View v : tree(window(), true)) {
            if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) return v;
        }
        throw new IllegalArgumentException("no visible view showing \"" + text + "\"");
    }

    private void click(View v) {
        if (v.getParent() instanceof AbsListView) { // a row of a list dialog: the list reports the item click
            AbsListView list = (AbsListView) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
            return;
        }
        View c = v;
        while (!c.isClickable() && c.getParent() instanceof View) c = (View) c.getParent();
        if (c.isClickable()) c.performClick();
        else drag(v, 0, 0); // nothing there takes a click: a touch on the view (a chart's point)
    }

    private void tapItem(List<String> w) {
        RecyclerView list = (RecyclerView) byId(w.get(1), 1);
        int position = Integer.parseInt(w.get(2));
        list.scrollToPosition(position);
        settle(200);
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        if (h == null) throw new IllegalArgumentException("no row " + position + " in #" + w.get(1));
        h.itemView.requestRectangleOnScreen(new Rect(0, 0, h.itemView.getWidth(), h.itemView.getHeight()), true);
        settle(200);
        if (w.size() < 4) {
            click(h.itemView);
            return;
        }
        for (View v : tree(h.itemView, true)) {
            if (w.get(3).equals(idName(v))) {
                click(v);
                return;
            }
        }
        throw new IllegalArgumentException("no visible #" + w.get(3) + " in row " + position);
    }

    private void drag(View v, float dx, float dy) {
        View root = v.getRootView();
        Rect r = new Rect(); // the centre of the part on screen
        v.getGlobalVisibleRect(r);
        float x = r.exactCenterX(), y = r.exactCenterY();
        long down = SystemClock.uptimeMillis();
        touch(root, down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            frame();
            touch(root, down, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10);
        }
        touch(root, down, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    private static void touch(View root, long down, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        root.dispatchTouchEvent(e);
        e.recycle();
    }

    private void back() {
        Dialog d = dialog();
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent e = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (d != null) d.dispatchKeyEvent(e);
            else if (top() != null) top().get().dispatchKeyEvent(e);
        }
    }

    // ---- output -----------------------------------------------------------------------------

    private void screen() {
        StringBuilder sb = new StringBuilder();
        Dialog d = dialog();
        sb.append(d != null ? "dialog " + name(d.getClass()) + " over " : "")
          .append(top() == null ? "(app closed)" : top().get().getClass().getSimpleName()).append('\n');
        if (top() != null || d != null) print(window(), "  ", sb);
        ShadowActivity.PermissionsRequest r = pending();
        if (r != null) sb.append("permission request: ").append(String.join(", ", r.requestedPermissions)).append(" (allow/deny)\n");
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) sb.append("toast: ").append(toastText(toasts.get(toastsSeen))).append('\n');
        System.out.print(sb);
    }

    private static void print(View v, String indent, StringBuilder sb) {
        if (!shown(v) && !(v instanceof WebView && v.isShown())) return;
        sb.append(indent).append(name(v.getClass()));
        String id = idName(v);
        if (id != null) sb.append(" #").append(id);
        if (v instanceof WebView) sb.append(" \"").append(page((WebView) v)).append('"');
        else if (!(v instanceof TextView) && v.getContentDescription() != null) sb.append(" \"").append(v.getContentDescription()).append('"');
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (t.getText().length() > 0) sb.append(" \"").append(t.getText().toString().replace("\n", "\\n")).append('"');
            else if (t.getHint() != null) sb.append(" hint \"").append(t.getHint()).append('"');
        }
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) { // which picture: a switch's state
            int res = shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
            if (res > 0) sb.append(" <").append(v.getResources().getResourceEntryName(res)).append('>');
        }
        if (v instanceof Checkable) sb.append(((Checkable) v).isChecked() ? " [x]" : " [ ]");
        if (v instanceof ProgressBar && !((ProgressBar) v).isIndeterminate()) {
            sb.append(' ').append(((ProgressBar) v).getProgress()).append('/').append(((ProgressBar) v).getMax());
        }
        if (!v.isEnabled()) sb.append(" (disabled)");
        sb.append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ", sb);
        }
    }

    /** Nothing renders a web page here: the text of the app's asset page the view loaded. */
    private static String page(WebView v) {
        String url = shadowOf(v).getLastLoadedUrl(), asset = "file:///android_asset/";
        if (url == null || !url.startsWith(asset)) return url;
        try (java.io.InputStream in = v.getContext().getAssets().open(url.substring(asset.length()))) {
            String html = new String(in.readAllBytes(), "UTF-8");
            return html.replaceAll("(?s)<head>.*</head>|<[^>]*>", " ").replaceAll("\\s+", " ").trim();
        } catch (java.io.IOException e) {
            return url;
        }
    }

    private static String name(Class<?> c) {
        while (c.getSimpleName().isEmpty()) c = c.getSuperclass();
        return c.getSimpleName();
    }

    private static String toastText(Toast t) {
        String text = ReflectionHelpers.getField(Shadow.extract(t), "text");
        if (text != null || t.getView() == null) return text;
        StringBuilder sb = new StringBuilder();
        for (View v : tree(t.getView(), false)) if (v instanceof TextView) sb.append(sb.length() > 0 ? " " : "").append(((TextView) v).getText());
        return sb.toString();
    }

    private void shot(String file) throws Exception {
        View root = window();
        for (View v : tree(root, false)) v.jumpDrawablesToCurrentState(); // check marks as they are now
        Bitmap bm = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bm));
        try (OutputStream o = new FileOutputStream(file)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("wrote " + file + " " + bm.getWidth() + "x" + bm.getHeight());
    }
}
