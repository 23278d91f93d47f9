/*
 * Keeps process-wide chat state in a lazily created singleton. onInit must run once before
 * getModel or any listener is used. It builds the model, configures the Easemob SDK from it, then
 * creates the message cache and notifier. Last, it registers HXConnectionListener and
 * HXEventListener, which call back into this instance and read its context, cache and conversation
 * DAO. A list of live activities lets MessageNotifier decide when to notify silently.
 */
package com.syvovio.tty.doctor.chat.hx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.syvovio.tty.doctor.TtyApplication;
import com.syvovio.tty.doctor.chat.CacheNewHxMessage;
import com.syvovio.tty.doctor.db.ConversationDao;
import com.syvovio.tty.doctor.user.LoginActivity;
import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatConfig;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;

import java.util.ArrayList;
import java.util.List;

public class HXSDKHelper {

    /**
     * EMEventListener
     */
    protected EMEventListener eventListener = null;

    protected static final String TAG = HXSDKHelper.class.getSimpleName();

    private static HXSDKHelper me = null;

    /**
     * Newest activity first, without duplicates. A non-empty list with the app in the foreground
     * makes MessageNotifier notify silently.
     */
    private List<Activity> activityList = new ArrayList<Activity>();
    /**
     * Set by onInit and read by both listeners and by the conflict logout; null until then.
     */
    Context appContext;
    private HXSDKModel hxModel;

    protected EMConnectionListener connectionListener = null;
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Shared with HXEventListener, which caches each incoming message here by session and by
     * sender.
     */
    CacheNewHxMessage cacheMessage;

    private MessageNotifier notifier;
    private boolean initialized = false;
    
    private List<String> userNames = new ArrayList<String>();

    ConversationDao conversationDao;

    /**
     * Builds the DAO from the application instance, so TtyApplication must exist before the first
     * getInstance call.
     */
    private HXSDKHelper() {
        conversationDao = new ConversationDao(TtyApplication.getInstance());
    }

    public static HXSDKHelper getInstance() {
        if (me == null) {
            me = new HXSDKHelper();
        }
        return me;
    }
    
    public MessageNotifier getNotifier() {
        return notifier;
    }
    
    public void pushActivity(Activity activity) {
        if(!activityList.contains(activity)) {
            activityList.add(0, activity);
        }
    }
    
    public void popActivity(Activity activity){
        activityList.remove(activity);
    }

    public List<Activity> getActivityList() {
        return activityList;
    }

    public void setActivityList(List<Activity> activityList) {
        this.activityList = activityList;
    }

    public HXSDKModel getModel() {
        // Throws a RuntimeException until onInit has created the model. MessageNotifier calls this
        // before every tone.
        if (hxModel == null) {
            throw new RuntimeException("please init first");
        }
        return hxModel;
    }

    /**
     * Returns true if already initialized, false after a fresh initialization.
     */
    public synchronized boolean onInit(Context context) {
        // The method is synchronized around this flag, so later or concurrent calls return true
        // without touching the SDK again. If an exception interrupts setup, the flag stays false
        // and the next call starts over.
        if (initialized) {
            return true;
        }

        appContext = context;

        // The model is created before SDK init because the sandbox, debug and ack settings applied
        // below are read from it.
        hxModel = new HXSDKModel(appContext);
        localBroadcastManager = LocalBroadcastManager.getInstance(appContext);
        EMChat.getInstance().setAutoLogin(true);
        EMChat.getInstance().init(context);

        if (hxModel.isSandboxMode()) {
            EMChat.getInstance().setEnv(EMChatConfig.EMEnvMode.EMSandboxMode);
        }
        if (hxModel.isDebugMode()) {
            // set debug mode in developer mode
            EMChat.getInstance().setDebugMode(true);
        }

        // get EaseMob ChatOptions object
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();

        // force use username as nickname
        /** 使用username替代nickname */
        options.setUseRoster(false);
        // set require ack
        boolean requireAck = hxModel.getRequireReadAck();
        options.setRequireAck(requireAck);
        options.setRequireDeliveryAck(hxModel.getRequireDeliveryAck());

        options.setNumberOfMessagesLoaded(1);

        cacheMessage = CacheNewHxMessage.getInstance(appContext);
        // notification message listener
        /** 设置新消息通知 */
        notifier = new MessageNotifier(this);
        notifier.init(appContext);
        // With no provider, sendNotification uses its built-in texts and its own choice of chat or
        // launcher intent.
        notifier.setNotificationInfoProvider(null);
        // create the global connection listener
        /** 连接监听 */
        connectionListener = new HXConnectionListener(this);
        // Cache and notifier are created before the listeners are registered, because the event
        // listener uses both as soon as events arrive.
        EMChatManager.getInstance().addConnectionListener(connectionListener);

        eventListener = new HXEventListener(this);
        EMChatManager.getInstance().registerEventListener(eventListener);

        initialized = true;      
        return false;
    }

    /**
     * Call back call back of connect 环信连接回调
     */
    protected static void onConnectedCallback() {
    }

    /**
     * Call back call back of connection fail环信连接回调
     */
    protected static void onDisconnectedOther() {
    }

    public static void login(String username, String pwd, EMCallBack e) {
        EMChatManager.getInstance().login(username, pwd, e);
    }

    public static void logout(EMCallBack e) {
        EMChatManager.getInstance().logout(e);
    }

    /**
     * 账号在别处登录情况的回调
     */
    protected final void onConflictLogout() {
        // Clears notifier counts and the pending notification, then opens LoginActivity with
        // conflict=true. FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not
        // an Activity.
        getNotifier().reset();
        Intent intent = new Intent(appContext, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("conflict", true);
        appContext.startActivity(intent);
    }

    /**
     * 密码改变回调
     */
    protected static void onPasswordChanged() {
    }

}
