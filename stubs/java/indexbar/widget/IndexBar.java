/* Stand-in for the embedded index bar library (package indexbar; no registry serves it under this
 * name), written from its callers. A narrow view that draws the index letters one under another;
 * touching or sliding over a letter shows it in the hint TextView and scrolls the list so that
 * the first entry with that index tag is on top (through the LinearLayoutManager; the list has
 * headerViewCount rows before the first entry of the source data). With setNeedRealIndex(true)
 * the letters are those of the source data, in its order; otherwise A-Z and #.
 * getDataHelper().sortSourceDatas(list) gives each entry that needs it its pinyin (the platform
 * ICU transliterator "Han-Latin", Android 10+; before that only Latin names get a letter) and
 * index tag, and sorts the list by them, "#" last. */
package indexbar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.icu.text.Transliterator;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import indexbar.bean.BaseIndexPinyinBean;

public class IndexBar extends View {

    private static final String[] ALL_INDEX = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> mIndexDatas = new ArrayList<>();
    private final DataHelper mDataHelper = new DataHelper();
    private List<? extends BaseIndexPinyinBean> mSourceDatas;
    private boolean mNeedRealIndex;
    private TextView mPressedShowTextView;
    private LinearLayoutManager mLayoutManager;
    private int mHeaderViewCount;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(0xff666666);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13,
                getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
        updateIndex();
    }

    /** The TextView that shows the touched letter (shown while touching, GONE after). */
    public IndexBar setmPressedShowTextView(TextView textView) {
        mPressedShowTextView = textView;
        return this;
    }

    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        mNeedRealIndex = needRealIndex;
        updateIndex();
        return this;
    }

    public IndexBar setmLayoutManager(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        return this;
    }

    /** The list rows before the first entry of the source data. */
    public IndexBar setHeaderViewCount(int headerViewCount) {
        mHeaderViewCount = headerViewCount;
        return this;
    }

    /** The entries in list order (already sorted); their index tags make the letters. */
    public IndexBar setmSourceDatas(List<? extends BaseIndexPinyinBean> sourceDatas) {
        mSourceDatas = sourceDatas;
        updateIndex();
        requestLayout();
        return this;
    }

    public DataHelper getDataHelper() {
        return mDataHelper;
    }

    private void updateIndex() {
        mIndexDatas.clear();
        if (!mNeedRealIndex) {
            Collections.addAll(mIndexDatas, ALL_INDEX);
        } else if (mSourceDatas != null) {
            for (BaseIndexPinyinBean bean : mSourceDatas) {
                String tag = bean.getBaseIndexTag();
                if (tag != null && !tag.isEmpty() && !mIndexDatas.contains(tag)) {
                    mIndexDatas.add(tag);
                }
            }
        }
    }

    /** The height of one letter's cell: the bar's height shared out, at most twice the text size. */
    private float cellHeight() {
        int n = Math.max(1, mIndexDatas.size());
        float available = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.min(available / n, mPaint.getTextSize() * 2);
    }

    private float firstCellTop() {
        float available = getHeight() - getPaddingTop() - getPaddingBottom();
        return getPaddingTop() + (available - cellHeight() * mIndexDatas.size()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = cellHeight();
        float top = firstCellTop();
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        for (int i = 0; i < mIndexDatas.size(); i++) {
            float baseline = top + cell * i + (cell - fm.bottom - fm.top) / 2;
            canvas.drawText(mIndexDatas.get(i), x, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setBackgroundColor(0x39000000);
                if (!mIndexDatas.isEmpty()) {
                    int index = (int) ((event.getY() - firstCellTop()) / cellHeight());
                    onIndexPressed(mIndexDatas.get(Math.max(0, Math.min(mIndexDatas.size() - 1, index))));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            default:
                setBackgroundColor(0x00000000);
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(View.GONE);
                }
                return true;
        }
    }

    private void onIndexPressed(String letter) {
        if (mPressedShowTextView != null) {
            mPressedShowTextView.setVisibility(View.VISIBLE);
            mPressedShowTextView.setText(letter);
        }
        if (mLayoutManager == null || mSourceDatas == null) {
            return;
        }
        for (int i = 0; i < mSourceDatas.size(); i++) {
            if (letter.equals(mSourceDatas.get(i).getBaseIndexTag())) {
                mLayoutManager.scrollToPositionWithOffset(i + mHeaderViewCount, 0);
                return;
            }
        }
    }

    /** Gives entries their pinyin and index tag, and sorts them. */
    public static class DataHelper {

        private Transliterator transliterator;

        public void sortSourceDatas(List<? extends BaseIndexPinyinBean> datas) {
            if (datas == null || datas.isEmpty()) {
                return;
            }
            for (BaseIndexPinyinBean bean : datas) {
                if (!bean.isNeedToPinyin()) {
                    continue;
                }
                String pinyin = toPinyin(bean.getTarget());
                bean.setBaseIndexPinyin(pinyin);
                char first = pinyin.isEmpty() ? '#' : pinyin.charAt(0);
                bean.setBaseIndexTag(first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#");
            }
            Collections.sort(datas, new Comparator<BaseIndexPinyinBean>() {
                @Override
                public int compare(BaseIndexPinyinBean a, BaseIndexPinyinBean b) {
                    boolean aOther = "#".equals(a.getBaseIndexTag());
                    boolean bOther = "#".equals(b.getBaseIndexTag());
                    if (aOther != bOther) {
                        return aOther ? 1 : -1;
                    }
                    return text(a.getBaseIndexPinyin()).compareTo(text(b.getBaseIndexPinyin()));
                }
            });
        }

        /** Upper-case pinyin of the text, syllables separated by spaces ("重庆" gives "CHONG QING"). */
        private String toPinyin(String text) {
            if (text == null) {
                return "";
            }
            if (Build.VERSION.SDK_INT < 29) {
                // No transliterator before Android 10: only Latin names get their letter.
                return text.trim().toUpperCase(Locale.ROOT);
            }
            if (transliterator == null) {
                transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            return transliterator.transliterate(text).trim().toUpperCase(Locale.ROOT);
        }

        private static String text(String s) {
            return s == null ? "" : s;
        }
    }
}
