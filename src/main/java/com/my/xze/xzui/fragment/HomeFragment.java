/*
 * Builds the home tab: a toolbar, a tip text, two entry layouts that open the create and rewrite
 * screens, a grid of tool titles, and a child MaterialFragment. loadFunctions fills two parallel
 * lists of titles and intents in the same order, so a grid position picks the intent at the same
 * index.
 */
package com.my.xze.xzui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.my.xze.R;
import com.my.xze.binding.FragmentHomeBinding;
import com.my.xze.xzui.BaseFragment;
import com.my.xze.xzui.activity.AIDrawEntranceActivity;
import com.my.xze.xzui.activity.movie.MovieActivity;
import com.my.xze.xzui.activity.tools.CompositionActivity;
import com.my.xze.xzui.activity.home.AICreateActivity;
import com.my.xze.xzui.activity.home.CompareActivity;
import com.my.xze.xzui.activity.home.OriginalActivity;
import com.my.xze.xzui.activity.ContainerActivity;

import java.util.ArrayList;
import java.util.List;

/** The home tab: the writing entries and the grid of tools, built on FragmentHomeBinding. */
public class HomeFragment extends BaseFragment {

    private FragmentHomeBinding binding;
    /**
     * Parallel to functionIntents: index i in both lists describes the same grid cell.
     */
    private final List<String> functionTitles = new ArrayList<>();
    private final List<Intent> functionIntents = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentHomeBinding.inflate(inflater, container, false);
        applyImmersionBarWithView(binding.toolbar, true, true);
        binding.tipText.setText(R.string.home_tip);
        // Runs before the ArrayAdapter is created, because that adapter shows this list directly.
        loadFunctions();
        binding.homeFunctionGrid.setAdapter(new ArrayAdapter<>(requireContext(), R.layout.item_home_function, R.id.function_tv, functionTitles));
        // position indexes functionIntents directly, which relies on both lists staying in step.
        binding.homeFunctionGrid.setOnItemClickListener((parent, view, position, id) -> startActivity(functionIntents.get(position)));
        // replace rather than add keeps a single MaterialFragment in m_material_fl.
        getChildFragmentManager().beginTransaction().replace(R.id.m_material_fl, new MaterialFragment()).commit();
        binding.createLayout.setOnClickListener(v -> startActivity(new Intent(getActivity(), AICreateActivity.class)));
        binding.rewriteLayout.setOnClickListener(v -> startActivity(new Intent(getActivity(), OriginalActivity.class)));
        return binding.getRoot();
    }

    /** The tools of the grid, in order: each a title and the screen it opens. */
    private void loadFunctions() {
        addFunction(R.string.home_ai_draw, new Intent(getActivity(), AIDrawEntranceActivity.class));
        addFunction(R.string.movie_rewrite, new Intent(getActivity(), MovieActivity.class));
        addFunction(R.string.composition_title, new Intent(getActivity(), CompositionActivity.class));
        addFunction(R.string.home_compare, new Intent(getActivity(), CompareActivity.class));
        // The last three entries all open ContainerActivity and differ only in their page and
        // title extras.
        addFunction(R.string.home_private_assistant, new Intent(getActivity(), ContainerActivity.class)
                .putExtra("page", "private_assistant").putExtra("title", getString(R.string.home_private_assistant)));
        addFunction(R.string.home_year_end, new Intent(getActivity(), ContainerActivity.class)
                .putExtra("page", "year_end").putExtra("title", getString(R.string.home_year_end)));
        addFunction(R.string.home_write, new Intent(getActivity(), ContainerActivity.class)
                .putExtra("page", "write_result").putExtra("title", getString(R.string.home_write)));
    }

    private void addFunction(int titleRes, Intent intent) {
        // getString resolves the title at once, so the fragment must be attached when this runs.
        functionTitles.add(getString(titleRes));
        functionIntents.add(intent);
    }
}
