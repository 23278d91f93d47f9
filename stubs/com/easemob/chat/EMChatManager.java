/* Stand-in for the Easemob chat SDK's EMChatManager: login state, the conversations kept per user name,
   sending and fetching of messages, and the event and connection listeners (stubs/, not the real SDK).
   There is no chat server: a send checks and reads the message's attachment on a worker thread and then
   succeeds or fails; a fetch downloads the attachment from its remote URL; a patient's message comes in
   through importMessage(message, true). */
package com.easemob.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.PathUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class EMChatManager {

    // Error codes of this stand-in, given to EMCallBack.onError and EMMessage.getError().
    private static final int ERROR_INVALID_LOGIN = -1;
    private static final int ERROR_NOT_LOGGED_IN = -2;
    private static final int ERROR_NO_RECIPIENT = -3;
    private static final int ERROR_NO_BODY = -4;
    private static final int ERROR_ATTACHMENT = -5;
    private static final int ERROR_DOWNLOAD = -6;

    private static final String PREFS = "easemob_stand_in";
    private static final String KEY_LAST_USER = "last_user";

    private static final EMChatManager instance = new EMChatManager();

    private volatile String currentUser;
    private final EMChatOptions options = new EMChatOptions();
    private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
    // Listener -> the events it wants, or null for all of them; kept in registration order.
    private final Map<EMEventListener, EMNotifierEvent.Event[]> eventListeners =
            new LinkedHashMap<EMEventListener, EMNotifierEvent.Event[]>();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    // New incoming messages that came while nobody was logged in, delivered at the next login.
    private final List<EMMessage> offlineMessages = new ArrayList<EMMessage>();
    // Sends and downloads run here, one at a time, so their callbacks come off the caller's thread.
    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "EMChatManager worker");
            thread.setDaemon(true);
            return thread;
        }
    });

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return instance;
    }

    String currentUser() {
        return currentUser;
    }

    /**
     * Logs in on the calling thread and calls back before returning. With no server to check the
     * password, any non-empty user name and password log in.
     */
    public void login(String username, String password, EMCallBack callback) {
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            if (callback != null) {
                callback.onError(ERROR_INVALID_LOGIN, "user name and password are required");
            }
            return;
        }
        List<EMMessage> pending;
        synchronized (this) {
            currentUser = username;
            pending = new ArrayList<EMMessage>(offlineMessages);
            offlineMessages.clear();
        }
        saveLastUser(username);
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
        if (callback != null) {
            callback.onSuccess();
        }
        if (!pending.isEmpty()) {
            dispatch(new EMNotifierEvent(EMNotifierEvent.Event.EventOfflineMessage, pending));
        }
    }

    public void logout() {
        currentUser = null;
        saveLastUser(null);
    }

    public void logout(EMCallBack callback) {
        logout();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * The conversation with this user, created empty on first use. Never null.
     */
    public synchronized EMConversation getConversation(String username) {
        EMConversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new EMConversation();
            conversations.put(username, conversation);
        }
        return conversation;
    }

    public synchronized boolean clearConversation(String username) {
        EMConversation conversation = conversations.get(username);
        return conversation != null && conversation.clear();
    }

    /**
     * User names whose conversations hold unread messages.
     */
    public synchronized List<String> getConversationsUnread() {
        List<String> names = new ArrayList<String>();
        for (Map.Entry<String, EMConversation> entry : conversations.entrySet()) {
            if (entry.getValue().getUnreadMsgCount() > 0) {
                names.add(entry.getKey());
            }
        }
        return names;
    }

    public void registerEventListener(EMEventListener listener) {
        synchronized (eventListeners) {
            eventListeners.put(listener, null);
        }
    }

    public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        synchronized (eventListeners) {
            eventListeners.put(listener, events == null ? null : events.clone());
        }
    }

    public void unregisterEventListener(EMEventListener listener) {
        synchronized (eventListeners) {
            eventListeners.remove(listener);
        }
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public EMChatOptions getChatOptions() {
        return options;
    }

    /**
     * Marks the message read in the sender's conversation. There is no peer to tell.
     */
    public void ackMessageRead(String from, String msgId) throws EaseMobException {
        if (currentUser == null) {
            throw new EaseMobException("not logged in");
        }
        getConversation(from).markMessageAsRead(msgId);
    }

    public void setMessageListened(EMMessage message) {
        message.listened = true;
    }

    /**
     * The client's own messages (sent from this account) raise no notification.
     */
    public boolean isSlientMessage(EMMessage message) {
        String user = currentUser;
        return message != null && user != null && user.equals(message.getFrom());
    }

    /**
     * Stores a message in the conversation with its peer (the sender of an incoming message, the
     * receiver of an outgoing one). A message still in CREATE counts as already delivered (SUCCESS).
     * With isNew false it is history: kept as read, and no event is raised. With isNew true an incoming
     * message has just arrived: it counts as unread and goes to the event listeners as EventNewMessage,
     * or, while nobody is logged in, as part of EventOfflineMessage at the next login.
     */
    public void importMessage(EMMessage message, boolean isNew) {
        boolean incoming = message.direct == EMMessage.Direct.RECEIVE;
        if (message.status == EMMessage.Status.CREATE) {
            message.status = EMMessage.Status.SUCCESS;
        }
        getConversation(incoming ? message.getFrom() : message.getTo()).addMessage(message, isNew && incoming);
        if (!isNew || !incoming) {
            return;
        }
        synchronized (this) {
            if (currentUser == null) {
                offlineMessages.add(message);
                return;
            }
        }
        dispatch(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message));
    }

    /**
     * Stores the message in the conversation with its receiver and puts it in INPROGRESS before
     * returning. On the worker thread it then checks the login and the message and reads its attachment
     * through (reporting progress), sets SUCCESS or FAIL and calls back.
     */
    public void sendMessage(final EMMessage message, final EMCallBack callback) {
        message.error = 0;
        message.progress = 0;
        message.status = EMMessage.Status.INPROGRESS;
        if (message.getFrom() == null) {
            message.setFrom(currentUser);
        }
        getConversation(message.getTo()).addMessage(message, false);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                deliver(message, callback);
            }
        });
    }

    /**
     * Downloads a file message's attachment from its remote URL into PathUtil's image or voice folder
     * on the worker thread. The message is INPROGRESS until then, and the body's download callback
     * hears of progress and the result.
     */
    public void asyncFetchMessage(final EMMessage message) {
        if (message == null || !(message.getBody() instanceof FileMessageBody)) {
            return;
        }
        message.error = 0;
        message.progress = 0;
        message.status = EMMessage.Status.INPROGRESS;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                download(message, (FileMessageBody) message.getBody());
            }
        });
    }

    synchronized void restoreLogin() {
        Context context = EMChat.getInstance().appContext;
        if (context != null && currentUser == null) {
            currentUser = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_LAST_USER, null);
        }
    }

    private void saveLastUser(String username) {
        Context context = EMChat.getInstance().appContext;
        if (context == null || !EMChat.getInstance().autoLogin) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        if (username == null) {
            editor.remove(KEY_LAST_USER);
        } else {
            editor.putString(KEY_LAST_USER, username);
        }
        editor.apply();
    }

    private void dispatch(EMNotifierEvent event) {
        List<EMEventListener> targets = new ArrayList<EMEventListener>();
        synchronized (eventListeners) {
            for (Map.Entry<EMEventListener, EMNotifierEvent.Event[]> entry : eventListeners.entrySet()) {
                EMNotifierEvent.Event[] wanted = entry.getValue();
                if (wanted == null || Arrays.asList(wanted).contains(event.getEvent())) {
                    targets.add(entry.getKey());
                }
            }
        }
        for (EMEventListener listener : targets) {
            listener.onEvent(event);
        }
    }

    private void deliver(EMMessage message, EMCallBack callback) {
        int code = 0;
        String reason = null;
        MessageBody body = message.getBody();
        if (currentUser == null) {
            code = ERROR_NOT_LOGGED_IN;
            reason = "not logged in";
        } else if (message.getTo() == null || message.getTo().isEmpty()) {
            code = ERROR_NO_RECIPIENT;
            reason = "no recipient";
        } else if (body == null) {
            code = ERROR_NO_BODY;
            reason = "no message body";
        } else if (body instanceof FileMessageBody) {
            try {
                readAttachment(message, (FileMessageBody) body, callback);
            } catch (IOException e) {
                code = ERROR_ATTACHMENT;
                reason = "cannot read attachment: " + e.getMessage();
            }
        }
        if (code == 0) {
            message.progress = 100;
            message.status = EMMessage.Status.SUCCESS;
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            message.error = code;
            message.status = EMMessage.Status.FAIL;
            if (callback != null) {
                callback.onError(code, reason);
            }
        }
    }

    private static void readAttachment(EMMessage message, FileMessageBody body, EMCallBack callback)
            throws IOException {
        if (body.getLocalUrl() == null) {
            throw new IOException("no local file");
        }
        File file = new File(body.getLocalUrl());
        if (!file.isFile()) {
            throw new IOException(file + " not found");
        }
        InputStream in = new FileInputStream(file);
        try {
            copy(in, null, file.length(), message, callback);
        } finally {
            in.close();
        }
    }

    private static void download(EMMessage message, FileMessageBody body) {
        String remoteUrl = body.getRemoteUrl();
        File target = null;
        try {
            File dir = message.getType() == EMMessage.Type.IMAGE
                    ? PathUtil.getInstance().getImagePath() : PathUtil.getInstance().getVoicePath();
            target = new File(dir, localName(message.getMsgId(), remoteUrl));
            if (remoteUrl == null || remoteUrl.isEmpty()) {
                throw new IOException("no remote url");
            }
            URLConnection connection = new URL(remoteUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            if (connection instanceof HttpURLConnection) {
                int status = ((HttpURLConnection) connection).getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + status);
                }
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                copy(in, out, connection.getContentLength(), message, body.downloadCallback);
            } finally {
                out.close();
                in.close();
            }
            body.localUrl = target.getAbsolutePath();
            message.progress = 100;
            message.status = EMMessage.Status.SUCCESS;
            EMCallBack callback = body.downloadCallback;
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (IOException | RuntimeException e) {
            if (target != null) {
                target.delete();
            }
            message.error = ERROR_DOWNLOAD;
            message.status = EMMessage.Status.FAIL;
            EMCallBack callback = body.downloadCallback;
            if (callback != null) {
                callback.onError(ERROR_DOWNLOAD, "download of " + remoteUrl + " failed: " + e.getMessage());
            }
        }
    }

    /**
     * Copies in to out (or only reads in, when out is null), setting the message's progress and
     * reporting each new percentage when the total length is known.
     */
    private static void copy(InputStream in, OutputStream out, long total, EMMessage message, EMCallBack callback)
            throws IOException {
        byte[] buffer = new byte[8192];
        long done = 0;
        int reported = 0;
        int count;
        while ((count = in.read(buffer)) != -1) {
            if (out != null) {
                out.write(buffer, 0, count);
            }
            done += count;
            if (total > 0) {
                int percent = (int) Math.min(100, done * 100 / total);
                if (percent != reported) {
                    reported = percent;
                    message.progress = percent;
                    if (callback != null) {
                        callback.onProgress(percent, null);
                    }
                }
            }
        }
    }

    /**
     * The message id, made safe for a file name, plus the extension of the remote file if it has one.
     */
    private static String localName(String msgId, String remoteUrl) {
        String name = String.valueOf(msgId).replaceAll("[^A-Za-z0-9._-]", "_");
        if (remoteUrl != null) {
            String path = remoteUrl.replaceAll("[?#].*$", "");
            String last = path.substring(path.lastIndexOf('/') + 1);
            int dot = last.lastIndexOf('.');
            if (dot >= 0 && last.length() - dot <= 6) {
                name += last.substring(dot).replaceAll("[^A-Za-z0-9.]", "");
            }
        }
        return name;
    }
}
