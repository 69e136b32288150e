/*
 * Shows the messages tab: two pages, recent chats and the friend list, under a TabLayout, plus an
 * add-friend button. On each resume, when no user is logged in, it hides all of that behind an
 * empty background. While its view exists it listens on EventBus: a chat event refreshes the
 * recent list, and a friend-request event shows the new-friend marker and stores the request as
 * unread in preferences.
 */
package com.midevik.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.midevik.app.R;
import com.midevik.app.UserManager;
import com.midevik.app.activity.LoginActivity;
import com.midevik.app.adapter.FragmentMsgPagerAdapter;
import com.midevik.app.nim.chatUi.AddFriendActivity;
import com.midevik.app.utils.U;
import com.netease.nim.uikit.business.contact.ContactsFragment;
import com.netease.nim.uikit.business.recent.RecentContactsFragment;
import com.netease.nim.uikit.event.EventMdel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageFragment extends BaseFragment2 {

    @BindView(R.id.iv_add_friend)
    ImageView addfriend_imv;
    @BindView(R.id.tab_new_indicator)
    ImageView new_indicator;//新朋友指示器
    @BindView(R.id.message_tab)
    TabLayout tabLayout;
    @BindView(R.id.message_vp)
    ViewPager viewPager;
    @BindView(R.id.message_emptyBg)
    RelativeLayout message_emptyBg;
    /**
     * Kept so that onEvent can refresh this page; a new instance replaces it each time initTab
     * runs.
     */
    private RecentContactsFragment recentContactsFragment;

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view comes from the base class, and binding and event registration happen after it
        // exists. The Unbinder kept here is the one released in onDestroyView.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        // Registered with each view and unregistered in onDestroyView, so a recreated view gets
        // the events again.
        EventBus.getDefault().register(this);//订阅事件
        return view;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        ButterKnife.bind(this, view);
        //开始初始化tab
        initTab();
        setOnClickListener();
        return view;
    }

    /**
     * Tab titles come from each pair's first element through the adapter's getPageTitle. The child
     * fragment manager is used because these pages live inside this fragment.
     */
    private void initTab() {
        List<Pair<String, android.support.v4.app.Fragment>> tabItems = new ArrayList<>();
         recentContactsFragment = new RecentContactsFragment();
        ContactsFragment contactsFragment = new ContactsFragment();
        tabItems.add(new Pair("消息", recentContactsFragment));
        tabItems.add(new Pair("好友", contactsFragment));
        viewPager.setAdapter(new FragmentMsgPagerAdapter(getChildFragmentManager(), tabItems));
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setOnClickListener() {
        // Users who are not logged in are sent to login instead of the add-friend screen.
        addfriend_imv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.getInstance().beLogin) {
                    startActivity(new Intent(getActivity(), AddFriendActivity.class));

                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * Events arrive on the main thread, so the views can be touched directly; other event types
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMdel mdel) {
        if (mdel.getType() == EventMdel.Type.YUNXINLS) {
            recentContactsFragment.refreshMessages(true);
        } else if (mdel.getType() == EventMdel.Type.ADDFRIEND) {
            new_indicator.setVisibility(View.VISIBLE);
            // Stores readAdd as false, so the unread state lasts beyond this view.
            U.savePreferences("readAdd",false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);//解除订阅事件
    }

    @Override
    public void onResume() {
        super.onResume();
        //默认一开始要为登陆状态，查看是否登陆再进行判断
        if (!UserManager.getInstance().beLogin) {
            message_emptyBg.setVisibility(View.VISIBLE);
            addfriend_imv.setVisibility(View.GONE);
            new_indicator.setVisibility(View.GONE);//未登陆状态，新的好友信息指针必定为gone。
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
        } else {
            message_emptyBg.setVisibility(View.GONE);
            addfriend_imv.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
        }
    }
}
