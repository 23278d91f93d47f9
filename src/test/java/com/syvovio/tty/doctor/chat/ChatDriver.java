package com.syvovio.tty.doctor.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.j256.ormlite.dao.DaoManager;
import com.syvovio.tty.doctor.AppDriver;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.chat.hx.HXSDKHelper;
import com.syvovio.tty.doctor.chat.hx.HXSettingsStore;
import com.syvovio.tty.doctor.db.BaseDao;
import com.syvovio.tty.doctor.db.HealthDatabaseHelper;
import com.syvovio.tty.doctor.util.PreferenceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Store;

/** Steps of the chat tests: reaching a chat from the workspace tabs and reading its rows. */
final class ChatDriver {

    private ChatDriver() {
    }

    /**
     * Starts each test as a new process would: Robolectric keeps static fields from one test to the
     * next, so the singletons that hold the last test's chat (the chat SDK's conversations and
     * listeners, the chat helper and its notifier, the new-message cache, the local database, the
     * preferences, the local broadcasts with the last test's screens still registered) are dropped
     * and made again for this test's application, as TtyApplication.init does.
     */
    static void newProcess() throws Exception {
        EMChatManager sdk = EMChatManager.getInstance();
        sdk.logout();
        for (String field : new String[] {"conversations", "eventListeners"}) {
            ((Map<?, ?>) field(sdk, EMChatManager.class, field)).clear();
        }
        for (String field : new String[] {"connectionListeners", "offlineMessages"}) {
            ((List<?>) field(sdk, EMChatManager.class, field)).clear();
        }
        clear(HXSDKHelper.class, "me");
        clear(CacheNewHxMessage.class, "instance");
        HealthDatabaseHelper.getInstance(
                RuntimeEnvironment.getApplication()).close();
        clear(HealthDatabaseHelper.class, "instance");
        clear(BaseDao.class, "connection");
        DaoManager.clearCache();
        clear(LocalBroadcastManager.class, "mInstance");
        clear(PreferenceUtils.class, "preferences");
        clear(HXSettingsStore.class, "instance");
        VoicePlayer.playing = false;
        VoicePlayer.currentPlayer = null;
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.init(app);
        HXSDKHelper.getInstance().onInit(app);
        HealthDatabaseHelper.getInstance(app);
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Robolectric starts no service for bindService: like the system, create ChatService once and
     * hand its binder to every bind.
     */
    static void serveChatService() {
        Application app = RuntimeEnvironment.getApplication();
        ChatService service = Robolectric.setupService(ChatService.class);
        Intent intent = new Intent(app, ChatService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, ChatService.class), service.onBind(intent));
    }

    /**
     * From the main screen: the "to handle" tab, then the patient's row, as a user taps them; gives
     * the chat once the server's first page of its history is shown.
     */
    static ChatActivity openFromToHandle(Activity main, String patient) throws Exception {
        ChatActivity chat = tapInToHandle(main, patient);
        AppDriver.waitUntil(() -> chat.syncPage > 1);
        layOut(chat.listView);
        return chat;
    }

    static ChatActivity tapInToHandle(Activity main, String patient) throws Exception {
        serveChatService();
        main.findViewById(R.id.workdesk_tohandle).performClick();
        AppDriver.waitUntil(() -> shownList(main.getWindow().getDecorView()) != null
                && position(shownList(main.getWindow().getDecorView()), patient) >= 0);
        ListView list = shownList(main.getWindow().getDecorView());
        int position = position(list, patient);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
        return (ChatActivity) AppDriver.follow(main);
    }

    /** The view on screen with this id (of the page shown, when several pages have one). */
    static View shownView(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownView(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list of the workspace page on screen. */
    static ListView shownList(View view) {
        return (ListView) shownView(view, R.id.fragment_main);
    }

    static int position(ListView list, String text) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getFirstVisiblePosition() + i;
            }
        }
        return -1;
    }

    /**
     * A slow network: the chat SDK sends and downloads one at a time on one worker thread, and this
     * holds that worker on a download that gets no answer until close().
     */
    static final class SlowNetwork implements AutoCloseable {
        private final ServerSocket socket;

        SlowNetwork() throws IOException {
            socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
            EMMessage hold = EMMessage.createReceiveMessage(
                    EMMessage.Type.VOICE);
            VoiceMessageBody body = new VoiceMessageBody(null, 1);
            body.setRemoteUrl("http://localhost:" + socket.getLocalPort() + "/hold.amr");
            hold.addBody(body);
            EMChatManager.getInstance().asyncFetchMessage(hold);
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }

    /**
     * A patient writes in a consult: the server keeps the message in the consult's history, and
     * the chat SDK hands the same message to the app's listeners as new.
     */
    static EMMessage patientSends(Store store, int consultId, String text) {
        JSONObject consult = store.find("consults", "id", consultId);
        JSONObject patient = store.find("patients", "id", consult.get("userId"));
        long now = System.currentTimeMillis();
        JSONObject row = new JSONObject();
        row.put("recordId", consultId);
        row.put("chatMsg", text);
        row.put("chatType", "txt");
        row.put("createTime", now);
        row.put("chatDirection", 1);
        row.put("msgId", "patient-" + now);
        store.insert("chat_messages", row);
        EMMessage message = EMMessage.createReceiveMessage(
                EMMessage.Type.TXT);
        message.setFrom(patient.getString("twAccount"));
        message.setMsgId(row.getString("msgId"));
        message.setMsgTime(now);
        message.setAttribute("sessionId", consult.getString("session"));
        message.setAttribute("recordId", consultId);
        message.setAttribute("message_display_tag", 0);
        message.setAttribute("fromname", patient.getString("name"));
        message.addBody(new TextMessageBody(text));
        EMChatManager.getInstance().importMessage(message, true);
        return message;
    }

    /** Types into the chat's input and taps send. */
    static void send(ChatActivity chat, String text) {
        ((TextView) chat.findViewById(R.id.et_sendmessage)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
    }

    static boolean shown(View row, int id) {
        View view = row.findViewById(id);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /** The texts of the chat's rows on screen, one string a row, in the order shown. */
    static List<String> rows(ChatActivity chat) {
        ListView list = layOut(chat.listView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    /** The row on screen that shows the text. */
    static View row(ChatActivity chat, String text) {
        ListView list = layOut(chat.listView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text + " in " + rows(chat));
    }

    /** Runs the queued work and lays the list out on a tall screen, as the next frame would. */
    static ListView layOut(ListView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        return list;
    }

    /**
     * A finger pulls the chat's list down from its top. Robolectric draws no frames, so the
     * spinner's animation, whose end calls the layout's refresh listener, never ends: this calls
     * that listener as the finished gesture does.
     */
    static void pullDown(ChatActivity chat) throws Exception {
        chat.swipeLayout.setRefreshing(true);
        Field listener = chat.swipeLayout.getClass().getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(chat.swipeLayout)).onRefresh();
    }

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(' ');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
