/*
 * Hosts one page chosen by the "page" extra. "private_assistant" shows ChatFragment2, "year_end"
 * builds a three-tab pager, and any other value, including a missing extra, shows
 * WriteResultFragment. The first two of these fragment pages receive the "index" extra. The class
 * also receives the image-picker result and hands the first picked image to CropActivity.
 */
package com.my.xze.xzui.activity;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.dmcbig.mediapicker.entity.Media;
import com.flyco.tablayout.SlidingTabLayout;
import com.my.xze.R;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.xzui.adapter.PagerAdapter;
import com.my.xze.xzui.fragment.ChatFragment2;
import com.my.xze.xzui.fragment.WriteResultFragment;
import com.my.xze.xzui.fragment.YearEndSortFragment;

import java.util.ArrayList;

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
        // After recreation the fragment manager has already restored the tagged page, so building
        // another would stack a second copy.
        if (fm.findFragmentByTag("page") != null) {
            return;
        }
        int index = getIntent().getIntExtra("index", 0);
        // String.valueOf turns a missing extra into "null", which keeps the switch from throwing
        // and sends it to the default page.
        String page = String.valueOf(getIntent().getStringExtra("page"));
        Fragment fragment;
        switch (page) {
            case "private_assistant":
                fragment = ChatFragment2.newInstance(index);
                break;
            case "year_end":
                showYearEnd();
                // Returns before the transaction, because the year-end page fills content_fl with
                // a pager instead of a single fragment.
                return;
            default:
                fragment = WriteResultFragment.newInstance(index);
                break;
        }
        fm.beginTransaction().replace(R.id.content_fl, fragment, "page").commit();
    }

    /** 年终专题：三类专题（YearEndSortFragment 0、1、2）各占一页，由上方标签切换 */
    private void showYearEnd() {
        // Inflates the tab-and-pager layout straight into content_fl and attaches it.
        getLayoutInflater().inflate(R.layout.include_tab_pager, findViewById(R.id.content_fl));
        ArrayList<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < 3; i++) fragments.add(YearEndSortFragment.newInstance(i));
        PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        // Keeps all three pages alive, so switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(fragments.size());
        SlidingTabLayout tabLayout = findViewById(R.id.m_slide_tab);
        // The title order matches the fragment indices: 0, 1 and 2 get the first, second and third
        // title.
        tabLayout.setViewPager(viewPager, new String[]{"工作", "年会", "学习"});
    }

    /** 图片识别（请求码 66）：选中的第一张图交给 CropActivity，识别出的文字经 RxBus "camera_sysc" 回到聊天页 */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reads the extras only when data is present; a cancelled pick with null data falls
        // through with no media.
        ArrayList<Media> media = data == null ? null : data.getParcelableArrayListExtra("select_result");
        if (requestCode == 66 && media != null && !media.isEmpty()) {
            startActivity(new Intent(this, CropActivity.class).putExtra("imagePath", media.get(0).path).putExtra("type", "ai"));
        }
    }
}
