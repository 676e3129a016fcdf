/* Stand-in for the citypickerview library (not served by any registry reached here): a bottom
 * dialog with province / city / district wheels over the small data file citypicker/cities.json on
 * the classpath; "确定" hands the choice (province, city, district, district code) to the listener,
 * "取消" or back calls onCancel. */
package com.lljjcoder.citypickerview.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The classpath data is read and the dialog built on the first show() only, then reused; changing
 * the province wheel refills the city and district wheels from their first entries, changing the
 * city wheel refills the districts, and 确定 maps the three wheel positions back to names in the
 * same JSON tree.
 */
public class CityPicker {

    public interface OnCityItemClickListener {
        /** province, city, district and the district's code, in that order. */
        void onSelected(String... citySelected);

        default void onCancel() {
        }
    }

    private static final String DATA = "citypicker/cities.json";

    private final Builder b;
    private JSONArray data;
    private OnCityItemClickListener listener;
    private Dialog dialog;
    private NumberPicker provincePicker;
    private NumberPicker cityPicker;
    private NumberPicker districtPicker;

    private CityPicker(Builder builder) {
        b = builder;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (dialog == null) {
            data = load();
            dialog = createDialog();
        }
        dialog.show();
    }

    private Dialog createDialog() {
        Context context = b.context;
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(b.titleBackgroundColor);
        TextView cancel = text(context, "取消", b.cancelTextColor, pad);
        TextView title = text(context, b.title, b.textColor, pad);
        title.setGravity(Gravity.CENTER);
        TextView confirm = text(context, "确定", b.confirmTextColor, pad);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        provincePicker = picker(context, wheels, density);
        cityPicker = picker(context, wheels, density);
        districtPicker = picker(context, wheels, density);
        if (b.onlyProvinceAndCity) {
            districtPicker.setVisibility(View.GONE);
        }
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        int p = Math.max(indexOf(data, b.province), 0);
        fill(provincePicker, names(data), p, b.provinceCyclic);
        JSONArray cities = cities(p);
        int c = Math.max(indexOf(cities, b.city), 0);
        fill(cityPicker, names(cities), c, b.cityCyclic);
        JSONArray districts = districts(p, c);
        fill(districtPicker, names(districts), Math.max(indexOf(districts, b.district), 0), b.districtCyclic);

        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(cityPicker, names(cities(newVal)), 0, b.cityCyclic);
                fill(districtPicker, names(districts(newVal, 0)), 0, b.districtCyclic);
            }
        });
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(districtPicker, names(districts(provincePicker.getValue(), newVal)), 0, b.districtCyclic);
            }
        });

        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(root);
        Window window = d.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        d.setOnCancelListener(dlg -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
        cancel.setOnClickListener(v -> d.cancel());
        confirm.setOnClickListener(v -> {
            d.dismiss();
            if (listener != null) {
                listener.onSelected(selected());
            }
        });
        return d;
    }

    private String[] selected() {
        int p = provincePicker.getValue();
        int c = cityPicker.getValue();
        String province = data.optJSONObject(p).optString("name");
        String city = cities(p).optJSONObject(c).optString("name");
        if (b.onlyProvinceAndCity) {
            return new String[]{province, city, "", ""};
        }
        JSONObject district = districts(p, c).optJSONObject(districtPicker.getValue());
        return new String[]{province, city, district.optString("name"), district.optString("code")};
    }

    private JSONArray cities(int province) {
        return data.optJSONObject(province).optJSONArray("cities");
    }

    private JSONArray districts(int province, int city) {
        return cities(province).optJSONObject(city).optJSONArray("districts");
    }

    private TextView text(Context context, String s, int color, int pad) {
        TextView view = new TextView(context);
        view.setText(s);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, b.textSize);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private NumberPicker picker(Context context, LinearLayout parent, float density) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        int pad = (int) (b.itemPadding * density);
        picker.setPadding(pad, 0, pad, 0);
        // Below API 29 the wheels keep the platform's default text color and size, since
        // NumberPicker has no setters for them before then, so textColor and textSize reach only
        // the title bar there, unlike the library's own wheels, which take both.
        if (Build.VERSION.SDK_INT >= 29) {
            picker.setTextColor(b.textColor);
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, b.textSize,
                    context.getResources().getDisplayMetrics()));
        }
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private static void fill(NumberPicker picker, String[] values, int selected, boolean cyclic) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(selected);
        picker.setWrapSelectorWheel(cyclic);
    }

    private static String[] names(JSONArray items) {
        String[] names = new String[items.length()];
        for (int i = 0; i < names.length; i++) {
            names[i] = items.optJSONObject(i).optString("name");
        }
        return names;
    }

    private static int indexOf(JSONArray items, String name) {
        if (name == null) {
            return -1;
        }
        for (int i = 0; i < items.length(); i++) {
            if (name.trim().equals(items.optJSONObject(i).optString("name"))) {
                return i;
            }
        }
        return -1;
    }

    private static JSONArray load() {
        try (InputStream in = CityPicker.class.getClassLoader().getResourceAsStream(DATA)) {
            if (in == null) {
                throw new IllegalStateException("missing classpath resource " + DATA);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new JSONArray(new String(out.toByteArray(), "UTF-8"));
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + DATA, e);
        }
    }

    public static class Builder {
        private final Context context;
        private int textSize = 18;
        private String title = "";
        private int titleBackgroundColor = Color.WHITE;
        private int confirmTextColor = Color.BLACK;
        private int cancelTextColor = Color.BLACK;
        private int textColor = Color.BLACK;
        private String province;
        private String city;
        private String district;
        private boolean provinceCyclic;
        private boolean cityCyclic;
        private boolean districtCyclic;
        private int itemPadding;
        private boolean onlyProvinceAndCity;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder textSize(int sp) {
            textSize = sp;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleBackgroundColor(String color) {
            titleBackgroundColor = Color.parseColor(color);
            return this;
        }

        public Builder confirTextColor(String color) {
            confirmTextColor = Color.parseColor(color);
            return this;
        }

        public Builder cancelTextColor(String color) {
            cancelTextColor = Color.parseColor(color);
            return this;
        }

        public Builder textColor(int color) {
            textColor = color;
            return this;
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder district(String district) {
            this.district = district;
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            provinceCyclic = cyclic;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            cityCyclic = cyclic;
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            districtCyclic = cyclic;
            return this;
        }

        /** Taken for the callers; the platform wheel always shows three rows. */
        public Builder visibleItemsCount(int count) {
            return this;
        }

        /** Side padding of each wheel, in dp. */
        public Builder itemPadding(int dp) {
            itemPadding = dp;
            return this;
        }

        public Builder onlyShowProvinceAndCity(boolean only) {
            onlyProvinceAndCity = only;
            return this;
        }

        public CityPicker build() {
            return new CityPicker(this);
        }
    }
}
