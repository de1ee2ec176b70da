package com.c1350353627.kdr.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.helps.UserHelp;
import com.c1350353627.kdr.ui.activity.ChatActivity;
import com.c1350353627.kdr.ui.activity.LoginActivity;
import com.c1350353627.kdr.ui.activity.MainActivity;
import com.c1350353627.kdr.ui.adapter.NewsAdapter;
import com.c1350353627.kdr.utils.CommonUtils;
import com.c1350353627.kdr.utils.DensityUtil;
import com.c1350353627.kdr.utils.VibratorUtil;
import com.c1350353627.kdr.widgets.LinearDividerItemDecoration;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends Fragment implements View.OnClickListener {
	private LinearLayout layout_kefu;
	private ImageView iv_new;
	private TextView tv_time;
	private V2TIMConversation kefuConversation;
	
	private SwipeRecyclerView recyclerView;
	private NewsAdapter adapter;
	private List<V2TIMConversation> conversations = new ArrayList<>();
	private VibratorUtil vibratorUtil;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_news, container, false);
		initView(view);
		vibratorUtil = new VibratorUtil();
		V2TIMManager.getConversationManager().setConversationListener(new V2TIMConversationListener() {
			@Override
			public void onConversationChanged(List<V2TIMConversation> conversationList) {
				super.onConversationChanged(conversationList);
				updateConversation(conversationList);
			}

			@Override
			public void onNewConversation(List<V2TIMConversation> conversationList) {
				super.onNewConversation(conversationList);
				updateConversation(conversationList);
			}
		});
		V2TIMManager.getMessageManager().addAdvancedMsgListener(v2TIMAdvancedMsgListener);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		V2TIMManager.getConversationManager().setConversationListener(null);
		V2TIMManager.getMessageManager().removeAdvancedMsgListener(v2TIMAdvancedMsgListener);
	}

	@Override
	public void onStart() {
		super.onStart();
		kefuConversation = null;
		conversations.clear();
		initData();
	}

	private void updateConversation(List<V2TIMConversation> conversationList) {
		int unread = 0;
		for (V2TIMConversation conversation : conversationList) {
			if (conversation.getShowName().equals("CARSHOP_U_1")) {
				unread += conversation.getUnreadCount();
				kefuConversation = conversation;
				iv_new.setVisibility(kefuConversation.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
				if (kefuConversation.getLastMessage() != null)
					tv_time.setText(CommonUtils.getDateStr(kefuConversation.getLastMessage().getTimestamp() * 1000, "yyyy-MM-dd a hh:mm"));
			}
			if (conversation.getType() == TIMConversationType.C2C.value() && !conversation.getShowName().equals("CARSHOP_U_1")) {
				unread += conversation.getUnreadCount();

				boolean isExist = false;
				for (int i = 0; i < conversations.size(); i++) {
					if (conversations.get(i).getConversationID().equals(conversation.getConversationID())) {
						conversations.set(i, conversation);
						isExist = true;
						break;
					}
				}
				if (!isExist) {
					conversations.add(conversation);
				}
				adapter.notifyDataSetChanged();
			}
		}
		if (unread > 0) ((MainActivity) getActivity()).showNewMsg();
	}

	private void initData() {
		V2TIMManager.getConversationManager().getConversationList(0, 100, new V2TIMValueCallback<V2TIMConversationResult>() {
			@Override
			public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
				if (getActivity() == null) return;
				int unread = 0;
				for (V2TIMConversation conversation : v2TIMConversationResult.getConversationList()) {
					if (conversation.getShowName().equals("CARSHOP_U_1")) {
						unread += conversation.getUnreadCount();
						kefuConversation = conversation;
						iv_new.setVisibility(kefuConversation.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
						if (kefuConversation.getLastMessage() != null)
							tv_time.setText(CommonUtils.getDateStr(kefuConversation.getLastMessage().getTimestamp() * 1000, "yyyy-MM-dd a hh:mm"));
					}
					if (conversation.getType() == TIMConversationType.C2C.value() && !conversation.getShowName().equals("CARSHOP_U_1")) {
						unread += conversation.getUnreadCount();
						conversations.add(conversation);
					}
				}
				adapter.notifyDataSetChanged();

				if (unread > 0) {
					((MainActivity) getActivity()).showNewMsg();
				}else {
					((MainActivity) getActivity()).hideNewMsg();
				}
			}

			@Override
			public void onError(int i, String s) {

			}
		});

	}

	/**
	 * 收到新消息
	 */
	private V2TIMAdvancedMsgListener v2TIMAdvancedMsgListener = new V2TIMAdvancedMsgListener() {
		@Override
		public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {
			super.onRecvC2CReadReceipt(receiptList);
		}

		@Override
		public void onRecvMessageRevoked(String msgID) {
			super.onRecvMessageRevoked(msgID);
		}

		@Override
		public void onRecvNewMessage(V2TIMMessage msg) {
			vibratorUtil.vibrateAndPlayTone();
		}
	};

	private void initView(View view) {
		layout_kefu = (LinearLayout) view.findViewById(R.id.layout_kefu);
		iv_new = (ImageView) view.findViewById(R.id.iv_new);
		tv_time = (TextView) view.findViewById(R.id.tv_time);

		recyclerView = (SwipeRecyclerView) view.findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.addItemDecoration(new LinearDividerItemDecoration(getActivity(),
				LinearLayoutManager.VERTICAL,
				DensityUtil.dip2px(getActivity(), 0.5f)));
		recyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {
			@Override
			public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity())
						.setBackgroundColor(Color.RED)
						.setText("删除")
						.setTextColor(Color.WHITE)
						.setTextSize(14)
						.setWidth(DensityUtil.dip2px(getActivity(), 64))
						.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
				rightMenu.addMenuItem(deleteItem);
			}
		});
		recyclerView.setOnItemMenuClickListener(new OnItemMenuClickListener() {
			@Override
			public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
				menuBridge.closeMenu();
				final V2TIMConversation deleted = conversations.get(adapterPosition);
				V2TIMManager.getConversationManager().deleteConversation(deleted.getConversationID(), new V2TIMCallback() {
					@Override
					public void onSuccess() {
						conversations.remove(deleted);
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onError(int i, String s) {

					}
				});
			}
		});
		recyclerView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				if (UserHelp.getInstance().isLogin()) {
					Intent intent = new Intent(getActivity(), ChatActivity.class);
					intent.putExtra("userID", conversations.get(position).getUserID());
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
				}
			}
		});

		adapter = new NewsAdapter(getActivity(), conversations);
		recyclerView.setAdapter(adapter);
		layout_kefu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layout_kefu) {
			if (UserHelp.getInstance().isLogin()) {
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				intent.putExtra("userID", "CARSHOP_U_1");
				startActivity(intent);
			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
		}
	}
}
