/*
 * Fetches a patient's consultation list from the server page by page and keeps the merged results,
 * and sends the yellow-warning read mark. Each request is refused while one of the same
 * RequestType is still recorded through addRequest; the activity clears it with removeRequest when
 * the reply arrives. getService sets the page and refresh flag that dealResult then uses to grow
 * or replace the list and advance the page. getData then updates each chat-type consult in place
 * from the last message stored locally in ConversationDao, giving its preview text, time and
 * replied state.
 */
package com.syvovio.tty.doctor.workspace;

import android.content.Context;
import android.text.TextUtils;

import com.syvovio.tty.doctor.db.ConversationDao;
import com.syvovio.tty.doctor.db.domain.CustomermConsult;
import com.syvovio.tty.doctor.net.HttpRequestClient;
import com.syvovio.tty.doctor.net.RequestManager;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.JsonUtils;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class IndividualServiceModel extends RequestManager {
    //===========================================变量definition==========================================//
    ConversationDao							conversationDao;
    /**
     * Accumulated list across pages; null until the first non-empty response.
     */
    private List<CustomermConsult> consults;
    private Context							context;
    /**
     * Next page to request, 1-based; reset by a refresh and advanced only after a full page of 20.
     */
    private int page = 1;
    private boolean hasMore = true;
    /**
     * Records whether the request in flight was a refresh, so dealResult knows to clear the list
     * before adding.
     */
    private boolean refresh = false;

    public IndividualServiceModel(Context context) {
        this.context = context;
        conversationDao = new ConversationDao(context);
    }
    //===========================================网络request==========================================//

    /**
     * 发起获取会诊数据的请求
     *
     * @param doctorId
     * @param userId
     * @return true 提交请求；false 重复提交
     */
    public boolean getService(Integer doctorId, Integer userId, boolean refresh) {
        // When canShootRequest reports true for this type, nothing is sent and false is returned,
        // so the caller shows no loading dialog.
        if (canShootRequest(RequestType.GET_INDIVIDUAL_SERVICE)) {
            return false;
        }
        this.refresh = refresh;
        if (refresh) {
            this.page = 1;
        } else if (!this.hasMore) {
            return false;
        }

        addRequest(RequestType.GET_INDIVIDUAL_SERVICE);
        HttpRequestClient client = new HttpRequestClient(httpListener);
        RequestParams params = new RequestParams();
        params.put("doctorId", doctorId);
        params.put("userId", userId);
        // Page size 20 must match the full-page check in dealResult.
        params.put("size", 20);
        params.put("page", page);
        client.execute(context, "http://api.example/tty-service/rest/doctor/consult/get_user_consult_list", params, RequestType.GET_INDIVIDUAL_SERVICE);

        return true;
    }

    //===========================================成功后的处理==========================================//
    /**
     * 处理获取会诊数据的request結果
     *
     * @param content
     */
    public void dealResult(String content) {
        List<CustomermConsult> newConsults = JsonUtils.parseDataArrayValue(content, CustomermConsult.class);
        if (newConsults != null && newConsults.size() > 0) {
            // A full page means another may follow. Example: a refresh with page 1 gets 20 items,
            // so page becomes 2 and hasMore stays true; the next load-more gets 7, so hasMore
            // becomes false and page stays 2.
            if (newConsults.size() == 20) {
                hasMore = true;
                ++page;
            } else {
                hasMore = false;
            }
            if (this.consults == null) {
                this.consults = new ArrayList<CustomermConsult>();
            }
            // Clearing happens only when the new response has items; an empty response leaves the
            // current list unchanged even on refresh.
            if (refresh) {
                this.consults.clear();
            }
            this.consults.addAll(newConsults);
        } else {
            hasMore = false;
        }
    }
    /**
     * Replaces the list outright without touching page or hasMore.
     */
    public void dealResult(List<CustomermConsult> newConsults){
    	this.consults = newConsults;
    }
    /**
     *
     * @return 是否有更多數據
     */
    public boolean hasMoreData() {
        return hasMore;
    }

    /**
     * 獲取到結果數據
     *
     * @return
     */
    public List<CustomermConsult> getData() {

        if (consults != null) {
            // Changes each consult object in place, so calling this again re-applies the local
            // message state to the same objects.
            for (CustomermConsult consult : consults) {
                int consultTypeId = consult.getConsultType() != null ? consult.getConsultType().getId() : -1;
                switch (consultTypeId) {
                    case 1:
                    case 2:
                    case 3:
                    case 5:
                    case 14:
                        //圖文消息
                        EMMessage lastMsg = conversationDao.getLastMsg(consult.getSession(), consult.getUser().getTwAccount());
                        // Consults with no locally stored message keep their server-provided
                        // record and state.
                        if (lastMsg == null) {
                            continue;
                        }
                        MessageBody lastMsgBody = lastMsg.getBody();
                        String chatMsg;

                        if (lastMsgBody instanceof TextMessageBody) {
                            TextMessageBody txtMsgBody = (TextMessageBody) lastMsgBody;
                            chatMsg = txtMsgBody.getMessage();
                        } else if ((lastMsgBody instanceof ImageMessageBody)) {
                            chatMsg = "【图片】";
                        } else if ((lastMsgBody instanceof VoiceMessageBody)) {
                            chatMsg = "【声音】";
                        } else {
                            chatMsg = "其他类型";
                        }
                        CustomermConsult.ConsultRecordItem consultRecordItem = consult.getConsultRecordItem();
                        if (consultRecordItem != null) {
                            // The local message wins only if it is newer. Example: a record time
                            // of 1000 and a message time of 1500 take the message text and time
                            // 1500; with a message time of 900, the text is filled only if the
                            // record had none.
                            if (lastMsg.getMsgTime() > consultRecordItem.getCreateTime()) {
                                consultRecordItem.setChatMsg(chatMsg);
                                consultRecordItem.setCreateTime(lastMsg.getMsgTime());
                            } else {
                                if (TextUtils.isEmpty(consultRecordItem.getChatMsg())) {
                                    consultRecordItem.setChatMsg(chatMsg);
                                }
                            }
                        } else {
                            consultRecordItem = new CustomermConsult.ConsultRecordItem();
                            consultRecordItem.setChatMsg(chatMsg);
                            consultRecordItem.setCreateTime(lastMsg.getMsgTime());
                            consult.setConsultRecordItem(consultRecordItem);
                        }
                        //如果没有回复就：0，已经回复：1
                        if (consult.getConsultState() == 0 && lastMsg.direct == EMMessage.Direct.SEND) {
                            consult.setConsultState(1);
                        } else if (consult.getConsultState() == 1 && lastMsg.direct == EMMessage.Direct.RECEIVE) {
                            //如果最新消息是病人的，那么修改状态为没有回复
                            consult.setConsultState(0);
                        }
                        break;
                    case 9://黄色预警,不用多处理
                        break;
                }


            }
        }
        return consults;
    }

    /**
     * 通知服务器黄色预警已读
     *
     * @param recordId
     * @return
     */
    public boolean setYellowWarningRead(int recordId) {
        // Uses the same duplicate-request guard as getService, keyed on this request type.
        if (canShootRequest(RequestType.SET_YELLOW_WARNING_READ)) {
            return false;
        }
        addRequest(RequestType.SET_YELLOW_WARNING_READ);
        HttpRequestClient client = new HttpRequestClient(httpListener);
        RequestParams params = new RequestParams();
        params.put("recordId", recordId);
        client.execute(context, "http://api.example/tty-service/rest/doctor/consult/read_yellow_warning", params, RequestType.SET_YELLOW_WARNING_READ);
        return true;
    }
}
