/*
 * Adapts a list of chat messages for a RecyclerView, holding the caller's list so its size and
 * contents are read at each call. getItemViewType maps TEXT messages to the normal comment layout
 * and every other type to the notification layout, and onCreateViewHolder inflates the matching
 * layout. onBindViewHolder builds the row text from the message content: text messages become a
 * colored name prefix plus body, while notify and unknown messages fill the notification text.
 * Taps on text and notify rows are forwarded with their message to the optional OnclickListener
 * set through setOnclickListener.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.xxlivebase.R;
import com.zenbefen.android.library.rongim.bean.XXIMMessage;
import com.zenbefen.android.library.rongim.bean.XXIMMessageContent;
import com.zenbefen.android.library.rongim.bean.XXIMMessageType;
import com.zenbefen.android.library.rongim.bean.XXIMNotifyMessage;
import com.zenbefen.android.library.rongim.bean.XXIMTextMessage;
import com.zenbefen.android.library.rongim.bean.XXIMUnknownMessage;
import com.zenbefen.android.util.ResourceUtils;

import io.rong.imlib.model.UserInfo;

import java.util.List;

public class ModXingXiuLiveChatAdapter extends RecyclerView.Adapter<ModXingXiuChatRVViewHolder> {

    public static final int ITEM_TYPE_NORMAL = 0;
    public static final int ITEM_TYPE_NOTIFICATION = 1;
    private Context mContext;
    protected String mLiveHostId;//直播者id
    private List<XXIMMessage> messageBeans;

    private OnclickListener mOnclickListener;

    public ModXingXiuLiveChatAdapter(Context context, String liveHostId, List<XXIMMessage> messageBeans) {
        this.messageBeans = messageBeans;
        mContext = context;
        mLiveHostId = liveHostId;
    }

    @Override
    public int getItemViewType(int position) {
        // Only TEXT gets the normal layout. NOTIFY, UNKNOW and any other type share the
        // notification layout, which the bind step relies on when it writes to tv_notification.
        XXIMMessageType type = messageBeans.get(position).getContent().getType();
        if (type == XXIMMessageType.TEXT) {
            return ITEM_TYPE_NORMAL;
        } else if (type == XXIMMessageType.NOTIFY) {
            return ITEM_TYPE_NOTIFICATION;
        } else {
            return ITEM_TYPE_NOTIFICATION;
        }
    }

    @Override
    public ModXingXiuChatRVViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        ModXingXiuChatRVViewHolder holder;
        switch (viewType) {
            case ITEM_TYPE_NORMAL:
                // Inflated without a parent, so the layout parameters of the item's root element
                // in the XML are not applied.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mod_xx_host_live_item_rv_comment_normal, null);
                holder = new ModXingXiuChatRVViewHolder(view, ITEM_TYPE_NORMAL);
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mod_xx_host_live_item_rv_comment_notification, null);
                holder = new ModXingXiuChatRVViewHolder(view, ITEM_TYPE_NOTIFICATION);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final ModXingXiuChatRVViewHolder holder, int position) {
        final XXIMMessage message = messageBeans.get(position);
        final XXIMMessageContent messageContent = message.getContent();
        // The TEXT branch reads the name and id from this UserInfo, so text messages must carry
        // one.
        UserInfo userInfo = messageContent.getUserInfo();

        // The type is read again from the message in the same way as getItemViewType, so each
        // branch writes only to the text view that its layout provides.
        XXIMMessageType type = messageBeans.get(position).getContent().getType();
        if (type == XXIMMessageType.TEXT) {
            XXIMTextMessage textMessage = (XXIMTextMessage) messageContent;
            // The fixed guest label is used when the sender has no name.
            String displayName = "游客";
            if (!TextUtils.isEmpty(userInfo.getName())) {
                displayName = userInfo.getName();
            }
            // The xx_live_chat string resource is formatted with the name, and the message body is
            // appended after it.
            String msgContent = mContext.getString(R.string.xx_live_chat, displayName) + textMessage.getContent();
            holder.tv_userName.setText(msgContent);
            SpannableStringBuilder style = new SpannableStringBuilder(holder.tv_userName.getText().toString());

            ForegroundColorSpan foregroundColorSpan = null;
            // Messages whose sender id equals mLiveHostId get the live_color_f6a623 name color.
            // Others, including senders with an empty id, get live_color_ffda81.
            if (!Util.isEmpty(userInfo.getUserId()) && TextUtils.equals(mLiveHostId, userInfo.getUserId())) {
                foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_color_f6a623));
            } else {
                foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_color_ffda81));
            }

            ForegroundColorSpan foregroundColorSpan2;
            // isChat selects the body color: white for chat messages, live_color_ffdd00 otherwise.
            if (textMessage.isChat()) {
                foregroundColorSpan2 = new ForegroundColorSpan(mContext.getResources().getColor(R.color.white));
            } else {
                foregroundColorSpan2 = new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_color_ffdd00));
            }
            // The name span covers displayName.length()+1 characters from the start, which assumes
            // the formatted resource begins with the name. Example: for the name Ann, the first
            // span covers indices 0 to 4 and the body span runs from 4 to the end of the text.
            style.setSpan(foregroundColorSpan, 0, displayName.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            style.setSpan(foregroundColorSpan2, displayName.length() + 1, holder.tv_userName.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_userName.setText(style);
            // The listener is replaced on every bind and captures this position's message.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnclickListener != null) {
                        mOnclickListener.onClick(holder.itemView, message);
                    }

                }
            });
        } else if (type == XXIMMessageType.NOTIFY) {
            XXIMNotifyMessage notifyMessage = (XXIMNotifyMessage) messageContent;
            holder.tv_notification.setText(notifyMessage.getMessage());
            holder.tv_notification.setTextColor(mContext.getResources().getColor(R.color.live_color_ffdd00));
            holder.tv_notification.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnclickListener != null) {
                        mOnclickListener.onClick(holder.itemView, message);
                    }

                }
            });

        } else if (type == XXIMMessageType.UNKNOW) {
            XXIMUnknownMessage unknownMessage = (XXIMUnknownMessage) messageContent;
            // Prefixes the xx_live_unknow_tv resource text to the message's own text.
            holder.tv_notification.setText(ResourceUtils.getString(R.string.xx_live_unknow_tv) + unknownMessage.getMessage());
            SpannableStringBuilder builder = new SpannableStringBuilder(holder.tv_notification.getText().toString());
            ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_color_ffdd00));
            ForegroundColorSpan span2 = new ForegroundColorSpan(mContext.getResources().getColor(R.color.live_color_ffdd00));
            // Both spans use the same color and split at the fixed index 5, so the whole text ends
            // up one color. A text shorter than five characters makes setSpan throw.
            builder.setSpan(span, 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(span2, 5, holder.tv_notification.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_notification.setText(builder);
            holder.tv_notification.setVisibility(View.VISIBLE);
            // A row recycled from a notify message must not report that message when tapped.
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // Reads the caller's list directly, so the caller must notify the adapter after changing
        // it.
        return messageBeans.size();
    }

    /**
     * May be null. The row click handlers check it at tap time, so it can be set or replaced after
     * rows are bound.
     */
    public void setOnclickListener(OnclickListener onclickListener) {
        mOnclickListener = onclickListener;
    }

    /**
     * Receives the tapped row's view and the message bound to it.
     */
    public interface OnclickListener {
        public void onClick(View view, XXIMMessage messageBean);
    }

}
