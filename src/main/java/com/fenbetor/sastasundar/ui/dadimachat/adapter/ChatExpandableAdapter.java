/*
 * Turns a list of ChatItem records into an ExpandableListView chat. Each group row is one bubble
 * showing all of an item's messages joined into one text, and each child row is one of those same
 * messages, drawn by its type as a download link, a product link, a menu or a hidden row. Group
 * rows are aligned right for the user's own items and left otherwise, and every group is expanded
 * as it is drawn. Child taps lead to a PDF download through ApiRequestHandler, a search screen
 * launch, or the MenuClick callback from the nested MenuText list. The context is cast directly to
 * AppBaseActivity for downloads and to DadimaChatActivity for menu rows, so it must be an instance
 * of both.
 */
package com.fenbetor.sastasundar.ui.dadimachat.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.apiservices.ApiRequestHandler;
import com.fenbetor.sastasundar.ui.AppBaseActivity;
import com.fenbetor.sastasundar.ui.base.GlobalSearchElastic;
import com.fenbetor.sastasundar.ui.dadimachat.activity.DadimaChatActivity;
import com.fenbetor.sastasundar.ui.dadimachat.model.ChatItem;
import com.fenbetor.sastasundar.ui.dadimachat.model.ChatMessage;
import com.fenbetor.sastasundar.utils.DebLog;
import com.fenbetor.sastasundar.utils.Utils;

import java.util.List;

public class ChatExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Held by reference and shared with the caller, who may still change it; add() changes it too
     * but does not refresh the list view.
     */
    private final List<ChatItem> mChatItems;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * May be null; MenuText checks for null before calling it.
     */
    private MenuClick menuClickInterface;
    private EndChat endChat;

    /**
     * Fired from getGroupView, so it runs each time a flagged item is drawn, which can be more
     * than once as that row scrolls back into view.
     */
    public interface EndChat {
        public void endChat();
    }

    /**
     * Receives the exact text of the tapped menu entry.
     */
    public interface MenuClick {
        public void menuItemClick(String item);
    }

    public ChatExpandableAdapter(Context context, List<ChatItem> chatItems, MenuClick menuClickInterface, EndChat endChat) {
        this.mContext = context;
        this.mChatItems = chatItems;
        this.mInflater = LayoutInflater.from(mContext);
        this.menuClickInterface = menuClickInterface;
        this.endChat = endChat;
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups here; the other methods index the list without this
        // check.
        return mChatItems != null ? mChatItems.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mChatItems.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; hasStableIds returns false, so the list does not rely on them
        // staying the same after changes.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        MyViewHolder mHolder;
        if (convertView == null) {
            // A new row gets its holder stored in the tag, so a recycled row reuses the views
            // found here instead of looking them up again.
            convertView = mInflater.inflate(R.layout.list_item_chat_message, null, false);
            mHolder = new MyViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (MyViewHolder) convertView.getTag();
        }

        ChatItem mChatItem = (ChatItem) getGroup(groupPosition);

        // The end flag is matched against "1" ignoring case, and only when a callback was given.
        if (Utils.isNotNullOrEmpty(mChatItem.getEndChat()) && mChatItem.getEndChat().equalsIgnoreCase("1") && endChat != null) {
            endChat.endChat();
        }

        final boolean myMsg = mChatItem.isMe();
        final boolean isFirstMessageFromDadima = mChatItem.isFirstMessageFromDadima();

        setAlignment(mHolder, myMsg);
        if (myMsg) {
            mHolder.avatarLeft.setVisibility(View.INVISIBLE);
            mHolder.avatarRight.setVisibility(View.VISIBLE);
        } else {
            // Among items not from the user, only the first message from Dadima shows the left
            // avatar. INVISIBLE rather than GONE keeps the space, so following bubbles stay
            // indented like the first one.
            if (isFirstMessageFromDadima) {
                mHolder.avatarLeft.setVisibility(View.VISIBLE);
            } else {
                mHolder.avatarLeft.setVisibility(View.INVISIBLE);
            }

            mHolder.avatarRight.setVisibility(View.INVISIBLE);
        }

        // The joined text is parsed as HTML, so markup inside messages shows as formatting rather
        // than as raw tags.
        mHolder.txtMessage.setText(Html.fromHtml(conCateMessagesIntoOne(mChatItem.getChatCombineSingleMessage())));
        mHolder.txtInfo.setText(mChatItem.getDateTime());
        // Groups are always shown expanded
        ExpandableListView mExpandableListView = (ExpandableListView) parent;
        mExpandableListView.expandGroup(groupPosition);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One child per message, so each message appears both inside the group bubble text and as
        // its own child row.
        return mChatItems.get(groupPosition).getChatCombineSingleMessage().size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChatItems.get(groupPosition).getChatCombineSingleMessage().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        MyViewHolder mChildHolder;

        if (convertView == null) {
            // Child rows use their own layout but share the MyViewHolder class; only the child
            // views are used here.
            convertView = mInflater.inflate(R.layout.fragment_chat_item_for_childview, null, false);
            mChildHolder = new MyViewHolder(convertView);
            convertView.setTag(mChildHolder);
        } else {
            mChildHolder = (MyViewHolder) convertView.getTag();
        }

        final ChatMessage mChatMessage = (ChatMessage) getChild(groupPosition, childPosition);

        // Rows are recycled, so each branch sets the visibility of both layouts itself. A type
        // outside these four, or a download, product or menu row missing its data, leaves the
        // reused view as it was.
        if ("download".equalsIgnoreCase(mChatMessage.getType()) && Utils.isNotNullOrEmpty(mChatMessage.getDownloadableText())) {
            mChildHolder.childItemMessage.setText(mChatMessage.getDownloadableText());

            mChildHolder.childItemMessageLayoutMenu.setVisibility(View.GONE);
            mChildHolder.childItemMessageLayout.setVisibility(View.VISIBLE);
            mChildHolder.childItemMessage.setVisibility(View.VISIBLE);
            mChildHolder.childItemMessage.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_download);
            mChildHolder.childItemMessageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The file name has spaces turned into underscores and double quotes removed,
                    // e.g. Diet Chart "A" becomes Diet_Chart_A.
                    downLoadPdfFile(mContext, mChatMessage.getDownloadableText().replace(" ", "_").replace("\"", ""), mChatMessage.getUrl());
                    DebLog.log("URL FOR DADAIMA:" + mChatMessage.getUrl() + "\n" + mChatMessage.getDownloadableText().replace(" ", "_").replace("\"", ""));
                }
            });

        } else if ("product".equalsIgnoreCase(mChatMessage.getType()) && Utils.isNotNullOrEmpty(mChatMessage.getProductName())) {
            mChildHolder.childItemMessage.setText(mChatMessage.getProductName());

            mChildHolder.childItemMessageLayoutMenu.setVisibility(View.GONE);
            mChildHolder.childItemMessageLayout.setVisibility(View.VISIBLE);
            mChildHolder.childItemMessage.setVisibility(View.VISIBLE);
            // Product rows show a right chevron, while download rows put the download icon below
            // the text.
            mChildHolder.childItemMessage.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_right_grey, 0);
            mChildHolder.childItemMessageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToGlobalSearchActivity(mChatMessage.getProductName());
                }
            });
        } else if ("menu".equalsIgnoreCase(mChatMessage.getType()) && mChatMessage.getMenuArray() != null && !mChatMessage.getMenuArray().isEmpty()) {

            mChildHolder.childItemMessageLayout.setVisibility(View.GONE);
            mChildHolder.childItemMessageLayoutMenu.setVisibility(View.VISIBLE);

            mChildHolder.menuList.setAdapter(new MenuText(mContext, mChatMessage.getMenuArray()));
            // A new MenuText is bound each time the row is drawn. The nested ListView's height is
            // then set from its items through Utils, and the activity is told to scroll; that cast
            // throws if the context is not a DadimaChatActivity.
            Utils.setListViewHeightBasedOnItems(mChildHolder.menuList);
            ((DadimaChatActivity) mContext).scroll();
        } else if ("message".equalsIgnoreCase(mChatMessage.getType())) {
            // Plain messages already appear in the group bubble, so their child row is hidden
            // entirely.
            mChildHolder.childItemMessageLayoutMenu.setVisibility(View.GONE);
            mChildHolder.childItemMessageLayout.setVisibility(View.GONE);
            mChildHolder.childItemMessage.setText("");
            mChildHolder.childItemMessage.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_download);
            mChildHolder.childItemMessage.setVisibility(View.GONE);
        }

        return convertView;
    }

    private void goToGlobalSearchActivity(String serachQuery) {
        // The search screen reads the query from the SEARCH_QUERY extra.
        Intent i = new Intent(mContext, GlobalSearchElastic.class);
        i.putExtra("SEARCH_QUERY", serachQuery);

        mContext.startActivity(new Intent(i));
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Both branches set every property, because a recycled holder may still carry the other side's
     * background, gravity and rules.
     */
    private void setAlignment(MyViewHolder holder, boolean isMe) {
        if (isMe) {
            // right align
            holder.contentWithBG.setBackgroundResource(R.drawable.bg_msg_from);

            // The casts require contentWithBG, txtMessage and txtInfo to sit in a LinearLayout and
            // content to sit in a RelativeLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.contentWithBG.getLayoutParams();
            layoutParams.gravity = Gravity.RIGHT;
            holder.contentWithBG.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.content.getLayoutParams();
            // Passing 0 removes the opposite rule. Without it, a recycled row could keep both
            // ALIGN_PARENT_LEFT and ALIGN_PARENT_RIGHT and stretch across the width.
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            holder.content.setLayoutParams(lp);

            layoutParams = (LinearLayout.LayoutParams) holder.txtMessage.getLayoutParams();
            layoutParams.gravity = Gravity.RIGHT;
            holder.txtMessage.setLayoutParams(layoutParams);

            layoutParams = (LinearLayout.LayoutParams) holder.txtInfo.getLayoutParams();
            layoutParams.gravity = Gravity.RIGHT;
            holder.txtInfo.setLayoutParams(layoutParams);

        } else {
            // left align
            holder.contentWithBG.setBackgroundResource(R.drawable.bg_msg_you);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.contentWithBG.getLayoutParams();
            layoutParams.gravity = Gravity.LEFT;
            holder.contentWithBG.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.content.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            holder.content.setLayoutParams(lp);

            layoutParams = (LinearLayout.LayoutParams) holder.txtMessage.getLayoutParams();
            layoutParams.gravity = Gravity.LEFT;
            holder.txtMessage.setLayoutParams(layoutParams);

            layoutParams = (LinearLayout.LayoutParams) holder.txtInfo.getLayoutParams();
            layoutParams.gravity = Gravity.LEFT;
            holder.txtInfo.setLayoutParams(layoutParams);
        }
    }

    /**
     * Joins messages in order with no separator, e.g. "Hi " and "there" give "Hi there"; an empty
     * list gives an empty string. getMessage must not return null, because String.concat rejects a
     * null argument.
     */
    private String conCateMessagesIntoOne(List<ChatMessage> chatCombineSingleMessage) {
        String messageContainer = "";
        for (int i = 0; i < chatCombineSingleMessage.size(); i++) {
            messageContainer = messageContainer.concat(chatCombineSingleMessage.get(i).getMessage());
        }
        return messageContainer;
    }

    /**
     * Appends to the shared list only; the caller must call notifyDataSetChanged for the new item
     * to appear.
     */
    public void add(ChatItem Item) {
        mChatItems.add(Item);
    }

    /**
     * Inner adapter for a menu message's options. Being a non-static inner class, it reaches the
     * outer adapter's menuClickInterface to report taps.
     */
    private class MenuText extends BaseAdapter {
        Context context;
        List<String> menuArray;

        public MenuText(Context context, List<String> menuArray) {
            this.context = context;
            this.menuArray = menuArray;
        }

        @Override
        public int getCount() {
            return menuArray.size();
        }

        @Override
        public Object getItem(int position) {
            return menuArray.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The inflater is fetched from the context on each call instead of being kept in a
            // field.
            LayoutInflater vi =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            MyViewHolder mHolder;
            if (convertView == null) {
                convertView = vi.inflate(R.layout.list_item_chat_menu, null, false);
                mHolder = new MyViewHolder(convertView);
                convertView.setTag(mHolder);
            } else {
                mHolder = (MyViewHolder) convertView.getTag();
            }
            mHolder.menuItem.setText(menuArray.get(position));

            // The listener is set again on every call, so a recycled row reports the entry at its
            // current position rather than the one it held before.
            mHolder.menuItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuClickInterface != null) {
                        menuClickInterface.menuItemClick(menuArray.get(position));
                    }
                }
            });

            return convertView;
        }

        /**
         * This holder only covers the single menu text view and hides the outer MyViewHolder
         * inside MenuText.
         */
        class MyViewHolder {
            TextView menuItem;

            public MyViewHolder(View itemView) {
                menuItem = (TextView) itemView.findViewById(R.id.menuItem);
            }
        }
    }

    /**
     * The mContext parameter hides the field of the same name. With a non-empty URL a loader is
     * shown, and both the success and the failure callback close it before showing a toast. With
     * no URL, no request is made and only an error toast appears.
     */
    private void downLoadPdfFile(final Context mContext, String fileName, String url) {
        if (Utils.isNotNullOrEmpty(url)) {
            ((AppBaseActivity) mContext).showLoaderWithText(mContext.getString(R.string.process_txt));

            ApiRequestHandler.onPdfDownloadRequest(mContext, fileName, url, new ApiRequestHandler.OnApiInteractionForPdf() {
                @Override
                public void onFileReceived() {

                    ((AppBaseActivity) mContext).cancelLoaderWithText();

                    DebLog.log("file receiver");
                    ((AppBaseActivity) mContext).shortToast(mContext.getString(R.string.download_success_txt));
                }

                @Override
                public void onFailure() {

                    ((AppBaseActivity) mContext).cancelLoaderWithText();
                    DebLog.log("file receiver failed");
                    ((AppBaseActivity) mContext).shortToast(mContext.getString(R.string.download_failure_txt));
                }
            });
        } else {
            DebLog.log("Null Data");

            ((AppBaseActivity) mContext).shortToast(mContext.getString(R.string.prob_txt));
        }
    }

    /**
     * One holder class for group and child layouts. findViewById returns null for views a layout
     * lacks, so group code touches only the bubble views and child code only the child views.
     */
    public static class MyViewHolder {

        ImageView avatarLeft, avatarRight;
        TextView txtMessage;
        LinearLayout content, contentWithBG;
        TextView txtInfo, childItemMessage;
        ProgressBar progressBar;
        ListView menuList;
        LinearLayout childItemMessageLayout, childItemMessageLayoutMenu;

        public MyViewHolder(View itemView) {
            avatarLeft = (ImageView) itemView.findViewById(R.id.avatar_left);
            avatarRight = (ImageView) itemView.findViewById(R.id.avatar_right);
            txtMessage = (TextView) itemView.findViewById(R.id.txtMessage);
            content = (LinearLayout) itemView.findViewById(R.id.content);
            contentWithBG = (LinearLayout) itemView.findViewById(R.id.contentWithBackground);
            txtInfo = (TextView) itemView.findViewById(R.id.txtInfo);
            childItemMessage = (TextView) itemView.findViewById(R.id.childItemMessage);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            menuList = (ListView) itemView.findViewById(R.id.menuList);
            childItemMessageLayout = (LinearLayout) itemView.findViewById(R.id.childItemMessageLayout);
            childItemMessageLayoutMenu = (LinearLayout) itemView.findViewById(R.id.childItemMessageLayoutMenu);
        }
    }
}
