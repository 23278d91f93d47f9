/*
 * Builds a themed dialog whose inflated layout shows only the sections the caller asked for:
 * title, message, progress spinners, a custom view, a list and up to two buttons. Builder collects
 * text, listeners and list data through chained setters. create() makes the dialog, applies the
 * cancel and dismiss settings and hands the builder to DialogContentBuilder, which inflates the
 * layout and reveals each section in a fixed order. The Builder's view getters go through that
 * content builder, so they return null until create() has run, and show() resizes the window each
 * time the dialog is shown.
 */
package com.syvovio.tty.doctor.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvovio.tty.doctor.R;
import com.syvovio.tty.doctor.adapter.ViewHolderAdapter;

import java.util.List;

/**
 * 自定义对话框
 */
public final class HealthAlertDialog extends Dialog {

    public HealthAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Sizing runs after super.show(): the decor view gets 50px padding on every side (raw pixels,
     * not dp), the width matches the parent and the height wraps the content.
     */
    @Override
    public final void show() {
        super.show();

        Window window = getWindow();
        window.getDecorView().setPadding(50, 50, 50, 50);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public static class Builder {
        Context context;

        /**
         * Dialog and content holder from the latest create() call; both are null before it, and
         * each new create() replaces them.
         */
        HealthAlertDialog dialog;

        DialogContentBuilder contentHolder;

        boolean showTitleProgress;
        boolean showContentProgress;
        /**
         * The dialog is cancelable unless this is set otherwise.
         */
        boolean cancelable = true;

        CharSequence title;
        CharSequence message;
        CharSequence positiveText;
        CharSequence negativeText;

        AdapterView.OnItemClickListener itemClickListener;

        View customContentView;
        DialogInterface.OnCancelListener cancelListener;
        DialogInterface.OnDismissListener dismissListener;
        DialogInterface.OnClickListener positiveListener;
        DialogInterface.OnClickListener negativeListener;

        List<String> listItems;
        ViewHolderAdapter<?> listAdapter;


        /**
         * 初始化context
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(CharSequence content) {
            this.message = content;
            return this;
        }

        public Builder setMessage(int contentId) {
            this.message = (String) context.getText(contentId);
            return this;
        }

        public Builder setTitle(int titleId) {
            this.title = (String) context.getText(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View customView) {
            this.customContentView = customView;
            return this;
        }

        /**
         * Only marks the title area and its spinner to be shown; the title text itself comes from
         * setTitle.
         */
        public Builder setTitleProgressBar() {
            showTitleProgress = true;
            return this;
        }

        /**
         * A contentId of 0 or less keeps any message already set, so setMessage can supply the
         * text instead.
         */
        public Builder setContentProgressBar(int contentId) {
            this.showContentProgress = true;
            if (contentId > 0) {
                this.message = context.getText(contentId);
            }
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * This overload and the adapter overload share one item listener; if both data forms are
         * set, the adapter is used.
         */
        public Builder setListData(List<String> list, AdapterView.OnItemClickListener itemClickListener) {
            this.listItems = list;
            this.itemClickListener = itemClickListener;
            return this;
        }

        public Builder setListData(ViewHolderAdapter<?> adapter, AdapterView.OnItemClickListener itemClickListener) {
            this.listAdapter = adapter;
            this.itemClickListener = itemClickListener;
            return this;
        }

        /**
         * Resolves the resource to text and delegates, so both overloads end in the same fields.
         */
        public Builder setPositiveButton(int positiveButtonTexId, DialogInterface.OnClickListener positiveListener) {
            return setPositiveButton(context.getText(positiveButtonTexId), positiveListener);
        }

        public Builder setPositiveButton(CharSequence positiveButtonText, DialogInterface.OnClickListener positiveListener) {
            this.positiveText = positiveButtonText;
            this.positiveListener = positiveListener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonTextId, DialogInterface.OnClickListener negativeListener) {
            return setNegativeButton(context.getText(negativeButtonTextId), negativeListener);
        }

        public Builder setNegativeButton(CharSequence negativeButtonText, DialogInterface.OnClickListener negativeListener) {
            this.negativeText = negativeButtonText;
            this.negativeListener = negativeListener;
            return this;
        }

        /**
         * 取消监听
         */
        public Builder setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        /**
         * 销毁监听
         */
        public Builder setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        /**
         * These getters return null before create(), and also when the requested view is not
         * visible in the layout.
         */
        public ProgressBar getTitleProgressBar() {
            return contentHolder == null ? null : contentHolder.getTitleProgressBar();
        }

        public TextView getTitleView() {
            return contentHolder == null ? null : contentHolder.getTitleView();
        }

        public TextView getMessageView() {
            return contentHolder == null ? null : contentHolder.getMessageView();
        }

        public View getContentView() {
            return contentHolder == null ? null : contentHolder.getContentView();
        }

        public Button getNegativeButton() {
            return contentHolder == null ? null : contentHolder.getNegativeButton();
        }

        public Button getPositiveButton() {
            return contentHolder == null ? null : contentHolder.getPositiveButton();
        }

        /**
         * Reapplies the button backgrounds and the divider from the buttons' current visibility;
         * call it after showing or hiding a button obtained from the getters. Does nothing before
         * create().
         */
        public void updateButtonView() {
            if (contentHolder != null) {
                contentHolder.updateButtonStyles();
            }
        }

        /**
         * build出dialog
         */
        public HealthAlertDialog create() {
            // The content is built from the builder's fields as they stand at this moment, so
            // setters called after create() do not change this dialog.
            dialog = new HealthAlertDialog(context, R.style.HealthAlertDialog);
            dialog.setOnDismissListener(dismissListener);
            dialog.setOnCancelListener(cancelListener);
            dialog.setCancelable(cancelable);
            contentHolder = new DialogContentBuilder(this);
            View contentView = contentHolder.create();
            // Content is added at full width with wrapped height, matching the window sizing in
            // show().
            dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return dialog;
        }
    }

    /**
     * Owns the inflated layout for one dialog and turns the builder's fields into view visibility,
     * text, backgrounds and listeners.
     */
    static final class DialogContentBuilder {
        Builder builder;
        View contentView;

        public DialogContentBuilder(Builder builder) {
            this.builder = builder;
            // Inflated without a parent; Builder.create() attaches it to the dialog.
            contentView = LayoutInflater.from(builder.context).inflate(R.layout.health_alert_dialog, null);
        }

        /**
         * Each step changes views only when its builder field is set, so parts the caller did not
         * configure keep the state they have in the layout file. Both progress steps run after the
         * message step, and setContentProgressBar writes the message text again.
         */
        public final View create() {
            setTitle();
            setMessage();
            setContentView();
            setNegativeButton();
            setPositiveButton();
            setTitleProgressBar();
            setContentProgressBar();
            setListData();
            return contentView;
        }

        public final void setTitle() {
            if (!TextUtils.isEmpty(builder.title)) {
                contentView.findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
                TextView summaryText = (TextView) contentView.findViewById(R.id.title);
                summaryText.setText(builder.title);

                // When a title is present, the content area switches to a different background
                // drawable.
                contentView.findViewById(R.id.content_main_layout).setBackgroundResource(R.drawable.dialog_content_rectangle_bg);
            }
        }
        public final void setMessage() {
            if (!TextUtils.isEmpty(builder.message)) {
                contentView.findViewById(R.id.default_content_layout).setVisibility(View.VISIBLE);
                // The local name shadows the field; the field is reached through this.contentView.
                TextView contentView = (TextView) this.contentView.findViewById(R.id.content);
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(builder.message);
            }
        }

        public final void setNegativeButton() {
            if (!TextUtils.isEmpty(builder.negativeText)) {
                contentView.findViewById(R.id.button_layout).setVisibility(View.VISIBLE);
                Button cancelButton = (Button) contentView.findViewById(R.id.cancel);
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setText(builder.negativeText);
                cancelButton.setOnClickListener(new NegativeButtonListener(this));
                // Called after each button is set up, so when both texts are given the second call
                // sees both buttons and applies the paired styling.
                updateButtonStyles();
            }
        }

        public final void setPositiveButton() {
            if (!TextUtils.isEmpty(builder.positiveText)) {
                contentView.findViewById(R.id.button_layout).setVisibility(View.VISIBLE);
                Button okButton = (Button) contentView.findViewById(R.id.ok);
                okButton.setVisibility(View.VISIBLE);
                okButton.setText(builder.positiveText);
                okButton.setOnClickListener(new PositiveButtonListener(this));
                updateButtonStyles();
            }
        }
        private void updateButtonStyles() {
            Button okButton = (Button) contentView.findViewById(R.id.ok);
            Button cancelButton = (Button) contentView.findViewById(R.id.cancel);
            View divider = contentView.findViewById(R.id.btn_divider);
            // A button counts as present unless it is GONE, so an INVISIBLE button still gets the
            // paired look. With both present, the divider is shown, ok gets the left-arc
            // background and cancel the right-arc one. Otherwise the divider is hidden and the
            // single-arc background goes to cancel when ok is GONE, and to ok in every other case.
            if (okButton.getVisibility() != View.GONE && cancelButton.getVisibility() != View.GONE) {
                divider.setVisibility(View.VISIBLE);
                okButton.setBackgroundResource(R.drawable.bottom_left_arc_btn_selector);
                cancelButton.setBackgroundResource(R.drawable.bottom_right_arc_btn_selector);
            } else {
                divider.setVisibility(View.GONE);
                if (okButton.getVisibility() == View.GONE) {
                    cancelButton.setBackgroundResource(R.drawable.bottom_arc_btn_selector);
                } else {
                    okButton.setBackgroundResource(R.drawable.bottom_arc_btn_selector);
                }
            }
        }

        public final void setTitleProgressBar() {
            // Shows the title area even without title text, so a spinner can appear on its own.
            if (builder.showTitleProgress) {
                contentView.findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.title_progress).setVisibility(View.VISIBLE);
            }
        }

        public final void setContentProgressBar() {
            if (builder.showContentProgress) {
                LinearLayout contentView = (LinearLayout) this.contentView.findViewById(R.id.default_content_layout);
                contentView.setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.content_progress).setVisibility(View.VISIBLE);
                // Vertically centres the children of the message area, which holds both the
                // spinner and the text.
                contentView.setGravity(Gravity.CENTER_VERTICAL);

                TextView msgContent = (TextView) this.contentView.findViewById(R.id.content);
                msgContent.setVisibility(View.VISIBLE);
                // Sets the message even when it is empty, unlike setMessage, which skips empty
                // text.
                msgContent.setText(builder.message);
            }
        }

        public final void setContentView() {
            if (builder.customContentView != null) {
                // The custom view's own background is cleared to transparent before it is placed
                // in the dialog.
                builder.customContentView.setBackgroundColor(Color.TRANSPARENT);
                LinearLayout contentLayout = (LinearLayout) contentView.findViewById(R.id.content_layout);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // A view can have only one parent, so it is first detached from any previous one;
                // without this, addView would throw.
                if (builder.customContentView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) builder.customContentView.getParent()).removeView(builder.customContentView);
                }
                contentLayout.addView(builder.customContentView, layoutParams);
            }
        }

        public final void setListData() {
            if (builder.listAdapter != null || builder.listItems != null) {
                // The button area is revealed for lists as well.
                contentView.findViewById(R.id.button_layout).setVisibility(View.VISIBLE);
                ListView listView = (ListView) contentView.findViewById(R.id.content_list);
                listView.setVisibility(View.VISIBLE);

                // One item click listener object, built around this content builder, serves both
                // list forms.
                listView.setOnItemClickListener(new HealthAlertItemClickListener(this));
                // An adapter takes precedence over a string list; the strings are given to
                // HealthAlertListAdapter together with the one_line_list_item layout.
                if (builder.listAdapter != null) {
                    listView.setAdapter(builder.listAdapter);
                } else if (builder.listItems != null) {
                    listView.setAdapter(new HealthAlertListAdapter(this, builder.context,
                            builder.listItems, R.layout.one_line_list_item));
                }
            }
        }

        /**
         * Returns the spinner whenever the title area is visible, which happens with a non-empty
         * title or after setTitleProgressBar.
         */
        public final ProgressBar getTitleProgressBar() {
            return contentView.findViewById(R.id.title_layout).getVisibility() == View.VISIBLE ?
                    (ProgressBar) contentView.findViewById(R.id.title_progress) : null;
        }

        public final TextView getTitleView() {
            return contentView.findViewById(R.id.title_layout).getVisibility() == View.VISIBLE ?
                    (TextView) contentView.findViewById(R.id.title) : null;
        }

        /**
         * Non-null when the message area is visible, that is, after a non-empty message or a
         * content progress bar.
         */
        public final TextView getMessageView() {
            return contentView.findViewById(R.id.default_content_layout).getVisibility() == View.VISIBLE ?
                    (TextView) contentView.findViewById(R.id.content) : null;
        }

        /**
         * Returns the caller's view as given, or null if none was set.
         */
        public final View getContentView() {
            return builder.customContentView;
        }

        /**
         * Null unless both the button area and this button are VISIBLE; an INVISIBLE or GONE state
         * gives null.
         */
        public final Button getNegativeButton() {
            return contentView.findViewById(R.id.button_layout).getVisibility() == View.VISIBLE
                    && ((Button) contentView.findViewById(R.id.cancel)).getVisibility() == View.VISIBLE ?
                    (Button) contentView.findViewById(R.id.cancel) : null;
        }

        public final Button getPositiveButton() {
            return contentView.findViewById(R.id.button_layout).getVisibility() == View.VISIBLE
                    && ((Button) contentView.findViewById(R.id.ok)).getVisibility() == View.VISIBLE ?
                    (Button) contentView.findViewById(R.id.ok) : null;
        }
    }
}
