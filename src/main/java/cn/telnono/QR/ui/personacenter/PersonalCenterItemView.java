/*
 * A menu row that inflates its own layout, styles it from XML attributes, and forwards taps on
 * itself to a single listener set through setItemClickListener.
 */
package cn.telnono.QR.ui.personacenter;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telnono.QR.R;

public class PersonalCenterItemView extends LinearLayout {

    ImageView leftIcon;
    TextView  leftTitle;
    TextView bottomLine;
    boolean  isShowBottomLine;
    boolean  isShowLeftIcon;

    private itemClickListener listener;

    public PersonalCenterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with this as parent, so the row's children become children of this LinearLayout
        // and can be found right afterwards.
        LayoutInflater.from(context).inflate(R.layout.personal_center_item_view, this);

        leftIcon = findViewById(R.id.personal_center_item_img);
        leftTitle = findViewById(R.id.personal_center_item_title);
        bottomLine = findViewById(R.id.bottom_line);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ItemView);
        // Both visibility flags default to true. A hidden icon or line uses INVISIBLE, which keeps
        // its space in the layout.
        isShowBottomLine = ta.getBoolean(R.styleable.ItemView_showBottomLine, true);
        isShowLeftIcon = ta.getBoolean(R.styleable.ItemView_showLeftIcon, true);
        leftIcon.setBackground(ta.getDrawable(R.styleable.ItemView_itemIcon));
        leftTitle.setText(ta.getString(R.styleable.ItemView_itemTitle));
        leftTitle.setTextColor(ta.getColor(R.styleable.ItemView_itemTitleColor,0));
        leftIcon.setVisibility(isShowLeftIcon?View.VISIBLE:View.INVISIBLE);
        bottomLine.setVisibility(isShowBottomLine?View.VISIBLE:View.INVISIBLE);
        ta.recycle();

        // In the constructor the view has no parent yet, so getRootView returns this row and the
        // click listener is set on the row itself.
        getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.itemClick();
            }
        });
    }


    /**
     * Replaces any earlier listener; the row holds only one.
     */
    public void setItemClickListener(itemClickListener listener){
        this.listener=listener;
    }

    public interface itemClickListener {
        public void itemClick();
    }
}
