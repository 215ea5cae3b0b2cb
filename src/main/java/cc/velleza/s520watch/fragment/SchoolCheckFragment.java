/*
 * Shows the current device's attendance records as an expandable list with pull-to-refresh. On
 * start and on each pull-down, loadSchoolData asks the server for the first page of records and
 * stores each record as a message row in the local database. It then reads back up to 50 cached
 * rows tagged "[SHX520_0084_Cow]" and passes them to the adapter. A pull-down first deletes the
 * device's rows with that tag, so the list is rebuilt from the new response. A pre-draw listener,
 * re-armed through needExpand after each load, either shows the empty view or expands the first
 * group.
 */
package cc.velleza.s520watch.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.velleza.s520watch.R;
import cc.velleza.s520watch.adapter.GroupListAdapter;
import cc.velleza.s520watch.config.Api;
import cc.velleza.s520watch.config.ApiAction;
import cc.velleza.s520watch.config.VellezaConfig;
import cc.velleza.s520watch.util.AccountHistory;
import cc.velleza.s520watch.util.DateUtils;
import cc.velleza.s520watch.util.DbConstants;
import cc.velleza.s520watch.util.ToastUtil;
import cc.velleza.s520watch.entity.MG_UserMsgM;
import cc.velleza.s520watch.entity.ReturnValue;
import cc.velleza.s520watch.entity.SHX002COWResult;
import cc.velleza.s520watch.entity.SHX002COWResult.SHX002COW;
import cc.velleza.s520watch.entity.SHX520SearchCOW;
import cc.velleza.s520watch.view.ElasticTouchListener;

import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.PullToRefreshLayout.OnRefreshListener;
import com.jingchen.pulltorefresh.pullableview.PullableExpandableListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolCheckFragment extends BaseFragment{

	/**
	 * Also acts as a set-up marker: setupTitleBar finds the header views and wires the date button
	 * only while this is null.
	 */
	@SuppressWarnings("unused")
	private TextView titleView;
	
	@SuppressWarnings("unused")
	private ImageButton timeButton = null;
	
	@SuppressWarnings("unused")
	String serialNumber = null;
	
	/**
	 * fragmentManager and transaction are reassigned on every tap of the date button.
	 */
	FragmentManager fragmentManager = null;
	
	FragmentTransaction transaction;
	
	@SuppressWarnings("unused")
	private boolean isFirstLoad = true;
	
	PullableExpandableListView listView = null;
	
	
	PullToRefreshLayout refreshLayout;
	
	/** 学校考勤数据列表 */
	private List<SHX002COWResult.SHX002COW> cowList = null;
	
	// 考勤列表
	/** 考勤适配器 */
	GroupListAdapter adapter = null;
	
	/** 标题视图*/
	private LinearLayout headerLayout = null;
	
	LinearLayout emptyView;
	
	/**
	 * Rebuilt by each loadSchoolData call; the request callback reads "opt" from this field only
	 * when it runs, so it sees the map from the latest call.
	 */
	Map<String, Object> params = null;
	
	/**
	 * The cached rows last read back; they are shown by the adapter and sent to the server to be
	 * marked read.
	 */
	List<MG_UserMsgM> msgList;
	
	List<Map<String, Object>> dataList = null;
	
	/**
	 * titleText and contentText are overwritten for each record, so after a load they hold the
	 * last record's text.
	 */
	String contentText;
	
	String titleText;
	
	/**是否需要展开*/
	boolean needExpand = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public void setupTitleBar(View headerView) {
		if (titleView == null) {
			titleView = (TextView) headerView.findViewById(R.id.title_with_map);
			// The title is the second entry of the string array.
			titleView.setText(activity.getResources().getStringArray(
					R.array.arr_velleza_watch)[1]);
			
			timeButton= (ImageButton) headerView.findViewById(R.id.title_with_map_left);
			timeButton.setVisibility(View.VISIBLE);
			timeButton.setImageResource(R.drawable.title_date);
			
			timeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SchoolCheckTimeFragment schoolCheckTimeFragment = new SchoolCheckTimeFragment();
					fragmentManager = activity.getSupportFragmentManager();
					transaction = fragmentManager.beginTransaction();
					// 备份：当前视图的宿主对象
					schoolCheckTimeFragment.setHostClass(SchoolCheckFragment.class);
					transaction.replace(R.id.fragment_container,
							schoolCheckTimeFragment);
					// Adding to the back stack lets the back key return to this list, and onStart
					// then reloads it.
					transaction.addToBackStack(null);
					transaction.commit();
				}
			});
		}
		
		// 地图页面去掉左边距
		if (MapFragment.class.equals(hostClass)){
			// The cast requires the header to sit inside a LinearLayout; on the map page its left
			// margin is set to zero.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerView.getLayoutParams();
			layoutParams.leftMargin = 0;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		prepareCreateView();
		
		rootView =inflater.inflate(R.layout.fragment_group_header_ex, null);
		refreshLayout =  (PullToRefreshLayout)rootView.findViewById(R.id.allWidget_root_ex);
		
		listView = (PullableExpandableListView)rootView.findViewById(R.id.change_group_expand_gbListView_with_header);
		
		headerLayout =  (LinearLayout)rootView.findViewById(R.id.linearlayout_group_header);
		
		listView.setDivider(null);
		
		rootView.setOnTouchListener(new ElasticTouchListener());
		
		adapter= new GroupListAdapter(activity);
		
		emptyView = (LinearLayout) rootView.findViewById(R.id.change_group_expand_gbListView_with_header_empty);
		listView.setAdapter(adapter);
		
		/** 展开第一项分组 */
		rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Runs before every draw but acts once per load, then clears the flag, so a group
				// the user collapses stays collapsed until the next load finishes.
				if (needExpand){
					if (adapter.getGroupCount() == 0) {
						emptyView.setVisibility(View.VISIBLE);
					}else{
						emptyView.setVisibility(View.GONE);
						listView.expandGroup(0);
					}
					needExpand = false;
				}
				// Returning true lets the pending draw go ahead.
				return true;
			}
		});
		
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			
			/** 下拉刷新*/
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Arguments are added in the same order as the placeholders: device serial for
				// UserId, then the tag for Desc.
				List<String> keyValues = new ArrayList<String>();
				keyValues.add(VellezaConfig.getCurDeviceSerialnumber());
				
				StringBuilder where = new StringBuilder("S520WATCH_").append("UserId=? and ").append("S520WATCH_").append("Desc=?");
				keyValues.add("[SHX520_0084_Cow]");
				// The toast appears only when at least one cached row was deleted.
				if(deleteMessages(where.toString(), keyValues.toArray(new String[0]))){
					ToastUtil.showResource(activity, R.string.flush);
				}
				// The spinner is stopped later, in the response callback, not here.
				loadSchoolData();
			
			}
			
			/** 上拉刷新*/
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// There is no paging, so the pull-up is ended at once.
				refreshLayout.loadmoreFinish(0);
			}
		});
		
		return rootView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// onStart runs on every return to this fragment, including back from the time fragment, so
		// the list reloads each time.
		loadSchoolData();
	}
	
	public void loadSchoolData(){
		params = new HashMap<String, Object>();

		String serialNumber = VellezaConfig.getCurDeviceSerialnumber();
		SHX520SearchCOW opt = new SHX520SearchCOW();
		opt.setSerialnumber(serialNumber);
		// Only the first page of ten records is requested.
		opt.setPageSize(10);
		opt.setPageIndex(1);
		@SuppressWarnings({ "deprecation", "unused" })
		int month = (Calendar.getInstance().getTime().getMonth());
		@SuppressWarnings({"deprecation", "unused" })
		int year = Calendar.getInstance().getTime().getYear();
		
		// Values come straight from the deprecated Date getters: getMonth is zero-based and
		// getYear counts years from 1900.
		opt.setMonth(month);
		opt.setDeptId(year);
		params.put("opt", opt);

		requester.execute(Api.SHX520SearchCOW, new ApiAction() {
			@Override
			public boolean isSuccessed(Object t) {
				return checkSuccess((List<SHX002COWResult.SHX002COW>)t);
			}
			
			@Override
			public Object request(int handleType) {
				return fetchCows(handleType);
			}
			
			public List<SHX002COWResult.SHX002COW> fetchCows(int handleType) {
				return httpClient.requestList(Api.getApi(handleType),
						"opt", params.get("opt"), SHX002COWResult.SHX002COW.class,
						activity);
			}
			
			@Override
			public void response(ReturnValue ret) {
				if (ret.isSuccess) {
					AccountHistory accountHistory = new AccountHistory(activity,
							DbConstants.DATABASE_NAME,null, DbConstants.DATABASE_VERSION, 1);
					dataList = new ArrayList<Map<String, Object>>();
					List<SHX002COWResult.SHX002COW> records = (List<SHX002COWResult.SHX002COW>) ret.result;
					
					// Each record becomes one row. For example, a record whose time formats as
					// "08时05分" gets content of device name + "在08时05分" + state + ty + "学校" and the
					// title state + ty.
					for (SHX002COW record : records) {
						MG_UserMsgM msgM = new MG_UserMsgM();
						
						String state = record.getState();
						String ty = record.getTy();
						
						String time = DateUtils.format("HH时mm分", record.getTime());
						String curDevice = VellezaConfig.CurDevice.getSerialnumber();
						String curDeviceName = VellezaConfig.CurDevice.getDeviecName();
						titleText = String.valueOf(state) + ty;
						contentText = String.valueOf(curDeviceName) +  "在" + time + state + ty + "学校" ;
						
						msgM.set_id(record.get_id());
						msgM.setCreateTime(record.getTime());
						msgM.setIIsSender(true);
						msgM.setContext(contentText);
						try {
							// If building the JSON fails, the row is still inserted, just without
							// context data.
							msgM.setContextData(new JSONObject().put("Type", record.getType()).put("State", record.getState()).toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						msgM.setMsgType(3);
						// This tag, together with the serial set below, is what deleteMessages and
						// queryMessages filter on.
						msgM.setDesc("[SHX520_0084_Cow]");
						// From, to and user id are all the current serial, which is why
						// queryMessages is passed the same serial three times.
						msgM.setFrom(curDevice);
						msgM.setUserId(VellezaConfig.CurDevice.getSerialnumber());
						msgM.setTo(curDevice);
						msgM.setTitle(titleText);
						
						accountHistory.insert(msgM);
					}
					try {
						String serialNumber = VellezaConfig.getCurDeviceSerialnumber();
	        			// If no current device is set, the serial saved in config is used instead.
	        			if (serialNumber == null)
	        				serialNumber = VellezaConfig.getFromConfig(activity, "Serialnumber", String.class);
	        			
						// Offset 0 with a count of 50 returns the 50 newest rows, which
						// queryMessages puts in oldest-first order.
						msgList=queryMessages(serialNumber, serialNumber, serialNumber,"[SHX520_0084_Cow]", 0,50);
						
						// A mark-read request is sent only when there are rows.
						if(msgList != null && msgList.size() != 0){
							markMessagesRead(msgList);
						}
						
						adapter.setData(msgList);
						adapter.notifyDataSetChanged();
						refreshLayout.refreshFinish(0);
						// Re-arms the pre-draw listener so that the next draw picks the empty view
						// or expands group 0 for the new data.
						needExpand = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// 请求失败也结束刷新
					refreshLayout.refreshFinish(1);
				}
			}

			public boolean checkSuccess(List<SHX002COWResult.SHX002COW> list) {
				// Falls back to the default success check of ApiAction.
				return super.isSuccessed(list);
			}

		}, null);

		
	}
	/**删除缓存中消息*/
	private boolean deleteMessages(String where,String keyValues[]) {
		AccountHistory accountHistory = new AccountHistory(activity,
				DbConstants.DATABASE_NAME, null, DbConstants.DATABASE_VERSION, 1);
		// Returns true when at least one row of the MG_UserMsgM table matched the where clause.
		int deleteCount = accountHistory.getDatabase().delete("MG_UserMsgM",
				where, keyValues);
		return deleteCount != 0;
	}
	/**
	 *  从缓存里面拿数据
	 */
	final List<MG_UserMsgM> queryMessages(String to, String from,String userId, Object desc,int pageIndex,int pageSize) {
		AccountHistory accountHistory = new AccountHistory(activity,
				DbConstants.DATABASE_NAME, null, DbConstants.DATABASE_VERSION, 1); 
		
			// The limit string is "pageIndex,pageSize", which SQLite reads as offset then count,
			// so pageIndex is a row offset, not a page number. The rows come back newest first by
			// CreateTime.
			List<MG_UserMsgM> msgs = accountHistory.query(MG_UserMsgM.class, true,
					null, "S520WATCH_From=? and S520WATCH_To=? and S520WATCH_Desc=? and S520WATCH_UserId=?", new String[] {
							from, to, desc.toString(),userId }, null,
					null, "S520WATCH_CreateTime desc", pageIndex+ ","+ pageSize);
		
		List<MG_UserMsgM> reversedMsgs = new ArrayList<MG_UserMsgM>();
		// Reverses the newest-first result so the list shows the oldest row first.
		for (int i = msgs.size() - 1; i >= 0; --i) {
			reversedMsgs.add(msgs.get(i));
		}
		return reversedMsgs;
	}

	/**mark has Readed
	 * @param msgList */
	private void markMessagesRead(List<MG_UserMsgM> msgList) {
		Map<String, Object> msgParams = new HashMap<String, Object>();
		msgParams.put("markHasRead", msgList);
		// The whole list is sent under the key "markHasRead", and no callback is given.
		requester.send(Api.markMessageHasRead, null, msgParams);
	}

	
}
