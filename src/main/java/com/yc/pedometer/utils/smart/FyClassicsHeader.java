/*
 * Builds a pull-to-refresh header from srl_classics_header: a title line, an optional last-update
 * time line, and an arrow and a progress image, styled from ClassicsHeader XML attributes. The
 * refresh layout drives it through onStateChanged, which swaps the title text and the arrow for
 * each RefreshState, and through onFinish, which shows the finish or failed text and stamps a new
 * update time. The last-update time is held in mLastTime and rendered with mLastUpdateFormat. Each
 * setLastUpdateTime call saves it to SharedPreferences, but only when the constructor opened
 * mShared. setEnableLastTime and setTextSizeTime also ask mRefreshKernel to remeasure the header.
 */
package com.yc.pedometer.utils.smart;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.ArrowDrawable;
import com.scwang.smartrefresh.layout.internal.InternalClassics;
import com.scwang.smartrefresh.layout.internal.ProgressDrawable;
import com.scwang.smartrefresh.layout.util.SmartUtil;
import com.yc.gtfit.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FyClassicsHeader extends InternalClassics<FyClassicsHeader> implements RefreshHeader {

    //<editor-fold desc="属性字段">

    public  String REFRESH_HEADER_PULLING = null;
    /**
     * These per-instance texts, together with REFRESH_HEADER_PULLING above, are filled by initText
     * at the start of the constructor. They are the middle fallback when no XML text attribute is
     * set. Assigning them after construction changes nothing, because the m* texts are copied from
     * them only once.
     */
    public  String REFRESH_HEADER_REFRESHING = null;
    public  String REFRESH_HEADER_LOADING = null;
    public  String REFRESH_HEADER_RELEASE = null;
    public  String REFRESH_HEADER_FINISH = null;
    public  String REFRESH_HEADER_FAILED = null;
    public  String REFRESH_HEADER_UPDATE = null;
    public  String REFRESH_HEADER_SECONDARY = null;

    /**
     * Base preference key; the constructor appends the host context's fully qualified class name,
     * so each host class keeps its own stored time.
     */
    protected String KEY_LAST_UPDATE_TIME = "LAST_UPDATE_TIME";

    /**
     * Read from srlEnableLastTime and reapplied whenever the state returns to None.
     */
    protected boolean mEnableLastTime = true;

    protected TextView mLastUpdateText;
    protected String mTextPulling;
    protected String mTextLoading;
    protected String mTextRelease;
    protected String mTextFinish;
    protected String mTextFailed;
    protected String mTextSecondary;
    protected String mTextRefreshing;
    /**
     * Used as a SimpleDateFormat pattern rather than as display text, so it must be a valid
     * pattern or the constructor throws.
     */
    protected String mTextUpdate;
    public static final int ID_TEXT_UPDATE = R.id.srl_classics_update;

    protected DateFormat mLastUpdateFormat;
    /**
     * Null after setLastUpdateText pins custom text; onFinish and setTimeFormat then leave the
     * time line alone.
     */
    protected Date mLastTime;
    /**
     * Stays null when the constructor returns early for a FragmentActivity that already has
     * fragments; in that case times are shown but never saved.
     */
    protected SharedPreferences mShared;

    //</editor-fold>

    //<editor-fold desc="类构造器">
    public FyClassicsHeader(Context context) {
        this(context,null);
    }

    public FyClassicsHeader(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FyClassicsHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run before the text fallbacks below, since it fills the REFRESH_HEADER_* fields
        // they check.
        initText(context);

        View.inflate(context, R.layout.srl_classics_header, this);

        ImageView arrowView = findViewById(R.id.srl_classics_arrow);
        mArrowView = arrowView;
        TextView lastUpdateText = mLastUpdateText = findViewById(ID_TEXT_UPDATE);
        ImageView progressView = mProgressView = findViewById(R.id.srl_classics_progress);
        mTitleText = findViewById(R.id.srl_classics_title);
        TypedArray ta = context.obtainStyledAttributes(attrs, com.yc.gloryfit.R.styleable.ClassicsHeader);

        RelativeLayout.LayoutParams lpArrowView = (RelativeLayout.LayoutParams) arrowView.getLayoutParams();
        RelativeLayout.LayoutParams lpProgressView = (RelativeLayout.LayoutParams) progressView.getLayoutParams();
        // New LinearLayout params replace whatever the inflated layout gave the time line, so its
        // top margin comes only from srlTextTimeMarginTop (default 0).
        LinearLayout.LayoutParams lpUpdateText = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        lpUpdateText.topMargin = ta.getDimensionPixelSize(com.yc.gloryfit.R.styleable.ClassicsHeader_srlTextTimeMarginTop, SmartUtil.dp2px(0));
        lastUpdateText.setLayoutParams(lpUpdateText);
        lpProgressView.rightMargin = ta.getDimensionPixelSize(com.yc.gloryfit.R.styleable.ClassicsHeader_srlDrawableMarginRight, SmartUtil.dp2px(20));
        // The arrow reuses the progress view's right margin, which defaults to 20dp.
        lpArrowView.rightMargin = lpProgressView.rightMargin;

        lpArrowView.width = ta.getLayoutDimension(com.yc.gloryfit.R.styleable.ClassicsHeader_srlDrawableArrowSize, lpArrowView.width);
        lpArrowView.height = ta.getLayoutDimension(com.yc.gloryfit.R.styleable.ClassicsHeader_srlDrawableArrowSize, lpArrowView.height);
        lpProgressView.width = ta.getLayoutDimension(com.yc.gloryfit.R.styleable.ClassicsHeader_srlDrawableProgressSize, lpProgressView.width);
        lpProgressView.height = ta.getLayoutDimension(com.yc.gloryfit.R.styleable.ClassicsHeader_srlDrawableProgressSize, lpProgressView.height);
        // srlDrawableSize is read after the per-drawable sizes, so when it is set it overrides
        // both srlDrawableArrowSize and srlDrawableProgressSize.
        lpArrowView.width = ta.getLayoutDimension(com.yc.gloryfit.R.styleable.ClassicsHeader_srlDrawableSize, lpArrowView.width);
        lpArrowView.height = ta.getLayoutDimension(com.yc.gloryfit.R.styleable.ClassicsHeader_srlDrawableSize, lpArrowView.height);
        lpProgressView.width = ta.getLayoutDimension(com.yc.gloryfit.R.styleable.ClassicsHeader_srlDrawableSize, lpProgressView.width);
        lpProgressView.height = ta.getLayoutDimension(com.yc.gloryfit.R.styleable.ClassicsHeader_srlDrawableSize, lpProgressView.height);

        mFinishDuration = ta.getInt(com.yc.gloryfit.R.styleable.ClassicsHeader_srlFinishDuration, mFinishDuration);
        mEnableLastTime = ta.getBoolean(com.yc.gloryfit.R.styleable.ClassicsHeader_srlEnableLastTime, mEnableLastTime);
        // The attribute is an index into SpinnerStyle.values and defaults to the current style's
        // ordinal; an index outside the array throws.
        mSpinnerStyle = SpinnerStyle.values[ta.getInt(com.yc.gloryfit.R.styleable.ClassicsHeader_srlClassicsSpinnerStyle, mSpinnerStyle.ordinal)];
        // An XML drawable wins; otherwise a grey ArrowDrawable is created, but only when the
        // layout supplied no image. The progress image below follows the same rule.
        if (ta.hasValue(com.yc.gloryfit.R.styleable.ClassicsHeader_srlDrawableArrow)) {
            mArrowView.setImageDrawable(ta.getDrawable(com.yc.gloryfit.R.styleable.ClassicsHeader_srlDrawableArrow));
        } else if(mArrowView.getDrawable() == null) {
            mArrowDrawable = new ArrowDrawable();
            mArrowDrawable.setColor(0xff666666);
            mArrowView.setImageDrawable(mArrowDrawable);
        }
        if (ta.hasValue(com.yc.gloryfit.R.styleable.ClassicsHeader_srlDrawableProgress)) {
            mProgressView.setImageDrawable(ta.getDrawable(com.yc.gloryfit.R.styleable.ClassicsHeader_srlDrawableProgress));
        } else if(mProgressView.getDrawable() == null) {
            mProgressDrawable = new ProgressDrawable();
            mProgressDrawable.setColor(0xff666666);
            mProgressView.setImageDrawable(mProgressDrawable);
        }

        if (ta.hasValue(com.yc.gloryfit.R.styleable.ClassicsHeader_srlTextSizeTitle)) {
            mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimensionPixelSize(com.yc.gloryfit.R.styleable.ClassicsHeader_srlTextSizeTitle, SmartUtil.dp2px(16)));
        }
        if (ta.hasValue(com.yc.gloryfit.R.styleable.ClassicsHeader_srlTextSizeTime)) {
            mLastUpdateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimensionPixelSize(com.yc.gloryfit.R.styleable.ClassicsHeader_srlTextSizeTime, SmartUtil.dp2px(12)));
        }
        if (ta.hasValue(com.yc.gloryfit.R.styleable.ClassicsHeader_srlPrimaryColor)) {
            super.setPrimaryColor(ta.getColor(com.yc.gloryfit.R.styleable.ClassicsHeader_srlPrimaryColor, 0));
        }
        if (ta.hasValue(com.yc.gloryfit.R.styleable.ClassicsHeader_srlAccentColor)) {
            // Goes through this class's setAccentColor override, so the time text also gets the
            // accent at 0xcc alpha.
            setAccentColor(ta.getColor(com.yc.gloryfit.R.styleable.ClassicsHeader_srlAccentColor, 0));
        }

        // Every text resolves in the same order: the XML attribute, then the REFRESH_HEADER_*
        // value from initText, then the srl_header_* string. Because initText assigns every field
        // first, the last branch runs only if that field is still null.
        if (ta.hasValue(com.yc.gloryfit.R.styleable.ClassicsHeader_srlTextPulling)) {
            mTextPulling = ta.getString(com.yc.gloryfit.R.styleable.ClassicsHeader_srlTextPulling);
        }else{
            if (REFRESH_HEADER_PULLING != null) {
                mTextPulling = REFRESH_HEADER_PULLING;
            }else{
                mTextPulling = context.getString(R.string.srl_header_pulling);
            }
        }
        if (ta.hasValue(com.yc.gloryfit.R.styleable.ClassicsHeader_srlTextLoading)) {
            mTextLoading = ta.getString(com.yc.gloryfit.R.styleable.ClassicsHeader_srlTextLoading);
        }else{
            if (REFRESH_HEADER_LOADING != null) {
                mTextLoading = REFRESH_HEADER_LOADING;
            }else{
                mTextLoading = context.getString(R.string.srl_header_loading);
            }
        }
        if (ta.hasValue(com.yc.gloryfit.R.styleable.ClassicsHeader_srlTextRelease)) {
            mTextRelease = ta.getString(com.yc.gloryfit.R.styleable.ClassicsHeader_srlTextRelease);
        }else{
            if (REFRESH_HEADER_RELEASE != null) {
                mTextRelease = REFRESH_HEADER_RELEASE;
            }else{
                mTextRelease = context.getString(R.string.srl_header_release);
            }
        }
        if (ta.hasValue(com.yc.gloryfit.R.styleable.ClassicsHeader_srlTextFinish)) {
            mTextFinish = ta.getString(com.yc.gloryfit.R.styleable.ClassicsHeader_srlTextFinish);
        }else{
            if (REFRESH_HEADER_FINISH != null) {
                mTextFinish = REFRESH_HEADER_FINISH;
            }else{
                mTextFinish = context.getString(R.string.srl_header_finish);
            }
        }
        if (ta.hasValue(com.yc.gloryfit.R.styleable.ClassicsHeader_srlTextFailed)) {
            mTextFailed = ta.getString(com.yc.gloryfit.R.styleable.ClassicsHeader_srlTextFailed);
        }else{
            if (REFRESH_HEADER_FAILED != null) {
                mTextFailed = REFRESH_HEADER_FAILED;
            }else{
                mTextFailed = context.getString(R.string.srl_header_failed);
            }
        }
        if (ta.hasValue(com.yc.gloryfit.R.styleable.ClassicsHeader_srlTextSecondary)) {
            mTextSecondary = ta.getString(com.yc.gloryfit.R.styleable.ClassicsHeader_srlTextSecondary);
        }else{
            if (REFRESH_HEADER_SECONDARY != null) {
                mTextSecondary = REFRESH_HEADER_SECONDARY;
            }else{
                mTextSecondary = context.getString(R.string.srl_header_secondary);
            }
        }
        if (ta.hasValue(com.yc.gloryfit.R.styleable.ClassicsHeader_srlTextRefreshing)) {
            mTextRefreshing = ta.getString(com.yc.gloryfit.R.styleable.ClassicsHeader_srlTextRefreshing);
        }else{
            if (REFRESH_HEADER_REFRESHING != null) {
                mTextRefreshing = REFRESH_HEADER_REFRESHING;
            }else{
                mTextRefreshing = context.getString(R.string.srl_header_refreshing);
            }
        }

        if (ta.hasValue(com.yc.gloryfit.R.styleable.ClassicsHeader_srlTextUpdate)) {
            mTextUpdate = ta.getString(com.yc.gloryfit.R.styleable.ClassicsHeader_srlTextUpdate);
        }else{
            if (REFRESH_HEADER_UPDATE != null) {
                mTextUpdate = REFRESH_HEADER_UPDATE;
            }else{
                mTextUpdate = context.getString(R.string.srl_header_update);
            }
        }
        // With Locale.getDefault(), month and day names in the pattern follow the device language.
        mLastUpdateFormat = new SimpleDateFormat(mTextUpdate, Locale.getDefault());

        // All attribute reads must come before this recycle.
        ta.recycle();

        progressView.animate().setInterpolator(null);

        lastUpdateText.setVisibility(mEnableLastTime?VISIBLE:GONE);
        // Layout previews show the refreshing look, with the arrow hidden. At runtime the header
        // starts in the pulling look, with the progress view hidden.
        mTitleText.setText(isInEditMode() ? mTextRefreshing : mTextPulling);
        if (isInEditMode()) {
            arrowView.setVisibility(GONE);
        }else{
            progressView.setVisibility(GONE);
        }

        // When the host is a FragmentActivity that already holds fragments, the time is set to now
        // and the constructor returns before mShared is opened, so this header never reads or
        // writes preferences. Any exception thrown in this check falls through to the preference
        // path.
        try {
            if (context instanceof FragmentActivity) {
                FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                if (fragmentManager != null) {
                    List<Fragment> fragments = fragmentManager.getFragments();
                    if (fragments != null && fragments.size() > 0) {
                        setLastUpdateTime(new Date());
                        return;
                    }
                }
            }
        } catch (Throwable e ) {
            e.printStackTrace();
        }
        // mShared is assigned only here, after the key has been suffixed with the host class name.
        KEY_LAST_UPDATE_TIME += context.getClass().getName();
        mShared = context.getSharedPreferences("ClassicsHeader",Context.MODE_PRIVATE);
        // Reads the stored time and uses now when nothing is stored yet; setLastUpdateTime then
        // writes the value straight back.
        setLastUpdateTime(new Date(mShared.getLong(KEY_LAST_UPDATE_TIME,System.currentTimeMillis())));
    }

    //</editor-fold>

    //<editor-fold desc="实现 RefreshHeader">
    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // On success the title shows the finish text and the time is stamped to now, unless
        // setLastUpdateText cleared mLastTime. On failure only the title changes and the old time
        // stays.
        if (success) {
            mTitleText.setText(mTextFinish);
            if (mLastTime != null) {
                setLastUpdateTime(new Date());
            }
        } else {
            mTitleText.setText(mTextFailed);
        }
        return super.onFinish(layout, success);
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        View arrowView = mArrowView;
        View lastUpdateText = mLastUpdateText;
        // States not listed below leave the header unchanged.
        switch (newState) {
            // None has no break, so after restoring the time line it also runs the
            // PullDownToRefresh steps: pulling text, visible arrow, and rotation back to 0.
            case None:
                lastUpdateText.setVisibility(mEnableLastTime?VISIBLE:GONE);
            case PullDownToRefresh:
                mTitleText.setText(mTextPulling);
                arrowView.setVisibility(VISIBLE);
                arrowView.animate().rotation(0);
                break;
            // Both states hide the arrow and show the refreshing text.
            case Refreshing:
            case RefreshReleased:
                mTitleText.setText(mTextRefreshing);
                arrowView.setVisibility(GONE);
                break;
            case ReleaseToRefresh:
                mTitleText.setText(mTextRelease);
                // Flips the arrow 180 degrees; PullDownToRefresh and ReleaseToTwoLevel animate it
                // back to 0.
                arrowView.animate().rotation(180);
                break;
            case ReleaseToTwoLevel:
                mTitleText.setText(mTextSecondary);
                arrowView.animate().rotation(0);
                break;
            case Loading:
                arrowView.setVisibility(GONE);
                // INVISIBLE keeps the time line's space so the header height doesn't change while
                // loading; with the time disabled it stays GONE.
                lastUpdateText.setVisibility(mEnableLastTime?INVISIBLE:GONE);
                mTitleText.setText(mTextLoading);
                break;
        }
    }
    //</editor-fold>

    //<editor-fold desc="链式编程">
    /**
     * 设置最后更新时间
     */
    public FyClassicsHeader setLastUpdateTime(Date time) {
        mLastTime = time;
        // Formats with whichever mLastUpdateFormat is current. The millis are saved only when
        // preferences were opened and the view is not in edit mode.
        mLastUpdateText.setText(mLastUpdateFormat.format(time));
        if(mShared != null && !isInEditMode()) {
            mShared.edit().putLong(KEY_LAST_UPDATE_TIME, time.getTime()).apply();
        }
        return this;
    }

    /**
     * 设置时间格式
     */
    public FyClassicsHeader setTimeFormat(DateFormat format) {
        // Reformats only when a Date is held, so custom text set by setLastUpdateText survives a
        // format change.
        mLastUpdateFormat = format;
        if(mLastTime != null) {
            mLastUpdateText.setText(format.format(mLastTime));
        }
        return this;
    }

    /**
     * 设置最后更新文字
     */
    public FyClassicsHeader setLastUpdateText(CharSequence text) {
        // Clearing mLastTime marks the text as custom, so later onFinish and setTimeFormat calls
        // don't overwrite it; the stored preference is left as it was.
        mLastTime = null;
        mLastUpdateText.setText(text);
        return this;
    }

    /**
     * 设置强调颜色
     */
    @Override
    public FyClassicsHeader setAccentColor(@ColorInt int color) {
        // Keeps the RGB of color and forces the alpha to 0xcc, so 0xff336699 becomes 0xcc336699, a
        // slightly faded accent for the time text.
        mLastUpdateText.setTextColor(0xffffff & color | 0xcc000000);
        return super.setAccentColor(color);
    }
    //</editor-fold>

    //<editor-fold desc="API">
    /**
     * 设置是否启用上次更新时间
     */
    public FyClassicsHeader setEnableLastTime(boolean enable) {
        // Stores the flag and applies the visibility in one expression. GONE removes the line's
        // height, which is why a remeasure is requested when a kernel is attached.
        mLastUpdateText.setVisibility((mEnableLastTime = enable)?VISIBLE:GONE);
        if (mRefreshKernel != null) {
            mRefreshKernel.requestRemeasureHeightFor(this);//重新测量高度
        }
        return this;
    }

    /**
     * 设置时间字体大小
     */
    public FyClassicsHeader setTextSizeTime(float size) {
        // The float overload of TextView.setTextSize takes sp, unlike the pixel sizes applied in
        // the constructor.
        mLastUpdateText.setTextSize(size);
        if (mRefreshKernel != null) {
            mRefreshKernel.requestRemeasureHeightFor(this);//重新测量高度
        }
        return this;
    }

    /**
     * 设置最后更新间距
     */
    public FyClassicsHeader setTextTimeMarginTop(float dp) {
        // Converts dp to pixels and changes only the top margin; unlike the two setters above, it
        // does not request a remeasure.
        MarginLayoutParams lp = (MarginLayoutParams) mLastUpdateText.getLayoutParams();
        lp.topMargin = SmartUtil.dp2px(dp);
        mLastUpdateText.setLayoutParams(lp);
        return this;
    }
    //</editor-fold>

    private  void initText(Context context){
        // Fills the fallback texts from the fy_srl_header_* strings; the constructor calls it
        // before resolving any text.
        REFRESH_HEADER_PULLING = context.getString(R.string.fy_srl_header_pulling);
        REFRESH_HEADER_REFRESHING = context.getString(R.string.fy_srl_header_refreshing);
        REFRESH_HEADER_LOADING = context.getString(R.string.fy_srl_header_loading);
        REFRESH_HEADER_RELEASE = context.getString(R.string.fy_srl_header_release);
        REFRESH_HEADER_FINISH = context.getString(R.string.fy_srl_header_finish);
        REFRESH_HEADER_FAILED = context.getString(R.string.fy_srl_header_failed);
        REFRESH_HEADER_UPDATE = context.getString(R.string.fy_srl_header_update);
        REFRESH_HEADER_SECONDARY = context.getString(R.string.fy_srl_header_secondary);
    }
}
