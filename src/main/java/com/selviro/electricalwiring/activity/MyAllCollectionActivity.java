/*
 * Shows a paged list of the user's saved items of one type, with the type and screen title taken
 * from the launching intent. onCreate loads page one, which builds the adapter and the item click
 * handler; each later page is appended to the same list. Scrolling to rest at the last row raises
 * pageNumber and fetches again, and a failed fetch steps pageNumber back so the next scroll asks
 * for that page again. A tap opens a question's detail for type "1"; other types first look up the
 * record's industry category and then open the industry detail screen with that category.
 */
package com.selviro.electricalwiring.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.adapter.IndustryInforListAdapter;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.base.RequestParamsSelviRoHeader;
import com.selviro.electricalwiring.bean.CollIndustryEntity;
import com.selviro.electricalwiring.bean.MyCollectionEntity;
import com.selviro.electricalwiring.helper.SpfHelper;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class MyAllCollectionActivity extends BaseImmersiveActivity implements AbsListView.OnScrollListener {
    private ListView listView;
    /**
     * Taken from the "collectType" intent extra; it is sent with every query and chooses how a tap
     * is handled.
     */
    private String collectType;
    /**
     * The page the next query asks for; it starts at 1 and only onScrollStateChanged increases it.
     */
    private int pageNumber=1;//页码
    private int pageSize=20;//每页条数
    /**
     * Holds all rows fetched so far; it is set from page one and later pages are appended to it.
     */
    private List<MyCollectionEntity.MyCollectionText> list;

    private IndustryInforListAdapter adapter;
    private boolean islast;
    @Override
    public void initListener() {
        listView.setOnScrollListener(this);
    }

    @Override
    public void initView() {
        listView= (ListView) findViewById(R.id.my_all_collection_list);
        showBack();
        collectType=getIntent().getStringExtra("collectType");
        String title = getIntent().getStringExtra("title");
        setHeadTitle(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_all_collection);
        super.onCreate(savedInstanceState);
        doQueryCollect();
    }

    private void doQueryCollect(){
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.service.example/ElectricUtility/my/queryCollect");
        params.addBodyParameter("userId", SpfHelper.getUserId());
        params.addBodyParameter("collectType",collectType);
        params.addBodyParameter("pageSize",pageSize+"");
        params.addBodyParameter("pageNumber",pageNumber+"");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e(collectType+"  "+result);
                MyCollectionEntity myCollectionEntity = JSON.parseObject(result, MyCollectionEntity.class);
                if(myCollectionEntity.isSuccess()){
                    // Page one replaces the list and creates the adapter and click listener; any
                    // later page is appended and the existing adapter refreshed.
                    if (pageNumber==1){
                        list=myCollectionEntity.getData().getText();
                        adapter=new IndustryInforListAdapter(list,MyAllCollectionActivity.this);
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Type "1" opens the question detail directly with the collect id;
                                // every other type needs a server lookup before it can open.
                                if(collectType.equals("1")){//请教交流问题详情
                                    Intent intent = new Intent(MyAllCollectionActivity.this, QuestionsAndAnswersDetailActivity.class);
                                    intent.putExtra("questionId",adapter.getCollectId(position));
                                    startActivity(intent);
                                }else{
                                    findIndusty(adapter.getId(position),adapter.getCollectId(position));
                                }
                            }
                        });

                    }else{
                        list.addAll(myCollectionEntity.getData().getText());
                        adapter.upDataList(list);
                    }

                }else {
                    Toast.makeText(MyAllCollectionActivity.this, myCollectionEntity.getContent(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("Error   " + ex.toString());
                // Example: if page 3 fails, pageNumber drops back to 2, and the next scroll to the
                // bottom raises it to 3 and asks for it again; page one is never stepped back
                // below 1.
                if (pageNumber > 1) pageNumber--; // 这一页没有取到，下次再取
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LogUtil.e("Cancell   " + cex.toString());
            }

            @Override
            public void onFinished() {
                LogUtil.e("Finish");
            }
        });
    }

    private void findIndusty(final String recordId, final String collectId){
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.service.example/ElectricUtility/my/findIndusty");
        // The record id, not the collect id, is sent under the "collectId" parameter.
        params.addBodyParameter("collectId",recordId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("" + result);
                CollIndustryEntity collIndustryEntity = JSON.parseObject(result, CollIndustryEntity.class);
                if(collIndustryEntity.isSuccess()){

                    // Categories "1" to "5" each open the same detail screen with the record id,
                    // the collect id and a category equal to the case label; any other category
                    // opens nothing.
                    switch (collIndustryEntity.getData().getIndustryCategory()){
                        case "1":
                            startActivity(new Intent(MyAllCollectionActivity.this, IndustryInfoDetailActivity.class).putExtra("",recordId).putExtra("collectId",collectId).putExtra("category","1"));
                            break;
                        case "2":
                            startActivity(new Intent(MyAllCollectionActivity.this, IndustryInfoDetailActivity.class).putExtra("",recordId).putExtra("collectId",collectId).putExtra("category","2"));
                            break;
                        case "3":
                            startActivity(new Intent(MyAllCollectionActivity.this, IndustryInfoDetailActivity.class).putExtra("",recordId).putExtra("collectId",collectId).putExtra("category","3"));
                            break;
                        case "4":
                            startActivity(new Intent(MyAllCollectionActivity.this, IndustryInfoDetailActivity.class).putExtra("",recordId).putExtra("collectId",collectId).putExtra("category","4"));
                            break;
                        case "5":
                            startActivity(new Intent(MyAllCollectionActivity.this, IndustryInfoDetailActivity.class).putExtra("",recordId).putExtra("collectId",collectId).putExtra("category","5"));
                            break;
                    }
                }else {
                    Toast.makeText(MyAllCollectionActivity.this, collIndustryEntity.getContent(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("Error   " + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LogUtil.e("Cancell   " + cex.toString());
            }

            @Override
            public void onFinished() {
                LogUtil.e("Finish");
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // A null adapter means page one has not loaded, so no further page is fetched. Example:
        // with 20 rows loaded, resting with row 19 visible makes last visible equal count - 1, so
        // page 2 is requested.
        if(scrollState == SCROLL_STATE_IDLE && adapter != null && absListView.getLastVisiblePosition() == absListView.getCount()-1 ){
            pageNumber ++;
            LogUtil.e("page--->"+pageNumber);
            doQueryCollect();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
