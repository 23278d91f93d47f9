/*
 * Backs a chat ListView with a list of chat messages, picking one of eight row layouts by message
 * type, direction and display tag, and filling each row's ViewHolder. Redraw and scroll requests
 * are posted to a ChatAdapterHandler as what 0, 1 or 2 rather than applied directly. Binding a
 * sent row whose status is not success, failure or in progress starts the send from getView, with
 * callbacks that report back. In-progress rows get one repeating timer per message id, kept in a
 * shared map. Image rows take thumbnails from a cache or start a background load task.
 */
package com.syvovio.tty.doctor.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.db.domain.CustomermConsult;
import com.syvovio.tty.doctor.view.HealthAlertDialog;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.Direct;
import com.easemob.chat.EMMessage.Status;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 消息列表adapter
 * 
 */
@SuppressLint({ "InflateParams", "CutPasteId", "ShowToast" })
public class ChatMessageAdapter extends BaseAdapter {

	// Conversation id, used only to build each VoicePlayer.
	private String chatId;
	private LayoutInflater inflater;
	// Backing list; it may be null, in which case getCount reports 0 and addMessage, addData or
	// convergedData create a new list. setData keeps the caller's list reference, so later changes
	// the caller makes to it show up here.
	private List<EMMessage> messages = null;
	// Read directly by ChatAdapterHandler for what 2 scrolling.
	ListView listView;
	// Supplies the portrait for received-message avatars; getView reads it for every received row
	// with display tag 0, so it must be set before such rows are bound.
	CustomermConsult.User  patient;
	HealthAlertDialog alertDialog;
	public CustomermConsult.User getPatient() {
		return patient;
	}

	public void setPatient(CustomermConsult.User patient) {
		this.patient = patient;
	}


	// Maps message id to its progress timer; createTimer checks it so a row that is rebound many
	// times while in progress starts only one timer for its message.
	private Map<String, Timer> timers = new Hashtable<String, Timer>();

	// The context must be an Activity, since it is cast to one here and status updates run through
	// activity.runOnUiThread.
	public ChatMessageAdapter(Context context, String chatId, List<EMMessage> messages,ListView listView,CustomermConsult.User patient
			,ChatModel chatModel, String peerName) {
		this.chatId = chatId;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.activity = (Activity) context;
		this.messages = messages;
		this.listView=listView;
		this.patient=patient;
		this.chatModel=chatModel;
		this.peerName=peerName;
	}

	/**
	 * 将消息状态重置为待发送，并刷新列表以重新发送
	 */
	static void resendMessage(ChatMessageAdapter adapter, int position) {
		// Resetting to CREATE sends the next bind of this row into the default branch of its
		// status switch, which sends the message again; refreshSeekTo then redraws and scrolls to
		// it.
		adapter.getItem(position).status = EMMessage.Status.CREATE;
		adapter.refreshSeekTo(position);
	}

	/**
	 * 在UI线程更新发送结果
	 */
	static void updateSendedView(ChatMessageAdapter adapter, EMMessage message, ViewHolder holder) {
		// MessageStatusUpdater changes views and shows toasts, so it is posted to the UI thread
		// instead of running on the caller's thread.
		adapter.activity.runOnUiThread(new MessageStatusUpdater(adapter, message, holder));
	}

	ChatModel chatModel;
	String peerName;
	Activity activity;
	Context context;
	// A no-argument Handler uses the looper of the thread that builds the adapter, so every queued
	// redraw and scroll runs on that thread.
	Handler handler = new ChatAdapterHandler(this);

	public int getCount() {
		return messages == null ? 0 : messages.size();
	}
	
	// Posts a redraw and then a scroll; the handler's queue keeps them in order, so setSelection
	// runs after notifyDataSetChanged. Example: refreshSeekTo(5) queues what 0, then what 2 with
	// arg1 set to 5.
	public void refreshSeekTo(int position) {
		handler.sendMessage(handler.obtainMessage(0));
		Message msg = handler.obtainMessage(2);
		msg.arg1 = position;
		handler.sendMessage(msg);
	}
	
	public void selectLast(){
		// The guard keeps setSelection from receiving -1 when the list is empty.
		if(messages != null && messages.size() > 0){
			listView.setSelection(messages.size() - 1);
		}
	}

	// Adds without redrawing; the new row only appears after a refresh call.
	public void addMessage(EMMessage message){
		if(messages == null){
			messages = new ArrayList<EMMessage>();
		}
		messages.add(message);
	}
	
	public void refresh() {
		// Skips posting when a redraw is already queued, so a burst of refresh calls yields a
		// single notifyDataSetChanged.
		if (handler.hasMessages(0)) {
			return;
		}
		Message msg = handler.obtainMessage(0);
		handler.sendMessage(msg);
	}
	
	public void refreshSelectLast() {
		// Unlike refresh, this always posts both messages, even when a redraw is already pending.
		handler.sendMessage(handler.obtainMessage(0));
		handler.sendMessage(handler.obtainMessage(1));
	}

	public void setData(List<EMMessage> messages) {
		// Replaces the list without notifying the ListView.
		this.messages = messages;
	}
	
	// With a null or empty current list the incoming list simply replaces it through setData,
	// without redrawing. Otherwise each incoming message not matched by id is appended, the list
	// is sorted with MessageTimeComparator, then redrawn and scrolled to the end; a null or empty
	// incoming list changes nothing.
	public void convergedData(List<EMMessage> messages){
		if(this.messages != null && this.messages.size() > 0){
			if(messages != null && messages.size() > 0){
				List<EMMessage> temp = new ArrayList<EMMessage>();
				for(EMMessage message : messages){
					// isExist ends up true only when no current id ends with the incoming id, so
					// true here means the message is new. Example: a current id "m42" matches an
					// incoming "42" as well as "m42", so neither is added.
					boolean isExist = true;
					for(EMMessage msg : this.messages){
						isExist = msg.getMsgId().endsWith(message.getMsgId()) ? false : isExist;
					}
					if(isExist){
						temp.add(message);
					}
				}
				if(this.messages == null){
					this.messages = new ArrayList<EMMessage>();
				}
				this.messages.addAll(temp);
				// Sorting after the append places merged messages by the comparator's order
				// instead of leaving them at the end.
				Collections.sort(this.messages, new MessageTimeComparator(this));
				// These run immediately on the caller's thread rather than through the handler.
				notifyDataSetChanged();
				selectLast();
			}
		} else {
			setData(messages);
		}
	}

	// Appends without removing duplicates or sorting, then redraws and scrolls to the end; the
	// argument must not be null because addAll needs a collection.
	public void addData(List<EMMessage> messages) {
		if(this.messages == null){
			this.messages = new ArrayList<EMMessage>();
		}
		this.messages.addAll(messages);
		notifyDataSetChanged();
		selectLast();
	}
	
	public void seekTo(int position) {
		listView.setSelection(position);
	}
	
	public EMMessage getItem(int position) {
		// Returns null when there is no list or the position is at or past its end.
		return messages != null && position < messages.size()?messages.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取item类型数
	 */
	public int getViewTypeCount() {
		// Covers the values 0 to 7 returned by getItemViewType; its -1 for other message types is
		// the ListView's ignore value, so such rows are not recycled by type.
		return 8;
	}
	
	// Type table: received/sent text 0/1, sent/received image 2/3, sent/received voice 4/5,
	// received/sent tip text (display tag 1) 6/7. Each value matches one layout in getView, so a
	// recycled view always fits its row. Example: a sent text with display tag 1 gives 7.
	public int getItemViewType(int position) {
		EMMessage message = getItem(position);
		int type = -1;
		int displayType = getDisplayType(message);
		if (message != null) {
			if (message.getType() == EMMessage.Type.TXT) {
				if(displayType == 1){
					type = message.direct == Direct.RECEIVE ? 6 : 7;
				} else {
					type = message.direct == Direct.RECEIVE ? 0 : 1;
				}
			}else if (message.getType() == EMMessage.Type.IMAGE) {
				type = message.direct == Direct.RECEIVE ? 3 : 2;
			} else if (message.getType() == EMMessage.Type.VOICE) {
				type = message.direct == Direct.RECEIVE ? 5 : 4;
			}
		}
		
		return type;
	}
	
	// Reads the message_display_tag attribute with 0 as its default; 0 is a normal bubble with
	// avatar and 1 a tip row. A null message or an exception while reading also yields 0.
	public static int getDisplayType(EMMessage message){
		int type = 0;
		if(message != null){
			try{
				type =  message.getIntAttribute("message_display_tag", type);
			}catch(Exception e){
				log("getDisplayType e:" + e.getMessage());
			}
		}
		return type;
	}
	
	static final String TAG = ChatMessageAdapter.class.getSimpleName();
	// The body is empty, so each call only costs building its argument string.
	static void log(String msg){
		// 日志输出已关闭
	}

	// Builds or reuses a row, then handles read receipts, the avatar, type-specific content, send
	// status and the timestamp. Because the status switches send pending messages, binding a row
	// can start network work.
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		EMMessage message = getItem(position);
		long startTime = 0;
		
		int displayType = getDisplayType(message);
		
		if(position == 0){
			startTime = System.currentTimeMillis();
			log("getView startTime:" + startTime);
		}
		ViewHolder holder;
		// Layouts are chosen with the same type, direction and display-tag split as
		// getItemViewType, so a recycled convertView always carries the matching layout and
		// ViewHolder.
		if (convertView == null) {
			holder = new ViewHolder();
			
			switch (message.getType()) {
			case IMAGE:
				
				convertView = message.direct == Direct.RECEIVE ? inflater
						.inflate(R.layout.row_received_picture, null) : inflater
						.inflate(R.layout.row_sent_picture, null);
				break;
			case VOICE:
				convertView = message.direct == Direct.RECEIVE ? inflater
						.inflate(R.layout.row_received_voice, null) : inflater
						.inflate(R.layout.row_sent_voice, null);
				break;
			default:
				if(displayType == 1){
					convertView = message.direct == Direct.RECEIVE ? inflater
							.inflate(R.layout.row_txt_tip_receive_message, null) : inflater
							.inflate(R.layout.row_txt_tip_send_message, null);
				} else {
					convertView = message.direct == Direct.RECEIVE ? inflater
							.inflate(R.layout.row_received_message, null) : inflater
							.inflate(R.layout.row_sent_message, null);
				}
				break;
			}

			// The same holder slots map to different ids per layout, e.g. textView is the
			// percentage label for images, the content for text and the length for voice; ids
			// missing from a layout leave the slot null.
			if (message.getType() == EMMessage.Type.IMAGE) {
				try {
					holder.imageView = (ImageView) convertView.findViewById(R.id.iv_sendPicture);
					holder.avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
					holder.textView = (TextView) convertView.findViewById(R.id.percentage);
					holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
					holder.statusIcon = (ImageView) convertView.findViewById(R.id.msg_status);
					holder.userIdText = (TextView) convertView.findViewById(R.id.tv_userid);
				} catch (Exception e) {
				}
			} else if (message.getType() == EMMessage.Type.TXT) {
				try {
					holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_sending);
					holder.statusIcon = (ImageView) convertView.findViewById(R.id.msg_status);
					holder.avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
					holder.textView = (TextView) convertView.findViewById(R.id.tv_chatcontent);
					holder.userIdText = (TextView) convertView.findViewById(R.id.tv_userid);
				} catch (Exception e) {
				}

			} else if (message.getType() == EMMessage.Type.VOICE) {
				try {
					holder.imageView = (ImageView) convertView.findViewById(R.id.iv_voice);
					holder.avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
					holder.textView = (TextView) convertView.findViewById(R.id.tv_length);
					holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_sending);
					holder.statusIcon = (ImageView) convertView.findViewById(R.id.msg_status);
					holder.userIdText = (TextView) convertView.findViewById(R.id.tv_userid);
					holder.unreadIcon = (ImageView) convertView.findViewById(R.id.iv_unread_voice);
				} catch (Exception e) {
				}

			}
			// Stored on the row so the else branch below can reuse the holder without lookups.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		log("Message displayType:" + displayType + " Message:" + message);
		if (message.direct == Direct.SEND) {
			// Looked up on each bind of a sent row; they are null in layouts that lack them, which
			// the checks below allow.
			holder.ackText = ((TextView) convertView.findViewById(R.id.tv_ack));
			holder.deliveredText = (TextView) convertView.findViewById(R.id.tv_delivered);

			if (holder.ackText != null) {
				// A read message hides the delivered label and shows the read label only for
				// normal bubbles; an unread one hides the read label and shows delivered only when
				// isDelivered is set.
				if (message.isAcked) {
					if (holder.deliveredText != null) {
						holder.deliveredText.setVisibility(View.GONE);
					}
					if(displayType == 0){
						holder.ackText.setVisibility(View.VISIBLE);
					}
				} else {
					holder.ackText.setVisibility(View.GONE);
					if (holder.deliveredText != null) {
						if (message.isDelivered) {
							holder.deliveredText.setVisibility(View.VISIBLE);
						} else {
							holder.deliveredText.setVisibility(View.GONE);
						}

					}
				}
			}
		}else{//接收消息发送已读未读回执
			// Sends a read receipt the first time a received text row is bound and marks it acked
			// so later binds skip it; if the call throws, isAcked stays false and the next bind
			// tries again.
			if(message.getType() == EMMessage.Type.TXT && !message.isAcked){
				try {
					// 设置为已读
					EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
					message.isAcked = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Tip rows (display tag 1) skip the avatar entirely.
		if(displayType == 0){
			ImageView avatarView = holder.avatar;
			if (message.direct == Direct.SEND) {
				com.syvovio.tty.doctor.util.AvatarUtils.setCurrentUserAvatar(context, avatarView);
			}else{
				// Tapping a received avatar runs an OpenPatientInfoListener for this adapter.
				com.syvovio.tty.doctor.util.AvatarUtils.setPatientAvatar(context, patient.getPortrait(), avatarView);
				avatarView.setOnClickListener(new OpenPatientInfoListener(this));
			}
		}
		switch (message.getType()) {
		case IMAGE:
			holder.progressBar.setTag(position);
			log("handleImageMessage direct:" + message.direct + "  status:" + message.status + " msgId:" + message.getMsgId());
			// Received image: while downloading, a placeholder, the progress bar and the
			// percentage label are shown and an ImageProgressCallback is attached. Once
			// downloading is over, the full and thumbnail paths are derived from the remote URLs.
			if (message.direct == Direct.RECEIVE) {

				if (message.status == Status.INPROGRESS) {
					holder.imageView.setImageResource(R.drawable.default_image);
					FileMessageBody imgBody = (FileMessageBody) message.getBody();
					if(holder.progressBar != null){
						holder.progressBar.setVisibility(View.VISIBLE);
					}
					if(holder.textView != null){
						holder.textView.setVisibility(View.VISIBLE);
					}
					imgBody.setDownloadCallback(new ImageProgressCallback(this, message, holder));

				} else {
					holder.progressBar.setVisibility(View.GONE);
					holder.textView.setVisibility(View.GONE);
					holder.imageView.setImageResource(R.drawable.default_image);
					ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
					
					// Nothing is loaded when the body has no local URL, so the placeholder stays.
					if (imgBody.getLocalUrl() != null) {
						String remoteUrl = imgBody.getRemoteUrl();
						String localPath = DoctorAdviceAdapter.getImagePath(remoteUrl);
						String thumbRemoteUrl = imgBody.getThumbnailUrl();
						log("thumbRemoteUrl = " + thumbRemoteUrl);
						// Example: an empty thumbnail URL with a set remote URL makes the full
						// remote URL the thumbnail source.
						thumbRemoteUrl = TextUtils.isEmpty(thumbRemoteUrl) && !TextUtils.isEmpty(remoteUrl) ?
								remoteUrl : thumbRemoteUrl;
						String thumbLocalPath = DoctorAdviceAdapter.getThumbnailImagePath(thumbRemoteUrl);
						loadImage(thumbLocalPath, holder.imageView, localPath, imgBody.getRemoteUrl(), message);
					}
				}
				break;
			}
			// Sent image: prefer the existing local file; otherwise use the cached copy of the
			// remote image, passing the remote URL to download when no cached file exists;
			// otherwise fall back to the local path with "chat/image/" as the remote path.
			ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
			String filePath = imgBody.getLocalUrl();
			log("LocalUrl = " + filePath);
			if (filePath != null && new File(filePath).exists()) {
				loadImage(DoctorAdviceAdapter.getThumbnailImagePath(filePath), holder.imageView, filePath, null, message);
			}else if(imgBody.getRemoteUrl() != null && imgBody.getThumbnailUrl() != null){
				log("filePath :"+ filePath + " ThumbnailUrl:" + imgBody.getThumbnailUrl() + " remoteUril:" + imgBody.getRemoteUrl());
				String storePath = DoctorAdviceAdapter.getImagePath(imgBody.getRemoteUrl());
				log("create filePath :"+ storePath);
				if(storePath != null && new File(storePath).exists()){
					loadImage(DoctorAdviceAdapter.getThumbnailImagePath(imgBody.getThumbnailUrl()), holder.imageView, storePath, null, message);
				} else {
					loadImage(DoctorAdviceAdapter.getThumbnailImagePath(imgBody.getThumbnailUrl()), holder.imageView, storePath, imgBody.getRemoteUrl(), message);
				}
			}else{
				loadImage(DoctorAdviceAdapter.getThumbnailImagePath(filePath), holder.imageView, filePath, "chat/image/", message);
			}
			log("status = " + message.status);
			// Any status outside these three, e.g. CREATE after resendMessage, uploads the image
			// through sendPictureMessage.
			switch (message.status) {
				case SUCCESS:
					holder.progressBar.setVisibility(View.GONE);
					holder.textView.setVisibility(View.GONE);
					holder.statusIcon.setVisibility(View.GONE);
					break;
				case FAIL:
					holder.progressBar.setVisibility(View.GONE);
					holder.textView.setVisibility(View.GONE);
					// A failure is not flagged when the peer already reported delivery or a read.
					if(message.isDelivered || message.isAcked){
						holder.statusIcon.setVisibility(View.GONE);
					}else{
						holder.statusIcon.setVisibility(View.VISIBLE);
					}
					break;
				case INPROGRESS:
					holder.statusIcon.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.VISIBLE);
					holder.textView.setVisibility(View.VISIBLE);
					// createTimer is keyed by message id, so rebinding while in progress adds no
					// extra timers.
					createTimer(message, holder);
					break;
				default:
					sendPictureMessage(message, holder);
					break;
			}

			break;
		case VOICE:
			log("handleVoiceMessage direct:" + message.direct + "  status:" + message.status + " msgId:" + message.getMsgId());

			VoiceMessageBody voiceBody = (VoiceMessageBody) message.getBody();
			// A 12-second clip shows 12 followed by a double-quote mark; a length of 0 or less
			// hides the label.
			if (voiceBody.getLength() > 0) {
				holder.textView.setText(voiceBody.getLength() + "\"");
				holder.textView.setVisibility(View.VISIBLE);
			} else
				holder.textView.setVisibility(View.GONE);
			
			// A new VoicePlayer is attached on every bind so the click always refers to the
			// message now shown in this row.
			holder.imageView.setOnClickListener(new VoicePlayer(message, holder.imageView, holder.unreadIcon, this, activity, chatId));
			if (message.direct == Direct.RECEIVE) {
				holder.imageView.setImageResource(R.drawable.chatfrom_voice_playing_f3);
			} else {
				holder.imageView.setImageResource(R.drawable.chatto_voice_playing_f3);
			}

			// Received voice rows stop here: they show the unread marker and download progress but
			// never reach the send-status switch below.
			if (message.direct == Direct.RECEIVE) {
				if (message.isListened()) {
					// 隐藏自己未播放这条语音消息的标志
					holder.unreadIcon.setVisibility(View.GONE);
				} else {
					holder.unreadIcon.setVisibility(View.VISIBLE);
				}

				if (message.status == Status.INPROGRESS) {
					holder.progressBar.setVisibility(View.VISIBLE);
					FileMessageBody fileMessageBody = (FileMessageBody) message.getBody();
					// Download progress for voice reuses ImageSendCallback with this holder.
					fileMessageBody.setDownloadCallback(new ImageSendCallback(this, holder));
				} else {
					holder.progressBar.setVisibility(View.GONE);
				}

				break;
			}

			// Sent voice: any status outside these three sends the message from here.
			switch (message.status) {
			case SUCCESS:
				holder.progressBar.setVisibility(View.GONE);
				holder.statusIcon.setVisibility(View.GONE);
				break;
			case FAIL:
				holder.progressBar.setVisibility(View.GONE);
				if(message.isDelivered || message.isAcked){
					holder.statusIcon.setVisibility(View.GONE);
				}else{
					holder.statusIcon.setVisibility(View.VISIBLE);
				}
				break;
			case INPROGRESS:
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.statusIcon.setVisibility(View.GONE);
				createTimer(message, holder);
				break;
			default:
				sendMsgInBackground(message, holder);
			}
			break;
		case TXT:
			// 这里是文字内容
			TextMessageBody txtBody = (TextMessageBody) message.getBody();
			holder.textView.setText(txtBody.getMessage());
			log("handleTextMessage direct:" + message.direct + "  status:" + message.status + " msgId:" + message.getMsgId());
			// Received text only sets the content; the send-status switch applies to sent text
			// alone.
			if (message.direct == Direct.SEND) {
				switch (message.status) {
					case SUCCESS: 
						holder.progressBar.setVisibility(View.GONE);
						holder.statusIcon.setVisibility(View.GONE);
						break;
					case FAIL: 
						holder.progressBar.setVisibility(View.GONE);
						if(message.isDelivered || message.isAcked){
							holder.statusIcon.setVisibility(View.GONE);
						}else{
							holder.statusIcon.setVisibility(View.VISIBLE);
						}
						break;
					case INPROGRESS: 
						holder.progressBar.setVisibility(View.VISIBLE);
						holder.statusIcon.setVisibility(View.GONE);
						createTimer(message, holder);
						break;
					default:
						sendMsgInBackground(message, holder);
				}
	
			} 
			break;
		default:
			// not supported
		}
		if(message.direct == Direct.SEND){
			// Every sent layout must contain msg_status, since its listener is set without a null
			// check; the ResendClickListener gets this row's position.
			convertView.findViewById(R.id.msg_status).setOnClickListener(new ResendClickListener(this, position));
		}
		
		TextView timestamp = (TextView) convertView.findViewById(R.id.timestamp);
		
		// The first row always shows a timestamp; later rows show one unless
		// ChatTimeUtils.isCloseEnough accepts the gap to the previous message. A missing previous
		// item also shows it.
		if (position == 0) {
			log("local : " + context.getResources().getConfiguration().locale);
			log("currentTime:" + System.currentTimeMillis() + " timezone:" + TimeZone.getDefault());
			log("position == 0 msgTime : " + message.getMsgTime() + " msgId:" + message.getMsgId());
			timestamp.setText(ChatTimeUtils.getTimestampString(new Date(message.getMsgTime()),(Activity)context));
			timestamp.setVisibility(View.VISIBLE);
		} else {
			// 两条消息时间离得如果稍长，显示时间
			EMMessage prevMessage = getItem(position-1);
			if (prevMessage != null && ChatTimeUtils.isCloseEnough(message.getMsgTime(), prevMessage.getMsgTime())) {
				timestamp.setVisibility(View.GONE);
			} else {
				log("local : " + context.getResources().getConfiguration().locale);
				log("position != 0 msgTime : " + message.getMsgTime() + " msgId:" + message.getMsgId());
				timestamp.setText(ChatTimeUtils.getTimestampString(new Date(message.getMsgTime()),(Activity)context));
				timestamp.setVisibility(View.VISIBLE);
			}
		}
		
		log("getView process:position=" + position + ", time=" + (System.currentTimeMillis() - startTime));
		
		if(position == getCount() - 1){
			log("getView endtime:" + (System.currentTimeMillis() - startTime));
		}

		return convertView;
	}

	// Starts SendProgressTask at once and then every 500 ms on a new Timer, which the task also
	// receives. timers is private and nothing in this class removes entries, so each message id
	// gets a timer at most once per adapter.
	public void createTimer(EMMessage message, ViewHolder holder) {
		if(!timers.containsKey(message.getMsgId())){
			Timer timer = new Timer();
			timers.put(message.getMsgId(), timer);
			TimerTask task = new SendProgressTask(this, holder, message, timer);
			timer.schedule(task, 0, 500);
		}
	}
	
	// Cancels every timer but keeps the map entries, so createTimer starts no new timer for those
	// ids afterwards.
	public void clearTimer(){
		Set<String> set = timers.keySet();
		for(String key : set){
			Timer timer = timers.get(key);
			if(timer != null){
				timer.cancel();
			}
			
		}
	}
	
	// Shows the sending state, then hands the message to the chat manager with a
	// MessageSendCallback carrying the message's database row id from chatModel.
	public void sendMsgInBackground(final EMMessage message, final ViewHolder holder) {
		holder.statusIcon.setVisibility(View.GONE);
		holder.progressBar.setVisibility(View.VISIBLE);
		log("sendMsgInBackground msgId:" + message.getMsgId() + " status:" + message.status);
		
		long rowId = chatModel.queryRowIdByMsgId(message.getMsgId());
		EMChatManager.getInstance().sendMessage(message, new MessageSendCallback(this, rowId, message, holder));
	}

	// Like sendMsgInBackground for images, with the percentage label reset to 0%; an exception is
	// only printed, leaving the row in its sending look.
	private void sendPictureMessage(EMMessage message, ViewHolder holder) {
		try {
			message.getTo();
			holder.statusIcon.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.textView.setVisibility(View.VISIBLE);
			holder.textView.setText("0%");
			log("sendPictureMessage msgId:" + message.getMsgId() + " status:" + message.status + " status:" +message.status + "  hashCode:" + message.hashCode());
			long rowId = chatModel.queryRowIdByMsgId(message.getMsgId());
			EMChatManager.getInstance().sendMessage(message, new ImageSendStatusCallback(this, rowId, message, holder));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Returns the text after the last dot of the file name, e.g. "/a/b/photo.jpg" gives "jpg";
	// with no dot lastIndexOf gives -1, so the whole name "photo" is returned.
	public String getFileType(String val){
		File file = new File(val);
		String fileName = file.getName();
		return fileName.substring(fileName.lastIndexOf(".")+1, fileName.length());
	}
	
	/**
	 * 加载图片
	 * 
	 * @param thumbernailPath
	 * @param imageView
	 * @param localPath
	 * @param remotePath
	 * @param message
	 */
	private boolean loadImage(String thumbernailPath, ImageView imageView, String localPath, String remotePath, EMMessage message) {
		log("local = " + localPath + " remote: " + remotePath + " thumbernailPath:" + thumbernailPath);
		// Returns true only on a cache hit, where the bitmap, visibility and full-image click
		// listener are set at once. On a miss it starts a DrugRecordAdapter task with the paths,
		// chat type, view, activity and message, and returns false.
		boolean bloaded = false;
		// first check if the thumbnail image already loaded into cache
		Bitmap bitmap = ChooseTwoItem.getInstance().get(thumbernailPath);
		if(bitmap == null){
			DrugRecordAdapter imageDownloader = new DrugRecordAdapter();
			imageDownloader.execute(thumbernailPath, localPath, remotePath,message.getChatType(), imageView, activity, message);
		}else{
			imageView.setImageBitmap(bitmap);
			imageView.setVisibility(View.VISIBLE);
			imageView.setClickable(true);
			imageView.setOnClickListener(new ImageClickListener(this, localPath, message, remotePath));
			bloaded = true;
		}
		
		return bloaded;
	}
	
	// A slot is filled only when the row's layout has it: imageView for image and voice rows,
	// unreadIcon only for voice. ackText and deliveredText are looked up again on every bind of a
	// sent row.
	public final static class ViewHolder {
		ImageView avatar;
		ImageView imageView;
		TextView userIdText;
		TextView ackText; // 已读
		TextView textView;
		TextView deliveredText; // 送达
		ProgressBar progressBar;
		ImageView statusIcon;
		ImageView unreadIcon;
	}

}
