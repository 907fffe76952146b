/*
 * Shows a two-column, pull-to-refresh grid of content items for one activity or for a user's home
 * page, loaded page by page through ActivityGridManager, whose callback feeds the inner adapter.
 * onViewCreated reads the arguments, builds the grid and adapter, wires click and delete handling,
 * then creates the manager and requests page 1. Pull-down reloads page 1 and pull-up asks for
 * offset + 1, and offset moves forward only when an appended page succeeds. A bus subscription
 * reloads page 1 when an update intent arrives and is released in onDestroy. Tapping an item opens
 * PagerActivity with the whole list, and deleting removes the item after the server confirms.
 */
package com.norrenia.procamera.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrenia.core.CoreApp;
import com.norrenia.core.PermissionsActivity;
import com.norrenia.core.PermissionsChecker;
import com.norrenia.core.common.Util.ToastUtils;
import com.norrenia.core.common.Util.Util;
import com.norrenia.core.common.act.DefaultFragmentActivity;
import com.norrenia.core.common.adapter.BaseRecyclerViewDataAdapter;
import com.norrenia.core.common.adapter.BaseRecyclerViewHolder;
import com.norrenia.core.exception.ApiException;
import com.norrenia.core.network.HttpParameters;
import com.norrenia.core.network.HttpUtil;
import com.norrenia.core.network.IHttpResponseListener;
import com.norrenia.core.network.datarequest.DataFileCacheManager;
import com.norrenia.core.network.datarequest.DataRequest;
import com.norrenia.core.rx.RxBus;
import com.norrenia.lzcms.liveroom.util.IsLoginCheck;
import com.norrenia.lzcms.liveroom.util.StringUtil;
import com.norrenia.lzcms.liveroom.view.PullToRefreshRecyclerView;
import com.norrenia.procamera.R;
import com.norrenia.procamera.act.PagerActivity;
import com.norrenia.procamera.busniness.ActivityGridManager;
import com.norrenia.procamera.model.ContentModel;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jakewharton.rxbinding.view.RxView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Implements OnRefreshListener2 so both pull directions arrive here; the listener is registered in
 * onViewCreated after the mode is set to BOTH.
 */
public class ActivityGridFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2{

    private ActivityGridAdapter adapter;
    protected PullToRefreshRecyclerView pullToRefreshRecyclerView;
    protected RecyclerView recyclerView;
    /**
     * When type equals this value and actId is the signed-in user's id according to
     * CoreApp.isSameId, the adapter shows a delete button on every item.
     */
    public final static int PERSON_HOME_TYPE = -1001;
    public final static int RESULT_OK = -1;
    protected Activity act;
    /**
     * Last page number loaded: it starts at 1, a first-page success resets it to 1, and each
     * appended page adds 1; pull-up requests offset + 1.
     */
    private int offset = 1;
    private ImageView imagePublish;
    private ImageView mPubBtn;
    private IsLoginCheck mloginCheck;
    private PermissionsChecker mPermissionsChecker;
    /**
     * Read from the arguments in onViewCreated, with -1 when the "id" key is absent; it is sent to
     * the manager as a string and to PagerActivity as the theme id.
     */
    private long actId;
    /**
     * Also picks the item layout in the adapter: type 0 turns on the ranked layout.
     */
    private int type;
    /**
     * Kept so initAction can drop an earlier subscription before making a new one and onDestroy
     * can release it.
     */
    private Subscription updateListSubscription;
    private boolean isAllVideos;//是否显示全部视频
    private ActivityGridManager activityManager;
    private DataFileCacheManager<ArrayList<ContentModel>> dataRequester = new DataFileCacheManager<ArrayList<ContentModel>>(CoreApp.getInstance().getApplicationContext(), actId + type + "", CoreApp.getInstance().getPackageName() + getClass().getName()) {
        // Parses the "data" array of a response into ContentModel objects with Gson; it returns
        // null rather than an empty list when the array is empty, and null when "data" is missing
        // or any element fails to parse, because the exception is caught here.
        @Override
        public ArrayList<ContentModel> jsonToBean(JSONObject jsonObject) {
            ArrayList<ContentModel> contentModels = null;
            try {
                JSONArray array = jsonObject.getJSONArray("data");
                if (array != null && array.length() != 0) {
                    contentModels = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = (JSONObject) array.get(i);
                        ContentModel model = new Gson().fromJson(object.toString(), ContentModel.class);
                        contentModels.add(model);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return contentModels;
        }
    };

    /**
     * Arguments go into a Bundle so they survive the fragment being re-created; the keys "id",
     * "type" and "isAllVideos" are read back in onViewCreated.
     */
    public static ActivityGridFragment newInstance(long actId, int type, boolean isAllVideos) {
        ActivityGridFragment fragment = new ActivityGridFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("id", actId);
        bundle.putInt("type", type);
        bundle.putBoolean("isAllVideos", isAllVideos);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Passes false, so this grid shows neither the publish button nor the activity-name prefix on
     * titles.
     */
    public static ActivityGridFragment newInstance(long actId, int type) {
        return newInstance(actId, type, false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain pull_recyclerView and, for the all-videos mode, act_pub_btn,
        // both looked up in onViewCreated.
        return inflater.inflate(R.layout.abl_recycler_view_layout, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            actId = getArguments().getLong("id", -1);
            type = getArguments().getInt("type");
            isAllVideos = getArguments().getBoolean("isAllVideos");
        }

        mloginCheck = new IsLoginCheck(getActivity());
        mPermissionsChecker = new PermissionsChecker(getActivity());
        act = getActivity();
        pullToRefreshRecyclerView = (PullToRefreshRecyclerView) view.findViewById(R.id.pull_recyclerView);
        recyclerView = pullToRefreshRecyclerView.getRefreshableView();
        // BOTH enables pull-down and pull-up, which arrive in onPullDownToRefresh and
        // onPullUpToRefresh.
        pullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshRecyclerView.setOnRefreshListener(this);
        recyclerView.addItemDecoration(new MyItemDecoration());
        setRecyclerLayoutManager(recyclerView);
        // A parent fragment that implements PullRecyclerHelper is handed to the pull view;
        // instanceof is already false for null.
        if (getParentFragment() != null && getParentFragment() instanceof PullToRefreshRecyclerView.PullRecyclerHelper) {
            pullToRefreshRecyclerView.setPullRecyclerHelper((PullToRefreshRecyclerView.PullRecyclerHelper) getParentFragment());
        }
        // Activity names are shown only in all-videos mode, and delete buttons only on a
        // person-home grid whose actId is the current user's.
        adapter = new ActivityGridAdapter(getActivity(), isAllVideos, type == PERSON_HOME_TYPE && CoreApp.getInstance().isSameId(actId));
        recyclerView.setAdapter(adapter);
        adapter.setCallBack(new OnGridItemClickListener() {
            @Override
            public void onGridItemClick(int position) {
                // NO_POSITION is seen when the holder is no longer bound; the size check guards
                // against a list that shrank after the tag was set.
                if (position != RecyclerView.NO_POSITION) {
                    if (position < adapter.getData().size()) {
                        if (adapter.getData().get(position) == null) {
                            return;
                        }
                        Intent intent = new Intent(getActivity(), PagerActivity.class);
                        intent.putExtra("activity_type", type);
                        intent.putExtra("activity_theme_id", actId);
                        intent.putExtra("activity_click_posititon", position);
                        // The whole list goes along with the tapped position so PagerActivity can
                        // page through the same items; the cast needs a Serializable list, such as
                        // the ArrayList that the adapter receives from callback results.
                        intent.putExtra("activity_list",(Serializable) adapter.getData());
                        getActivity().startActivity(intent);
                    }
                }
            }

            @Override
            public void OnGridItemDelete(final int position) {
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The item is captured now, so a list refreshed before the reply loses no other item.
                final ContentModel item = adapter.getData().get(position);
                // The id is taken before the dialog opens, so the request URL names the item that
                // was tapped.
                final long item_delete_id = item.getId();
                new AlertDialog.Builder(getActivity()).setMessage("确定要删除此条内容吗?").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Sends a DELETE for this content id with the current token; on success
                        // the captured item is removed by object, not by index, and the grid is
                        // redrawn in full; on error a toast reports the ApiException.
                        HttpUtil.doDel(CoreApp.getInstance().getActivityCameraUrl() + "/public/users/current/contents/" + item_delete_id, new HttpParameters(), CoreApp.getInstance().getCurrentToken(), new IHttpResponseListener() {
                            @Override
                            public void onComplete(Object o, String s) {
                                adapter.getData().remove(item);
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(Object o, ApiException e) {
                                ToastUtils.toastApiexceFunction(getActivity(), e);
                            }
                        });
                    }
                }).create().show();
            }
        });

        if (isAllVideos) {
            imagePublish = (ImageView) view.findViewById(R.id.act_pub_btn);
            imagePublish.setVisibility(View.VISIBLE);
            // throttleFirst lets only the first tap in each two-second window through, so a double
            // tap opens the camera screen once; a user who is not logged in is stopped before the
            // permission check.
            RxView.clicks(imagePublish).throttleFirst(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    if (!mloginCheck.checkLogin()) {
                        return;
                    }
                    chekPessmison();
                }
            });
        }
        try {
            // The manager receives actId as a string plus type; its callback is set before
            // initAction and the first getData so that page 1 results reach callback.
            activityManager = new ActivityGridManager(getActivity(), String.valueOf(actId), type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activityManager.setCallback(callback);
        initAction();
        // offset is still 1 here, so this first request is page 1 and replaces the list.
        getData(offset);
    }

    /**
     * Opens PermissionsActivity with request code 2 when any of ActivityFragment.PERMISSIONS is
     * missing, otherwise opens AcvityCameraTabFragment in DefaultFragmentActivity with isCommunity
     * set to false; nothing happens while the checker is null.
     */
    private void chekPessmison() {
        if (mPermissionsChecker != null) {
            if (mPermissionsChecker.lacksPermissions(ActivityFragment.PERMISSIONS)) {
                startPermissionsActivity();

            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isCommunity",false);
                DefaultFragmentActivity.start(getContext(), AcvityCameraTabFragment.class.getName(), bundle);
            }
        }
    }

    private void startPermissionsActivity() {
        if (getActivity() != null) {
            PermissionsActivity.startActivityForResult(getActivity(), 2, ActivityFragment.PERMISSIONS);
        }
    }

    /**
     * Listens on RxBus for Intent events on the main thread and reloads page 1 when the action
     * equals the update string; the earlier subscription is dropped first, so repeated calls leave
     * one listener.
     */
    private void initAction() {
        if (updateListSubscription != null) {
            updateListSubscription.unsubscribe();
        }
        updateListSubscription = RxBus.getInstance().toObserverable(Intent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Intent>() {
            @Override
            public void call(Intent intent) {
                if (intent.getAction().equals("com.norrenia.lscms.app.util.Rx_PAIKE_UPDATE_MSG")) {
                    getData(1);
                }
            }
        });
    }

    /**
     * Protected so a subclass can supply another layout manager; the default grid has two columns.
     */
    protected void setRecyclerLayoutManager(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
    }

    /**
     * Shared by every request made through activityManager: pull-down, pull-up, the first load and
     * bus reloads.
     */
    private DataRequest.DataCallback<ArrayList<ContentModel>> callback = new DataRequest.DataCallback<ArrayList<ContentModel>>() {
        @Override
        public void onSuccess(boolean isNext, ArrayList<ContentModel> contentModels) {
            if (pullToRefreshRecyclerView != null) {
                pullToRefreshRecyclerView.onRefreshComplete();
            }
            // isNext is true for pages after the first, so the new items are appended instead of
            // replacing the list, and offset counts only pages that arrived.
            adapter.update(contentModels, isNext);
            // Example: offset 1, pull-up requests page 2, success with isNext true sets offset to
            // 2, and the next pull-up requests page 3; a later page-1 success brings it back to 1.
            offset = isNext ? offset + 1 : 1;
        }

        @Override
        public void onFail(ApiException e) {
            e.printStackTrace();
            pullToRefreshRecyclerView.onRefreshComplete();
        }
    };

    /**
     * Any page above 1 is flagged as an append, which comes back as isNext in the callback.
     */
    private void getData(int page) {
        activityManager.start(page > 1, true, page);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        getData(offset + 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (updateListSubscription != null) {
            updateListSubscription.unsubscribe();
        }
    }

    /**
     * Holds the items in the list field inherited from BaseRecyclerViewDataAdapter; the two flags
     * decide the title format and whether delete buttons appear.
     */
    class ActivityGridAdapter extends BaseRecyclerViewDataAdapter<ContentModel> {

        private Context context;
        private boolean isShowActivityName;
        private boolean isShowDelete;
        public ActivityGridAdapter(Context context, boolean isShowActivityName, boolean isShowDelete) {
            this.context = context;
            this.isShowActivityName = isShowActivityName;
            this.isShowDelete = isShowDelete;
        }

        /**
         * The shorter constructors default both flags to false.
         */
        public ActivityGridAdapter(Context context) {
            this(context, false);
        }

        public ActivityGridAdapter(Context context, boolean isShowActivityName) {
            this(context, isShowActivityName, false);
        }

        public final static String TAG = "ActivityGridAdapter";
        private boolean isInit = false;
        /**
         * Collects the ids of the non-null items in list order; returns null, not an empty list,
         * when the list is null or empty.
         */
        public ArrayList<Long> getids() {
            ArrayList<Long> ids = null;
            if (list != null && !list.isEmpty()) {
                ids = new ArrayList<>();
                for (ContentModel model : list) {
                    if (model == null) {
                        continue;
                    }
                    Long id = model.getId();
                    ids.add(id);
                }
            }
            return ids;
        }

        public boolean isInit() {
            return isInit;
        }

        public OnGridItemClickListener getCallBack() {
            return callBack;
        }

        public void setCallBack(OnGridItemClickListener callBack) {
            this.callBack = callBack;
        }

        private OnGridItemClickListener callBack;

        @Override
        public void update(List<ContentModel> list, boolean isAppend) {
            if (list != null) {
                if (!isAppend) {
                    this.list = list;
                    notifyDataSetChanged();
                } else {
                    if (this.list == null) {
                        this.list = list;
                        notifyDataSetChanged();
                        return;
                    }
                    int pos = this.list.size();
                    this.list.addAll(list);
                    notifyItemRangeInserted(pos, list.size());
                }
            } else {
                if (!isAppend) {
                    this.list = list;
                    notifyDataSetChanged();
                }
            }
        }

        @Override
        public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_item_grid_layout, null);
            return new BaseRecyclerViewHolder(view,viewType);
        }

        @Override
        public void onBindViewHolder(final BaseRecyclerViewHolder holder, int position) {
            if (holder == null) {
                return;
            }
            View gridContainerLayout = holder.getView(R.id.grid_container_layout);
            View topRanLayout = holder.getView(R.id.top_rank_layout);
            ImageView imageView = (ImageView) holder.getView(R.id.shop_image_view);
            ImageView rankImg = (ImageView) holder.getView(R.id.item_grid_rank);
            ImageView deleteImg = (ImageView) holder.getView(R.id.image_delete);
            TextView content = (TextView) holder.getView(R.id.item_grid_describt);
            TextView userName = (TextView) holder.getView(R.id.item_grid_count);
            TextView rankNumberTv = (TextView) holder.getView(R.id.item_grid_rank_number);
            TextView tvPlayNumber = (TextView) holder.getView(R.id.text_play_number);
            // Null entries are skipped before any view is filled.
            ContentModel contentModel = list.get(position);
            if (contentModel == null) {
                return;
            }
            // The title becomes "#name#title" only when names are enabled and the activity name is
            // neither empty nor the literal text "null".
            if (isShowActivityName && !TextUtils.isEmpty(contentModel.getActivity_name()) && !"null".equals(contentModel.getActivity_name())) {
                content.setText("#" + contentModel.getActivity_name() + "#" + contentModel.getTitle());
            } else {
                content.setText(contentModel.getTitle());
            }
            // View and like counts both go through StringUtil.getNumKString before the suffix is
            // added.
            tvPlayNumber.setText(StringUtil.getNumKString(contentModel.getView_count()) + "播放");
            userName.setText(StringUtil.getNumKString(contentModel.getLike_count()) + "赞");
            // The delete click reads getAdapterPosition at click time, so it follows items that
            // moved after binding; OnGridItemDelete returns on NO_POSITION.
            if (isShowDelete) {
                deleteImg.setVisibility(View.VISIBLE);
                deleteImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (callBack != null) {
                            callBack.OnGridItemDelete(holder.getAdapterPosition());
                        }
                    }
                });
            }
            // Example: positions 0, 1 and 2 get the three rank images, while position 3 shows the
            // number layout with "4".
            if (type == 0) {
                // 只有“TOP排行榜” 需不同的item 布局
                if (position == 0) {
                    rankImg.setImageResource(R.drawable.abs_grid_rank_one);
                    rankImg.setVisibility(View.VISIBLE);
                    topRanLayout.setVisibility(View.GONE);
                } else if (position == 1) {
                    rankImg.setImageResource(R.drawable.abs_grid_rank_two);
                    rankImg.setVisibility(View.VISIBLE);
                    topRanLayout.setVisibility(View.GONE);
                } else if (position == 2) {
                    rankImg.setImageResource(R.drawable.abs_grid_rank_three);
                    rankImg.setVisibility(View.VISIBLE);
                    topRanLayout.setVisibility(View.GONE);
                } else {
                    rankImg.setVisibility(View.GONE);
                    topRanLayout.setVisibility(View.VISIBLE);
                    rankNumberTv.setText("" + (position + 1));
                }
            } else {
                rankImg.setVisibility(View.GONE);
                topRanLayout.setVisibility(View.GONE);
            }
            Util.LoadThumebImage(imageView, contentModel.getCover_url(), null);
            // The bind-time position is stored as the tag and read back on click, which is why the
            // click handler checks it against the list size.
            gridContainerLayout.setTag(position);
            gridContainerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    if (callBack != null) {
                        callBack.onGridItemClick(position);
                    }
                }
            });
        }


    }

    /**
     * onGridItemClick receives the position stored at bind time, and OnGridItemDelete receives the
     * holder's adapter position.
     */
    public interface OnGridItemClickListener {
        void onGridItemClick(int position);

        void OnGridItemDelete(int position);
    }

}
