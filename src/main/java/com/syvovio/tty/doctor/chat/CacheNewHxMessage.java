package com.syvovio.tty.doctor.chat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.syvovio.tty.doctor.TtyApplication;
import com.syvovio.tty.doctor.db.domain.CustomermConsult;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 新消息缓存：每个会话的最新消息、每个环信账号的最新消息和各会话的未读数目。
 * 未读数目存在 SharedPreferences 里，进程重启后角标仍然正确。
 */
public class CacheNewHxMessage {

    private static CacheNewHxMessage instance;

    private Context context;
    private SharedPreferences unreadStore;
    /** 会话ID -> 带最新消息的咨询 */
    private final Map<String, CustomermConsult> newMessages = new Hashtable<String, CustomermConsult>();
    /** 环信账号 -> 最新消息 */
    private final Map<String, EMMessage> personMessages = new Hashtable<String, EMMessage>();
    /** 正在聊天的会话ID */
    private String mCurrentSession;

    private CacheNewHxMessage(Context context) {
        this.context = context.getApplicationContext();
        this.unreadStore = this.context.getSharedPreferences("hx_unread_message_count", Context.MODE_PRIVATE);
    }

    public static synchronized CacheNewHxMessage getInstance(Context context) {
        if (instance == null) {
            instance = new CacheNewHxMessage(context);
        }
        return instance;
    }

    public static CacheNewHxMessage getInstance() {
        return getInstance(TtyApplication.getInstance());
    }

    /**
     * 未读数目加一
     */
    public static synchronized void storeUnreadMessageCount(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        SharedPreferences store = getInstance().unreadStore;
        store.edit().putInt(sessionId, store.getInt(sessionId, 0) + 1).apply();
    }

    public static int getUnReadMsgCount(String session) {
        if (TextUtils.isEmpty(session)) {
            return 0;
        }
        return getInstance().unreadStore.getInt(session, 0);
    }

    /**
     * 清除会话的未读数目
     *
     * @return 清除前的未读数目
     */
    public static synchronized int handleClearUnReadCount(String session) {
        int count = getUnReadMsgCount(session);
        if (count > 0) {
            getInstance().unreadStore.edit().remove(session).apply();
        }
        return count;
    }

    /**
     * 更新桌面图标角标：enable 时显示所有会话的未读总数，否则清除
     */
    public static void updateShortcutBadger(Context context, boolean enable) {
        int count = 0;
        if (enable) {
            for (Object value : getInstance().unreadStore.getAll().values()) {
                if (value instanceof Integer) {
                    count += (Integer) value;
                }
            }
        }
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent == null || launchIntent.getComponent() == null) {
            return;
        }
        ComponentName component = launchIntent.getComponent();
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", component.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        context.sendBroadcast(intent);
    }

    public void setmCurrentSession(String session) {
        mCurrentSession = session;
    }

    public String getmCurrentSession() {
        return mCurrentSession;
    }

    public boolean isEmptySession() {
        return TextUtils.isEmpty(mCurrentSession);
    }

    public void emptySession() {
        mCurrentSession = null;
    }

    /**
     * 收到会话的新消息。每条消息缓存一个新的咨询对象，带上已知的咨询信息；
     * 没有已知咨询时只有会话ID和对方的环信账号
     */
    public void addNewMessage(String sessionId, EMMessage message) {
        if (TextUtils.isEmpty(sessionId) || message == null) {
            return;
        }
        CustomermConsult known = newMessages.get(sessionId);
        CustomermConsult consult = new CustomermConsult();
        consult.setSession(sessionId);
        if (known != null) {
            consult.setId(known.getId());
            consult.setUserId(known.getUserId());
            consult.setCreateTime(known.getCreateTime());
            consult.setConsultState(known.getConsultState());
            consult.setConsultType(known.getConsultType());
            consult.setUser(known.getUser());
        } else {
            CustomermConsult.User user = new CustomermConsult.User();
            user.setTwAccount(message.direct == EMMessage.Direct.RECEIVE ? message.getFrom() : message.getTo());
            consult.setUser(user);
        }
        addNewMessage(consult, message);
    }

    /**
     * 用消息更新咨询的最新消息，并广播 action_message_center_data_change
     */
    public void addNewMessage(CustomermConsult consult, EMMessage message) {
        if (consult == null || TextUtils.isEmpty(consult.getSession()) || message == null) {
            return;
        }
        CustomermConsult.ConsultRecordItem item = consult.getConsultRecordItem();
        if (item == null) {
            item = new CustomermConsult.ConsultRecordItem();
            consult.setConsultRecordItem(item);
        }
        switch (message.getType()) {
            case TXT:
                item.setChatType("txt");
                item.setChatMsg(((TextMessageBody) message.getBody()).getMessage());
                break;
            case IMAGE:
                item.setChatType("img");
                item.setChatMsg("【图片】");
                break;
            case VOICE:
                item.setChatType("audio");
                item.setChatMsg("【声音】");
                break;
            default:
                item.setChatType("");
                item.setChatMsg("其他类型");
                break;
        }
        item.setCreateTime(message.getMsgTime());
        item.setMsgId(message.getMsgId());
        newMessages.put(consult.getSession(), consult);

        ArrayList<CustomermConsult> consults = new ArrayList<CustomermConsult>();
        consults.add(consult);
        Intent intent = new Intent("action_message_center_data_change");
        intent.putExtra("action_message_center_data_change_tag", consults);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void addPersonMessage(String hxAccount, EMMessage message) {
        if (TextUtils.isEmpty(hxAccount) || message == null) {
            return;
        }
        EMMessage last = personMessages.get(hxAccount);
        if (last == null || last.getMsgTime() <= message.getMsgTime()) {
            personMessages.put(hxAccount, message);
        }
    }

    public EMMessage getPersonMessage(String hxAccount) {
        return hxAccount == null ? null : personMessages.get(hxAccount);
    }

    /**
     * @return 会话的缓存咨询（含最新消息），没有时为 null
     */
    public CustomermConsult getNewMessage(String session) {
        return session == null ? null : newMessages.get(session);
    }

    /**
     * 列表里的咨询已按新消息更新，之后该会话缓存列表里的这个咨询
     */
    public void updateConversitionSate(CustomermConsult newConsult, CustomermConsult existConsult) {
        if (existConsult != null && !TextUtils.isEmpty(existConsult.getSession())) {
            newMessages.put(existConsult.getSession(), existConsult);
        }
    }

    /**
     * 把缓存的新消息合并到服务器返回的咨询列表：列表中的咨询换上更新的最新消息，
     * 列表中没有而类型在 messageTypes 里的缓存咨询加入列表；sort 时按最新消息时间倒序。
     *
     * @return 合并后的列表
     */
    public List<CustomermConsult> convergedData(List<CustomermConsult> consults, List<Integer> messageTypes,
            boolean sort) {
        List<CustomermConsult> result = consults != null ? consults : new ArrayList<CustomermConsult>();
        List<String> sessions = new ArrayList<String>();
        for (CustomermConsult consult : result) {
            String session = consult.getSession();
            if (TextUtils.isEmpty(session)) {
                continue;
            }
            sessions.add(session);
            CustomermConsult cached = newMessages.get(session);
            if (cached != null && cached != consult && cached.getConsultRecordItem() != null) {
                CustomermConsult.ConsultRecordItem newItem = cached.getConsultRecordItem();
                CustomermConsult.ConsultRecordItem item = consult.getConsultRecordItem();
                if (item == null) {
                    consult.setConsultRecordItem(newItem);
                } else if (newItem.getCreateTime() > item.getCreateTime()) {
                    item.setChatMsg(newItem.getChatMsg());
                    item.setChatType(newItem.getChatType());
                    item.setCreateTime(newItem.getCreateTime());
                    item.setMsgId(newItem.getMsgId());
                }
            }
            newMessages.put(session, consult);
        }
        for (CustomermConsult cached : new ArrayList<CustomermConsult>(newMessages.values())) {
            if (!sessions.contains(cached.getSession()) && cached.getConsultType() != null
                    && messageTypes != null && messageTypes.contains(cached.getConsultType().getId())) {
                result.add(cached);
            }
        }
        if (sort) {
            Collections.sort(result, new Comparator<CustomermConsult>() {
                @Override
                public int compare(CustomermConsult lhs, CustomermConsult rhs) {
                    long l = lastTime(lhs);
                    long r = lastTime(rhs);
                    return l < r ? 1 : (l == r ? 0 : -1);
                }
            });
        }
        return result;
    }

    private static long lastTime(CustomermConsult consult) {
        CustomermConsult.ConsultRecordItem item = consult.getConsultRecordItem();
        return item != null && item.getCreateTime() > 0 ? item.getCreateTime() : consult.getCreateTime();
    }

    /**
     * 退出登录时清空缓存和未读数目
     */
    public void clearMsgCache() {
        newMessages.clear();
        personMessages.clear();
        mCurrentSession = null;
        unreadStore.edit().clear().apply();
    }
}
