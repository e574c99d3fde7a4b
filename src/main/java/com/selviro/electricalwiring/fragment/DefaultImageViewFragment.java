package com.selviro.electricalwiring.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selviro.electricalwiring.R;

/**
 * 大图: the picture at argument "path" (a URL or a file path) over the whole page; a tap closes
 * the pager.
 */
public class DefaultImageViewFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_default_image_view, container, false);
        ImageView img = (ImageView) view.findViewById(R.id.fragment_default_image_view_img);
        Glide.with(this).load(getArguments().getString("path")).into(img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        return view;
    }
}
