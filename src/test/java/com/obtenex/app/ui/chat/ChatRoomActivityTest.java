/*
 * Drives the chat screens through LinkHelper and UIHelper with users built locally. It covers
 * messaging, conversation lists, blacklisting, logout, photo messages and order cards. setUp gives
 * each test the application and a plain activity from which LinkHelper starts chats. startedChat
 * turns the intent recorded there into a fully set-up ChatRoomActivity. A test switches user by
 * calling app.setUser before starting the next screen. It reads that user's conversations by
 * attaching MyConversationFragment to a bare FragmentActivity.
 */
package com.obtenex.app.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.android.core.photoselector.model.PhotoModel;
import com.dorvavia.util.JsonUtil;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Order;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.bean.User;
import com.obtenex.app.ui.fragment.message.MyConversationFragment;
import com.obtenex.app.ui.other.SettingActivity;
import com.obtenex.app.util.LinkHelper;
import com.obtenex.app.util.UIHelper;
import com.obtenex.timchat.model.Conversation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/**
 * Chat through the in-memory IM: every test uses its own users, as the IM keeps its data for the
 * whole process.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomActivityTest {

    private ObteNexApplication app;
    private Activity from;

    @Before
    public void setUp() {
        app = (ObteNexApplication) RuntimeEnvironment.getApplication();
        // A plain activity, so that its shadow records only the intents LinkHelper starts from it.
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static User user(String id, String nickname) {
        User user = new User();
        user.setId(id);
        user.setNickname(nickname);
        // Building the sign from the id gives each user a distinct, repeatable value.
        user.setQcloud_sign("sign-" + id);
        return user;
    }

    /** The chat screen that the last LinkHelper call started from {@code from}. */
    private ChatRoomActivity startedChat(Activity from) {
        // getNextStartedActivity removes the intent it answers, so each call takes the next
        // started screen in turn.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ChatRoomActivity.class, intent).setup().get();
    }

    private static void send(ChatRoomActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_input)).setText(text);
        chat.findViewById(R.id.btn_chat_send).performClick();
    }

    /** The messages page of the logged-in user, as MainActivity hosts it. */
    private ListView messagesPage(FragmentActivity host) {
        // commitNow attaches the fragment at once. Idling the looper then lets it fill its list
        // before list_view is looked up.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MyConversationFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) host.findViewById(R.id.list_view);
    }

    @Test
    public void topicChatReachesTheAuthorsConversationList() {
        User buyer = user("chat-a1", "Alice");
        User author = user("chat-b1", "Bob");
        Topic topic = JsonUtil.fromJson("{\"id\":\"t1\",\"summary\":\"Old camera\",\"trade_price\":\"100\",\"pic\":\"\"}", Topic.class);
        app.setUser(buyer);
        // Passing the topic makes the chat open with the topic banner visible.
        LinkHelper.showUserChat(from, author, topic);
        ChatRoomActivity chat = startedChat(from);
        View banner = chat.findViewById(R.id.chat_top_topic);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Sending the topic card and then the typed text gives the 2 rows counted below, after
        // which the banner is hidden.
        chat.findViewById(R.id.btn_top_send).performClick();
        send(chat, "Is it still for sale?");
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(2, ((ListView) chat.findViewById(R.id.chat_list)).getAdapter().getCount());

        // The same in-memory IM now answers for the author, so the buyer's messages show up in the
        // author's list.
        app.setUser(author);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListView list = messagesPage(host);
        // Row 0 is the header of public conversations.
        assertEquals(2, list.getAdapter().getCount());
        // The single conversation sits below the header. Its 2 unread are the topic card plus the
        // text, and its name is the buyer's nickname.
        Conversation row = (Conversation) list.getAdapter().getItem(1);
        assertEquals("Alice", row.getName());
        assertEquals("Is it still for sale?", row.getLastMessageSummary());
        assertEquals(2, row.getUnreadNum());

        // A long press on the header row offers the menu, whose items act on no conversation.
        list.showContextMenuForChild(list.getChildAt(0));
        // Choosing the first menu item on the header must remove nothing, so the count stays 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(2, list.getAdapter().getCount());

        // The row opens the chat with the buyer, which shows both messages and reads them.
        list.performItemClick(null, 1, 1);
        // The userID extra is the buyer's id. Showing both messages marks them read, and the same
        // Conversation object then reports 0 unread.
        ChatRoomActivity reply = startedChat(host);
        assertEquals("chat-a1", reply.getIntent().getStringExtra("userID"));
        assertEquals(2, ((ListView) reply.findViewById(R.id.chat_list)).getAdapter().getCount());
        assertEquals(0, row.getUnreadNum());
    }

    @Test
    public void blacklistedUserCannotDeliver() {
        User spammer = user("chat-a2", "Spam");
        User victim = user("chat-b2", "Victim");
        app.setUser(victim);
        LinkHelper.showUserChat(from, spammer);
        ChatRoomActivity chat = startedChat(from);
        chat.findViewById(R.id.btn_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The menu item with id 2 opens a confirm dialog, and its positive button leads to the
        // text_add_black_ok toast.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(2));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the blacklist call finish and post its toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(chat.getString(R.string.text_add_black_ok), ShadowToast.getTextOfLatestToast());

        app.setUser(spammer);
        LinkHelper.showUserChat(from, victim);
        send(startedChat(from), "buy now");
        // chat_send_fail formatted with an empty argument gives the fixed start of the message;
        // the real toast carries more after it.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(chat.getString(R.string.chat_send_fail, "")));

        app.setUser(victim);
        ListView list = messagesPage(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        // Only the header row is left: the blocked message created no conversation for the victim.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void chatLinkOpensTheUsersChat() {
        app.setUser(user("chat-a3", "Dan"));
        // OPEN_TYPE_CHAT makes openActionTask start a chat with the given peer id, and the given
        // name becomes the chat's title.
        UIHelper.openActionTask(from, UIHelper.OPEN_TYPE_CHAT, "chat-b3", "Carol", null);
        ChatRoomActivity chat = startedChat(from);
        assertEquals("chat-b3", chat.getIntent().getStringExtra("userID"));
        assertEquals("Carol", ((TextView) chat.findViewById(R.id.top_title)).getText().toString());
    }

    @Test
    public void settingsLogoutSignsOutOfChat() {
        app.setUser(user("chat-a4", "Eve"));
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.view_exit).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LinkHelper.showUserChat(from, user("chat-b4", "Frank"));
        // After the settings logout, LinkHelper starts no chat screen at all.
        assertNull(shadowOf(from).getNextStartedActivity());
    }

    @Test
    public void chosenPhotoIsSentAndCanBeDeleted() throws Exception {
        app.setUser(user("chat-a5", "Gina"));
        LinkHelper.showUserChat(from, user("chat-b5", "Hal"));
        ChatRoomActivity chat = startedChat(from);
        File file = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real PNG is written so that the chosen photo's path names a readable image file.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PhotoModel photo = new PhotoModel();
        photo.setOriginalPath(file.getAbsolutePath());
        chat.setChoosePhoto(Collections.singletonList(photo));
        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        // Row 0 is the sent image; a hidden sendError means its send did not fail.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.GONE, row.findViewById(R.id.sendError).getVisibility());

        // A sent image can neither be copied nor resent: its menu only deletes.
        row.findViewById(R.id.rightMessage).performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The menu has exactly one item, the delete, and choosing it leaves the list empty.
        assertEquals(1, menu.getMenu().size());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void orderChatSendsTheOrderCardThatOpensTheOrder() {
        app.setUser(user("chat-a6", "Ivy"));
        // The nested topic's summary "Lens" is what the chat header is expected to show.
        Order order = JsonUtil.fromJson("{\"id\":\"o6\",\"total_price\":80,\"topic\":{\"id\":\"t6\",\"summary\":\"Lens\",\"pic\":\"\"}}", Order.class);
        LinkHelper.showUserChat(from, user("chat-b6", "Jon"), order);
        ChatRoomActivity chat = startedChat(from);
        assertEquals("Lens", ((TextView) chat.findViewById(R.id.tv_topic_content)).getText().toString());
        chat.findViewById(R.id.btn_top_send).performClick();
        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        // Clicking the sent order card in row 0 starts the order screen, with the order id inside
        // the BUNDLE_KEY_ARGS bundle.
        list.getAdapter().getView(0, null, list).findViewById(R.id.rightMessage).performClick();
        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals("o6", intent.getBundleExtra("BUNDLE_KEY_ARGS").getString("id"));
    }
}
