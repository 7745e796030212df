package com.obtenex.app.ui.posts;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obtenex.app.R;
import com.obtenex.app.task.AddBeautyTask;
import com.obtenex.app.util.LinkHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Photo posts: publish one, like it and comment on it. */
public class BeautyScreensTest extends PostsScreenTest {

    @Test
    public void publishedPhotoIsShownLikedAndCommented() throws Exception {
        signUp("13900000041");
        LinkHelper.showBeautyListTask(activity, "");
        final FragmentActivity list = open(activity);
        list.findViewById(R.id.iv_publish).performClick();
        list.getSupportFragmentManager().executePendingTransactions();
        Fragment form = list.getSupportFragmentManager().findFragmentByTag("add_beauty_dialog");
        ((EditText) form.getView().findViewById(R.id.et_content)).setText("My stamp album");
        addPhoto(list, form);
        form.getView().findViewById(R.id.btn_right).performClick();
        final View root = list.getWindow().getDecorView();
        assertNotNull(await(() -> textView(root, "My stamp album")));

        tap(root, "My stamp album");
        final FragmentActivity detail = open(list);
        final View like = detail.findViewById(R.id.iv_like);
        await(() -> textView(detail.getWindow().getDecorView(), "My stamp album"));
        like.performClick();
        assertNotNull(await(() -> like.isSelected() ? like : null));
        ((EditText) detail.findViewById(R.id.et_comment)).setText("Lovely");
        detail.findViewById(R.id.btn_comment_send).performClick();
        assertNotNull(awaitItem(detail.findViewById(R.id.listview), "Lovely"));
        assertEquals("1 comments", ((TextView) detail.findViewById(R.id.tv_comment_num)).getText().toString());
    }

    @Test
    public void showPostsPageListsThePosts() throws Exception {
        signUp("13900000042");
        ok(new AddBeautyTask(activity, "1", "My coin tray", upload()));
        LinkHelper.showBeauty(activity, "");
        final View root = open(activity).getWindow().getDecorView();
        assertNotNull(await(() -> textView(root, "My coin tray")));
    }
}
