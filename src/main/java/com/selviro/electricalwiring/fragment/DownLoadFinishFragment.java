/*
 * Lists the downloaded videos saved for the current phone; a tap plays one, and a long press
 * deletes one after confirmation. The list is read from the MediaInfo table, filtered by phone,
 * when the view is created and again whenever the page becomes visible once an adapter exists. A
 * tap passes the item's save path to DownVideoPlayActivity. Deleting removes the file first,
 * removes the database row only if that succeeds, and then reloads the list.
 */
package com.selviro.electricalwiring.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.selviro.electricalwiring.SelviRoApplication;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.activity.DownVideoPlayActivity;
import com.selviro.electricalwiring.adapter.DownFinishAdapter;
import com.selviro.electricalwiring.bean.MediaInfo;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.utils.FileUtils;
import com.selviro.greendao.MediaInfoDao;

import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * 已完成
 */
public class DownLoadFinishFragment extends Fragment {

    private DownFinishAdapter adapter = null;
    private View view = null;
    private ListView listView;
    /**
     * Rows for the current phone, reassigned by initList and after each delete.
     */
    private List<MediaInfo> list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_down_finish, null);
        initView(contentView);
        return contentView;
    }

    private void initView(View v) {
        listView= (ListView) v.findViewById(R.id.fragment_down_finish_listiview);
        initList();
    }

    /**
     * 初始化列表
     */
    private void initList(){
        // Queried again on each call, so rows that DownLoadAllFragment writes when a download
        // completes appear on the next reload.
        list = SelviRoApplication.getmDaoSession().getMediaInfoDao().queryBuilder().where(MediaInfoDao.Properties.phone.eq(SpfHelper.getPhone())).list();
        adapter=new DownFinishAdapter(getActivity(),list,false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MediaInfo mediaInfo= (MediaInfo) adapter.getItem(position);
                // Only the save path is passed to the player screen.
                getActivity().startActivity(new Intent(getActivity(),DownVideoPlayActivity.class).putExtra("path",mediaInfo.getSavePath()));
                LogUtil.e("点击");
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.e("长按");
                initAlertDialog((MediaInfo) adapter.getItem(position));
                // Returning true consumes the long press, so no item click fires as well.
                return true;
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The adapter check skips calls made before onCreateView, while listView is still
            // unset. Later calls build a new adapter from a fresh query.
            if (adapter != null) {
                initList();
            }
        }
    }


    private void initAlertDialog(final MediaInfo mediaInfo) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog
                .setIcon(R.mipmap.warning).setTitle("提示")
                .setMessage("确认删除" + mediaInfo.getTitle() + "视频？")
                .setPositiveButton(getActivity().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getActivity().getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If the file delete fails, the row stays, so the item remains listed and
                        // the delete can be tried again.
                        if (FileUtils.deleteFile(mediaInfo.getSavePath())){
                            SelviRoApplication.getmDaoSession().getMediaInfoDao().delete(mediaInfo);
                            list =  SelviRoApplication.getmDaoSession().getMediaInfoDao().queryBuilder().where(MediaInfoDao.Properties.phone.eq(SpfHelper.getPhone())).list();
                            // The existing adapter gets the re-queried list instead of being
                            // replaced.
                            adapter.upDateList(list);
                        }else {
                            Toast.makeText(getActivity(),"删除文件失败",Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .show();
    }
}
