/*
 * A dialog that lists a contact's phone numbers in formatted form and shows a tick beside any
 * number that matches the existing one. Tapping a row puts that single number into a list and
 * passes the list to the YesNoPressedListener. The listener must be set before the first tap,
 * because the click handler calls it without a null check. The click handler does not dismiss the
 * dialog itself.
 */
package tts.hypernote.utilities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import tts.hypernote.R;
import tts.lib.numberformat.PhoneNumberUtility;

public class PhoneNumbersDialog extends Dialog {
    public Dialog mDialog;
    private ArrayList<String> mContactNumbers;
    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<String> mSelectedContactNumbersList;
    private FontIcon fi;
    private PhoneNumberUtility pn = new PhoneNumberUtility();
    private String mExistingNumber;

    public PhoneNumbersDialog(Context context, ArrayList<String> contactNumbers, String existingNumber) {
        super(context);
        this.mContext = context;
        this.mContactNumbers = contactNumbers;
        mExistingNumber = existingNumber;
        mInflater = LayoutInflater.from(mContext);
        fi = FontIcon.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.phone_numbers_dialog);

        mSelectedContactNumbersList = new ArrayList<String>();

        TextView mTitleTextView = (TextView) findViewById(R.id.dialog_title);


        mTitleTextView.setText(mContext.getResources().getString(R.string.choose_numbers));

        ListView numberList = (ListView) findViewById(R.id.numberList);
        final NumberAdapter adp = new NumberAdapter();
        numberList.setAdapter(adp);

        numberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                String num = mContactNumbers.get(position);
                // Clearing and then adding keeps exactly one number in the list. The same list
                // object is reused on every tap, so a listener that holds on to it sees later
                // selections.
                mSelectedContactNumbersList.clear();
                mSelectedContactNumbersList.add(0, num);
                yesNoPressedListener.onYesPressed(mSelectedContactNumbersList);
            }
        });

    }

    private YesNoPressedListener yesNoPressedListener;

    public void setYesNoPressedListener(YesNoPressedListener yesNoPressedListener) {
        this.yesNoPressedListener = yesNoPressedListener;
    }

    private class NumberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mContactNumbers.size();
        }

        /**
         * The click handler reads numbers from mContactNumbers by position, so this placeholder
         * item and the zero id are never used.
         */
        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            String num = mContactNumbers.get(position);

            // Rows are recycled, so the tick has to be set to visible or invisible on every call.
            // Otherwise a reused row could keep a stale tick.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.phonelist_customrow, arg2, false);
            }

            TextView number = (TextView) convertView.findViewById(R.id.number);
            TextView tick = (TextView) convertView.findViewById(R.id.tick);

            number.setText(pn.getFormatedNumber(num, mContext));
            // Only digits, '+', '*' and '#' are compared, so "+91 98765-43210" matches
            // "+919876543210". A null existing number throws here.
            if (num.replaceAll("[^0-9+*#]", "").equals(mExistingNumber.replaceAll("[^0-9+*#]", ""))) {
                tick.setVisibility(View.VISIBLE);
                // tick glyph of the icon font
                fi.setIcon(mContext, tick, '\ue60c', R.color.apptheme_color_blue);
            } else {
                tick.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }
    }

}
