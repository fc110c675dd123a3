// Stand-in for Android Simple Tooltip's SimpleTooltip: a PopupWindow with a text, shown beside its anchor view.
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A PopupWindow of padded white-on-grey text placed by showAsDropDown offsets, without the arrow
 * the library draws by default.
 */
public class SimpleTooltip extends PopupWindow {
    private final View anchor;
    private final int gravity;
    private boolean dismissed;

    private SimpleTooltip(Builder builder) {
        super(textView(builder), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        anchor = builder.anchorView;
        gravity = builder.gravity;
        // The library's animated tooltip keeps moving, but this stub only applies the dialog
        // window animation.
        if (builder.animated) {
            setAnimationStyle(android.R.style.Animation_Dialog);
        }
    }

    private static TextView textView(Builder builder) {
        TextView view = new TextView(builder.context);
        int padding = (int) (8 * builder.context.getResources().getDisplayMetrics().density);
        view.setText(builder.text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.DKGRAY);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    /** Shows the tooltip once the anchor is attached to a window, unless dismissed before then. */
    public void show() {
        anchor.post(() -> {
            if (!dismissed) {
                showBesideAnchor();
            }
        });
    }

    private void showBesideAnchor() {
        View content = getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        if (gravity == Gravity.TOP) {
            showAsDropDown(anchor, 0, -(anchor.getHeight() + content.getMeasuredHeight()));
        } else if (gravity == Gravity.START || gravity == Gravity.LEFT) {
            showAsDropDown(anchor, -content.getMeasuredWidth(), -anchor.getHeight());
        } else if (gravity == Gravity.END || gravity == Gravity.RIGHT) {
            showAsDropDown(anchor, anchor.getWidth(), -anchor.getHeight());
        } else {
            showAsDropDown(anchor);
        }
    }

    @Override
    public void dismiss() {
        dismissed = true;
        super.dismiss();
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private CharSequence text;
        private int gravity = Gravity.BOTTOM;
        private boolean animated;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        /**
         * Ignored, so no overlay is drawn, whereas the library covers the screen with one.
         */
        public Builder transparentOverlay(boolean transparentOverlay) {
            return this;
        }

        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}
