/*
 * Shows business circles in a list grouped under pinned first-letter headers, with a side letter
 * bar that jumps to a group and flashes the letter in a floating overlay. The host must call
 * setFromFlag and then setBizCircleList after initData has created the adapter; that method
 * rebuilds sectionList, sections and alphaIndexer together, because the adapter reads sectionList
 * directly and the letter bar looks up positions in alphaIndexer. A tap on a circle either returns
 * it to the calling activity or stores it in MyApplication and opens MainActivity, depending on
 * the from flag. The overlay is added to the window in initView and removed in onDestroyView.
 */
package com.fz.frxs.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fz.base.BaseFragment;
import com.fz.frxs.MainActivity;
import com.fz.frxs.R;
import com.fz.frxs.adapter.SimpleAdapter;
import com.fz.frxs.application.MyApplication;
import com.fz.frxs.bean.BusinessCircle;
import com.fz.frxs.bean.SectionListItem;
import com.fz.frxs.comms.GlobelDefines;
import com.fz.frxs.view.MyLetterListView;
import com.fz.frxs.view.PinnedSectionListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class BizCircleListFragment extends BaseFragment
{
    // 除字母表列表以外的视图组件
    private PinnedSectionListView circleListView;
    // 过滤用组件
    private WindowManager windowManager;
    /**
     * Added straight to the WindowManager rather than the fragment layout, so it floats above the
     * list and must be removed by hand.
     */
    private TextView overlayView;
    /**
     * One shared Runnable, so each letter change can cancel the pending hide before posting a new
     * one.
     */
    private OverlayThread overlayThread;
    // 字母列表组件
    private MyLetterListView letterLv;
    // 商圈列表适配器
    private SimpleAdapter circleListAdapter;

    // 商圈列表，用于适配器绑定
    private List<SectionListItem> sectionList = new ArrayList<SectionListItem>();
    // 索引位置集合
    private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
    // 字母集合
    private List<String> sections = new ArrayList<String>();
    // 判断字母列表，是手动点击还是用户滚动的列表
    private boolean isScroll = false;

    // 字母变化触发线程组件
    private Handler handler = new Handler();

    /**
     * Compared with GlobelDefines.FROM_SELECT_CIRCLE on each tap; it stays 0 unless setFromFlag is
     * called.
     */
    private int from;

    @Override
    protected View inflaterView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_bizcircle_list, null);
    }

    private void initOverlay()
    {
        // Inflated with a null parent because its size comes from the WindowManager layout params
        // below, not from a view group.
        overlayView = (TextView) LayoutInflater.from(getActivity()).inflate(
                R.layout.overlay, null);
        overlayView.setVisibility(View.INVISIBLE);
        // Non-touchable and non-focusable, so the overlay never takes touches or key focus from
        // the list or letter bar beneath it.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) getActivity().getSystemService(
                Context.WINDOW_SERVICE);
        windowManager.addView(overlayView, lp);
    }

    @Override
    protected void initView(View view)
    {
        super.initView(view);

        circleListView = (PinnedSectionListView) view.findViewById(R.id.all_circle_lv);
        circleListView.setShadowVisible(false);
        letterLv = (MyLetterListView) view.findViewById(R.id.myletter_lv);

        initOverlay();
    }

    @Override
    protected void initData()
    {
        super.initData();

        // The adapter keeps the sectionList reference itself, so later changes only need
        // notifyDataSetChanged, not a new adapter.
        circleListAdapter = new SimpleAdapter(getActivity(), sectionList);
        circleListView.setAdapter(circleListAdapter);

        overlayThread = new OverlayThread();
    }

    // 无论怎样离开（点选、返回键、旋转），浮层都随视图移除
    @Override
    public void onDestroyView()
    {
        // This needs the view added in initOverlay; removing it here keeps the overlay from
        // outliving the fragment's views.
        windowManager.removeView(overlayView);
        super.onDestroyView();
    }

    public void setFromFlag (int from) {
        this.from = from;
    }

    @Override
    protected void initEvent()
    {
        super.initEvent();

        circleListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                SectionListItem sectionListItem = (SectionListItem) circleListAdapter.getItem(position);
                // 分组标题（type 1）不响应点击
                if (sectionListItem.type != 1
                        && sectionListItem != null)
                {
                    BusinessCircle circle = (BusinessCircle) sectionListItem.getItem();
                    // Selection mode returns the chosen circle under "biz_circle", using
                    // FROM_SELECT_CIRCLE as the result code.
                    if (from == GlobelDefines.FROM_SELECT_CIRCLE) {
                        Intent i = new Intent();
                        i.putExtra("biz_circle", circle);
                        mActivity.setResult(GlobelDefines.FROM_SELECT_CIRCLE, i);
                        mActivity.finish();
                    }else {
                        // Otherwise the choice is saved app-wide and the main screen opens on tab
                        // 0; RESULT_OK still tells the caller a circle was chosen.
                        MyApplication.getInstance().setmSelectedBizCircle(
                              (BusinessCircle)sectionListItem.getItem(),false);
                        Intent intent = new Intent(mActivity, MainActivity.class);
                        intent.putExtra("TAB", 0);
                        mActivity.startActivity(intent);
                        mActivity.setResult(Activity.RESULT_OK);
                        mActivity.finish();
                    }
                }
            }
        });

        letterLv.setOnTouchingLetterChangedListener(new LetterListViewListener());
    }

    /**
     * A null list leaves the previous content unchanged; an empty list clears it.
     */
    public void setBizCircleList(List<BusinessCircle> bizCircles)
    {
        if (bizCircles != null)
        {
            initSectionListItem(bizCircles);
            circleListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a flat list in which a header row (type 1) comes before the first circle of each
     * letter, followed by one row (type 0) per circle. A header is added only when the letter
     * differs from the previous circle, so circles must arrive ordered by letter for each letter
     * to form one group.
     */
    private void initSectionListItem(List<BusinessCircle> circleList)
    {
        sectionList.clear();
        alphaIndexer.clear();
        sections.clear();

        String currentStr;
        String previewStr;

        for (int i = 0; i < circleList.size(); i++)
        {
            int sectionPosition = 0;
            int listPosition = 0;
            SectionListItem firstSectionItem;
            SectionListItem item;
            currentStr = getAlpha(circleList.get(i)
                    .getAbbreviation());
            previewStr = (i - 1) >= 0 ? getAlpha(circleList.get(i - 1)
                    .getAbbreviation()) : " ";
            if (!previewStr.equals(currentStr))
            {
                firstSectionItem = new SectionListItem(
                        circleList.get(i), 1,
                        currentStr);
                firstSectionItem.sectionPosition = sectionPosition;
                firstSectionItem.listPosition = listPosition++;
                // The header's flat index is the circle index plus the headers added before it.
                // For letters A,A,B: A is stored at 0+0=0, and B at i=2 with one earlier header
                // gives 1+2=3, matching rows [A,a,a,B,b].
                alphaIndexer.put(currentStr,
                        alphaIndexer.size() + i);
                sectionList.add(firstSectionItem);
                sections.add(currentStr);
            } 

            item = new SectionListItem(circleList.get(i),
                    0, circleList
                    .get(i).getCircleName());
            item.sectionPosition = sectionPosition;
            item.listPosition = listPosition++;
            sectionList.add(item);
        }
    }

    /**
     * 获得 字符串 的首字母
     */
    private String getAlpha(String str)
    {
        String alpha;
        if (str == null)
        {
            alpha = "#";
            return alpha;
        }

        if (str.trim().length() == 0)
        {
            alpha = "#";
            return alpha;
        }

        String subStr = str.trim().substring(0, 1);

        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher((subStr + "")).matches())
        {
            alpha = (subStr + "").toUpperCase();
        } else
        {
            alpha = "#";
        }
        return alpha;
    }

    // 字母列表滚动监听器
    private class LetterListViewListener implements
            MyLetterListView.OnTouchingLetterChangedListener
    {
        @Override
        public void onTouchingLetterChanged(final String letter)
        {
            isScroll = false;

            if (circleListAdapter != null && alphaIndexer != null)
            {
                // Letters with no circles have no index entry, so touching them does nothing.
                if (alphaIndexer.get(letter) != null)
                {
                    int position = alphaIndexer.get(letter);
                    circleListView.setSelection(position);
                    overlayView.setText(letter);
                    overlayView.setVisibility(View.VISIBLE);
                    // Cancelling first restarts the one-second timer on every letter change, so
                    // the overlay hides only one second after the last one.
                    handler.removeCallbacks(overlayThread);
                    handler.postDelayed(overlayThread, 1000);
                }
            }
        }
    }

    // 设置overlay不可见
    private class OverlayThread implements Runnable
    {

        @Override
        public void run()
        {
            // GONE rather than INVISIBLE; either way the overlay stays attached until
            // onDestroyView.
            overlayView.setVisibility(View.GONE);
        }
    }

}
