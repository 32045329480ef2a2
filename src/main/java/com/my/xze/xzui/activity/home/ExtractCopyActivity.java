/*
 * A shell screen that sets the extract title and puts an ExtractCopyLinkFragment into
 * m_content_fl, which does the actual work.
 */
package com.my.xze.xzui.activity.home;

import com.my.xze.R;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.xzui.fragment.ExtractCopyLinkFragment;

/**
 * 文案提取：粘贴短视频分享链接（ExtractCopyLinkFragment）
 */
public class ExtractCopyActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_extract_copy;
    }

    @Override
    protected void initView() {
        setTitleText(getString(R.string.extract_title));
        // replace rather than add, so the container holds only this fragment after initView.
        getSupportFragmentManager().beginTransaction().replace(R.id.m_content_fl, new ExtractCopyLinkFragment()).commit();
    }
}
