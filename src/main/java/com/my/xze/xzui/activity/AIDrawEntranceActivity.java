/*
 * Hosts one AiDrawFragment in content_fl. If the fragment manager already holds one under the tag
 * "AiDrawFragment", that instance is placed again instead of a new one.
 */
package com.my.xze.xzui.activity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.my.xze.R;
import com.my.xze.xzui.BaseActivity;
import com.my.xze.xzui.fragment.AiDrawFragment;

public class AIDrawEntranceActivity extends BaseActivity {
    private AiDrawFragment drawFragment;

    @Override
    protected void initView() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        drawFragment = (AiDrawFragment) supportFragmentManager.findFragmentByTag("AiDrawFragment");
        if (drawFragment == null) {
            drawFragment = new AiDrawFragment();
        }
        FragmentTransaction ft = supportFragmentManager.beginTransaction();
        // The fragment is registered under the same tag that findFragmentByTag looks up above, so
        // a later initView finds this instance.
        ft.replace(R.id.content_fl, drawFragment, "AiDrawFragment");
        ft.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        drawFragment = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_draw_entrance;
    }
}
