/*
 * Lets the user choose a quality to download. onPrepared fills a radio group with one button per
 * media info, in list order, and keeps the list. The OK handler maps the checked button's position
 * in the group back to the same index in that list, so buttons and infos must stay in step.
 * Cancel, OK and the offline-list button only call the listeners set on them.
 */
package com.selviro.aliyun.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.selviro.aliyun.view.AliyunScreenMode;
import com.selviro.electricalwiring.R;

import java.util.List;

/**
 * 添加下载: choose one of the prepared qualities and download it, or cancel; in full screen it
 * also offers the list of offline videos.
 */
public class AddDownloadView extends LinearLayout {
    private final RadioGroup qualities;
    /**
     * Null until onPrepared, so OK does nothing before then.
     */
    private List<AliyunDownloadMediaInfo> infos;

    public interface OnViewClickListener {
        void onCancel();

        void onDownload(AliyunDownloadMediaInfo info);
    }

    public interface OnShowNativeVideoBtnClickListener {
        void onShowVideo();
    }

    public AddDownloadView(Context context, AliyunScreenMode screenMode) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.alivc_add_download_view, this, true);
        qualities = (RadioGroup) findViewById(R.id.alivc_add_download_qualities);
        // Visibility is fixed from the mode given at construction and does not follow later mode
        // changes.
        findViewById(R.id.alivc_add_download_show).setVisibility(screenMode == AliyunScreenMode.Full ? VISIBLE : GONE);
    }

    public void onPrepared(List<AliyunDownloadMediaInfo> infos) {
        this.infos = infos;
        // Old buttons are removed first, so a second onPrepared leaves exactly one button per new
        // info.
        qualities.removeAllViews();
        for (AliyunDownloadMediaInfo info : infos) {
            RadioButton b = new RadioButton(getContext());
            b.setText(info.getQuality() + "  " + info.getSizeStr());
            qualities.addView(b);
        }
        // RadioGroup gives each added button an id, which lets the first one be checked by id;
        // with an empty list nothing is checked.
        if (qualities.getChildCount() > 0) {
            qualities.check(qualities.getChildAt(0).getId());
        }
    }

    public void setOnViewClickListener(final OnViewClickListener l) {
        findViewById(R.id.alivc_add_download_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onCancel();
            }
        });
        findViewById(R.id.alivc_add_download_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing checked the lookup finds no child and the index is -1, so the tap
                // is ignored.
                int checked = qualities.indexOfChild(qualities.findViewById(qualities.getCheckedRadioButtonId()));
                if (infos != null && checked >= 0) {
                    l.onDownload(infos.get(checked));
                }
            }
        });
    }

    public void setOnShowVideoListLisener(final OnShowNativeVideoBtnClickListener l) {
        findViewById(R.id.alivc_add_download_show).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onShowVideo();
            }
        });
    }
}
