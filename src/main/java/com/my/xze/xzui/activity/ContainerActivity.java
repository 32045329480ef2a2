package com.my.xze.xzui.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.my.xze.R;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.xzui.fragment.ChatFragment2;
import com.my.xze.xzui.fragment.WriteResultFragment;
import com.my.xze.xzui.fragment.YearEndSortFragment;

/**
 * 承载首页进入的单页：extra "page" 为页面（private_assistant / year_end / write_result），
 * "index" 交给该页，"title" 为标题
 */
public class ContainerActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void initView() {
        setTitleText(getIntent().getStringExtra("title"));
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag("page") != null) {
            return;
        }
        int index = getIntent().getIntExtra("index", 0);
        String page = String.valueOf(getIntent().getStringExtra("page"));
        Fragment fragment;
        switch (page) {
            case "private_assistant":
                fragment = ChatFragment2.newInstance(index);
                break;
            case "year_end":
                fragment = YearEndSortFragment.newInstance(index);
                break;
            default:
                fragment = WriteResultFragment.newInstance(index);
                break;
        }
        fm.beginTransaction().replace(R.id.content_fl, fragment, "page").commit();
    }
}
