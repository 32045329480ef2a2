package com.my.xze.xzui.activity.home;

import androidx.fragment.app.Fragment;

import com.my.xze.R;
import com.my.xze.xzui.BaseActivity;

/**
 * 文案提取：承载 ExtractCopyLinkFragment
 */
public class ExtractCopyActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_extract_copy;
    }

    @Override
    protected void initView() {
        setTitleText("文案提取");
        Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), "com.my.xze.xzui.fragment.ExtractCopyLinkFragment");
        getSupportFragmentManager().beginTransaction().replace(R.id.m_container_fl, fragment).commit();
    }
}
