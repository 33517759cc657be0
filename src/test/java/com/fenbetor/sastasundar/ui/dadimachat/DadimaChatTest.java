/*
 * Opens the chat activity for one topic, with its socket aimed at a chat server started for each
 * test. The tests then type into the input and tap send, checking the grouped message list and
 * whether the input is enabled. Setup pauses Robolectric's choreographer and paces its frames, and
 * clears the topic store's static database fields by reflection. It starts the server and sets its
 * address before the activity is built. Teardown destroys the activity, stops the server and then
 * restores the frame settings.
 */
package com.fenbetor.sastasundar.ui.dadimachat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.fenbetor.sastasundar.AppTest;
import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.ui.dadimachat.activity.DadimaChatActivity;
import com.fenbetor.sastasundar.ui.dadimachat.model.ChatItem;
import com.fenbetor.sastasundar.ui.dadimachat.model.ChatMessage;
import com.fenbetor.sastasundar.ui.dadimachat.provider.DadimaChatServiceProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;

import server.ChatServer;

/** The Dadima chat against the chat server stand-in. */
public class DadimaChatTest extends AppTest {

    private ChatServer chat;
    /**
     * The choreographer frame delay in force before the test; stopChat puts it back.
     */
    private Duration frameDelay;
    /**
     * Kept so stopChat can destroy the activity.
     */
    private ActivityController<DadimaChatActivity> controller;

    @Before
    public void startChat() throws Exception {
        // frames at a device's pace, as the clock moves: the chat keeps a smooth scroll past its
        // last row running, which unpaced frames would never let end
        frameDelay = ShadowChoreographer.getFrameDelay();
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // the topic store keeps its database in static fields: without this, a session stored
        // by an earlier test would be resumed
        for (String held : new String[]{"dbHelper", "mDadimaTopicDataBase"}) {
            // Both fields are static on the provider class, hence the null receiver passed to set.
            Field field = DadimaChatServiceProvider.class.getDeclaredField(held);
            field.setAccessible(true);
            field.set(null, null);
        }
        // A new chat server for each test; stopChat stops it.
        chat = ChatServer.start(0);
        // the application's socket goes to the chat server through the setting
        System.setProperty("sastasundar.server", chat.url());
        // Same TOPIC_NAME extra that the topic list puts on the chat's intent.
        Intent topic = new Intent(RuntimeEnvironment.getApplication(), DadimaChatActivity.class).putExtra("TOPIC_NAME", "Dry Cough");
        controller = Robolectric.buildActivity(DadimaChatActivity.class, topic).setup();
        // Points the setting back at the shop server once the activity has been set up.
        System.setProperty("sastasundar.server", server.url());
    }

    @After
    public void stopChat() {
        controller.destroy();
        chat.stop();
        // Unpausing and restoring the delay return the choreographer to its state before
        // startChat.
        ShadowChoreographer.setPaused(false);
        ShadowChoreographer.setFrameDelay(frameDelay);
    }

    @Test
    public void aMessageGetsDadimasReplyAndAnEmptyOneIsNotSent() {
        DadimaChatActivity screen = controller.get();
        ExpandableListAdapter messages = ((ExpandableListView) screen.findViewById(R.id.messagesContainer)).getExpandableListAdapter();
        EditText input = screen.findViewById(R.id.messageEdit);
        // Dadima greets and offers the topic's questions
        waitFor(() -> messages.getGroupCount() == 1);
        assertTrue(text(messages, 0).startsWith("Namaste beta!"));
        assertTrue(input.isEnabled());

        // An empty input: send adds nothing, so the count stays at the greeting's one group.
        input.setText("");
        screen.findViewById(R.id.chatSendButton).performClick();
        assertEquals(1, messages.getGroupCount());

        input.setText("Dadima, how do I stop a dry cough?");
        screen.findViewById(R.id.chatSendButton).performClick();
        // The user's message is listed at once, before any reply, and is marked as the user's own.
        assertEquals(2, messages.getGroupCount());
        assertTrue(((ChatItem) messages.getGroup(1)).isMe());
        // The input is disabled while a reply is awaited and is enabled again once the third
        // group, the reply, is shown.
        assertFalse(input.isEnabled());
        waitFor(() -> messages.getGroupCount() == 3);
        assertTrue(text(messages, 2).contains("honey with a pinch of black pepper"));
        assertTrue(input.isEnabled());
    }

    @Test
    public void aMessageSentBeforeDadimasGreetingGetsHerReply() {
        DadimaChatActivity screen = controller.get();
        ExpandableListAdapter messages = ((ExpandableListView) screen.findViewById(R.id.messagesContainer)).getExpandableListAdapter();
        EditText input = screen.findViewById(R.id.messageEdit);
        // connected, and Dadima's greeting, which stores the session 10 s after it arrives, not yet handled
        waitFor(() -> ((SastaSundar) RuntimeEnvironment.getApplication()).getSocket().connected());
        // 300 ms of idle time is far short of the 10 s after which the greeting stores the
        // session, so nothing is stored yet.
        idleFor(300);
        assertNull(DadimaChatServiceProvider.getInstance().getExistingTopicDetails(screen, "Dry Cough"));
        input.setText("Dadima, how do I stop a dry cough?");
        screen.findViewById(R.id.chatSendButton).performClick();
        // One group: the message just sent.
        assertEquals(1, messages.getGroupCount());

        // the greeting and the reply
        waitFor(() -> messages.getGroupCount() == 3);
        // The greeting and the reply may be listed in either order, so the reply is looked for at
        // both positions.
        assertTrue(text(messages, 1).contains("honey with a pinch of black pepper")
                || text(messages, 2).contains("honey with a pinch of black pepper"));
        assertTrue(input.isEnabled());
    }

    /**
     * A group can combine several messages; their texts are joined with no separator, so
     * startsWith and contains see one string.
     */
    private static String text(ExpandableListAdapter messages, int group) {
        StringBuilder sb = new StringBuilder();
        for (ChatMessage m : ((ChatItem) messages.getGroup(group)).getChatCombineSingleMessage()) {
            sb.append(m.getMessage());
        }
        return sb.toString();
    }
}
