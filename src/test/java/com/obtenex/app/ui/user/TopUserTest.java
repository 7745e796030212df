package com.obtenex.app.ui.user;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obtenex.app.R;
import com.obtenex.app.task.UserSigninTask;
import com.obtenex.app.util.LinkHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The user rankings: by points and by fans, with a follow button on each row. */
public class TopUserTest extends UserScreenTest {

    /** The row of the ranking shown now at position, once the list has it. */
    private static View row(final Activity screen, final int position) throws Exception {
        return await(() -> {
            ListView list = (ListView) screen.findViewById(R.id.list_view);
            return list != null && list.getChildCount() > position ? list.getChildAt(position) : null;
        });
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rankingsByPointsAndByFans() throws Exception {
        signUp("13200000002");
        signUp("13200000001");
        call(new UserSigninTask(activity)); // 5 points
        LinkHelper.showTopUser(activity);
        final Activity screen = start(next(activity));

        View first = row(screen, 0);
        assertEquals("user0001", text(first, R.id.tv_nickname));
        assertEquals(screen.getString(R.string.text_user_integral, "5"), text(first, R.id.tv_content));
        assertEquals(View.GONE, first.findViewById(R.id.iv_follow).getVisibility()); // no following oneself

        // following another from the ranking puts them first by fans
        int other = names(screen.findViewById(R.id.list_view)).indexOf("user0002");
        final View follow = row(screen, other).findViewById(R.id.iv_follow);
        follow.performClick();
        assertTrue(await(() -> follow.isSelected() ? true : null));
        screen.findViewById(R.id.tab_type_2).performClick();
        assertTrue(screen.findViewById(R.id.tab_type_2).isSelected());
        assertEquals("user0002", await(() -> {
            View top = row(screen, 0);
            return top.findViewById(R.id.iv_follow).isSelected() ? text(top, R.id.tv_nickname) : null;
        }));
    }
}
