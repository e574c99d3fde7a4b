/*
 * Fills the certificate detail screen from intent extras: name, number, owner, validity range and
 * photo URL. Glide loads the photo URL into the image view. Tapping the photo passes that same URL
 * to ImageViewViewPagerActivity as a one-item list opened at index 0.
 */
package com.selviro.electricalwiring.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;

import java.util.ArrayList;

/**
 * 证书详情: the tapped certificate or qualification, from the extras its list row sends; a tap on
 * the photo opens it full screen.
 */
public class CertificateDetailActivity extends BaseImmersiveActivity {

    private ImageView photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_certificate_detail);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        showBack();
        setHeadTitle("证书详情");
        photo = (ImageView) findViewById(R.id.certificate_detail_photo);
        ((TextView) findViewById(R.id.certificate_detail_name)).setText(getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.certificate_detail_num)).setText("证书编号:" + getIntent().getStringExtra("number"));
        ((TextView) findViewById(R.id.certificate_detail_owner)).setText("所有人:" + getIntent().getStringExtra("owner"));
        ((TextView) findViewById(R.id.certificate_detail_time)).setText("有效期:" + getIntent().getStringExtra("beginTime")
                + " 至 " + getIntent().getStringExtra("endTime"));
        // Glide loads the image from the "photo" URL and places it into the view.
        Glide.with(this).load(getIntent().getStringExtra("photo")).into(photo);
    }

    @Override
    public void initListener() {
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer takes a list of paths plus a start index, so the single photo is
                // wrapped in a one-item list at position 0.
                ArrayList<String> list = new ArrayList<>();
                list.add(getIntent().getStringExtra("photo"));
                startActivity(new Intent(CertificateDetailActivity.this, ImageViewViewPagerActivity.class)
                        .putExtra("imgPath", list).putExtra("position", 0));
            }
        });
    }
}
