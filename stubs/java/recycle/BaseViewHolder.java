/* Stand-in for the embedded RecyclerView adapter helper library (package recycle; no registry
 * serves it under this name), written from its callers: the row holder that BaseQuickAdapter
 * hands to convert(). Views are looked up once by id and kept; every setter returns the holder
 * so calls chain, and setText / setVisible are there in both argument orders the callers use. */
package recycle;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    /** Corner radius of the rounded images, in dp. */
    private static final int ROUND_DP = 5;

    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View view) {
        super(view);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public BaseViewHolder setText(int viewId, CharSequence value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    public BaseViewHolder setText(CharSequence value, int viewId) {
        return setText(viewId, value);
    }

    public BaseViewHolder setTextColor(int viewId, int textColor) {
        TextView view = getView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    /** visible true shows the view, false makes it INVISIBLE (it keeps its space). */
    public BaseViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public BaseViewHolder setVisible(boolean visible, int viewId) {
        return setVisible(viewId, visible);
    }

    /** visible true shows the view, false makes it GONE. */
    public BaseViewHolder setGone(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    public BaseViewHolder setImageResource(int viewId, int imageResId) {
        ImageView view = getView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    public BaseViewHolder setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = getView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }

    public BaseViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public BaseViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        getView(viewId).setOnLongClickListener(listener);
        return this;
    }

    /** Shows html: loaded into a WebView, or as styled text in a TextView. */
    public BaseViewHolder setWebView(int viewId, String html) {
        View view = getView(viewId);
        String text = html == null ? "" : html;
        if (view instanceof WebView) {
            ((WebView) view).loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
        } else {
            ((TextView) view).setText(Html.fromHtml(text));
        }
        return this;
    }

    /** Sets drawableRes as the left compound drawable of a TextView (the praise icon). */
    public BaseViewHolder setTextDrawableLife(int viewId, int drawableRes, Context context) {
        TextView view = getView(viewId);
        Drawable drawable = ContextCompat.getDrawable(context(context), drawableRes);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        view.setCompoundDrawables(drawable, null, null, null);
        return this;
    }

    public BaseViewHolder setGlideImageView(int viewId, String url, Context context) {
        return load(viewId, url, context, new RequestOptions());
    }

    /** imageRes shows while loading and when the load fails. */
    public BaseViewHolder setGlideImageView(int viewId, String url, Context context, int imageRes) {
        return load(viewId, url, context, new RequestOptions().placeholder(imageRes).error(imageRes));
    }

    public BaseViewHolder setGlideCircleImageView(int viewId, String url, Context context) {
        return load(viewId, url, context, new RequestOptions().circleCrop());
    }

    public BaseViewHolder setGlideCircleImageView(int viewId, String url, Context context, int imageRes) {
        return load(viewId, url, context, new RequestOptions().circleCrop().placeholder(imageRes).error(imageRes));
    }

    /** A round avatar. */
    public BaseViewHolder setGlideCircleImageViewHeader(int viewId, String url, Context context) {
        return load(viewId, url, context, new RequestOptions().circleCrop());
    }

    /** Centre-cropped with rounded corners. */
    public BaseViewHolder setRuideImageView(int viewId, String url, Context context, int placeholderRes, int errorRes) {
        return load(viewId, url, context, rounded(context).placeholder(placeholderRes).error(errorRes));
    }

    public BaseViewHolder setRuideGlideImageView(int viewId, String url, Context context, int placeholderRes, int errorRes) {
        return load(viewId, url, context, rounded(context).placeholder(placeholderRes).error(errorRes));
    }

    private RequestOptions rounded(Context context) {
        int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ROUND_DP,
                context(context).getResources().getDisplayMetrics());
        return new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(Math.max(1, radius)));
    }

    private BaseViewHolder load(int viewId, String url, Context context, RequestOptions options) {
        ImageView view = getView(viewId);
        Glide.with(context(context)).load(url).apply(options).into(view);
        return this;
    }

    private Context context(Context context) {
        return context != null ? context : itemView.getContext();
    }
}
