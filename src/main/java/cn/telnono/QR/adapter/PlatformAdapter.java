/*
 * Fills a list with one row per platform, showing the platform name and a company button, a person
 * button or both, chosen by the platform type. Each button gets its own listener that holds the
 * row position and which button it is. A tap that passes the click check becomes a Message sent to
 * the handler given at construction. The handler receives the button kind in what, the row
 * position in arg1, and the platform name in the data bundle, read by position from the list
 * passed in.
 */
package cn.telnono.QR.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telnono.QR.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class PlatformAdapter extends ArrayAdapter {

    private Context context;
    private Handler mHandle;
    /**
     * These values go into Message.what, so the handler can tell whether a row's company or person
     * button was tapped.
     */
    public static final int CLICK_COMPANY = 0;
    public static final int CLICK_PERSON = 1;
    /**
     * The tapped row's platform name travels in the message data under this bundle key.
     */
    public static final String BUNDLE_KEY_LIDATA = "platformbean";

    private ArrayList<PlatformBean> list;

    /**
     * 通用构造方法
     *
     * @param context
     * @param resource 布局的ID
     * @param handler  handler
     * @param arrayList list对象
     */
    public PlatformAdapter(Context context, int resource, Handler handler, List arrayList) {
        super(context, resource, arrayList);
        this.context = context;
        this.mHandle = handler;
        // The list must be an ArrayList, or this cast throws ClassCastException; the click
        // listener later reads platform names from it by position.
        list = (ArrayList<PlatformBean>) arrayList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlatformBean item = (PlatformBean) getItem(position);
        // A new row is inflated on every call; convertView is not reused.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.platform_item, null);
        TextView platformName = view.findViewById(R.id.platform_name);
        Button companyBtn = view.findViewById(R.id.company_btn);
        Button personBtn = view.findViewById(R.id.personage_btn);
        TextView bottomLine = view.findViewById(R.id.bottom_line);

        try {
            // The name is encoded as UTF-8 and decoded with the same charset, which yields the
            // same text; Java always supports UTF-8, so the catch branch is not reached in
            // practice.
            platformName.setText(new String(item.getPlatformName().getBytes("UTF-8"), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        companyBtn.setTag(position);

        personBtn.setTag(position);

        companyBtn.setOnClickListener(new OnItemChildClickListener(CLICK_COMPANY, position));
        personBtn.setOnClickListener(new OnItemChildClickListener(CLICK_PERSON, position));

        // Type "0" shows only the person button and type "1" only the company button; any other
        // value shows both. The single visible button gets 58-pixel left and right margins. Only
        // the person-only case uses the auth_code_btn drawable for the bottom line. A null type
        // throws NullPointerException here.
        if (item.getPlatformType().equals("0")) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) personBtn.getLayoutParams();
            params.setMargins(58, 0, 58, 0);
            personBtn.setLayoutParams(params);
            companyBtn.setVisibility(View.GONE);
            personBtn.setVisibility(View.VISIBLE);
            bottomLine.setBackground(getContext().getResources().getDrawable(R.drawable.auth_code_btn));
        } else if (item.getPlatformType().equals("1")) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) companyBtn.getLayoutParams();
            params.setMargins(58, 0, 58, 0);
            companyBtn.setLayoutParams(params);
            companyBtn.setVisibility(View.VISIBLE);
            personBtn.setVisibility(View.GONE);
            bottomLine.setBackground(getContext().getResources().getDrawable(R.drawable.shape_blue_btn));
        } else {
            companyBtn.setVisibility(View.VISIBLE);
            personBtn.setVisibility(View.VISIBLE);
            bottomLine.setBackground(getContext().getResources().getDrawable(R.drawable.shape_blue_btn));
        }

        return view;
    }

    /**
     * The button kind and row position are captured when the row is bound, so each tap reports the
     * row that the button was created for.
     */
    private class OnItemChildClickListener implements View.OnClickListener {

        private int clickIndex;
        private int position;

        public OnItemChildClickListener(int clickIndex, int position) {
            super();
            this.clickIndex = clickIndex;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The tap is dropped whenever Check.isClickAllowed() returns false.
            if (!Check.isClickAllowed()) {
                return;
            }
            Message msg = new Message();
            msg.what = clickIndex;
            msg.arg1 = position;
            Bundle bundle = new Bundle();
            // The name comes from the constructor's list at the stored position, so that index
            // must still exist when the tap arrives, or get throws IndexOutOfBoundsException.
            bundle.putString(BUNDLE_KEY_LIDATA, list.get(position).getPlatformName());
            msg.setData(bundle);
            mHandle.sendMessage(msg);
        }
    }

}
