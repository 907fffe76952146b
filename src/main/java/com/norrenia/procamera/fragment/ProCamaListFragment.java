/*
 * Lists activities in a pull-to-refresh ListView, twenty per page, fetched from the activities
 * endpoint through a file-cached data request whose callback fills the adapter. onViewCreated
 * reads the column id, runs the base setup, creates the request and loads page 1. After that,
 * refresh reloads page 1 and load-more asks for curPage + 1. getPullRefreshContentView supplies
 * the list view, and tapping a row opens ActivityFragment for that activity.
 */
package com.norrenia.procamera.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrenia.core.CoreApp;
import com.norrenia.core.common.Util.Util;
import com.norrenia.core.common.act.DefaultFragmentActivity;
import com.norrenia.core.common.adapter.BaseViewHodler;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.datarequest.DataFileCacheManager;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.lzcms.liveroom.adapter.BaseListViewAdapter;
import com.norrenia.procamera.R;
import com.norrenia.procamera.model.ActivityModel;
import com.norrenia.pullrefresh.BasePullRefreshFragment;
import com.google.gson.Gson;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProCamaListFragment extends BasePullRefreshFragment {

	/**
	 * Argument key for the column id; the value also serves as the cache key of the data request.
	 */
	public static final String KEY_INIT_COLUMN_ID = "ProCamaListFragment_column_id";

	private long columnId ;
	private ListView listView;
	private ProCameAdapter adapter ;
	/**
	 * Starts at 0 and becomes 1 on the first success; each appended page adds 1, so load-more
	 * after page 1 requests page 2.
	 */
	private int curPage ;
	/**
	 * Created in onViewCreated, so getData can run only after that point.
	 */
	private DataFileCacheManager<ArrayList<ActivityModel>> dataRequest;

    public static ProCamaListFragment newInstance(long columnId){
    	ProCamaListFragment fragment = new ProCamaListFragment();
		Bundle bundle = new Bundle() ;
		bundle.putLong(KEY_INIT_COLUMN_ID,columnId);
		fragment.setArguments(bundle);
		return fragment;
	}



	public ProCamaListFragment(){
		super();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// Arguments are read before super.onViewCreated; a missing column id becomes 0.
		try {
			if (getArguments() != null) {
				columnId = getArguments().getLong(KEY_INIT_COLUMN_ID, 0);
			}
		}catch(Exception e){
			e.printStackTrace() ;
		}
		super.onViewCreated(view, savedInstanceState);

		dataRequest = new DataFileCacheManager<ArrayList<ActivityModel>>(CoreApp.getInstance().getApplicationContext(), "" + columnId, CoreApp.getInstance().getPackageName() + "actilist.txt") {
			@Override
			public ArrayList<ActivityModel> jsonToBean(JSONObject jsonObject) {
				ArrayList<ActivityModel> models = null;
				try {
					JSONArray array = jsonObject.optJSONArray("data");
					if (array != null) {
						models = new ArrayList<>();
						Gson gson = new Gson();
						for (int i = 0; i < array.length(); i++) {
							ActivityModel model = gson
									.fromJson(((JSONObject) array.get(i)).toString(), ActivityModel.class);
							models.add(model);
						}
					}
				}catch(JSONException e){
					e.printStackTrace() ;
				}
				return models;
			}
		};

		getData(1);
	}


	@Override
	public View getPullRefreshContentView() {
		listView = new ListView(getActivity()) ;
		adapter = new ProCameAdapter(context) ;
		listView.setAdapter(adapter);
		listView.setDividerHeight(0);
		listView.setDivider(null);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            	try {
					// ListView positions include header views, so they are subtracted to index the
					// adapter data; any exception, such as an index out of range, is caught and
					// logged.
					int pos = position - listView.getHeaderViewsCount();
					ActivityModel model = adapter.getData().get(pos);
					DefaultFragmentActivity.start(getActivity(), ActivityFragment.class.getName(), model.getId());
				}catch(Exception e) {
					e.printStackTrace() ;
				}
            }
        });

		return listView ;
	}

	private void getData(int page){
		// Example: page 3 builds ".../public/activities?page=3&size=20" on the activity camera
		// base URL.
		String columnUrl = CoreApp.getInstance().getActivityCameraUrl() + "/public/activities?";
		columnUrl += "page=" + page ;
		columnUrl += "&size=20" ;

		DataRequest.HttpParams httpParams = new DataRequest.HttpParamsBuilder().setUrl(columnUrl).setToken(CoreApp.getInstance().getCurrentToken()).build();
		// page > 1 marks the result as an append, which comes back as isNext.
		dataRequest.getData(httpParams,page >1).setCallback(callback);
	}

	private DataRequest.DataCallback<ArrayList<ActivityModel>> callback = new DataRequest.DataCallback<ArrayList<ActivityModel>>() {
		@Override
		public void onSuccess(boolean isNext, ArrayList<ActivityModel> activityModels) {
			// After updating the list and curPage, the base class is told that refreshing ended
			// and whether the list is empty.
			adapter.update(activityModels, isNext);
			curPage = isNext ? curPage + 1 : 1 ;
			onRefreshComplete();
			onLoadingOver(adapter.getData() == null || adapter.getData().isEmpty());
		}

		@Override
		public void onFail(ApiException e) {
			// curPage is left unchanged, so the next load-more retries the same page.
			e.printStackTrace();
			onRefreshComplete();
			onLoadingOver(adapter.getData() == null || adapter.getData().isEmpty());
		}
	};

	/**
	 * Linear search that returns false for a null or empty list; ids.get(i) == id unboxes the
	 * Long, so the values are compared rather than object identity.
	 */
	public boolean checkIsExist(ArrayList<Long> ids, long id) {
		if (ids == null || ids.isEmpty()) {
			return false;
		}
		for (int i = 0; i < ids.size(); i++) {
			if (ids.get(i) == id) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		getData(1);
	}

	@Override
	public void onLoadMoreBegin(PtrFrameLayout frame) {
		getData(curPage + 1);
	}

	class ProCameAdapter extends BaseListViewAdapter<ActivityModel> {
		private Context c;

		public ProCameAdapter(Context context) {
			super(context);
			c = context;
		}

		@Override
		public int getItemViewLayoutId() {
			return R.layout.adapter_procame_list_layout;
		}

		@Override
		public void setItemViewData(BaseViewHodler holder, int position) {
			ImageView thumnailImg = (ImageView) holder.getView(R.id.item_thumb_iamge);
			ImageView activityStatusImg = (ImageView) holder.getView(R.id.item_staus_iamge);
			TextView title = (TextView) holder.getView(R.id.item_title_tv);
			TextView time = (TextView) holder.getView(R.id.item_time_tv);
			TextView seeNum = (TextView) holder.getView(R.id.item_see_num_tv);
			ImageView flagImage = (ImageView) holder.getView(R.id.item_falg_mark);
            ActivityModel model = list.get(position);
            Util.LoadThumebImage(thumnailImg, model.getPoster_url(), null);
            title.setText(model.getName());
            // State 0 hides the status icon, 1 shows the loading icon, and any other value shows
            // the stopped icon.
            if (model.getState() == 0) {
                activityStatusImg.setVisibility(View.GONE);
            } else if (model.getState() == 1) {
                activityStatusImg.setVisibility(View.VISIBLE);
                activityStatusImg.setImageResource(R.drawable.act_list_stus_loading);
            } else {
                activityStatusImg.setVisibility(View.VISIBLE);
                activityStatusImg.setImageResource(R.drawable.act_list_stus_stop);
            }
            // The flag icon loads as a bitmap, and a transparent color fills the view when loading
            // fails.
            Glide.with(context).load(model.getFlag_icon_url()).asBitmap().error(R.color.transparent)
					.into(flagImage);
            // Formats creation_time as "yyyy-MM-dd HH:mm" with Util.getTimeString.
            time.setText(Util.getTimeString("yyyy-MM-dd HH:mm", model.getCreation_time()));
            seeNum.setText(model.getContent_count() + "条内容");

		}
	}

}
