/*
 * Screen for claiming a free consult question. It needs a CustomermConsult in the intent's "data"
 * extra and shows the asker's avatar, message and relative creation time. The claim button asks
 * WorkSpaceModel to claim the question for the cached doctor. A successful claim broadcasts the
 * question-data change so listening lists reload, opens ChatActivity with the same consult and
 * closes this screen. A rejected claim shows the server's message, and a failed request shows a
 * generic error toast.
 */
package com.syvovio.tty.doctor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.tty.doctor.BaseActivity;
import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.cache.Cache;
import com.syvovio.tty.doctor.chat.ChatActivity;
import com.syvovio.tty.doctor.db.domain.CustomermConsult;
import com.syvovio.tty.doctor.net.RequestType;
import com.syvovio.tty.doctor.util.ImageLoaderHelper;

public class WorkSpaceQuesClaim extends BaseActivity
{
  private TextView chatContentView;
  private TextView timeView;
  private ImageView avatarView;
  private WorkSpaceModel model;
  private CustomermConsult consult;
  private LocalBroadcastManager broadcastManager;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.workspace_question_claim);
    getWindow().setSoftInputMode(3);
    initView();
    // Runs even when initView has called finish, because finish only schedules the close.
    this.broadcastManager = LocalBroadcastManager.getInstance(this);
    this.model = new WorkSpaceModel(this);
    this.model.setHttpListener(this);
  }

  public void initView()
  {
    setTitle(R.string.title_claim_replay);
    // Without the consult the screen has nothing to show or claim, so it closes before touching
    // any views.
    if ((getIntent() == null) || (getIntent().getSerializableExtra("data") == null))
    {
      finish();
      return;
    }
    this.consult = ((CustomermConsult)getIntent().getSerializableExtra("data"));
    if (this.consult != null)
    {
      this.avatarView = ((ImageView)findViewById(R.id.iv_userhead));
      ImageLoaderHelper.displayImage(this.avatarView, this.consult.getUser().getPortrait(), R.drawable.default_avatar);
      this.chatContentView = ((TextView)findViewById(R.id.tv_chatcontent));
      this.chatContentView.setText(this.consult.getConsultRecordItem().getChatMsg());
      this.timeView = ((TextView)findViewById(R.id.timestamp));
      this.timeView.setText(DateUtils.getRelativeTimeSpanString(this.consult.getCreateTime()));
      return;
    }
    finish();
  }

  @Override
  public void backtopre(View v)
  {
    onBackPressed();
  }

  public void triggerClaimAndReplay(View v)
  {
    // Joining with an empty string turns the numeric user id into the text that claimWSQestion
    // takes.
    this.model.claimWSQestion("" + Cache.getInstance().getUser().getId(), this.consult.getId());
  }

  @Override
  public void onSuccess(RequestType type, int status, String result)
  {
    super.onSuccess(type, status, result);
    // Cleared first, on both success and failure, so the CLAIM_QUESTION type does not stay
    // registered after a response.
    this.model.removeRequest(RequestType.CLAIM_QUESTION);
    if (isSuccess(status, result))
    {
      Intent intent = new Intent();
      // WorkSpaceQuesFragment's QuesDataReceiver listens for this action and reloads its list from
      // page one.
      intent.setAction("com.syvovio.tty.doctor.work_space_question_data_change");
      this.broadcastManager.sendBroadcast(intent);
      Intent chatIntent = new Intent(this, ChatActivity.class);
      chatIntent.putExtra("data", this.consult);
      startActivity(chatIntent);
      finish();
      return;
    }
    showToast(parseMessage(result));
  }

  @Override
  public void onFailure(RequestType type, int status, String description, Throwable throwable)
  {
    super.onFailure(type, status, description, throwable);
    this.model.removeRequest(RequestType.CLAIM_QUESTION);
    showToast(R.string.request_error);
  }

}
