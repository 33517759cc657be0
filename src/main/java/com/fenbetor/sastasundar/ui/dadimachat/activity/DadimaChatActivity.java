/*
 * Runs a socket.io chat screen with a bot for one topic. onCreate works out whether the provider
 * already holds a session for the topic, registers the socket listeners and announces the
 * connection as new or previous. Each user send is shown at once and locks the input. A reply then
 * waits 10 s in onConnect and another 5 s in typingtricks before it is shown and input is
 * unlocked. Session details that arrive with a reply are stored through the provider, so a later
 * visit to the same topic resumes as a previous connection.
 */
package com.fenbetor.sastasundar.ui.dadimachat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.SastaSundar;
import com.fenbetor.sastasundar.apiservices.JSONParserMJ;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.dadimachat.adapter.ChatExpandableAdapter;
import com.fenbetor.sastasundar.ui.dadimachat.model.ChatItem;
import com.fenbetor.sastasundar.ui.dadimachat.model.ChatMessage;
import com.fenbetor.sastasundar.ui.dadimachat.provider.DadimaChatServiceProvider;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class DadimaChatActivity extends AppBaseActivity {
    private ChatExpandableAdapter adapter;
    private ImageView backButton, sendBtn;
    private ImageView emojiBtn;
    private ExpandableListView messagesContainer;
    private EmojiconEditText messageET;
    private TextView dadimaTypingTV, disClaimerHeading;
    private DadimaChatServiceProvider mDadimaChatServiceProvider;
    private SastaSundar app;
    private Socket mSocket;
    private TextView topicNameTV;
    private String topicName;
    private View rootView;
    /**
     * Computed once when the activity is constructed and used as uniqueId for a brand-new chat;
     * for example, a clock value of 1000 ms gives the name "1005".
     */
    private String currentTimeStamp = String.valueOf(System.currentTimeMillis() + 5);
    /**
     * Declared but never read or written anywhere in this class; the adapter keeps the displayed
     * items.
     */
    TreeSet<ChatItem> chatItemList = new TreeSet<>();
    private EmojIconActions emojIcon;
    private String uniqueId;
    /**
     * Every delayed runnable from onConnect and typingtricks is posted here, so onDestroy can
     * cancel them all with one call.
     */
    Handler handler = new Handler();
    /**
     * Cleared by each user send and set by the first reply parsed after it, so only that reply is
     * parsed with the first-message flag.
     */
    public boolean isMessageFistTimeFromDadima;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dadima_chat);
        mDadimaChatServiceProvider = DadimaChatServiceProvider.getInstance();
        Intent i = getIntent();
        // topicName must be set before loadSessionFromPreference is used, because it is the lookup
        // key for the stored session.
        if (i.hasExtra("TOPIC_NAME")) {
            topicName = i.getStringExtra("TOPIC_NAME");
        } else {
            topicName = "DADIMA ONLINE";
        }
        backButton = (ImageView) findViewById(R.id.backButtonDadima);
        topicNameTV = (TextView) findViewById(R.id.topic);
        topicNameTV.setText(topicName);
        dadimaTypingTV = (TextView) findViewById(R.id.dadimaTyping);
        messagesContainer = (ExpandableListView) findViewById(R.id.messagesContainer);
        disClaimerHeading = (TextView) findViewById(R.id.disClaimerHeading);
        messageET = (EmojiconEditText) findViewById(R.id.messageEdit);
        sendBtn = (ImageView) findViewById(R.id.chatSendButton);
        emojiBtn = (ImageView) findViewById(R.id.emoji_btn);
        rootView = findViewById(R.id.root_view);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // A previous session counts only if the map exists, has USER_SESSION_ID and that value is
        // non-empty; otherwise the chat starts fresh under the timestamp name.
        if (loadSessionFromPreference() != null && loadSessionFromPreference().containsKey("USER_SESSION_ID") && Utils.isNotNullOrEmpty(loadSessionFromPreference().get("USER_SESSION_ID"))) {
            uniqueId = loadSessionFromPreference().get("USER_UNIQUE_ID");
            DebLog.log("Previous");
        } else {
            DebLog.log("New");
            uniqueId = currentTimeStamp;
        }
        // Listeners are registered and the socket connected before loadDummyHistory emits the
        // connection event. The adapter is also built there, and every displayMessage call depends
        // on it.
        loadSocket();
        loadDummyHistory();

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String messageText = messageET.getText().toString();
                // Empty input is ignored, so pressing send on a blank field emits nothing.
                if (!TextUtils.isEmpty(messageText)) {
                    sendMessageToDadima(messageText);
                }
            }
        });

        // Binds the emoji popup to the root view, the edit text and the emoji button. The keyboard
        // listener below only logs.
        emojIcon = new EmojIconActions(DadimaChatActivity.this, rootView, messageET, emojiBtn);
        emojIcon.ShowEmojIcon();
        emojIcon.setKeyboardListener(new EmojIconActions.KeyboardListener() {
            @Override
            public void onKeyboardOpen() {
                Log.e("Keyboard", "open");
            }

            @Override
            public void onKeyboardClose() {
                Log.e("Keyboard", "close");
            }
        });

    }

    /**
     * When a stored map exists, the per-user event name is "chat" plus the stored USER_UNIQUE_ID;
     * otherwise it is "chat" plus uniqueId. The "connect bot" listener is shared by both cases.
     */
    private void loadSocket() {
        app = (SastaSundar) getApplication();
        mSocket = app.getSocket();
        if (loadSessionFromPreference() != null) {
            mSocket.on("chat" + loadSessionFromPreference().get("USER_UNIQUE_ID"), onConnect);
        } else {
            mSocket.on("chat" + uniqueId, onConnect);
        }
        mSocket.on("connect bot", onConnectBot);
        mSocket.connect();
    }

    /**
     * Must run on the UI thread, because it changes the adapter and the list view; both callers
     * reach it through runOnUiThread or the main-thread handler.
     */
    public void displayMessage(ChatItem chatItem) {
        adapter.add(chatItem);
        adapter.notifyDataSetChanged();
        scroll();
    }

    public void scroll() {
        // Targets a position past the last row, so the list moves to the bottom after each new
        // item.
        messagesContainer.smoothScrollToPositionFromTop(messagesContainer.getCount() + 2,0);
    }

    /**
     * Sends every "connect bot" payload straight back on the same event, unchanged, from the UI
     * thread.
     */
    private Emitter.Listener onConnectBot = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            DadimaChatActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject botObject = (JSONObject) args[0];
                    DebLog.log("botObject:" + botObject.toString());
                    mSocket.emit("connect bot", botObject);
                }
            });
        }
    };

    /**
     * Starts the list empty: nothing is loaded here, only the connection announcement is sent. A
     * menu tap puts the item's text into the input without sending it. An end-chat tap disables
     * the input and closes the screen after a delay.
     */
    private void loadDummyHistory() {
        adapter = new ChatExpandableAdapter(this, new ArrayList<>(), new ChatExpandableAdapter.MenuClick() {
            @Override
            public void menuItemClick(String menuItem) {
                messageET.setText("");
                messageET.setText(menuItem);
            }
        }, new ChatExpandableAdapter.EndChat() {
            @Override
            public void endChat() {
                messageET.setEnabled(false);
                closeChat();
            }
        });
        messagesContainer.setAdapter(adapter);
        // Uses the same session test as onCreate, so the announcement matches the uniqueId choice.
        // A previous session sends name, session id, user name and topic on ss-prev-connection; a
        // new one sends only name and topic on ss-new-connection.
        if (loadSessionFromPreference() != null && loadSessionFromPreference().containsKey("USER_SESSION_ID") && Utils.isNotNullOrEmpty(loadSessionFromPreference().get("USER_SESSION_ID"))) {
            JSONObject jsonObjectLocal = new JSONObject();
            try {
                jsonObjectLocal.accumulate("name", loadSessionFromPreference().get("USER_UNIQUE_ID"));
                jsonObjectLocal.accumulate("sessionid", loadSessionFromPreference().get("USER_SESSION_ID"));
                jsonObjectLocal.accumulate("user", loadSessionFromPreference().get("USER_NAME"));
                jsonObjectLocal.accumulate("topic", topicName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DebLog.log("ss-prev-connection :" + jsonObjectLocal.toString());
            mSocket.emit("ss-prev-connection", jsonObjectLocal);
        } else {
            JSONObject jsonObjectLocal = new JSONObject();
            try {
                jsonObjectLocal.accumulate("name", uniqueId);
                jsonObjectLocal.accumulate("topic", topicName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DebLog.log("ss-new-connection :" + jsonObjectLocal.toString());
            mSocket.emit("ss-new-connection", jsonObjectLocal);
        }
    }

    /**
     * Not cached: each call asks the provider again, so a session stored by onConnect is seen by
     * later sends.
     */
    private Map<String, String> loadSessionFromPreference() {
        return mDadimaChatServiceProvider.getExistingTopicDetails(DadimaChatActivity.this, topicName);
    }

    /**
     * Argument positions are fixed: args[0] is the message, args[2] the user name and args[3] the
     * client object; args[1] is not read. All handling waits 10 s on the handler, and during that
     * time the input stays as it was.
     */
    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            DadimaChatActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dadimaTypingTV.setVisibility(View.VISIBLE);
                            messageET.setEnabled(false);
                            disClaimerHeading.setText("Dadima is typing....");
                            disClaimerHeading.setVisibility(View.GONE);
                            DebLog.log("Called Handler:-");
                            JSONObject msg = (JSONObject) args[0];
                            String username;
                            username = (String) args[2];
                            JSONObject client = (JSONObject) args[3];
                            DebLog.log("msg:" + msg);
                            DebLog.log("username:" + username);
                            DebLog.log("client:" + client);
                            // Session details are saved only when the client object carries
                            // sessionid and the user name is non-empty. The saved map holds
                            // client_name, user name, session id and topic, keyed for this topic.
                            if (client != null && client.has("sessionid") && Utils.isNotNullOrEmpty(username)) {
                                try {
                                    DebLog.log("Insert into shared preference");
                                    Map<String, String> mDadimaSessionUserInfoMap;
                                    mDadimaSessionUserInfoMap = new HashMap<>();
                                    final String uniqueId = client.getString("client_name");
                                    final String sessionId = client.getString("sessionid");
                                    mDadimaSessionUserInfoMap.put("USER_UNIQUE_ID", uniqueId);
                                    mDadimaSessionUserInfoMap.put("USER_NAME", username);
                                    mDadimaSessionUserInfoMap.put("USER_SESSION_ID", sessionId);
                                    mDadimaSessionUserInfoMap.put("TOPIC_NAME", topicName);
                                    mDadimaChatServiceProvider.addTopic(DadimaChatActivity.this, mDadimaSessionUserInfoMap);//storing session details
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (msg != null) {
                                ChatItem chatItem;
                                // For example, after a send the first reply is parsed with true
                                // and sets the flag, and any further replies before the next send
                                // are parsed with false.
                                if (!isMessageFistTimeFromDadima) {
                                    isMessageFistTimeFromDadima = true;
                                    chatItem = JSONParserMJ.parseDadimaMessages(msg, true);//true means its the first message
                                } else {
                                    chatItem = JSONParserMJ.parseDadimaMessages(msg, false);
                                }
                                if (chatItem != null) {
                                    typingtricks(chatItem);
                                }

                            }

                        }
                    }, 10000);
                }
            });
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending 10 s and 5 s runnables, so they cannot touch views after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
        // Removes the listener under "chat" plus uniqueId and then closes the shared socket taken
        // from the application.
        mSocket.off("chat" + uniqueId, onConnect);
        mSocket.off("connect bot", onConnectBot);
        mSocket.close();
    }

    @Override
    public void onBackPressed() {
        // Calls finish after the default back handling.
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            // The Up button finishes the activity; the item is still passed to super afterwards.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The logged text is the current input run through the emoji decoder, not mMessage itself. The
     * local item uses the fixed id 2 and isMe true, with a default-locale date-time stamp.
     */
    private void sendMessageToDadima(String mMessage) {
        DebLog.log("Message Send:" + Utils.decodeEmoziMessage(messageET.getText().toString()));
        ChatMessage mChatMessageSingle = new ChatMessage();
        mChatMessageSingle.setMessage(mMessage);
        List<ChatMessage> mChatMessageList = new ArrayList<>();
        mChatMessageList.add(mChatMessageSingle);
        ChatItem mChatItem = new ChatItem();
        mChatItem.setId(2L);
        mChatItem.setChatCombineSingleMessage(mChatMessageList);
        mChatItem.setDateTime(DateFormat.getDateTimeInstance().format(new Date()));
        mChatItem.setMe(true);
        messageET.setText("");
        // Input stays disabled until typingtricks shows a reply, so only one user message is
        // pending at a time.
        messageET.setEnabled(false);
        // Resetting the flag marks the next parsed reply as the first one after this send.
        isMessageFistTimeFromDadima = false;
        displayMessage(mChatItem);
        // Without a stored session id, the message goes out from the name this new chat sent with
        // ss-new-connection.
        if (loadSessionFromPreference() != null && loadSessionFromPreference().containsKey("USER_SESSION_ID") && Utils.isNotNullOrEmpty(loadSessionFromPreference().get("USER_SESSION_ID"))) {
            JSONObject jsonObjectLocal = new JSONObject();
            try {
                jsonObjectLocal.accumulate("to", "Dadima");
                // With a stored session, "from" is the stored USER_NAME, which onConnect saved
                // from the server's user name argument.
                jsonObjectLocal.accumulate("from", loadSessionFromPreference().get("USER_NAME"));
                jsonObjectLocal.accumulate("body", mMessage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mSocket.emit("chat message", jsonObjectLocal);
            DebLog.log("Message sent:" + jsonObjectLocal);
            DebLog.log("USER_UNIQUE_ID:" + loadSessionFromPreference().get("USER_UNIQUE_ID"));
            DebLog.log("USER_NAME:" + loadSessionFromPreference().get("USER_NAME"));
            DebLog.log("USER_SESSION_ID:" + loadSessionFromPreference().get("USER_SESSION_ID"));
        } else {
            JSONObject jsonObjectLocal = new JSONObject();
            try {
                jsonObjectLocal.accumulate("to", "Dadima");
                jsonObjectLocal.accumulate("from", uniqueId);
                jsonObjectLocal.accumulate("body", mMessage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mSocket.emit("chat message", jsonObjectLocal);
            DebLog.log("Message sent:" + jsonObjectLocal);
        }
    }

    /**
     * Adds a second 5 s delay, so a reply appears about 15 s after its event arrives. It then
     * hides the typing label, shows the list and re-enables input.
     */
    private void typingtricks(final ChatItem chatItemDadima) {
        DadimaChatActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted through the activity's handler, so onDestroy removes it.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        messagesContainer.setVisibility(View.VISIBLE);
                        dadimaTypingTV.setVisibility(View.GONE);
                        displayMessage(chatItemDadima);
                        messageET.setEnabled(true);
                    }
                }, 5000);
            }
        });

    }

    private void closeChat() {
        // A non-daemon Timer runs one task after 3 s. The task moves back to the UI thread,
        // because finish must be called there.
        Timer t = new Timer(false);
        t.schedule(new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        finish();
                    }
                });
            }
        }, 3000L);
    }
}
