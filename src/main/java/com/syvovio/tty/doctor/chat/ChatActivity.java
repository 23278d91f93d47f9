/*
 * Runs one doctor–patient consultation chat. It takes the consult from the Intent, or fetches it
 * from the server first, and shows its stored messages through ChatMessageAdapter. Outgoing text,
 * picture and voice messages go through ChatModel. Incoming chat SDK events are kept only when
 * both the sender and the "sessionId" attribute match this consult, and a bound ChatService pages
 * history in and reports through syncSuccess and syncFail. HTTP replies arrive in the onSuccess
 * and onFailure overloads and move the shared consultState, which decides whether the input bar,
 * the comment tip or the patient's comment is shown. The event listener, the current-session
 * marker and the activity-stack entry are set in onResume and undone in onStop, so the two must
 * stay paired.
 */
package com.syvovio.tty.doctor.chat;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.cache.User;
import com.syvovio.tty.doctor.chat.hx.HXSDKHelper;
import com.syvovio.tty.doctor.db.domain.ChatMsgEntity;
import com.syvovio.tty.doctor.db.domain.CustomerComment;
import com.syvovio.tty.doctor.db.domain.CustomermConsult;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.DateUtil;
import com.syvovio.tty.doctor.util.DimenUtil;
import com.syvovio.tty.doctor.util.ImageLoaderHelper;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.syvovio.tty.doctor.util.UserUtil;
import com.syvovio.tty.doctor.view.HealthAlertDialog;
import com.syvovio.tty.doctor.view.PasteEditText;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.PathUtil;
import com.easemob.util.VoiceRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页面
 *
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, ChatModel.MessageCallback,
        ChatService.SyncCallback, EMEventListener {
    /**
     * Consult type id copied in initChatParameters, or -1 when the consult carries no type;
     * activeConsultSession gives types 8 and 14 their own rules and treats every other value
     * alike.
     */
    private int consultType;
    /**
     * Read from the "TWGY_FIRST_MSG_TAG" extra and only consulted by activeConsultSession for
     * consult type 8.
     */
    private boolean isTwgyFirst = false; //医学顾问逻辑 待回复的第一条医生消息
    /**
     * The consultation on screen, taken from the "data" extra; server replies write into this same
     * object, so later reads see the merged values.
     */
    CustomermConsult consult;
    /**
     * The patient's chat account: incoming messages are accepted only from this sender, and it is
     * passed to every send and every message query.
     */
    String twAccount;
    /**
     * Filled only by setChatTitle; it is also the key for voice file names and the receipt of file
     * messages.
     */
    private String userName;
    /**
     * Consult session id, used to filter incoming messages and to load history; initChatParameters
     * finishes the activity when it is empty.
     */
    String session;
    public String extraData;
    /**
     * Connection used by bindService in onResume; onDestroy unbinds it only once chatService has
     * been set.
     */
    private ServiceConnection serviceConnection = new SyncServiceConnection(this);
    private LocalBroadcastManager localBroadcastManager;
    // ui
    ImageView micImage;
    // bottom
    private InputMethodManager inputMethodManager;

    private View recordingContainer;
    private TextView recordingHint;
    ListView listView;
    private PasteEditText inputEditText;
    private View keyboardModeButton;
    View voiceModeButton;
    View sendButton;
    Button moreButton;
    private View morePanel;
    private TextView commentTip;
    private View pressToSpeakButton;
    private ImageView userAvatar;
    private RatingBar commentScore;
    private TextView commentContent;
    private HealthAlertDialog commentDialog;
    private CustomerComment customerComment;
    private CustomerCommentModel commentModel;
    /**
     * 评论视图容器
     */
    View doctorCommentItem;
    /**
     * 图片存储位置
     */
    private File cameraImageFile;
    /**
     * Set after a successful CREATE_WARNING_TEXT_INTERVENE_SENDMSG reply, and from then on every
     * onStop broadcasts "notifyConsultDataUpdate".
     */
    private boolean consultDataChanged = false;
    ChatModel chatModel;
    ChatService chatService;
    /**
     * Built with the VoiceAnimationHandler so the recorder reports to this activity's handler.
     */
    private VoiceRecorder voiceRecorder;
    Drawable[] recordAnimFrames;
    /**
     * Unread count cleared for this session when the chat opened; onStop broadcasts a change once
     * when it is positive and then resets it to 0.
     */
    private int unreadCount;
    /**
     * 电源管理
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Starts true and becomes false after the first successful sync that reports further pages.
     */
    boolean isFirstSync = true;
    /**
     * Page asked of ChatService, starting at 1; syncSuccess increments it, and a page-1 result
     * replaces the list instead of refreshing it.
     */
    int syncPage = 1;
    /**
     * 第一次医生发送
     */
    private boolean isFirstDoctorSend = true;
    /**
     * -1 until initChatParameters copies it; updateCommentsHint shows input for 0 and 1, the
     * comment tip for 2 and a disabled cancel tip for 3.
     */
    private int consultState = -1;
    /**
     * True when consult.getIsComment() is 1; it hides the whole input bar and shows the patient's
     * comment instead.
     */
    private boolean isComment = false;

    private Handler handler = new VoiceAnimationHandler(this);
    /**
     * Created by the first initData call; callbacks that may run before that check it for null
     * before posting UI work.
     */
    ChatMessageAdapter adapter;
    /**
     * msgId of the voice message being played, or null.
     */
    String pendingHandle;

    /**
     * Without a consult in the "data" extra (or with no Intent) the activity finishes and returns
     * at once, so every later step may assume consult is non-null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        Intent intent = getIntent();
        if (intent != null) {
            consult = (CustomermConsult) intent.getSerializableExtra("data");
            isTwgyFirst = intent.getBooleanExtra("TWGY_FIRST_MSG_TAG", false);
            if (consult != null) {
                // Clearing the cached unread count returns the number cleared, which is kept for
                // the broadcast in onStop.
                unreadCount = CacheNewHxMessage.handleClearUnReadCount(consult.getSession());
            } else {
                finish();
                return;
            }
        } else {
            finish();
            return;
        }
        chatModel = new ChatModel(this);
        chatModel.setHttpListener(this);
        commentModel = new CustomerCommentModel(this);
        commentModel.setHttpListener(this);
        recordingContainer = findViewById(R.id.recording_container);
        micImage = (ImageView) findViewById(R.id.mic_image);
        recordingHint = (TextView) findViewById(R.id.recording_hint);
        commentTip = (TextView) findViewById(R.id.comment_tip);
        listView = (ListView) findViewById(R.id.list);
        inputEditText = (PasteEditText) findViewById(R.id.et_sendmessage);
        keyboardModeButton = findViewById(R.id.btn_set_mode_keyboard);
        editLayout = (RelativeLayout) findViewById(R.id.edittext_layout);
        voiceModeButton = findViewById(R.id.btn_set_mode_voice);
        sendButton = findViewById(R.id.btn_send);
        pressToSpeakButton = findViewById(R.id.btn_press_to_speak);
        moreButton = (Button) findViewById(R.id.btn_more);
        moreContainer = (LinearLayout) findViewById(R.id.ll_btn_container);
        morePanel = findViewById(R.id.more);
        doctorCommentItem = findViewById(R.id.doctor_comment_item);
        userAvatar = (ImageView) findViewById(R.id.user_avatar);
        commentScore = (RatingBar) findViewById(R.id.comment_score);
        commentContent = (TextView) findViewById(R.id.comment_content);
        // Fourteen frames for the recording animation shown while the record button is held.
        recordAnimFrames = new Drawable[]{
                getResources().getDrawable(R.drawable.record_animate_01),
                getResources().getDrawable(R.drawable.record_animate_02),
                getResources().getDrawable(R.drawable.record_animate_03),
                getResources().getDrawable(R.drawable.record_animate_04),
                getResources().getDrawable(R.drawable.record_animate_05),
                getResources().getDrawable(R.drawable.record_animate_06),
                getResources().getDrawable(R.drawable.record_animate_07),
                getResources().getDrawable(R.drawable.record_animate_08),
                getResources().getDrawable(R.drawable.record_animate_09),
                getResources().getDrawable(R.drawable.record_animate_10),
                getResources().getDrawable(R.drawable.record_animate_11),
                getResources().getDrawable(R.drawable.record_animate_12),
                getResources().getDrawable(R.drawable.record_animate_13),
                getResources().getDrawable(R.drawable.record_animate_14)
        };
        editLayout.requestFocus();
        // 按住说话listener
        voiceRecorder = new VoiceRecorder(handler);
        pressToSpeakButton.setOnTouchListener(new VoiceTouchListener());
        inputEditText.addTextChangedListener(new InputTextWatcher(this));
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.chat_swipe_layout);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeLayout.setOnRefreshListener(new PullRefreshListener(this));
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard starts hidden; focus goes to the edit layout requested below instead of the
        // text field.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Dim-screen wake lock held by VoiceTouchListener while the record button is pressed, so
        // the screen does not turn off mid-recording.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "yslei");
        int chatType = consult.getChatGetDataType();
        // Zero and negative chat data types are both treated as 0; for example -1 becomes 0 and
        // takes the first branch.
        chatType = chatType > 0 ? chatType : 0;
        // 判断当前用户是否登录环信
        initTitleBar();
        HXSDKHelper.getInstance().getNotifier().reset(); //当有新消息等提醒时，清除它们
        // Shows the refresh spinner and posts SyncTimeoutRunnable after 1 * 1000 ms, i.e. one
        // second.
        startSwipeRefresh(true);
        // Types 0 and 1 use the consult exactly as passed in; type 4 first requests the consult by
        // id and completes setup in onSuccess under GET_DOCTOR_HX_MSG_BY_ID; any other type runs
        // neither branch.
        switch (chatType) {
            case 0:
            case 1:
                initChatParameters();
                setChatTitle();
                updateCommetsView(null);
                initComment();
                // Runs last so session, twAccount and userName are already set when the imported
                // messages are sent.
                sendImportMessages(1);
                break;
            case 4: // 先从服务器获取咨询数据
                initChatParameters();
                updateCommetsView(null);
                initData();
                // setChatTitle and initComment are not called here; they run once the server reply
                // has filled in the consult.
                chatModel.getPatientChatMesg(RequestType.GET_DOCTOR_HX_MSG_BY_ID, consult.getId());
                showLoadingDialog();
                break;
        }
    }

    private boolean initTitleBar() {
        // Finishes on a missing chat login; the return value is not read by either caller.
        if (!EMChat.getInstance().isLoggedIn()) {
            showToast(R.string.str_hx_not_login);
            finish();
            return true;
        }

        return true;
    }

    private void initChatParameters() {
        // Copies session, account, state, type and comment flag from consult, then finishes unless
        // the session and twAccount are non-empty and the id is above 0. Only a valid session is
        // published as current to CacheNewHxMessage. The method runs again after the
        // GET_DOCTOR_HX_MSG_BY_ID reply, so server data goes through the same check.
        boolean uxAble = true;
        if (consult != null && consult.getUser() != null) {
            session = consult.getSession(); // session
            twAccount = consult.getUser().getTwAccount();
            consultState = consult.getConsultState();
            consultType = consult.getConsultType() != null ? consult.getConsultType().getId() : -1;
            if (session == null || "".equals(session)) {
                uxAble = false;
            }
            if (twAccount == null || "".equals(twAccount)) {
                uxAble = false;
            }
            if (consult.getId() <= 0) {
                uxAble = false;
            }
            if (uxAble) {
                CacheNewHxMessage.getInstance().setmCurrentSession(session);
            }
            if (consult.getIsComment() == 1) {// 已经评论
                isComment = true;
            } else {
                isComment = false;
            }
        } else {
            uxAble = false;
        }

        if (!uxAble) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        // The first resume binds ChatService; once chatService is set, a later resume restarts
        // sync from page 1. Local messages are then reloaded through initData, the activity is
        // pushed onto the helper's stack, and the chat events are registered until onStop.
        super.onResume();
        initTitleBar();
        HXSDKHelper.getInstance().getNotifier().reset(); //当有新消息等提醒时，清除它们
        // Set again on every resume because onStop empties it, so the cache knows which chat is
        // open after returning.
        if (!TextUtils.isEmpty(session)) {
            CacheNewHxMessage.getInstance().setmCurrentSession(session);
        }
        if (chatService == null) {
            bindService(new Intent(this, ChatService.class), serviceConnection, android.content.Context.BIND_AUTO_CREATE);
        } else {
            //start sync from server
            this.syncPage = 1;
            this.chatService.startToSync(consult.getId(), this.syncPage);
        }
        this.initData();
        HXSDKHelper.getInstance().pushActivity(this);
        // 注册消息事件监听
        EMChatManager.getInstance().registerEventListener(this, new EMNotifierEvent.Event[]{
                EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage,
                EMNotifierEvent.Event.EventDeliveryAck, EMNotifierEvent.Event.EventReadAck
        });
    }

    /**
     * 发送启动时随 Intent 传入的消息
     */
    private void sendImportMessages(int type) {
        // Sends the messages passed in the "need_send_data" extra and returns quietly when there
        // are none.
        List<ChatMsgEntity> msgEntity = null;
        Intent data = getIntent();
        if (data != null) {
            msgEntity = data.getParcelableArrayListExtra("need_send_data");
            if (msgEntity == null) {
                return;
            }
        }
        // Builds the adapter first, because each send below adds its message to it.
        initData();
        ChatMsgEntity entity;
        for (int i = 0; i < msgEntity.size(); i++) {
            entity = msgEntity.get(i);
            // Entries are dispatched by chat type "txt", "img" or "audio"; any other type is
            // skipped.
            if ("txt".equals(entity.getChatType())) {
                this.sendText(entity.getChatMsg());
            } else if ("img".equals(entity.getChatType())) {
                this.sendPictureMessage(entity.getSourceImage());
            } else if ("audio".equals(entity.getChatType())) {
                String uri = entity.getVoiceUrl();
                String path = voiceRecorder.getVoiceFileName(userName);
                int len = entity.getVoiceDuration();
                // The voice URL is used as the file path, and sendVoiceMessage drops the entry
                // when no file exists there.
                this.sendVoiceMessage(uri, len);
            }
        }
    }

    /**
     * Synchronized because onCreate, onResume and the server reply can all call it.
     */
    public synchronized void initData() {
        long start = System.currentTimeMillis();
        // The first call builds the adapter with the patient and the stored messages. Later calls
        // merge a fresh load into the existing adapter through convergedData. In both cases any
        // stored message stops the spinner, the last message may complete the consult, and the
        // list scrolls to the end.
        if (adapter == null) {
            CustomermConsult.User patient = consult.getUser();
            // The patient's display name is replaced by the person's name whenever the person has
            // one.
            if (consult.getPerson().getName() != null) {
                patient.setName(consult.getPerson().getName());
            }
            adapter = new ChatMessageAdapter(this, twAccount, null, listView, patient, chatModel, session);
            List<EMMessage> messages = chatModel.getMessage(session, twAccount);
            if (messages != null && messages.size() > 0) {
                stopRefreshing();
            }
            checkConsultStateFromMessages(messages);
            adapter.setData(messages);
            listView.setAdapter(adapter);
            adapter.selectLast();
        } else {
            List<EMMessage> messages = chatModel.getMessage(session, twAccount);
            if (messages != null && messages.size() > 0) {
                stopRefreshing();
            }
            checkConsultStateFromMessages(messages);
            adapter.convergedData(messages);
            adapter.selectLast();
        }
    }

    public void initComment() {
        if (isComment) {
            // Only an already-commented consult fetches its comment; the reply comes back to
            // onSuccess under GET_CUSTOMER_COMMENT and is drawn by updateCommetsView.
            commentModel.getCustomerComent(consult.getId());
            showLoadingDialog();
        }
    }

    /**
     * 根据最后一条消息更新咨询状态
     */
    void checkConsultStateFromMessages(List<EMMessage> messages) {
        // Only state 0 or 1 can change here. If the last message has display type 1, both the
        // field and consult become 2 and the bottom views are redrawn. For example, state 1 ending
        // in a type-1 message becomes 2 and shows the comment tip. Other states, and null or empty
        // lists, are left as they are.
        if (messages != null && !messages.isEmpty()) {
            EMMessage lastMessage = messages.get(messages.size() - 1);
            switch (consultState) { // 判断自动完成
                case 0:
                case 1:
                    if (ChatMessageAdapter.getDisplayType(lastMessage) == 1) {
                        consultState = 2;
                        consult.setConsultState(consultState);
                        updateCommetsView(null);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onStop() {
        // Undoes in turn the listener, the stack entry and the current session set in onResume.
        super.onStop();
        // 取消注册的EventListener
        EMChatManager.getInstance().unregisterEventListener(this);
        HXSDKHelper.getInstance().popActivity(this);
        CacheNewHxMessage.getInstance().emptySession();
        // Tells other screens, through a local broadcast carrying the session, that this consult's
        // unread count changed; the count is zeroed so the next stop does not repeat it.
        if (unreadCount > 0) {
            Intent intent = new Intent();
            intent.setAction("action_consult_data_change");
            intent.putExtra("tag_consult_data_change_data", session);
            this.localBroadcastManager.sendBroadcast(intent);
            unreadCount = 0;
        }
        // The flag is not cleared here, so each later stop sends this broadcast again.
        if (consultDataChanged) {
            Intent intent = new Intent();
            intent.setAction("notifyConsultDataUpdate");
            this.localBroadcastManager.sendBroadcast(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds only once chatService has been set.
        if (chatService != null) {
            unbindService(serviceConnection);
        }
        if (adapter != null) {
            // Stops the adapter's timer so it does not keep running after the screen closes.
            adapter.clearTimer(); //在关闭Activity时，停止计时器的运行
        }
    }

    /**
     * 点击进入群组详情
     */
    public void toGroupDetails(View view) {
    }

    /**
     * 设置聊天标题，无名字时显示用户昵称
     */
    private void setChatTitle() {
        // A null or empty user name goes through UserUtil.setUserNick onto the name view;
        // otherwise the activity title becomes that name.
        userName = consult.getUserName();
        String name = this.userName;
        if (name == null || "".equals(name)) {
            UserUtil.setUserNick(userName, (TextView) findViewById(R.id.name));
        } else {//显示名字 等
            if (!TextUtils.isEmpty(name)) {
                setTitle(name);
            } else {
                setTitle(userName);
            }
        }
    }

    /**
     * 是否是已评价,显示评论View
     *
     * @param mComment = 获取的评论
     */
    public void updateCommetsView(CustomerComment mComment) {
        // A commented consult hides the tip, the voice, edit and more controls and the whole
        // bottom bar, and shows the comment item. Otherwise the item is hidden and
        // updateCommentsHint picks the bottom views from consultState.
        if (isComment) { //当已评价时候，隐藏评论TV
            if (commentTip.getVisibility() == View.VISIBLE) commentTip.setVisibility(View.GONE);
            voiceModeButton.setVisibility(View.GONE);
            editLayout.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
            findViewById(R.id.rl_bottom).setVisibility(View.GONE);
            doctorCommentItem.setVisibility(View.VISIBLE);
        } else {
            doctorCommentItem.setVisibility(View.GONE);
            this.updateCommentsHint();
        }

        // Only a fetched comment fills the avatar, stars and text; calls with null just switch
        // visibility.
        if (mComment != null) {
            ImageLoaderHelper.displayImage(userAvatar, consult.getUser().getPortrait(), R.drawable.mini_avatar_shadow);

            // For example a server score of 7 shows 3.5 stars, and 10 shows the full 5.
            float scoreValue = mComment.getScore() / 2.0f; // 5分制，服务器为10分制

            commentScore.setRating(scoreValue);
            commentContent.setText(mComment.getContent());
        }
    }

    /**
     * 未评论
     */
    public void updateCommentsHint() {
        // States 0 and 1 reopen the input controls; 2 shows the comment tip and hides the bar; 3
        // also hides the bar but disables the tip and swaps its text. Any other value, including
        // the initial -1, changes nothing.
        switch (consultState) {
            case 0:
            case 1:
                findViewById(R.id.rl_bottom).setVisibility(View.VISIBLE);
                commentTip.setVisibility(View.GONE);
                voiceModeButton.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.VISIBLE);
                moreButton.setVisibility(View.VISIBLE);
                break;

            case 2:
                commentTip.setVisibility(View.VISIBLE);
                findViewById(R.id.rl_bottom).setVisibility(View.GONE);
                break;

            case 3:
                findViewById(R.id.rl_bottom).setVisibility(View.GONE);
                commentTip.setVisibility(View.VISIBLE);
                commentTip.setEnabled(false);
                commentTip.setText(R.string.chat_cancle_tip);
                break;
        }
    }

    public void initCommentData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Result code 7 ends this activity with RESULT_OK whatever the request was. All other
        // handling needs RESULT_OK. Requests 18 and 19 are started by selectPicFromCamera and
        // selectPicFromLocal.
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == 7) {
            setResult(RESULT_OK);
            finish();
        } else if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                // 清空会话
                EMChatManager.getInstance().clearConversation(userName);
                adapter.refresh();
            } else if (requestCode == 18) { // 发送照片
                // The camera can report success without writing the file, so the picture is sent
                // only when the file exists.
                if (cameraImageFile != null && cameraImageFile.exists()) {
                    sendPictureMessage(cameraImageFile.getAbsolutePath());
                    hideMorePanels();
                }
            } else if (requestCode == 23) { //视频
                String videoPath = intent.getStringExtra("path");
                // The thumbnail is named "thvideo" plus the current milliseconds inside the image
                // directory, whose parent folders are created when missing.
                File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());
                FileOutputStream fos = null;
                Bitmap bitmap = null;
                try {
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 3);
                    // Falls back to the panel's video icon when no frame can be taken from the
                    // video.
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(this.getResources(),
                                R.drawable.app_panel_video_icon);
                    }
                    fos = new FileOutputStream(file);
                    // Written as JPEG at quality 100; the finally block closes the stream and
                    // recycles the bitmap even when the write throws.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
                File videoFile = new File(videoPath);
                if (videoFile.exists()) {
                    try {
                        setResult(RESULT_OK);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestCode == 19) { // 发送本地图片
                if (intent != null) {
                    Uri selectedImage = intent.getData();
                    if (selectedImage != null) {
                        String[] filePathColumn = {
                                MediaStore.Images.Media.DATA
                        };
                        // Resolves the picked URI to a file path through the media DATA column.
                        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                        String st8 = getResources().getString(R.string.cant_find_pictures);
                        if (cursor != null) {
                            String picturePath = null;
                            if (cursor.moveToFirst()) {
                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                picturePath = cursor.getString(columnIndex);
                            }
                            cursor.close();

                            // A null column value and the literal text "null" are both treated as
                            // a missing picture.
                            if (picturePath == null || picturePath.equals("null")) {
                                Toast toast = Toast.makeText(this, st8, Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            } else {
                                sendPictureMessage(picturePath);
                            }
                        } else {
                            // When the resolver returns no cursor, the URI's own path is tried as
                            // a file path.
                            File file = new File(selectedImage.getPath());
                            if (!file.exists()) {
                                Toast toast = Toast.makeText(this, st8, Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            } else {
                                sendPictureMessage(file.getAbsolutePath());
                            }
                        }
                        // The more panel is hidden even when the picture could not be found.
                        hideMorePanels();
                    }
                }
            } else if (requestCode == 24) { // 选中的文件
                if (intent != null) {
                    Uri uri = intent.getData();
                    if (uri != null) {
                        String filePath = null;
                        // Content URIs are resolved through the "_data" column, and a null cursor
                        // or missing column is caught, leaving filePath null. File URIs use their
                        // path directly. Any other scheme also leaves it null and ends in the
                        // "does not exist" toast.
                        if ("content".equalsIgnoreCase(uri.getScheme())) {
                            String[] projection = {
                                    "_data"
                            };
                            Cursor cursor = null;
                            try {
                                cursor = getContentResolver().query(uri, projection, null, null, null);
                                int columnIndex = cursor.getColumnIndexOrThrow("_data");
                                if (cursor.moveToFirst()) {
                                    filePath = cursor.getString(columnIndex);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                            filePath = uri.getPath();
                        }
                        File file = filePath != null ? new File(filePath) : null;
                        if (file == null || !file.exists()) {
                            String st = getResources().getString(R.string.File_does_not_exist);
                            Toast.makeText(getApplicationContext(), st, Toast.LENGTH_SHORT).show();
                        } else if (file.length() > 10485760L) { // 文件不能大于10M
                            String st = getResources().getString(R.string.The_file_is_not_greater_than_10_m);
                            Toast.makeText(getApplicationContext(), st, Toast.LENGTH_SHORT).show();
                        } else {
                            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.FILE);
                            message.setReceipt(userName);
                            message.addBody(new NormalFileMessageBody(new File(filePath)));
                            setResult(RESULT_OK);
                        }
                    }
                }
            } else if (requestCode == 4) { // 地图
                double latitude = intent.getDoubleExtra("latitude", 0);

                double longitude = intent.getDoubleExtra("longitude", 0);
                String locationAddress = intent.getStringExtra("address");
                // A non-empty address closes the more panel and sets RESULT_OK; without one a
                // toast is shown. Missing coordinates default to 0.
                if (locationAddress != null && !locationAddress.equals("")) {
                    toggleMore(morePanel);
                    setResult(RESULT_OK);
                } else {
                    String st = getResources().getString(R.string.unable_to_get_loaction);
                    Toast.makeText(this, st, Toast.LENGTH_LONG).show();
                }

            }
        }
    }

    /********** Implements ************/

    @Override
    public void backtopre(View view) {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        String st = getResources().getString(R.string.not_connect_to_server);
        switch (v.getId()) {
            case R.id.btn_send: // 发送消息
                // Empty text is ignored inside sendText.
                String s = inputEditText.getText().toString();
                sendText(s);
                break;
            case R.id.btn_take_picture: // 照相
                selectPicFromCamera();
                break;
            case R.id.btn_picture:
                selectPicFromLocal(); // 图库选择图片
                break;
            case R.id.et_sendmessage:
                // Tapping the text field scrolls to the newest message and closes the more panel.
                listView.setSelection(listView.getCount() - 1);
                if (morePanel.getVisibility() == View.VISIBLE) {
                    morePanel.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_finish: // 结束咨询
                if (morePanel.getVisibility() == View.VISIBLE) {
                    morePanel.setVisibility(View.GONE);
                }
                // Asks the server to stop the consult; onSuccess under SET_STOP_CONSULT updates
                // the state and posts the finish notice.
                int consultId = consult.getId();
                showLoadingDialog();
                chatModel.stopConsult(RequestType.SET_STOP_CONSULT, consultId);
                break;
        }
    }

    private void hideSoftKeyboardIfShown() {
        // Hides the keyboard through the focused view's window token, and only when some view has
        // focus.
        if (ChatActivity.this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (ChatActivity.this.getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(ChatActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 照相获取图片
     */
    public void selectPicFromCamera() {
        // Needs an SD card. The target file is kept in cameraImageFile so request 18 in
        // onActivityResult can find it. It is named after the logged-in account plus the current
        // milliseconds and ".jpg".
        if (!DimenUtil.isExitsSdcard()) {
            String st = getResources().getString(R.string.sd_card_does_not_exist);
            Toast.makeText(getApplicationContext(), st, Toast.LENGTH_SHORT).show();
            return;
        }

        cameraImageFile = new File(PathUtil.getInstance().getImagePath(), Cache.getInstance().getUser().getTwAccount() + System.currentTimeMillis() + ".jpg");
        cameraImageFile.getParentFile().mkdirs();
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraImageFile)), 18);
    }

    /**
     * 从图库获取图片
     */
    public void selectPicFromLocal() {
        Intent intent;
        // Below API 19 a generic image chooser is used, and from 19 up the pick comes from the
        // external image store; both reply under request 19.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

        } else {
            intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, 19);
    }

    RelativeLayout editLayout;
    private LinearLayout moreContainer;
    SwipeRefreshLayout swipeLayout;

    /**
     * 隐藏更多面板
     */
    private void hideMorePanels() {
        // Hides both the button container and the panel, unlike toggleMore, which keeps the
        // container.
        moreContainer.setVisibility(View.GONE);
        morePanel.setVisibility(View.GONE);
    }

    public void setModeVoice(View view) {
        // The view passed in is the voice button itself; it is swapped for the keyboard button
        // while press-to-speak replaces the text field.
        hideSoftKeyboardIfShown();
        editLayout.setVisibility(View.GONE);
        morePanel.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        keyboardModeButton.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.GONE);
        moreButton.setVisibility(View.VISIBLE);
        pressToSpeakButton.setVisibility(View.VISIBLE);
        moreContainer.setVisibility(View.VISIBLE);

    }

    public void setModeKeyboard(View view) {
        // Mirror of setModeVoice. The send button shows only when the field already holds text,
        // and the more button shows otherwise.
        editLayout.setVisibility(View.VISIBLE);
        morePanel.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        voiceModeButton.setVisibility(View.VISIBLE);
        inputEditText.requestFocus();
        pressToSpeakButton.setVisibility(View.GONE);
        if (TextUtils.isEmpty(inputEditText.getText())) {
            moreButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
        }

    }

    public void toggleShowDetailComment(View view) {
        // Does nothing until the comment has been fetched. The dialog is built once and reused, so
        // later taps show the values from the first build. The score is halved as in
        // updateCommetsView.
        if (customerComment != null) {
            if (commentDialog != null) {
                commentDialog.show();
            } else {
                if (commentDialog == null) {
                    View commentView = this.getLayoutInflater().inflate(R.layout.doctor_comment_msg,
                            null);
                    ImageView userAvatar = (ImageView) commentView.findViewById(R.id.user_avatar);
                    ImageLoaderHelper.displayImage(userAvatar,
                            consult.getUser().getPortrait(), R.drawable.mini_avatar_shadow);

                    RatingBar ratingBar = (RatingBar) commentView.findViewById(R.id.comment_score);
                    ratingBar.setRating(customerComment.getScore() / 2.0f);
                    TextView tvComTime = (TextView) commentView.findViewById(R.id.comment_time);
                    tvComTime.setVisibility(View.VISIBLE);
                    tvComTime.setText(DateUtil.msecToDateTime(customerComment.getCreateTime()));
                    TextView tvComContent = (TextView) commentView.findViewById(R.id.comment_content);
                    tvComContent.setText(customerComment.getContent());

                    commentDialog = new HealthAlertDialog.Builder(this)
                            .setTitle(R.string.patient_my_comment)
                            .setContentView(commentView)
                            .setNegativeButton(getString(R.string.cancel),
                                    new ActivityDismissListener(this))
                            .create();
                }
                commentDialog.show();
            }
        }
    }

    public void toggleMore(View view) {
        // Opening hides the keyboard and shows the panel and its container; closing hides only the
        // panel.
        if (morePanel.getVisibility() == View.GONE) {
            hideSoftKeyboardIfShown();
            morePanel.setVisibility(View.VISIBLE);
            moreContainer.setVisibility(View.VISIBLE);
        } else {
            moreContainer.setVisibility(View.VISIBLE);
            morePanel.setVisibility(View.GONE);
        }

    }

    /**
     * 往界面 添加一个text消息
     *
     * @param content
     */
    public void sendText(String content) {
        // Type 0 marks an ordinary chat text.
        this.sendText(content, 0);
    }

    /**
     * @param content
     * @param type    eg 干预建议 = 1
     */
    public void sendText(String content, int type) {
        // The message is added to the list at once, before delivery. ChatModel gets this activity
        // as its callback, so the outcome arrives in onSuccess(EMMessage) or onError. The field is
        // cleared only after a send.
        if (content.length() > 0) {
            EMMessage message = this.chatModel.sendTextMessage(content, session, consult.getId(), twAccount, this,
                    type);
            this.adapter.addMessage(message);
            adapter.refreshSelectLast(); //选择最后一条数据
            inputEditText.setText("");
        }
    }

    /**
     * 发送语音，文件不存在时不发送
     *
     * @param filePath
     * @param length
     */

    private void sendVoiceMessage(String filePath, int length) {
        // Returns without sending or clearing the field when the recorded file is absent.
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }

        EMMessage message = this.chatModel.sendVoiceMessage(filePath, length, session, consult.getId(),
                twAccount, this);
        adapter.addMessage(message);
        adapter.refreshSelectLast();
        inputEditText.setText("");
    }

    private void sendPictureMessage(String filePath) {
        // Follows the same add-then-callback flow as sendText, and also clears the text field.
        EMMessage message = chatModel.sendPictureMessage(filePath, session, consult.getId(), twAccount, this);
        adapter.addMessage(message);
        adapter.refreshSelectLast();
        inputEditText.setText("");
    }


    /**
     * 事件监听
     */
    @Override
    public void onEvent(EMNotifierEvent event) {
        // List updates are posted with runOnUiThread instead of touching views directly in this
        // callback.
        switch (event.getEvent()) {
            case EventNewMessage: // 普通消息
                EMMessage message = (EMMessage) event.getData();
                // 提示新消息
                String from = message.getFrom();
                String sessionId;
                try {
                    // A message without a "sessionId" attribute throws and is dropped.
                    sessionId = message.getStringAttribute("sessionId");
                } catch (EaseMobException e) {
                    return;
                }
                // 判断是否是此此ID的消息
                if (!from.equals(twAccount) || !session.equals(sessionId)) {
                    return;
                }

                if (this.adapter != null) {
                    // Marking read below happens even when the adapter does not exist yet.
                    this.runOnUiThread(new AddMessageRunnable(this, message));
                }
                // 当前界面就在此用户的聊天页中，告知对方消息已读
                chatModel.markAdRead(message);
                break;
            // Delivery and read acks change no data here; they only redraw the list.
            case EventDeliveryAck: // 发送消息
                message = (EMMessage) event.getData();
                refreshAdapter();
                break;
            case EventReadAck:
                message = (EMMessage) event.getData();
                refreshAdapter();
                break;
            case EventOfflineMessage:
                // An offline batch is filtered with the same sender and session rule. sessionOf
                // gives null for a missing attribute, which fails session.equals. Matching
                // messages are marked read and appended in one runnable.
                List<EMMessage> messages = (List<EMMessage>) event.getData();
                List<EMMessage> currentUthreadMessage = new ArrayList<EMMessage>();
                for (EMMessage thmessage : messages) {
                    // Offline messages are filtered by sender and session, like new messages.
                    if (thmessage.getFrom().equals(twAccount) && session.equals(sessionOf(thmessage))) {
                        currentUthreadMessage.add(thmessage);
                        chatModel.markAdRead(thmessage);
                    }
                }
                if (this.adapter != null) {
                    this.runOnUiThread(new AppendMessagesRunnable(this, currentUthreadMessage));
                }
                break;
        }
    }

    void checkConsultStateFromMessage(EMMessage message) {
        // 当有第一条消息，进入服务状态
        if (ChatMessageAdapter.getDisplayType(message) == 1) {
            consultState = 2;
            consult.setConsultState(consultState);
            updateCommetsView(null);
        }
    }

    private String sessionOf(EMMessage message) {
        // Returns null instead of throwing when the message has no "sessionId" attribute.
        try {
            return message.getStringAttribute("sessionId");
        } catch (EaseMobException e) {
            return null;
        }
    }

    /*************** implements util*******************/
    private void refreshAdapter() {
        // Redraws on the UI thread and skips the redraw while there is no adapter.
        if (this.adapter != null) {
            runOnUiThread(new RefreshChatRunnable(this));
        }
    }

    void startSwipeRefresh(boolean setOn) {
        // With setOn false only the timeout is posted. new Handler() takes the calling thread's
        // looper, so this must be called from a looper thread such as the UI thread.
        if (setOn) {
            swipeLayout.setRefreshing(true);
        }
        new Handler().postDelayed(new SyncTimeoutRunnable(this), 1 * 1000);
    }

    final void stopRefreshing() {
        // Null-safe, because initData can call it before or after the layout exists.
        if (swipeLayout != null && swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
    }

    private void onSyncResult(boolean result, boolean hasMore, int newCount, boolean firstloaded) {
        // firstloaded is passed as syncPage == 1 by both sync callbacks.
        this.runOnUiThread(new SyncResultRunnable(this, firstloaded, result, hasMore, newCount));
    }


	/*********************** VoiceTouchListener start ********************************/

    class VoiceTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true from ACTION_DOWN keeps move and up events coming to this button for
            // the same gesture.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Returning false here drops the rest of the gesture, so no recording starts.
                    if (!DimenUtil.isExitsSdcard()) {
                        String st4 = getResources().getString(R.string.Send_voice_need_sdcard_support);
                        Toast.makeText(ChatActivity.this, st4, Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    try {
                        v.setPressed(true);
                        // The lock is released on ACTION_UP, on a failed start and in the default
                        // branch.
                        wakeLock.acquire();
                        // A playing voice message is stopped so playback and recording do not
                        // overlap.
                        if (VoicePlayer.playing) {
                            VoicePlayer.currentPlayer.stopPlayVoice();
                        }
                        recordingContainer.setVisibility(View.VISIBLE);
                        recordingHint.setText(getString(R.string.move_up_to_cancel));
                        recordingHint.setBackgroundColor(Color.TRANSPARENT);
                        voiceRecorder.startRecording(null, userName, getApplicationContext());
                    } catch (Throwable e) {
                        e.printStackTrace();
                        v.setPressed(false);
                        if (wakeLock.isHeld())
                            wakeLock.release();
                        if (voiceRecorder != null)
                            voiceRecorder.discardRecording();
                        recordingContainer.setVisibility(View.INVISIBLE);
                        Toast.makeText(ChatActivity.this, R.string.recoding_fail, Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Touch coordinates are relative to the button, so a negative y means the
                    // finger moved above its top edge; the hint switches to release-to-cancel.
                    if (event.getY() < 0) {
                        recordingHint.setText(getString(R.string.release_to_cancel));
                        recordingHint.setBackgroundResource(R.drawable.recording_text_hint_bg);
                    } else {
                        recordingHint.setText(getString(R.string.move_up_to_cancel));
                        recordingHint.setBackgroundColor(Color.TRANSPARENT);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    v.setPressed(false);
                    recordingContainer.setVisibility(View.INVISIBLE);
                    if (wakeLock.isHeld())
                        wakeLock.release();
                    // The same negative-y rule decides whether the finished recording is thrown
                    // away.
                    if (event.getY() < 0) {
                        // discard the recorded audio.
                        voiceRecorder.discardRecording();
                    } else {// stop recording and send voice file
                        String st1 = getResources().getString(R.string.Recording_without_permission);
                        String st2 = getResources().getString(R.string.The_recording_time_is_too_short);
                        String st3 = getResources().getString(R.string.send_failure_please);
                        try {
                            // A positive length sends the file. -1011 means no recording
                            // permission, per the toast below. Any other value counts as too
                            // short; for example, 0 shows the too-short toast.
                            int length = voiceRecorder.stopRecoding();
                            if (length > 0) {
                                String filePath = voiceRecorder.getVoiceFilePath();
                                String fileName = voiceRecorder.getVoiceFileName(userName);
                                sendVoiceMessage(filePath, length);
                            } else if (length == -1011) { // 没有录音权限
                                Toast.makeText(getApplicationContext(), st1, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), st2, Toast.LENGTH_SHORT).show();
                            }

                        } catch (Throwable e) { // 停止录音失败
                            e.printStackTrace();
                            Toast.makeText(ChatActivity.this, st3, Toast.LENGTH_SHORT).show();
                        }
                    }
                    return true;
                // Covers other actions such as a cancelled gesture: the overlay closes, the lock
                // is released and the recording is discarded unsent.
                default:
                    recordingContainer.setVisibility(View.INVISIBLE);
                    if (wakeLock.isHeld())
                        wakeLock.release();
                    if (voiceRecorder != null)
                        voiceRecorder.discardRecording();
                    return false;
            }
        }

    }

    @Override
    public void onError(int code, String error) {
        // The failure toast is posted to the UI thread, and the list is redrawn after the failed
        // send.
        runOnUiThread(new SendFailToastRunnable(this));
        refreshAdapter();
    }

    @Override
    public void onProgress(int progress, String status) {
    }

    @Override
    public void onSuccess() {
        // Called for send results of display type 0 and from onSuccess(EMMessage); it may start
        // consult activation.
        refreshAdapter();
        activeConsultSession();
    }

    /**
     * 激活咨询
     */
    void activeConsultSession() {
        // Type 8 needs a logged-in user id above 0 and the first-message extra; type 14 needs an
        // inactive consult; any other type needs state 0. isFirstDoctorSend is cleared only by the
        // matching successful reply in onSuccess, so until then each successful send can post the
        // runnable again.
        switch (consultType) {
            case 8: // twgy
                if (Cache.getInstance().getUserId() > 0) {
                    if (isFirstDoctorSend && isTwgyFirst) {//只发送到自动接手第一条消息
                        //医生发送第一条消息
                        this.runOnUiThread(new RedWarningRunnable(this));
                    }
                }
                break;
            case 14: // twsf
                if (Cache.getInstance().getUserId() > 0) {
                    if (isFirstDoctorSend && !consult.isTwSfActived()) {
                        this.runOnUiThread(new ActiveRecordRunnable(this));
                    }
                }
                break;
            default:
                //医生发送第一条消息,并且是新咨询
                if (isFirstDoctorSend && consultState == 0) {
                    this.runOnUiThread(new ActiveSessionRunnable(this));
                }
                break;
        }
    }

    /**
     * 网络获取消息成功时候回调
     */
    @Override
    public void onSuccess(RequestType requestType, int statusCode, String rawData) {
        // Both models drop the finished request. Only HTTP 200 with a body code of 0 counts as
        // success.
        super.onSuccess(requestType, statusCode, rawData);
        dismissLoadingDialog();
        commentModel.removeRequest(requestType);
        chatModel.removeRequest(requestType);
        if (statusCode == 200 && JsonUtils.parseCodeValue(rawData) == 0) {
            if (RequestType.GET_CUSTOMER_COMMENT == requestType) {// 请求后台获取评论信息
                customerComment = JsonUtils.parseDataObjectValue(rawData, CustomerComment.class);
                updateCommetsView(customerComment);
            } else if (RequestType.ACTIVE_CHAT_SESSION == requestType) {
                isFirstDoctorSend = false;
                consultState = 1;
                consult.setConsultState(consultState);
            } else if (RequestType.ACTIVE_TWSF_CHAT_SESSION == requestType) {
                isFirstDoctorSend = false;
            } else if (RequestType.CREATE_WARNING_TEXT_INTERVENE_SENDMSG == requestType) {
                isFirstDoctorSend = false;
                consultDataChanged = true;
            } else if (RequestType.GET_DOCTOR_HX_MSG_BY_ID == requestType) {
                // Merges the fetched user, person, states and consult type into the existing
                // consult object.
                JSONObject jsonObject = JSONObject.parseObject(rawData);
                String dataString = jsonObject.getString("data");
                //先获取数据并组装
                //获取用户
                User user = JsonUtils.fromJson(dataString, "user", User.class);
                consult.getUser().setId(user.getId());
                consult.setUserId(user.getId());
                consult.getUser().setTwAccount(user.getTwAccount());
                consult.getUser().setPortrait(user.getPortrait());

                User person = JsonUtils.fromJson(dataString, "person", User.class);
                consult.getPerson().setName(person.getName());
                consult.getPerson().setLogin(person.getLogin());
                consult.getPerson().setMoblie(person.getMobile());
                consult.setConsultState(JsonUtils.parseIntValue(dataString, "consultState"));
                consult.setIsComment(JsonUtils.parseIntValue(dataString, "isComment"));
                consult.setIsquestioned(JsonUtils.parseIntValue(dataString, "isquestioned"));

                CustomermConsult.ConsultType typeid = new CustomermConsult.ConsultType();
                jsonObject = JSONObject.parseObject(dataString);
                String consultdatas = jsonObject.getString("consult");
                typeid.setId(JsonUtils.parseIntValue(consultdatas, "consultTypeId"));
                consult.setConsultType(typeid);
                // Re-runs validation on the merged data, which finishes the activity if session,
                // account or id are still unusable.
                initChatParameters();
                // The adapter may already exist from onResume's initData; it is only built here
                // when missing, then given the updated patient.
                if (adapter == null) {
                    initData();
                }
                adapter.setPatient(consult.getUser());
                setChatTitle();
                initComment();
                refreshAdapter();
            } else if (RequestType.SET_STOP_CONSULT == requestType) {
                String data = JSONObject.parseObject(rawData).getString("data");
                JSONObject jsonObject = JSONObject.parseObject(data);
                long stopTime = jsonObject.getLong("stopTime");
                int state = jsonObject.getIntValue("consultState");
                // A positive state from the reply is kept as is; 0 or a missing value becomes 2,
                // the completed state. For example, a reply state of 3 stays 3.
                consultState = state > 0 ? state : 2;
                consult.setConsultState(consultState); // 更新管理界面状态
                updateCommetsView(null); //更新聊天界面状态
                // The stop notice, with the formatted stop time, goes out as a type-1 message.
                sendText(getString(R.string.chat_consult_finish_tip, DateUtil.msecToFullDateTime(stopTime)), 1);
            }
        } else if (RequestType.ACTIVE_CHAT_SESSION == requestType) {//激活失败
            // && binds tighter than ||, so the toast shows when the status is not 200 or the code
            // is neither 3019 nor 3302. For example, 200 with 3302 stays silent, while 500 with
            // 3302 shows the toast.
            int returnCode = JsonUtils.parseCodeValue(rawData);
            if (statusCode != 200
                    || (returnCode != 3019)
                    && returnCode != 3302) {
                showToast(parseMessage(rawData));
            }
        } else {
            // Any other unsuccessful reply shows the server message.
            parseMessage(rawData);
            showToast(parseMessage(rawData));
        }
    }

    @Override
    public void onFailure(RequestType requestType, int statusCode, String rawData, Throwable error) {
        // Only the comment fetch and the stop request report failures to the user; the other
        // request types fail silently.
        super.onFailure(requestType, statusCode, rawData, error);
        dismissLoadingDialog();
        chatModel.removeRequest(requestType);
        commentModel.removeRequest(requestType);
        if (RequestType.GET_CUSTOMER_COMMENT == requestType) {// 请求后台获取评论信息，如果已经评论则显示评论信息
            showToast(getString(R.string.chat_get_comment_fail));
        } else if (RequestType.ACTIVE_CHAT_SESSION == requestType) {
        } else if (RequestType.CREATE_WARNING_TEXT_INTERVENE_SENDMSG == requestType) {
        } else if (RequestType.GET_DOCTOR_HX_MSG_BY_ID == requestType) {
        } else if (RequestType.SET_STOP_CONSULT == requestType) {
            showToast(R.string.chat_consult_stop_fail);
        }
    }

    @Override
    public void syncSuccess(int newCount, boolean hasMore) {
        // Lists are replaced on page 1 and refreshed on later pages, both on the UI thread, and
        // only when new messages arrived.
        if (newCount > 0) {//有新数据返回的时候刷新界面
            this.onSyncResult(true, hasMore, newCount, syncPage == 1);
            List<EMMessage> messages = this.chatModel.getMessage(this.session, this.twAccount);
            if (syncPage == 1) {
                this.runOnUiThread(new ReplaceMessagesRunnable(this, messages));
            } else {
                this.runOnUiThread(new RefreshMessagesRunnable(this, messages));
            }
        } else {
            this.onSyncResult(true, hasMore, 0, syncPage == 1);
        }
        // The page advances on every successful sync, even one with no new messages.
        syncPage++;
        if (hasMore) {
            isFirstSync = false;
        }
    }

    @Override
    public void syncFail() {
        // syncPage is not advanced, so the next sync asks for the same page again.
        this.onSyncResult(false, false, 0, syncPage == 1);
    }


    @Override
    public void onSuccess(EMMessage message) {
        // Every sent message is cached under the consult and under its recipient. Display type 0
        // goes through onSuccess(), which redraws and may activate. Other types activate and post
        // RefreshAfterRunnable, but only once the adapter exists.
        final int type = ChatMessageAdapter.getDisplayType(message);
        CacheNewHxMessage.getInstance().addNewMessage(consult, message);
        CacheNewHxMessage.getInstance().addPersonMessage(message.getTo(), message);
        if (type != 0) {
            if (this.adapter != null) {
                this.activeConsultSession();
                this.runOnUiThread(new RefreshAfterRunnable(this, type));
            }
        } else {
            this.onSuccess();
        }
    }

}
