package com.obrifen.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Pattern;

/**
 * Text helpers: phone numbers, reading input boxes, limiting what may be typed.
 */
public class MyTextUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern SPECIAL = Pattern.compile("[`~@#$%^&*+=|{}<>/\\\\\\[\\]]");

    /** A mainland mobile number: 11 digits starting with 13 to 19. */
    public static boolean isMobileNO(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    /** Hides the middle four digits of a phone number: 138****0001. */
    public static String setPhone(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static String getEtText(EditText editText) {
        return editText.getText().toString().trim();
    }

    public static String getText(TextView textView) {
        return textView.getText().toString().trim();
    }

    public static boolean isEtEmpty(EditText editText) {
        return getEtText(editText).length() == 0;
    }

    /** Limits the box to maxLength characters and refuses special symbols. */
    public static void setEditTextInputSpeChat(EditText editText, int maxLength) {
        InputFilter noSpecial = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                return SPECIAL.matcher(source.subSequence(start, end)).find() ? "" : null;
            }
        };
        editText.setFilters(new InputFilter[]{noSpecial, new InputFilter.LengthFilter(maxLength)});
    }

    /** A clickable span drawn in the given colour, without underline. */
    public static abstract class SpannableClickable extends ClickableSpan {
        private final int mTextColor;

        public SpannableClickable(int textColor) {
            mTextColor = textColor;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(mTextColor);
            ds.setUnderlineText(false);
        }
    }
}
