/*
 * Shows a support conversation in a RecyclerView: one row per MessageSupportData, then one extra
 * row of action buttons whose visibility depends on the last message's status. Message rows show
 * the sender name, the avatar, the HTML body reduced to plain text, and a reformatted creation
 * time. Binding a message row stores its group name in an adapter field, and for user messages
 * also its support id. The action row's callbacks read those fields when tapped, so they carry the
 * values from the message rows bound most recently. Taps are reported through the
 * SupportActionListener given to the constructor.
 */
package com.lannotor.pillpopper.android.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lannotor.pillpopper.android.BaseActivity;
import com.lannotor.pillpopper.android.util.ActionButtonListener;
import com.lannotor.pillpopper.android.util.PremiumViewController;
import com.lannotor.pillpopper.android.view.CustomImageView;
import com.lannotor.pillpopper.model.MessageSupportData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import com.lannotor.pillpopper.R;

public class SupportMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    ArrayList<MessageSupportData> messages;
    private static LayoutInflater inflater = null;
    private String userName, supportId, userImage, groupName;
    private com.lannotor.pillpopper.android.util.ItemClickListener listener;
    /**
     * TYPE_MESSAGE and TYPE_ACTION are the only values getItemViewType returns; onCreateViewHolder
     * returns null for any other value.
     */
    private final static int TYPE_MESSAGE = 1, TYPE_ACTION = 2;
    private static final int TYPE_EXTRA = 3;
    private SupportActionListener actionListener;
    private PremiumViewController medFriendAccessListener;
    public Resources resources;

    /**
     * mContext must be a BaseActivity, because the bind code casts the stored context back to it
     * for the med friend state and for ActionButtonListener.
     */
    public SupportMessageAdapter(BaseActivity mContext, ArrayList<MessageSupportData> data, String userName, String userImage,
                                 SupportActionListener onButtonClicks, PremiumViewController _medFriendAccessListener) {
        this.context = mContext;
        this.userName = userName;
        this.messages = data;
        this.userImage = userImage;
        actionListener = onButtonClicks;
        medFriendAccessListener = _medFriendAccessListener;
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView dateText, senderText, messageText;
        CustomImageView avatarImage;
        ConstraintLayout backgroundLayout;
        /**
         * Captured from the freshly inflated layout, so a recycled holder can be returned to the
         * support look after it has shown a user's background or avatar.
         */
        Drawable defaultBackground, defaultAvatarImage, defaultAvatarBackground;

        public MessageViewHolder(@NonNull View itemView) {
            super(itemView);

            dateText = itemView.findViewById(R.id.message_date_text);
            senderText = itemView.findViewById(R.id.message_sender_text);
            messageText = itemView.findViewById(R.id.message_text);
            avatarImage = itemView.findViewById(R.id.avatar_image);
            backgroundLayout = itemView.findViewById(R.id.message_background_layout);
            defaultBackground = backgroundLayout.getBackground();
            defaultAvatarImage = avatarImage.getDrawable();
            defaultAvatarBackground = avatarImage.getBackground();
        }
    }

    public class ActionViewHolder extends RecyclerView.ViewHolder {

        Button secondaryButton, primaryButton;
        TextView replyButton, actionText;

        public ActionViewHolder(@NonNull View itemView) {
            super(itemView);
            secondaryButton = itemView.findViewById(R.id.secondary_button);
            replyButton = itemView.findViewById(R.id.reply_button);
            primaryButton = itemView.findViewById(R.id.primary_button);
            actionText = itemView.findViewById(R.id.action_text);
        }
    }

    /**
     * A null or empty list gives no rows at all, not even the action row. Three messages give four
     * rows: positions 0 to 2 for messages and 3 for actions.
     */
    @Override
    public int getItemCount() {
        // One extra row at the end holds the action buttons.
        if (messages != null && messages.size() != 0)
            return messages.size() + 1;
        else
            return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MessageViewHolder) {
            MessageViewHolder messageHolder = (MessageViewHolder) holder;
            // Overwritten on every message bind, so the action callbacks get the group name of the
            // message row bound last, which is not necessarily the last message.
            groupName =messages.get(position).getGroupName();

            if (messages.get(position).getSenderType().equalsIgnoreCase("User")) {
                if (userName != null) {
                    // Only the text before the first space is used, so a two-word name yields just
                    // its first word, followed by the med friend or user suffix string. When
                    // userName is null, the sender text keeps its previous value.
                    String name_array[] = userName.split(" ");
                    String firstname = name_array[0];
                    if (((BaseActivity) context).getState().isMedFriendActive()) {
                        messageHolder.senderText.setText(firstname + context.getString(R.string.med_friend_name_suffix));
                    } else {
                        messageHolder.senderText.setText(firstname + context.getString(R.string.user_name_suffix));
                    }
                }
                // Only user messages update supportId, which the reply and action callbacks pass
                // on; it stays null until such a message has been bound.
                supportId = messages.get(position).getSupportId();
            } else {
                messageHolder.senderText.setText("Support Assistance");
            }
            if (messages.get(position).getSenderType().equalsIgnoreCase("User")) {
                messageHolder.backgroundLayout.setBackground(messageHolder.defaultBackground);
                messageHolder.avatarImage.setBackground(ContextCompat.getDrawable(context, R.drawable.avatar_background));
                // A null or an empty userImage both fall back to default_avatar; any other value
                // is treated as Base64 and decoded into a bitmap.
                if (!"".equalsIgnoreCase(userImage)) {
                    if (userImage != null) {
                        byte[] encodeByte = Base64.decode(userImage, Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
                        messageHolder.avatarImage.setImageBitmap(bitmap);
                    } else {
                        messageHolder.avatarImage.setImageResource(R.drawable.default_avatar);
                    }
                } else {
                    messageHolder.avatarImage.setImageResource(R.drawable.default_avatar);
                }

            } else {
                // Support messages get a solid support_message_background colour and the avatar
                // drawables captured when the holder was created.
                messageHolder.backgroundLayout.setBackground(new ColorDrawable(ContextCompat.getColor(context, R.color.support_message_background)));
                messageHolder.avatarImage.setImageDrawable(messageHolder.defaultAvatarImage);
                messageHolder.avatarImage.setBackground(messageHolder.defaultAvatarBackground);
            }
            String scripDesc = "";
            // Style blocks are removed before HTML parsing so their CSS does not show up as text.
            // The [code] and [/code] markers are then stripped and the result trimmed, so
            // "<p>[code]Hi[/code]</p>" shows as "Hi".
            String mainText = Html.fromHtml(messages.get(position).getMsg().
                    replaceAll("<style([\\s\\S]+?)</style>", ""), Html.FROM_HTML_OPTION_USE_CSS_COLORS).toString();
            scripDesc = mainText.replaceAll("\\[code\\]", "");
            scripDesc = scripDesc.replaceAll("\\[/code\\]", "");
            scripDesc = scripDesc.trim();
            messageHolder.messageText.setText(scripDesc);

            try {
                // Times in the form year-month-dayThour:minute:second are reformatted to a 12-hour
                // clock with an AM/PM marker, both in the default locale and time zone. If parsing
                // fails, the date text keeps whatever it showed before.
                Date newDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(messages.get(position).getCreatedOn());
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm aaa");
                String dateString = formatter.format(newDate);
                messageHolder.dateText.setText(dateString);
            } catch (ParseException e1) {
            }
        } else if(holder instanceof ActionViewHolder){
            ActionViewHolder actionHolder = (ActionViewHolder)holder;
            // The status of the last message decides which actions are shown.
            String status = messages.get(messages.size()-1).getSupportStatus();
            // These are the defaults before the status check: action text and secondary button
            // shown, primary and reply hidden. A null or unknown status keeps them.
            actionHolder.actionText.setVisibility(View.VISIBLE);
            actionHolder.primaryButton.setVisibility(View.GONE);
            actionHolder.secondaryButton.setVisibility(View.VISIBLE);
            actionHolder.replyButton.setVisibility(View.GONE);

            if (status != null) {
                // Open tickets hide the action text, leaving only the secondary button; closed
                // tickets hide the secondary button, leaving only the action text. Status matching
                // ignores case.
                if (status.equalsIgnoreCase("Waiting") || status.equalsIgnoreCase("Work In Progress")) {
                    actionHolder.actionText.setVisibility(View.GONE);
                    actionHolder.primaryButton.setVisibility(View.GONE);
                } else if (status.equalsIgnoreCase("Closed Complete") || status.equalsIgnoreCase("Closed by Client")) {
                    actionHolder.secondaryButton.setVisibility(View.GONE);
                    actionHolder.replyButton.setVisibility(View.GONE);
                }
            }

            // Passes the current supportId and groupName, read at tap time rather than at bind
            // time.
            actionHolder.replyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onReplyClicked(v,supportId, groupName);
                }
            });

            // The action text counts as the primary action (true) and the secondary button as
            // false. Both are registered through the PremiumViewController with an
            // ActionButtonListener carrying the ShouldNotBeMedFriend restriction, and its onAction
            // is what reaches the SupportActionListener.
            medFriendAccessListener.setTapListener(actionHolder.actionText, new ActionButtonListener((BaseActivity) context, ActionButtonListener.MedFriendRestriction.ShouldNotBeMedFriend) {
                @Override
                public void onAction(View v) {
                    actionListener.onActionClicked(v, supportId, true, groupName);
                }
            });

            medFriendAccessListener.setTapListener(actionHolder.secondaryButton, new ActionButtonListener((BaseActivity) context, ActionButtonListener.MedFriendRestriction.ShouldNotBeMedFriend) {
                @Override
                public void onAction(View v) {
                    actionListener.onActionClicked(v, supportId, false, groupName);
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_MESSAGE) {
            View view = inflater.inflate(R.layout.support_message_item, parent, false);
            return new MessageViewHolder(view);
        } else if(viewType == TYPE_ACTION) {
            View view = inflater.inflate(R.layout.support_action_item, parent, false);
            return new ActionViewHolder(view);
        } else {
           return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position just past the last message is the action row, which matches the extra
        // row counted in getItemCount.
        if (position == messages.size()) {
            return TYPE_ACTION;
        } else {
            return TYPE_MESSAGE;
        }
    }

    public interface SupportActionListener{
        void onActionClicked(View view, String supportId, boolean isPrimaryCLicked, String groupName);
        void onReplyClicked(View view, String supportId, String groupName);
    }
}
