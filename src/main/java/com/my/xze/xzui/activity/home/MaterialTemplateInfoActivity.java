/*
 * Shows one template passed as a serializable OfficeDTO under the extra "TITLE": its title, cover
 * image and category line. Without that extra the screen closes at once.
 */
package com.my.xze.xzui.activity.home;

import android.widget.ImageView;
import android.widget.TextView;

import com.my.baseutils.image.ImageLoader;

import com.my.xze.R;
import com.my.xze.network.requests.bean.OfficeDTO;
import com.my.xze.xzui.BaseActivity;

/**
 * 模板详情：extra "TITLE" 为所选模板（OfficeDTO）
 */
public class MaterialTemplateInfoActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_material_template_info;
    }

    @Override
    protected void initView() {
        // The key is "TITLE", but the value is the whole OfficeDTO.
        OfficeDTO dto = (OfficeDTO) getIntent().getSerializableExtra("TITLE");
        // When the extra is missing, finish and return before any view is touched.
        if (dto == null) {
            finish();
            return;
        }
        setTitleText(dto.getTitle());
        ((TextView) findViewById(R.id.title_tv)).setText(dto.getTitle());
        // The cover goes to image_iv through ImageLoader; the next line fills the category through
        // the material_category format string.
        ImageLoader.with(this).builder().load(dto.getCover()).into((ImageView) findViewById(R.id.image_iv));
        ((TextView) findViewById(R.id.cate_tv)).setText(getString(R.string.material_category, dto.getCatename()));
    }
}
