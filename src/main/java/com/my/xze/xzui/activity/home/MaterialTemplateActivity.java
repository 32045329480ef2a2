/*
 * A shell screen titled with the material tab string, hosting a MaterialFragment2 in m_content_fl.
 */
package com.my.xze.xzui.activity.home;

import com.my.xze.R;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.xzui.fragment.MaterialFragment2;

/**
 * 全部模板：分类标签页与搜索（MaterialFragment2）
 */
public class MaterialTemplateActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_material_template;
    }

    @Override
    protected void initView() {
        setTitleText(getString(R.string.tab_material));
        // replace leaves only this fragment in the container; commit runs the transaction after
        // initView returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.m_content_fl, new MaterialFragment2()).commit();
    }
}
