package com.selviro.electricalwiring.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates whatever layout resource id is passed to the constructor and adds no behaviour of its
 * own. The id is kept in the arguments, so the system can rebuild the fragment.
 */
@SuppressLint("ValidFragment")
public class IndexFragment extends Fragment
{
    private int layoutviewid; //自定义的xml


    public IndexFragment()
    {
    }

    @SuppressLint("ValidFragment")
    public IndexFragment(int layoutviewid)
    {
        this.layoutviewid = layoutviewid;
        Bundle bundle = new Bundle();
        bundle.putInt("layoutviewid", layoutviewid);
        setArguments(bundle);
    }

    private void initView(View view)
    {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        layoutviewid = getArguments().getInt("layoutviewid");
        // No parent is given, so container layout params are not applied to the root.
        View view = LayoutInflater.from(getActivity()).inflate(layoutviewid, null);

        initView(view);
        
        return view;
    }


}
