/*
 * Turns incoming chat messages into status-bar notifications, vibration and a notification tone.
 * HXEventListener calls onNewMsg or onNewMesg, and each drops silent messages. It then picks a
 * silent or normal notification depending on whether the app is in the foreground with tracked
 * activities, builds the text and tap intent in sendNotification, and finally tries
 * viberateAndPlayTone. Sender and message counts accumulate across calls until reset, and init
 * must supply the context and system services first.
 */
package com.syvovio.tty.doctor.chat.hx;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.syvovio.tty.doctor.MainActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.chat.ChatActivity;
import com.syvovio.tty.doctor.db.domain.CustomermConsult;
import com.syvovio.tty.doctor.util.PreferenceUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EasyUtils;

import java.util.HashSet;
import java.util.List;

public class MessageNotifier {
    final private static String TAG = MessageNotifier.class.getSimpleName();

    /**
     * Optional hook for custom title, ticker, summary, tap intent and icon. Null texts it returns
     * fall back to the defaults.
     */
    public interface NotificationInfoProvider {
        public String getTitle(EMMessage message);
        public String getDisplayedText(EMMessage message);
        public String getLatestText(EMMessage message, int fromUsersNum, int messageNum);
        public Intent getLaunchIntent(EMMessage message);
        public int getSmallIcon(EMMessage message);
    }

    /**
     * Indexes 0 to 2 are the ticker phrases for text, image and voice messages. Index 6 is the
     * summary template, whose %1 and %2 are replaced by the sender and message counts.
     */
    protected static final String[] MSG_TYPE_TEXTS = new String[] {
            "发来一条消息",
            "发来一张图片",
            "发来一段语音",
            "发来位置信息",
            "发来一个视频",
            "发来一个文件",
            "%1个联系人发来%2条消息"
    };

    /**
     * The normal notification replaces itself under this id. The silent id is posted and cancelled
     * at once, so it never stays in the status bar.
     */
    protected static int NOTIFICATION_ID = 341;
    protected static int NOTIFICATION_ID_SILENT = 365;

    protected Context context;
    protected String packageName;
    protected AudioManager audioManager;
    protected Vibrator vibrator;

    protected NotificationInfoProvider infoProvider;
 
	/**
	 * Wall-clock time of the last tone attempt, used to allow at most one attempt per second.
	 */
	protected long lastToneTime = 0;
	protected NotificationManager notificationManager = null;
    /**
     * These accumulate over non-silent notifications until reset. They feed the summary text and
     * decide whether a tap opens a chat.
     */
    protected HashSet<String> notifiedSenders = new HashSet<String>();
    protected int notifiedCount = 0;

    private HXSDKHelper sdkHelper;

    public MessageNotifier(HXSDKHelper hxSDKHelper) {
        this.sdkHelper = hxSDKHelper;
    }
    
    /**
     * Must run before any notify call, because the system services fetched here are used directly
     * afterwards.
     */
    public MessageNotifier init(Context context) {
        this.context = context;
        
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        packageName = context.getApplicationInfo().packageName;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);        
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        
        return this;
    }
    
    public void reset(){
        // Called on conflict logout. Only the normal notification is cancelled, since the silent
        // one never persists.
        notifiedCount = 0;
        notifiedSenders.clear();
        if (notificationManager != null)
            notificationManager.cancel(NOTIFICATION_ID);
    }

    public synchronized void onNewMsg(EMMessage message) {
        // Silent messages get no notification and no tone. When the app is in the foreground with
        // at least one tracked activity, the notification is posted silently and not counted.
        if(EMChatManager.getInstance().isSlientMessage(message)) {
            return;
        }
        if (EasyUtils.isAppRunningForeground(context) && sdkHelper.getActivityList().size() > 0)
            notifyForMessage(message, true);
        else
            notifyForMessage(message, false);

        viberateAndPlayTone(message);
	}

    public synchronized void onNewMesg(List<EMMessage> messages) {
        // Silence and the tone are decided by the last message of the batch. The list must not be
        // empty, or get(-1) throws.
        if (EMChatManager.getInstance().isSlientMessage(messages.get(messages.size()-1))) {
            return;
        }
        
        if (EasyUtils.isAppRunningForeground(context) && sdkHelper.getActivityList().size() > 0)
            notifyForMessages(messages, true);
        else
            notifyForMessages(messages, false);

        //we only play voice for the lastone
        viberateAndPlayTone(messages.get(messages.size() - 1));
    }

    private void notifyForMessages(List<EMMessage> messages, boolean silent){
        // Counts every message of the batch here, then posts one notification for the last
        // message, passing isSigle false so it is not counted again. Example: three messages from
        // two senders add 3 to notifiedCount and two entries to notifiedSenders.
        for (EMMessage message : messages) {
            if (!silent) {
                 notifiedCount++;
                 notifiedSenders.add(message.getFrom());
            }
        }
        if(isNotificationEnabled()) {
            sendNotification(messages.get(messages.size() - 1), silent, false);
        }
    }
    
    private void notifyForMessage(EMMessage message, boolean silent){
        // isSigle true moves counting into sendNotification. A single message is therefore counted
        // only when notifications are enabled, while a batch is counted either way.
        if(isNotificationEnabled()) {
            sendNotification(message, silent, true);
        }
    }

    private static boolean isNotificationEnabled() {
        // Needs the tip preference on (default true) and a doctor status of 1 or 2. The same
        // status check also gates vibration and sound.
        return PreferenceUtils.getBoolean("sharedpreferences_notification_tip", true) &&
                (Cache.getInstance().getDoctorStatus() == 1 || Cache.getInstance().getDoctorStatus() == 2);
    }

    private Intent createMainIntent() {
        Intent defaultLaunchIntent = new Intent(context, MainActivity.class);
        return defaultLaunchIntent;
    }

    /**
     * Builds a ChatActivity intent for the message's session and record. Both attributes are
     * required, and any failure to read them returns the MainActivity intent, so the result is
     * never null. recordId is read as an int first. If that fails with anything other than
     * EaseMobException, the string attribute is parsed instead: "42" gives 42, and a non-numeric
     * string falls back to MainActivity.
     */
    private Intent createChatIntent(EMMessage message) {
        Intent defaultLaunchIntent = new Intent(context, ChatActivity.class);
        CustomermConsult data=new CustomermConsult();
        String session="";
        try {
            session=message.getStringAttribute("sessionId");
        } catch (EaseMobException e) {
            return createMainIntent();
        }catch (Exception e) {
            return createMainIntent();
        }

        int recordId=0;
        try {
            recordId=message.getIntAttribute("recordId");

        } catch (EaseMobException e) {
            return createMainIntent();
        }catch (Exception e) {
            try {
                recordId=Integer.parseInt( message.getStringAttribute("recordId"));
            } catch (EaseMobException e1) {
                return createMainIntent();
            }catch (Exception e1) {
                return createMainIntent();
            }
        }

        data.setId(recordId);
        data.setSession(session);
        data.getUser().setTwAccount(message.getFrom());
        data.setChatGetDataType(4);
        defaultLaunchIntent.putExtra("data",data);
        return defaultLaunchIntent;
    }

    private void sendNotification(EMMessage message, boolean silent, boolean isSigle){
        String fromName ;
        try {
            // Falls back to the raw sender id when the message has no display-name attribute.
            fromName = message.getStringAttribute("fromname");
        }catch(EaseMobException eme){
            fromName = message.getFrom();
        }
        try {
            String notifyText = fromName + " ";
            // Only text, image and voice get a phrase. Other types leave the ticker as the name
            // plus a space.
            switch (message.getType()) {
            case TXT:
                notifyText += MSG_TYPE_TEXTS[0];
                break;
            case IMAGE:
                notifyText += MSG_TYPE_TEXTS[1];
                break;
            case VOICE:
                notifyText += MSG_TYPE_TEXTS[2];
                break;
                default:
            }
            
            PackageManager packageManager = context.getPackageManager();
            String appname = (String) packageManager.getApplicationLabel(context.getApplicationInfo());
            
            // title
            String contenTitle = appname;
            // A provider may override the ticker and title; a null title falls back to the app
            // label.
            if(infoProvider != null){
                // need to call back to get additional infomation
                String displayedText = infoProvider.getDisplayedText(message);
                contenTitle = infoProvider.getTitle(message);
                if(displayedText != null)
                    notifyText = displayedText;
                if(contenTitle == null)
                    contenTitle = appname;
            }
            
            // create and send notificaiton
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
            .setSmallIcon(context.getApplicationInfo().icon)
            .setWhen(System.currentTimeMillis()).setAutoCancel(true);
            
            // Counting for the single-message path happens here, before the intent choice below
            // reads notifiedSenders.
            if(isSigle && !silent) {
                notifiedCount++;
                notifiedSenders.add(message.getFrom());
            }
            
            // A tap opens a chat only when no provider is set, the app is in the background with
            // no tracked activities, and exactly one sender has been counted since the last reset.
            // With two or more senders it opens the launcher activity.
            Intent defaultLaunchIntent = packageManager.getLaunchIntentForPackage(packageName);
            Intent notificationIntent = defaultLaunchIntent;
            if(infoProvider != null) {
                // use the intent set by user
                notificationIntent = infoProvider.getLaunchIntent(message);
            }
            else if(!EasyUtils.isAppRunningForeground(context) && sdkHelper.getActivityList().size() <= 0
                    && notifiedSenders.size() == 1){
                notificationIntent =createChatIntent(message);
                if(null==notificationIntent){
                    notificationIntent=defaultLaunchIntent;
                }
            }

            // Request code NOTIFICATION_ID with FLAG_UPDATE_CURRENT reuses one PendingIntent and
            // replaces its extras, so a tap always uses the latest notification's intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // at least set default title and content
            int fromUsersNum = notifiedSenders.size();
            // Example: five messages from two senders give "2个联系人发来5条消息".
            String summaryBody = MSG_TYPE_TEXTS[6]
                    .replaceFirst("%1", Integer.toString(fromUsersNum))
                    .replaceFirst("%2", Integer.toString(notifiedCount));
            if (infoProvider != null) {
                // if user set more specific content and title
                String ticker = infoProvider.getLatestText(message, fromUsersNum, notifiedCount);
                if(ticker != null)
                    summaryBody = ticker;
                int smallIcon = infoProvider.getSmallIcon(message);
                if(smallIcon != 0)
                    builder.setSmallIcon(smallIcon);
            }
            // Set last, so the launcher icon replaces both the application icon and any icon from
            // the provider.
            builder.setSmallIcon(R.drawable.ic_launcher);
            builder.setContentTitle(contenTitle);
            builder.setTicker(notifyText);
            builder.setContentText(summaryBody);
            builder.setContentIntent(pendingIntent);
            Notification notification = builder.build();

            // A silent notification is posted and cancelled at once under its own id, leaving the
            // normal notification untouched.
            if(silent){
                notificationManager.notify(NOTIFICATION_ID_SILENT, notification);
                notificationManager.cancel(NOTIFICATION_ID_SILENT);
            } else {
                notificationManager.notify(NOTIFICATION_ID, notification);
            }
            
        } catch (Exception e) {
            // Any failure while building or posting is only logged, and no notification is shown.
            e.printStackTrace();
        }       
    }
    
    /**
     * Created on first use and shared with RingtoneStopThread, which stops it from another thread.
     */
    Ringtone ringtone = null;

    /**
     * vibrate and play the notification sound
     */
    public void viberateAndPlayTone(EMMessage message) {
        // A null message skips the silent check and may still vibrate or sound.
        if(message != null && EMChatManager.getInstance().isSlientMessage(message)) {
            return;
        }

        // Throws if HXSDKHelper.onInit has not run.
        HXSDKModel model = HXSDKHelper.getInstance().getModel();
        if(!model.getSettingMsgNotification()){
            return;
        }

        // Example: a tone attempt at t=10,000 ms blocks further attempts until t=11,000, so a
        // message at 10,600 gets no vibration or sound.
        if (System.currentTimeMillis() - lastToneTime < 1000) {
            return;
        }
        
        try {
            // The timestamp is taken before the ringer check, so a call in silent ringer mode
            // still starts a new one-second window.
            lastToneTime = System.currentTimeMillis();
            
            if (audioManager.getRingerMode()==AudioManager.RINGER_MODE_SILENT) {
                return;
            }
            
            boolean vibrateEnabled = PreferenceUtils.getBoolean("sharedpreferences_vibration_tip", true)
                    && (Cache.getInstance().getDoctorStatus() == 1 || Cache.getInstance().getDoctorStatus() == 2);
            if (vibrateEnabled && model.getSettingMsgVibrate()) {
                // Waits 0 ms, vibrates 180, pauses 80, vibrates 120. Repeat index -1 plays the
                // pattern once.
                long[] pattern = new long[] { 0, 180, 80, 120 };
                vibrator.vibrate(pattern, -1);
            }
            
            boolean soundEnabled = PreferenceUtils.getBoolean("sharedpreferences_voice_tone_tip", true)
                    && (Cache.getInstance().getDoctorStatus() == 1 || Cache.getInstance().getDoctorStatus() == 2);
            if (soundEnabled && model.getSettingMsgSound()) {
                // Fetched once and reused. If the system returns no ringtone, this call ends and
                // the next call tries again.
                if (ringtone == null) {
                    Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    ringtone = RingtoneManager.getRingtone(context, notificationUri);
                    if (ringtone == null) {
                        return;
                    }
                }
                
                // A tone that is still playing is not restarted.
                if (!ringtone.isPlaying()) {
                    String vendor = Build.MANUFACTURER;
                    
                    ringtone.play();
                    // on samsung devices stop the ringtone after 3s if it is still playing
                    if (vendor != null && vendor.toLowerCase().contains("samsung")) {
                        Thread ctlThread = new RingtoneStopThread(this);
                        ctlThread.start();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void setNotificationInfoProvider(NotificationInfoProvider provider){
        this.infoProvider = provider;
    }

}
