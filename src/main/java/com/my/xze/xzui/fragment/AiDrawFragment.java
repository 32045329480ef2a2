/*
 * Builds the AI drawing home page. Two buttons open AIDrawActivity in text-to-image mode (index 0)
 * or image-to-image mode (index 1), and a tabbed pager shows sample works by type. onCreateView
 * starts request 1182. Its callback fills types and, if the view still exists, builds the pager
 * and the tab strip from that list. Each page is a two-column grid with its own SampleAdapter, and
 * it sends request 1183 for its type's samples. Tapping a sample opens AIDrawActivity at index 0
 * with that sample under "key".
 */
package com.my.xze.xzui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.my.baseutils.image.ImageLoader;
import com.my.xze.R;
import com.my.xze.api.callback.ConfigResultCallback;
import com.my.xze.api.request.RequestHelper;
import com.my.xze.binding.FragmentAiDrawBinding;
import com.my.xze.network.requests.bean.AiDrawInfo2;
import com.my.xze.network.requests.bean.TextBean;
import com.my.xze.utils.GsonUtils;
import com.my.xze.utils.Utils;
import com.my.xze.xzui.BaseFragment;
import com.my.xze.xzui.activity.AIDrawActivity;
import com.my.xze.xzui.activity.AIDrawEntranceActivity;
import com.my.xze.xzui.adapter.rv.AppAdapter;

import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * AI 绘画首页：文生图 / 图生图两个入口，下面按类型分页的示例作品（1182 类型，1183 作品），
 * 点作品带着它的提示词、比例与风格打开文生图
 */
public class AiDrawFragment extends BaseFragment {
    /**
     * Null between onDestroyView and the next onCreateView. Request callbacks check it before
     * touching views.
     */
    private FragmentAiDrawBinding binding;
    /**
     * Shared by the pager and the tab strip, which both take their page count and titles from it.
     */
    private final List<TextBean> types = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentAiDrawBinding.inflate(inflater, container, false);
        binding.textToImgIcon.setOnClickListener(v -> openDraw(null, 0));
        binding.imgToImgIcon.setOnClickListener(v -> openDraw(null, 1));
        // The back button shows only when the hosting activity is AIDrawEntranceActivity, and it
        // finishes that activity.
        binding.backIcon.setVisibility(getActivity() instanceof AIDrawEntranceActivity ? View.VISIBLE : View.GONE);
        binding.backIcon.setOnClickListener(v -> requireActivity().finish());
        loadTypes();
        return binding.getRoot();
    }

    private void openDraw(AiDrawInfo2.DataInfo info, int index) {
        Intent intent = new Intent(requireActivity(), AIDrawActivity.class);
        // info is null when launched from the two entry buttons, and carries the tapped sample
        // when launched from a page.
        intent.putExtra("key", info);
        intent.putExtra("key_index", index);
        startActivity(intent);
    }

    private void loadTypes() {
        RequestHelper.request(requireContext(), "1182", "{}", new ConfigResultCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Clearing first makes a repeat response replace types rather than append to
                    // them.
                    types.clear();
                    types.addAll(GsonUtils.jsonToList(new JSONObject(result).getJSONArray("data").toString(), TextBean.class));
                } catch (Exception e) {
                    // If parsing fails, types is left empty and showTypes then builds an empty
                    // pager.
                    e.printStackTrace();
                }
                // Skips building the pager if the view was destroyed while the request was in
                // flight.
                if (binding != null) {
                    showTypes();
                }
            }
        });
    }

    private void showTypes() {
        // Each call installs a new pager adapter, so the pages are rebuilt and their samples
        // fetched again.
        binding.viewPager.setAdapter(new androidx.viewpager.widget.PagerAdapter() {
            @Override
            public int getCount() {
                return types.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Each time the pager instantiates a position, the page is made from scratch with
                // a new adapter, so a page that re-enters the pager's range reloads its samples.
                RecyclerView page = new RecyclerView(container.getContext());
                page.setLayoutManager(new GridLayoutManager(container.getContext(), 2));
                SampleAdapter adapter = new SampleAdapter(container.getContext());
                // pos is the position at click time. The sample is opened in text-to-image mode
                // (index 0).
                adapter.setOnItemClickListener((recyclerView, itemView, pos) -> openDraw(adapter.getItem(pos), 0));
                page.setAdapter(adapter);
                // Request 1183 fills this adapter asynchronously, and the page stays empty until
                // the response arrives.
                loadSamples(types.get(position).id, adapter);
                container.addView(page);
                // The page view is itself the key object, which isViewFromObject compares by
                // identity.
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // The page is removed with its adapter, so nothing about it is kept after the
                // pager drops it.
                container.removeView((View) object);
            }
        });
        CommonNavigator navigator = new CommonNavigator(requireContext());
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return types.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ClipPagerTitleView title = new ClipPagerTitleView(context);
                title.setText(types.get(index).title);
                // 15 dp is converted to pixels with dip2px before it is passed to the title.
                title.setTextSize(Utils.dip2px(context, 15));
                title.setTextColor(context.getColor(R.color.title_color));
                title.setClipColor(context.getColor(R.color.theme_color));
                // Tapping a tab moves the pager. ViewPagerHelper.bind below keeps the indicator in
                // step with the pager's scrolling.
                title.setOnClickListener(v -> binding.viewPager.setCurrentItem(index));
                return title;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(context.getColor(R.color.theme_color));
                return indicator;
            }
        });
        binding.magicIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(binding.magicIndicator, binding.viewPager);
    }

    private void loadSamples(int typeId, SampleAdapter adapter) {
        HashMap<String, Object> param = new HashMap<>();
        // typeId is the id of this tab's type from the 1182 result.
        param.put("typeId", typeId);
        RequestHelper.request(requireContext(), "1183", GsonUtils.beanToJson(param), new ConfigResultCallback() {
            @Override
            public void onSuccess(String result) {
                AiDrawInfo2 info = GsonUtils.jsonToBean(result, AiDrawInfo2.class);
                // A null result or null data leaves the page as it is.
                if (info != null && info.getData() != null) {
                    adapter.setData(info.getData());
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding lets late request callbacks see that the view is gone.
        binding = null;
    }

    /** 一页示例作品：图与提示词 */
    private static class SampleAdapter extends AppAdapter<AiDrawInfo2.DataInfo> {
        /**
         * Being static, the adapter keeps no implicit reference to the fragment.
         */
        SampleAdapter(Context context) {
            super(context);
        }

        @Override
        protected View createItemView(ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.item_ai_draw_record, parent, false);
        }

        @Override
        protected void bind(View itemView, AiDrawInfo2.DataInfo item, int position) {
            // The image loads from pic_url into pic_iv, and the prompt text goes into prompt_tv.
            ImageLoader.with(context).newRequest().load(item.getPic_url()).into(itemView.findViewById(R.id.pic_iv));
            ((android.widget.TextView) itemView.findViewById(R.id.prompt_tv)).setText(item.getPrompt());
        }
    }
}
