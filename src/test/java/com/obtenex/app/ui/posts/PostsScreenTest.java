package com.obtenex.app.ui.posts;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.obtenex.app.R;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.task.AddTopicTask;
import com.obtenex.app.ui.ScreenTest;

import org.junit.After;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the posts' screen tests: finding what a screen shows and using its menus.
 */
public abstract class PostsScreenTest extends ScreenTest {

    /** The screen that the last LinkHelper/UIHelper call from {@code from} started. */
    protected static FragmentActivity open(Activity from) throws Exception {
        return (FragmentActivity) start(next(from));
    }

    /** All adapter views under root, in tree order. */
    protected static List<AdapterView<?>> lists(View root) {
        List<AdapterView<?>> out = new ArrayList<>();
        if (root instanceof AdapterView) out.add((AdapterView<?>) root);
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) out.addAll(lists(g.getChildAt(i)));
        }
        return out;
    }

    /** The list under root showing an item that holds text, that item's position and the item; else null. */
    private static Object[] at(View root, String text) {
        for (AdapterView<?> l : lists(root)) {
            Adapter a = l.getAdapter();
            for (int i = 0; a != null && i < a.getCount(); i++) {
                Object o = a.getItem(i);
                if (o != null && text(o).contains(text)) return new Object[]{l, i, o};
            }
        }
        return null;
    }

    /** The item of a list under root that holds text (its content, name, title...), else null. */
    @SuppressWarnings("unchecked")
    protected static <T> T item(View root, String text) {
        Object[] at = at(root, text);
        return at == null ? null : (T) at[2];
    }

    /** Like item, with the list and the position: {list, position, item}. */
    protected static Object[] find(View root, String text) {
        Object[] at = at(root, text);
        if (at == null) throw new AssertionError("no list item " + text);
        return at;
    }

    /** Clicks the list item holding text, as a tap does. */
    protected static void click(View root, String text) {
        Object[] at = find(root, text);
        AdapterView<?> l = (AdapterView<?>) at[0];
        l.performItemClick(null, (Integer) at[1], 0);
    }

    /** The row the list under root shows for the item holding text. */
    protected static View row(View root, String text) {
        Object[] at = find(root, text);
        AdapterView<?> l = (AdapterView<?>) at[0];
        return l.getAdapter().getView((Integer) at[1], null, l);
    }

    /** Taps the view showing text (the nearest clickable view around it), as a tap does. */
    protected static void tap(View root, String text) {
        View v = textView(root, text);
        if (v == null) throw new AssertionError("no view shows " + text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** The text view under root whose text holds text, else null. */
    protected static TextView textView(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = textView(g.getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** What a list item shows: its content, name, title, nickname or area name, else its string. */
    private static String text(Object o) {
        for (String getter : new String[]{"getContent", "getName", "getTitle", "getNickname", "getArea_name"}) {
            try {
                Object v = o.getClass().getMethod(getter).invoke(o);
                if (v != null) return String.valueOf(v);
            } catch (ReflectiveOperationException e) {
                // next getter
            }
        }
        return String.valueOf(o);
    }

    /** Publishes a topic of the group "Chat" through the app's own task; answers its id. */
    protected String topic(String content) {
        Topic t = ok(new AddTopicTask(activity, R.string.text_publish_loading, "1", content, ""));
        return t.getId();
    }

    /** Publishes a trade of the category Coins - Ancient coins through the app's own task; answers it. */
    protected Topic trade(String content, String price) throws Exception {
        AddTopicTask t = new AddTopicTask(activity, R.string.text_publish_loading, "", content, upload());
        t.setType(5);
        t.setTrade_price(price);
        t.setPid("1");
        t.setCid("11");
        return ok(t);
    }

    /** Clicks the item of the popup menu shown last that has the title. */
    protected static void menu(String title) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            if (title.contentEquals(item.getTitle())) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** The titles of the popup menu shown last. */
    protected static String menuTitles() {
        Menu m = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m.size(); i++) sb.append(m.getItem(i).getTitle()).append(';');
        return sb.toString();
    }

    /** Lets the lists' last loads end while the server still runs, so they don't fail into the next test. */
    @After
    public void letTasksEnd() throws Exception {
        settle();
    }

    /** Lets the main thread and the tasks' threads run for a while. */
    protected static void settle() throws Exception {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /** Waits until a text view under root (root itself included) shows exactly text. */
    protected static TextView awaitText(final View root, final String text) throws Exception {
        return await(() -> {
            TextView t = textView(root, text);
            return t != null && t.getText().toString().equals(text) ? t : null;
        });
    }

    /** Waits until a list under root shows an item holding text. */
    protected static <T> T awaitItem(final View root, final String text) throws Exception {
        return await(() -> PostsScreenTest.<T>item(root, text));
    }
}
