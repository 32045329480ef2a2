package com.my.xze.xzui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.my.xze.R;
import com.my.xze.binding.FragmentHomeBinding;
import com.my.xze.xzui.BaseFragment;

/** The home tab: the writing entries and the grid of tools, built on FragmentHomeBinding. */
public class HomeFragment extends BaseFragment {

    private FragmentHomeBinding binding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentHomeBinding.inflate(inflater, container, false);
        applyImmersionBarWithView(binding.toolbar, true, true);
        binding.tipText.setText(R.string.home_tip);
        return binding.getRoot();
    }
}
