/*
 * Backs a ListView of consult records, sorting each record into one of nine row kinds by its
 * consult type id and drawing a separate layout for each kind. getItemViewType turns the type id
 * into a bucket number. getView then either inflates that bucket's layout or reuses a recycled
 * row, finds the row's views through a holder stored as its tag, and fills them from the record.
 * Chat and phone rows also get a checkbox through bindSelectBox, which reads the per-position
 * selection map kept while edit mode is on. setData, addData and turnEditMode each end with
 * notifyDataSetChanged so the list redraws.
 */
package com.syvovio.tty.doctor.workspace;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.chat.CacheNewHxMessage;
import com.syvovio.tty.doctor.chat.ChatTimeUtils;
import com.syvovio.tty.doctor.db.domain.ChatData;
import com.syvovio.tty.doctor.db.domain.CustomermConsult;
import com.syvovio.tty.doctor.util.JsonUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class ConsultAdapter extends BaseAdapter {
	private static final String logTag = ConsultAdapter.class.getSimpleName();

	Context context;
	private LayoutInflater inflater;
	/**
	 * The list is kept as passed, not copied, so clear and addData change the caller's list as
	 * well.
	 */
	private List<CustomermConsult> consults;
	private boolean editMode = false;
	/**
	 * Maps a row position to its selection value: CONSULT_SELECTED marks a selected row and
	 * CONSULT_SELECTED - 1 an unselected one. It is created on the first entry to edit mode,
	 * emptied on leaving it, and read by getEditList, getSelectedCount and bindSelectBox.
	 */
	Map<Integer, Integer> editSelections;

	public ConsultAdapter(Context context, List<CustomermConsult> consults) {
		this.context = context;
		this.consults = consults;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return consults == null ? 0 : consults.size();
	}

	/**
	 * Empties the list in place without calling notifyDataSetChanged, so the caller must refresh
	 * the view itself.
	 */
	public void clear() {
		if (consults != null) {
			consults.clear();
		}
	}

	public List<CustomermConsult> getData() {
		return consults;
	}

	public void setData(List<CustomermConsult> data) {
		this.consults = data;
		notifyDataSetChanged();
	}

	/**
	 * A null or empty batch is ignored with no refresh. When no list exists yet, the given list
	 * itself becomes the backing list.
	 */
	public void addData(List<CustomermConsult> data) {
		if (data == null || data.size() == 0) {
			return;
		}
		if (consults == null) {
			consults = data;
		} else {
			consults.addAll(data);
		}
		notifyDataSetChanged();
	}

	public void turnEditMode(boolean editMode) {
		turnEditMode(editMode, null);
	}

	/**
	 * Entering edit mode keeps any selections left in the map and stores the listener. Leaving
	 * drops the listener and clears the map, so the next edit session starts with nothing
	 * selected.
	 */
	public void turnEditMode(boolean editMode, OnEditItemSelectListener l) {
		this.editMode = editMode;
		if (editMode) {
			this.listener = l;
			if (editSelections == null) {
				editSelections = new HashMap<Integer, Integer>();
			}
		} else {
			this.listener = null;
			if (editSelections != null) {
				editSelections.clear();
			}
		}
		notifyDataSetChanged();
	}

	public List<CustomermConsult> getDefaultEditList() {
		return getEditList(CONSULT_SELECTED);
	}

	/**
	 * Returns null when edit mode was never entered; otherwise returns a new list of rows whose
	 * stored value equals selection. The order follows HashMap key order, not row order, and a key
	 * past the end of the data is skipped because getItem returns null for it.
	 */
	public List<CustomermConsult> getEditList(int selection) {
		List<CustomermConsult> list = null;
		if (editSelections != null) {
			list = new ArrayList<CustomermConsult>();
			for (Integer key : editSelections.keySet()) {
				Integer value = editSelections.get(key);
				if (value == null || value != selection) {
					continue;
				}
				CustomermConsult item = getItem(key);
				if (item != null) {
					list.add(item);
				}
			}
		}
		return list;
	}

	/**
	 * Positions at or past the end give null instead of throwing; a negative position still throws
	 * from List.get.
	 */
	@Override
	public CustomermConsult getItem(int position) {
		return position < consults.size() ? consults.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * getItemViewType returns only numbers from 0 to 8, and ListView needs every view type to stay
	 * below this count for row recycling to work.
	 */
	@Override
	public int getViewTypeCount() {

		return 9;
	}

	@Override
	public int getItemViewType(int position) {
		// A record with no consult type gets -1 and lands in bucket 4, the not-supported layout;
		// ids not listed below, such as 10, 11 or 15, land there too. For example, id 8 gives
		// bucket 2 and id 16 gives bucket 6.
		CustomermConsult c = consults.get(position);
		switch (c.getConsultType() != null ? c.getConsultType().getId() : -1) {
		case CONSULT_TYPE_TEXT:// 普通咨询
		case CONSULT_TYPE_ANGEL:// 小天使
		case CONSULT_TYPE_EXPERT:// 专家咨询
		case CONSULT_TYPE_PREVISIT:// 普通复诊
		case CONSULT_TYPE_FOLLOWUP_CHECK:// 随访导检
			return 0;
		case CONSULT_TYPE_QUINQUE_EXPERT:// 包月咨询
		case CONSULT_TYPE_PHONE_ROAMING:// 电话咨询
		case CONSULT_TYPE_PHONE_RO:// RO电话咨询
			return 1;
		case CONSULT_TYPE_RED_EARLY_WARNING:// 黄色预警
		case CONSULT_TYPE_PIG_EARLY_WARNING:// 红色预警
			return 2;
		case CONSULT_TYPE_REPORT:// 视频咨询
		case CONSULT_TYPE_VIDEO:// 视频复诊
			return 3;
		case CONSULT_TYPE_DRUG_GUIDE://用药指导
			return 7;
		case CONSULT_TYPE_GOSEEDOCTOR_REMIND://就诊提醒
			return 8;
		case CONSULT_TYPE_HEALTH_APP://家庭医生健康app
			return 6;
		default:
			return 4;
		}
	}

	/**
	 * Values compared with getConsultType().getId() in getItemViewType and getView.
	 */
	private static final int CONSULT_TYPE_TEXT = 1;// 普通咨询
	private static final int CONSULT_TYPE_ANGEL = 2;// 小天使回复
	private static final int CONSULT_TYPE_EXPERT = 3;// 专家回复
	private static final int CONSULT_TYPE_PIG_EARLY_WARNING = 8;// 红色预警
	private static final int CONSULT_TYPE_RED_EARLY_WARNING = 9;// 黄色预警
	private static final int CONSULT_TYPE_QUINQUE_EXPERT = 4;// 包月专家
	private static final int CONSULT_TYPE_PHONE_ROAMING = 6;// 随访电话
	private static final int CONSULT_TYPE_PHONE_RO = 7; //RO电话
	private static final int CONSULT_TYPE_PREVISIT = 5;// 普通复诊
	private static final int CONSULT_TYPE_VIDEO = 12;// 视频复诊
	private static final int CONSULT_TYPE_REPORT = 13;// 视频咨询
	private static final int CONSULT_TYPE_HEALTH_APP = 16;// 健康APP(家庭医生)
	private static final int CONSULT_TYPE_FOLLOWUP_CHECK = 14;// 随访导检
	private static final int CONSULT_TYPE_DRUG_GUIDE = 18;//用药指导
	private static final int CONSULT_TYPE_GOSEEDOCTOR_REMIND = 17;//就诊提醒


	/**
	 * Selection value meaning selected in editSelections. One less (1) means unselected, and -1 in
	 * bindSelectBox means no checkbox state is applied.
	 */
	private static final int CONSULT_SELECTED = 2;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Reads the list directly rather than through getItem; a null record yields a null row.
		CustomermConsult item = consults.get(position);
		if (item == null) {
			return null;
		}
		int viewType = getItemViewType(position);

		ChatViewHolder chat = null;
		PhoneViewHolder phone = null;
		WarningViewHolder waring = null;
		VideoViewHolder video = null;
		TipViewHolder tip = null;
		// A new row stores its holder as the tag, and the reuse branch below casts that tag back.
		// This works because ListView only hands back a recycled row of the same view type.
		// Buckets 2 and 6 share the warning layout and holder, buckets 7 and 8 use the chat layout
		// with a TipViewHolder, and bucket 4 has no holder.
		if (v == null) {
			switch (viewType) {
			case 0:
				chat = new ChatViewHolder();
				v = inflater.inflate(R.layout.individual_service_item_chat, null);
				chat.title = (TextView) v.findViewById(R.id.tiptitle);
				chat.typeIcon = (ImageView) v.findViewById(R.id.type);
				chat.status = (TextView) v.findViewById(R.id.status);
				chat.time = (TextView) v.findViewById(R.id.time);
				chat.msg = (TextView) v.findViewById(R.id.msg);
				chat.choice = (CheckBox) v.findViewById(R.id.iv_choice);
				// The layout's own icon and title are saved so that a recycled row can be restored
				// after a follow-up check row replaced them.
				chat.defaultIcon = chat.typeIcon.getDrawable();
				chat.defaultTitle = chat.title.getText();
				v.setTag(chat);

				break;
			case 1:
				phone = new PhoneViewHolder();
				v = inflater.inflate(R.layout.individual_service_item_phone, null);
				phone.typeIcon = (ImageView) v.findViewById(R.id.type);
				phone.status = (TextView) v.findViewById(R.id.status);
				phone.title = (TextView) v.findViewById(R.id.title);
				phone.time = (TextView) v.findViewById(R.id.time);
				phone.msg = (TextView) v.findViewById(R.id.msg);
				phone.choice = (CheckBox) v.findViewById(R.id.iv_choice);
				// Saved so that a recycled row can drop the RO title it showed before.
				phone.defaultTitle = phone.title.getText();
				v.setTag(phone);

				break;
			case 2:
			case 6:
				waring = new WarningViewHolder();
				v = inflater.inflate(R.layout.individual_service_item_warning, null);
				waring.typeIcon = (ImageView) v.findViewById(R.id.type);
				waring.warningText = (TextView) v.findViewById(R.id.warning_txt);
				waring.status = (TextView) v.findViewById(R.id.status);
				waring.time = (TextView) v.findViewById(R.id.time);
				waring.row2 = (LinearLayout) v.findViewById(R.id.ll_2);
				waring.row3 = (LinearLayout) v.findViewById(R.id.ll_3);
				waring.key1 = (TextView) v.findViewById(R.id.key1);
				waring.key2 = (TextView) v.findViewById(R.id.key2);
				waring.key3 = (TextView) v.findViewById(R.id.key3);
				waring.value1 = (TextView) v.findViewById(R.id.value1);
				waring.value2 = (TextView) v.findViewById(R.id.value2);
				waring.value3 = (TextView) v.findViewById(R.id.value3);
				waring.firstIntervene = (LinearLayout)v.findViewById(R.id.intervene_text);
				waring.secondIntervene = (LinearLayout)v.findViewById(R.id.intervene_phone);
				waring.firstMsgCount = (TextView)waring.firstIntervene.findViewById(R.id.intervene_msg_count);
				waring.secondMsgCount = (TextView)waring.secondIntervene.findViewById(R.id.intervene_msg_count);
				waring.firstTypeLabel = (TextView)waring.firstIntervene.findViewById(R.id.intervene_type_tv);
				waring.secondTypeLabel = (TextView)waring.secondIntervene.findViewById(R.id.intervene_type_tv);
				v.setTag(waring);

				break;
			case 3:
				video = new VideoViewHolder();
				v = inflater.inflate(R.layout.individual_service_item_video, null);
				video.typeIcon = (ImageView) v.findViewById(R.id.type);
				video.status = (TextView) v.findViewById(R.id.status);
				video.time = (TextView) v.findViewById(R.id.time);
				v.setTag(video);
				break;
			case 7:
			case 8:
				tip = new TipViewHolder();
				v = inflater.inflate(R.layout.individual_service_item_chat, null);
				tip.typeIcon = (ImageView) v.findViewById(R.id.type);
				tip.status = (TextView) v.findViewById(R.id.status);
				tip.time = (TextView) v.findViewById(R.id.time);
				tip.title = (TextView) v.findViewById(R.id.tiptitle);
				tip.msg = (TextView) v.findViewById(R.id.msg);
				v.setTag(tip);
				break;
			case 4:
				v = inflater.inflate(R.layout.individual_service_item_not_support, null);
				break;
			default:
				break;
			}

		} else {
			switch (viewType) {
			case 0:
				chat = (ChatViewHolder) v.getTag();
				break;
			case 1:
				phone = (PhoneViewHolder) v.getTag();
				break;
			case 2:
			case 6:
				waring = (WarningViewHolder) v.getTag();
				break;
			case 3:
				video = (VideoViewHolder) v.getTag();
				break;
			case 7:
			case 8:
				tip = (TipViewHolder) v.getTag();
				break;
			case 4:
			default:
				break;
			}
		}
		// Rows with no record item keep 0 here, so their timestamp is built from Date(0).
		long time = 0;
		switch (viewType) {
		case 0:
			// Consult state 2 drives the checkbox's selected flag in bindSelectBox. The record's
			// create time is used when it is positive; otherwise the consult's own create time is
			// used.
			boolean isSelected = item.getConsultState() == 2;
			if (item.getConsultRecordItem() != null) {
				if (item.getConsultRecordItem().getCreateTime() > 0) {
					time = item.getConsultRecordItem().getCreateTime();
				} else {
					time = item.getCreateTime();
				}
			}
			if (item.getConsultType()!=null && item.getConsultType().getId()==CONSULT_TYPE_FOLLOWUP_CHECK){//随访导检
				chat.typeIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.tw_consult_message));
				chat.title.setText(context.getString(R.string.tw_follow_up_visit));
			} else {
				chat.typeIcon.setImageDrawable(chat.defaultIcon);
				chat.title.setText(chat.defaultTitle);
			}
			chat.time.setText(ChatTimeUtils.getTimestampString(new Date(time), context));
			chat.msg.setText(item.getConsultRecordItem() != null ? item.getConsultRecordItem().getChatMsg() : "");
			// getConsultType is non-null here, because a null type sends the record to bucket 4.
			bindSelectBox(chat.choice, isSelected, position, item.getConsultType().getId());
			// States outside 0 to 3 set no status, so a recycled row keeps whatever status text it
			// showed before. In state 2, isComment values 0 and 1 choose between two labels, and
			// any other value falls back to the replied label.
			switch (item.getConsultState()) {
			case 0:
				chat.status.setText("未回复");
				chat.status.setBackgroundResource(R.drawable.red_round_rec_bg);
				break;
			case 1:
				chat.status.setText("已回复");
				chat.status.setBackgroundResource(R.drawable.green_round_rec_bg);
				break;
			case 2:
				if (item.getIsComment() == 0) {
					chat.status.setText("待评价");
					chat.status.setBackgroundResource(R.drawable.gray_round_rec_bg);
				} else if (item.getIsComment() == 1) {
					chat.status.setText("已评价");
					chat.status.setBackgroundResource(R.drawable.green_round_rec_bg);
				} else {
					chat.status.setText("已回复");
					chat.status.setBackgroundResource(R.drawable.green_round_rec_bg);
				}

				break;
			case 3:
				chat.status.setText("订单取消");
				chat.status.setBackgroundResource(R.drawable.green_round_rec_bg);
				break;

			default:
				break;
			}
			break;
		case 1:

			isSelected = item.getConsultState() == 2;
			if (item.getConsultRecordItem() != null) {
				if (item.getConsultRecordItem().getCreateTime() > 0) {
					time = item.getConsultRecordItem().getCreateTime();
				} else {
					time = item.getCreateTime();
				}
			}
			if (item.getConsultType()!=null && item.getConsultType().getId()==CONSULT_TYPE_PHONE_RO){//RO电话
				phone.title.setText(R.string.str_phone_random);
			} else {
				phone.title.setText(phone.defaultTitle);
			}
			phone.time.setText(ChatTimeUtils.getTimestampString(new Date(time), context));
			phone.msg.setText(item.getConsultRecordItem() != null ? item.getConsultRecordItem().getChatMsg() : "");
			bindSelectBox(phone.choice, isSelected, position, item.getConsultType().getId());

			switch (item.getConsultState()) {
			// States 4 and 5 show no status, and leave the message as bound above.
			case 4:
			case 5:
				phone.status.setText("");
				phone.status.setBackgroundResource(0);
				break;

			default:
				// A positive voice duration means the call happened, so the record's message is
				// shown. Failing that, a non-empty message means the call did not connect, and a
				// fixed prompt replaces it. With neither, the row waits for consultation with an
				// empty message.
				if (item.getConsultRecordItem() != null && item.getConsultRecordItem().getVoiceDuration() > 0) {
					switch (item.getConsultType().getId()) {
					// CONSULT_TYPE_PHONE_RO reads "已完成" instead of "已通话" once a call has a
					// duration.
					case CONSULT_TYPE_PHONE_RO:
						phone.status.setText("已完成");
						break;
					default:
						phone.status.setText("已通话");
						break;
					}
					phone.msg.setText(item.getConsultRecordItem().getChatMsg());
					phone.status.setBackgroundResource(R.drawable.green_round_rec_bg);
				} else if (item.getConsultRecordItem() != null
						&& !TextUtils.isEmpty(item.getConsultRecordItem().getChatMsg())) {
					phone.status.setText("未接通");
					phone.msg.setText("请及时通知用户再次与您联系");
					phone.status.setBackgroundResource(R.drawable.red_round_rec_bg);
					break;
				} else {
					phone.status.setText("待咨询");
					phone.msg.setText("");
					phone.status.setBackgroundResource(R.drawable.red_round_rec_bg);
					break;
				}
				break;
			}
			break;
		case 2:
			CustomermConsult.Warning warning = item.getWarningInfo();
			// CONSULT_TYPE_PIG_EARLY_WARNING gets the red icon and text; the other type-2 id (9)
			// gets yellow.
			if (item.getConsultType().getId() == CONSULT_TYPE_PIG_EARLY_WARNING) {
				waring.typeIcon.setImageResource(R.drawable.warning_red);
				waring.warningText.setText(R.string.red_warning);
			} else {
				waring.typeIcon.setImageResource(R.drawable.warning_yellow);
				waring.warningText.setText(R.string.yellow_warning);
			}
			// Every intervene and status view is hidden first so that a recycled row shows none of
			// its earlier labels or counts; the branches below make only the needed ones visible
			// again.
			waring.status.setVisibility(View.GONE);
			waring.firstIntervene.setVisibility(View.GONE);
			waring.secondIntervene.setVisibility(View.GONE);
			waring.firstMsgCount.setVisibility(View.GONE);
			waring.secondMsgCount.setVisibility(View.GONE);
			// Dealing status "02" counts as handled; any other value shows the unhandled label in
			// red.
			if (warning.getDealingStatus().equals("02")) {
				if (item.getConsultType().getId() == CONSULT_TYPE_PIG_EARLY_WARNING) {// 红色预警
					int unReadCount = CacheNewHxMessage.getUnReadMsgCount(item.getSession());// 未读消息数量
					// For the red id, warningType picks the intervene labels: "1" shows one phone
					// label, "2" one text label with its count, "1,2" phone then text, and "2,1"
					// text then phone. The count is shown only beside the text label. An empty
					// warningType shows the handled status, and any other value shows no label.
					if (!TextUtils.isEmpty(item.getWarningType())) {
						if (item.getWarningType().equals("1")) {
							waring.firstTypeLabel.setText("电话干预");
							waring.firstTypeLabel.setBackground(context.getResources().getDrawable(R.drawable.phone_intervene_round_rec_bg));
							waring.firstIntervene.setVisibility(View.VISIBLE);
						} else if (item.getWarningType().equals("2")) {
							waring.firstTypeLabel.setText("图文干预");
							waring.firstTypeLabel.setBackground(context.getResources().getDrawable(R.drawable.text_intervene_round_rec_bg));
							waring.firstIntervene.setVisibility(View.VISIBLE);
							waring.firstMsgCount.setVisibility(View.VISIBLE);
						} else if (item.getWarningType().equals("1,2")) {
							waring.firstTypeLabel.setText("电话干预");
							waring.secondTypeLabel.setText("图文干预");
							waring.firstTypeLabel.setBackground(context.getResources().getDrawable(R.drawable.phone_intervene_round_rec_bg));
							waring.secondTypeLabel.setBackground(context.getResources().getDrawable(R.drawable.text_intervene_round_rec_bg));
							waring.firstIntervene.setVisibility(View.VISIBLE);
							waring.secondIntervene.setVisibility(View.VISIBLE);
							waring.secondMsgCount.setVisibility(View.VISIBLE);
						} else if (item.getWarningType().equals("2,1")) {
							waring.firstTypeLabel.setText("图文干预");
							waring.secondTypeLabel.setText("电话干预");
							waring.firstTypeLabel.setBackground(context.getResources().getDrawable(R.drawable.text_intervene_round_rec_bg));
							waring.secondTypeLabel.setBackground(context.getResources().getDrawable(R.drawable.phone_intervene_round_rec_bg));
							waring.firstIntervene.setVisibility(View.VISIBLE);
							waring.secondIntervene.setVisibility(View.VISIBLE);
							waring.firstMsgCount.setVisibility(View.VISIBLE);
						}
					} else {
						waring.status.setVisibility(View.VISIBLE);
						waring.status.setText("已处理");
						waring.status.setBackgroundResource(R.drawable.green_round_rec_bg);
					}
					// Counts above 99 are shown as 99, so 150 unread messages read "99". Both
					// count views get the text, but only the one made visible above shows it; a
					// zero count hides both.
					if (unReadCount > 0) {
						if (unReadCount > 99) {
							unReadCount = 99;
						}
						waring.firstMsgCount.setText(unReadCount + "");
						waring.secondMsgCount.setText(unReadCount + "");
					} else {
						waring.firstMsgCount.setVisibility(View.GONE);
						waring.secondMsgCount.setVisibility(View.GONE);
					}
				} else {
					waring.status.setVisibility(View.VISIBLE);
					waring.status.setText("已处理");
					waring.status.setBackgroundResource(R.drawable.green_round_rec_bg);
				}
			} else {
				waring.status.setVisibility(View.VISIBLE);
				waring.status.setText("未处理");
				waring.status.setBackgroundResource(R.drawable.red_round_rec_bg);
			}
			// Unlike chat and phone rows, warning rows take the time only from the record item,
			// using 0 when it is absent.
			time = item.getConsultRecordItem() != null ? item.getConsultRecordItem().getCreateTime() : 0;
			waring.time.setText(ChatTimeUtils.getTimestampString(new Date(time), context));

			// Rows 2 and 3 are hidden first. Only blood pressure (detect type 0) needs all three
			// rows, for systolic, diastolic and pulse. Types 1 to 3 fill row 1 alone, and other
			// types leave it as it was.
			waring.row2.setVisibility(View.GONE);
			waring.row3.setVisibility(View.GONE);
			switch (warning.getDetectType()) {
			case 0:
				waring.row2.setVisibility(View.VISIBLE);
				waring.row3.setVisibility(View.VISIBLE);
				waring.key1.setText("收缩压");
				waring.value1.setText(warning.getRetSystolic() + "mmHg");
				waring.key2.setText("舒张压");
				waring.value2.setText(warning.getRetDiastolic() + "mmHg");
				waring.key3.setText("心率");
				waring.value3.setText(warning.getRetPulse() + "bpm");
				break;
			case 1:
				waring.key1.setText("血糖");
				waring.value1.setText(warning.getRetBloodglucose() + "mmol/L");
				break;
			case 2:
				waring.key1.setText("血尿酸");
				waring.value1.setText(warning.getRetBlooduricacid() + "mmol/L");
				break;
			case 3:
				waring.key1.setText("血脂");
				waring.value1.setText(warning.getRetBloodFat() + "mmol/L");
				break;

			default:
				break;
			}
			break;
		case 3:
			// Video rows also take the time only from the record item, and states outside 0 to 3
			// keep the previous status.
			time = item.getConsultRecordItem() != null ? item.getConsultRecordItem().getCreateTime() : 0;
			video.time.setText(ChatTimeUtils.getTimestampString(new Date(time), context));
			switch (item.getConsultState()) {
			case 0:
				video.status.setText(R.string.video_state_waiting);
				video.status.setBackgroundResource(R.drawable.red_round_rec_bg);
				break;
			case 1:
				video.status.setText(R.string.video_state_consulting);
				video.status.setBackgroundResource(R.drawable.red_round_rec_bg);
				break;
			case 2:
				video.status.setText(R.string.video_state_end);
				video.status.setBackgroundResource(R.drawable.green_round_rec_bg);
				break;
			case 3:
				video.status.setText(R.string.video_state_cancel);
				video.status.setBackgroundResource(R.drawable.gray_round_rec_bg);
				break;

			default:
				break;
			}
			break;
		case 6:
			List<ChatData> list1 = null;
			// The record's chat data is parsed as a JSON list of ChatData; a missing record or
			// empty data leaves list1 null.
			if (item.getConsultRecordItem() != null && !TextUtils.isEmpty(item.getConsultRecordItem().getChatData())) {
				list1 = JsonUtils.toList(item.getConsultRecordItem().getChatData(), ChatData.class);
			}
			time = item.getConsultRecordItem() != null ? item.getConsultRecordItem().getCreateTime() : 0;
			waring.time.setText(ChatTimeUtils.getTimestampString(new Date(time), context));
			waring.warningText.setText("健康测评");
			waring.typeIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ilness_his));
			// With no record item the status is -1 and reads as not yet assessed. A record status
			// of 0 reads as assessed, and other values leave the text unchanged.
			int stateReport = -1;
			if (item.getConsultRecordItem() != null) {
				stateReport = item.getConsultRecordItem().getStatus();
			}
			switch (stateReport) {
			case -1:
				waring.status.setText("未评估");
				waring.status.setBackgroundResource(R.drawable.red_round_rec_bg);
				break;
			case 0:
				waring.status.setText("已评估");
				waring.status.setBackgroundResource(R.drawable.green_round_rec_bg);
				break;
			default:
				break;
			}
			// value1 is made visible again because the fallback branch below hides it. Up to three
			// topics fill rows 1 to 3, so a list of two shows rows 1 and 2. With no topics, the
			// record's message goes into key1 alone.
			waring.value1.setVisibility(View.VISIBLE);
			waring.row2.setVisibility(View.GONE);
			waring.row3.setVisibility(View.GONE);
			if (list1 != null && list1.size() > 0) {
				int count = list1.size();
				waring.key1.setText(list1.get(0).getTopicName());
				waring.value1.setText(list1.get(0).getTotal());
				if (count >= 2) {
					waring.row2.setVisibility(View.VISIBLE);
					waring.key2.setText(list1.get(1).getTopicName());
					waring.value2.setText(list1.get(1).getTotal());
					if (count >= 3) {
						waring.row3.setVisibility(View.VISIBLE);
						waring.key3.setText(list1.get(2).getTopicName());
						waring.value3.setText(list1.get(2).getTotal());
					}
				}
			} else {
				waring.key1.setText(item.getConsultRecordItem() != null ? item.getConsultRecordItem().getChatMsg() : "");
				waring.value1.setVisibility(View.GONE);
			}

			break;
		case 7:
		case 8:
			time = item.getConsultRecordItem() != null ? item.getConsultRecordItem().getCreateTime() : 0;
			tip.time.setText(ChatTimeUtils.getTimestampString(new Date(time), context));
			// The message is set only for records whose chat type is "txt"; otherwise a recycled
			// row keeps its previous message.
			if (item.getConsultRecordItem() != null && "txt".equals(item.getConsultRecordItem().getChatType())) {
				tip.msg.setText(item.getConsultRecordItem().getChatMsg());
			}
			//活动名字
			if(item.getConsultType()!=null){
				tip.title.setText(item.getConsultType().getActivityName());
			}
			// When the consult type has no activity name, the title falls back to a fixed text for
			// each bucket; both buckets use the same icon.
			switch (viewType) {
				case 7:	//用药指导
					if(item.getConsultType()==null || TextUtils.isEmpty(item.getConsultType().getActivityName())){
						tip.title.setText("用药指导");
					}
					tip.typeIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.medication_record));
					break;

				case 8://就诊提醒
					if (item.getConsultType()==null || TextUtils.isEmpty(item.getConsultType().getActivityName())) {
						tip.title.setText("就诊提醒");
					}
					tip.typeIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.medication_record));
					break;

				default:
					tip.typeIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.medication_record));
					break;
			}

			// A missing record item counts as -1, the unhandled status. A status of 0 is handled,
			// and other values leave the status as it was.
			int stateTip = -1;
			if (item.getConsultRecordItem() != null) {
				stateTip = item.getConsultRecordItem().getStatus();
			}
			switch (stateTip) {
				case -1:
					tip.status.setText("未处理");
					tip.status.setBackgroundResource(R.drawable.red_round_rec_bg);
					break;
				case 0:
					tip.status.setText("已处理");
					tip.status.setBackgroundResource(R.drawable.green_round_rec_bg);
					break;
				default:
					break;
			}
			break;
		case 4:
			break;
		default:
			break;
		}
		return v;
	}

	/**
	 * Set when edit mode is turned on and cleared when it is turned off.
	 */
	OnEditItemSelectListener listener;

	// Counts the entries marked as selected in edit mode.
	static int getSelectedCount(ConsultAdapter adapter, int position) {
		// Reads the adapter's map directly and counts the values equal to CONSULT_SELECTED
		// regardless of position. It gives 0 before edit mode has created the map.
		int count = 0;
		if (adapter.editSelections != null) {
			for (Integer key : adapter.editSelections.keySet()) {
				Integer value = adapter.editSelections.get(key);
				if (value != null && value == CONSULT_SELECTED) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * The box's tag is set to the position on every bind. In edit mode the stored value is looked
	 * up only when position is below the map's size, so with two entries stored, position 5 reads
	 * as unselected (1). Outside edit mode selected stays -1, so the box is hidden and keeps its
	 * old listener. Whenever selected is positive, the selected flag ends up following isSelected,
	 * the box is unchecked, and a new SelectCheckClickListener receives the adapter, the state,
	 * the box, the position and the type id.
	 */
	private void bindSelectBox(CheckBox box, boolean isSelected, int position, int typeId) {
		box.setTag(position);
		int selected = -1;
		if (editMode) {
			if (editSelections != null && position < editSelections.size()) {
				Integer val = editSelections.get(position);
				selected = val != null ? val : CONSULT_SELECTED - 1;
			} else {
				selected = CONSULT_SELECTED - 1;
			}
			box.setVisibility(View.VISIBLE);
		} else {
			box.setVisibility(View.GONE);
		}
		if (selected > 0) {
			switch (selected) {
			case CONSULT_SELECTED - 1: {
				box.setSelected(false);
				break;
			}
			case CONSULT_SELECTED: {
				box.setSelected(true);
				break;
			}
			default:
				break;
			}
			if (isSelected) {
				box.setSelected(true);
			} else {
				box.setSelected(false);
			}

			box.setChecked(false);
			box.setOnClickListener(new SelectCheckClickListener(ConsultAdapter.this, isSelected, box, position, typeId));
		}
	}

	/**
	 * Callback given an item and a selection value; an instance is stored only while edit mode is
	 * on.
	 */
	public interface OnEditItemSelectListener {
		public void OnEditItemSelectChange(CustomermConsult item, int selection);
	}

	/**
	 * Holds the chat row's views plus the layout's default icon and title, which are used to
	 * restore recycled rows.
	 */
	final class ChatViewHolder {
		Drawable defaultIcon;
		CharSequence defaultTitle;
		TextView title;
		ImageView typeIcon;
		TextView status;
		TextView time;
		TextView msg;
		CheckBox choice;
	}

	final class PhoneViewHolder {
		CharSequence defaultTitle;
		TextView title;
		ImageView typeIcon;
		TextView status;
		TextView time;
		TextView msg;
		CheckBox choice;
	}

	/**
	 * Shared by warning rows and health app rows. The intervene labels and counts are looked up
	 * inside the two intervene containers, which hold views with the same ids.
	 */
	final class WarningViewHolder {
		ImageView typeIcon;
		TextView warningText;
		TextView status;
		TextView time;
		TextView key1;
		TextView value1;
		TextView key2;
		TextView value2;
		TextView key3;
		TextView value3;
		LinearLayout row2;
		LinearLayout row3;
		LinearLayout firstIntervene;
		LinearLayout secondIntervene;
		TextView firstMsgCount;
		TextView secondMsgCount;
		TextView firstTypeLabel;
		TextView secondTypeLabel;
	}

	final class VideoViewHolder {
		ImageView typeIcon;
		TextView status;
		TextView time;
	}

	/**
	 * Used by the medication guide and visit reminder rows, which reuse the chat layout without
	 * binding its checkbox.
	 */
	final class TipViewHolder {
		ImageView typeIcon;
		TextView status;
		TextView time;
		TextView title;
		TextView msg;
	}
}
