/*
 * Stand-in for the Duo navigation drawer's option row (nl.psdcompany.duonavigationdrawer; not
 * served): an icon and a text in a row; the selected row shows its text bold and fully opaque,
 * the others dimmed. Built in code, no layout resources.
 */
package nl.psdcompany.duonavigationdrawer.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DuoOptionView extends LinearLayout {
    private final ImageView imvIcon;
    private final TextView tvText;
    private int iconRes;
    private Drawable selectedIcon;

    public DuoOptionView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        imvIcon = new ImageView(context);
        addView(imvIcon);
        tvText = new TextView(context);
        tvText.setPadding(padding, 0, 0, 0);
        addView(tvText);
        setSelected(false);
    }

    /**
     * selectedIcon replaces the icon while the row is selected; background is the row's background.
     * Either may be null.
     */
    public void bind(String text, int iconRes, Drawable selectedIcon, Drawable background) {
        this.iconRes = iconRes;
        this.selectedIcon = selectedIcon;
        tvText.setText(text);
        setBackground(background);
        setSelected(isSelected());
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        tvText.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        setAlpha(selected ? 1f : 0.6f);
        if (selected && selectedIcon != null) {
            imvIcon.setImageDrawable(selectedIcon);
        } else {
            imvIcon.setImageResource(iconRes);
        }
    }
}
