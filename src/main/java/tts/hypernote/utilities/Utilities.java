package tts.hypernote.utilities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tts.hypernote.R;

/**
 * Contact lookups, preferences in the "HyperNote" file, toasts, alarms and device checks. Instance
 * methods use the Context given to the constructor; static ones use
 * CustomApplication.getAppContext().
 */
public class Utilities {
    private ContentResolver mContentResolver;
    private SharedPreferences preference;
    private SharedPreferences.Editor edit;
    public static boolean notifyImageFlag = false;

    public Utilities(Context context) {
        mContentResolver = context.getContentResolver();
        preference = context.getSharedPreferences("HyperNote", Context.MODE_PRIVATE);
        edit = preference.edit();
    }

    /**
     * It gets the contact's name for the corresponding phonebook id
     *
     * @param phonebookId
     * @return name
     */
    public String getContactName(Context context, String phonebookId) {
        String contactName = "";

        // Any id containing "unknown" skips the query. If the id has no '~', lastIndexOf gives -1
        // and the whole id is returned as the name.
        if (!phonebookId.contains("unknown")) {
            Cursor contactCursor = mContentResolver.query(ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts.DISPLAY_NAME}, "_id = ?", new String[]{phonebookId}, null);
            // When several rows match, the last row's name wins. An exception while reading, such
            // as a null display name at trim, leaves the name as it was before that row.
            if (contactCursor.getCount() > 0) {
                try {
                    while (contactCursor.moveToNext()) {
                        contactName = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)).trim();
                    }
                } catch (Exception ex) {
                }
            } else {
                contactName = "Unknown";
            }
            contactCursor.close();
        } else {
            // Unknown ids carry the name after the last '~'
            contactName = phonebookId.substring(phonebookId.lastIndexOf('~') + 1);
        }

        return contactName;
    }

    /**
     * This method gets the contact photo by the corresponding photo_uri, or
     * null if there is none or it cannot be loaded.
     *
     * @param image_uri
     * @return
     */
    public static Bitmap getContactImage(String image_uri) {
        Bitmap bitmap = null;

        if (image_uri != null) {
            try {
                // An empty string counts as no image, and any load failure also yields null, so
                // callers must handle null.
                if (!image_uri.equals("")) {
                    bitmap = MediaStore.Images.Media.getBitmap(CustomApplication.getAppContext().getContentResolver(), Uri.parse(image_uri));
                }
            } catch (Exception e) {
            }
        }
        return bitmap;
    }

    /**
     * This method gets the phonbook_id of the corresponding mobile number from
     * contacts. If the number is not there inside the contacts, an empty
     * string is returned.
     *
     * @param mobileNo
     * @return phonebook_id
     */
    public String getPhoneBookId(String mobileNo) {
        Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(mobileNo.toString()));
        String[] contactArr = new String[]{ContactsContract.PhoneLookup._ID};
        String phonebookId = "";
        Cursor crsr = mContentResolver.query(lookupUri, contactArr, null, null, null);
        try {
            // Only the first match is used; with no match the id stays "".
            if (crsr.moveToFirst()) {
                phonebookId = crsr.getString(crsr.getColumnIndex(ContactsContract.PhoneLookup._ID));

            }
        } catch (Exception ex) {
            phonebookId = "";
        } finally {
            crsr.close();
        }
        return phonebookId;
    }

    /**
     * It checks for whether the contact exists in your Contacts Database or not.
     *
     * @param mobileNo
     * @param phonebookId
     * @return
     */
    public Boolean isContactExist(String mobileNo, String phonebookId) {
        // The number is compared as stored text, so the same number written in another format does
        // not match. The contact id must match as well.
        Cursor contactCursor = mContentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.CONTACT_ID},
                ContactsContract.CommonDataKinds.Phone.NUMBER + " = ? AND " + ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " =? ",
                new String[]{mobileNo, phonebookId}, null);
        int count = contactCursor.getCount();
        contactCursor.close();
        return count > 0 ? true : false;
    }

    public Boolean isPhoneBookIdExists(String phonebookId) {
        Cursor contactCursor = mContentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{phonebookId}, null);
        int count = contactCursor.getCount();
        contactCursor.close();
        return count > 0 ? true : false;
    }

    private static void showToast(int messageRef, int gravity) {
        View layout = LayoutInflater.from(CustomApplication.getAppContext()).inflate(R.layout.success_toast, null);
        TextView successToast = (TextView) layout.findViewById(R.id.success_toast_message);
        successToast.setText(CustomApplication.getAppContext().getResources().getString(messageRef));
        Toast toast = new Toast(CustomApplication.getAppContext());

        // Only BOTTOM gets a density-scaled 80 offset; any other gravity gets a raw 20 px.
        if (gravity == Gravity.BOTTOM) {
            toast.setGravity(gravity, 0, Utilities.getPixelValue(80));
        } else {
            toast.setGravity(gravity, 0, 20);
        }
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    public static void showToast(int messageRef) {
        showToast(messageRef, Gravity.BOTTOM);
    }

    public static void showToastAtCenter(int messageRef) {
        showToast(messageRef, Gravity.CENTER_HORIZONTAL);
    }

    public static void showToastAtPosition(int messageRef, int x, int y) {
        View layout = LayoutInflater.from(CustomApplication.getAppContext()).inflate(R.layout.success_toast, null);
        TextView successToast = (TextView) layout.findViewById(R.id.success_toast_message);
        // setText(int) takes messageRef as a string resource id.
        successToast.setText(messageRef);
        Toast toast = new Toast(CustomApplication.getAppContext());
        toast.setGravity(Gravity.TOP, x, y);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    // This method is used to show the customised toast
    public static void showDynamicToast(String message) {
        View layout = LayoutInflater.from(CustomApplication.getAppContext()).inflate(R.layout.success_toast, null);
        TextView successToast = (TextView) layout.findViewById(R.id.success_toast_message);
        successToast.setText(message);
        Toast toast = new Toast(CustomApplication.getAppContext());
        toast.setGravity(Gravity.BOTTOM, 0, Utilities.getPixelValue(80));
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * This method gets the bitmap from the file path
     */
    public Bitmap decodeSampledBitmapFromPath(String path, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, so large
        // files are measured cheaply.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeFile(path, options);
        return bmp;
    }

    /**
     * This method is used to calculate the insamplesize for the bitmap
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // The shorter side sets the factor: 4000x3000 with 800x600 requested gives round(3000/600)
        // = 5. It can round to 0, for example 1000x200 against 800x600. BitmapFactory treats any
        // value of 1 or less as 1.
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and
            // width
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }

        return inSampleSize;
    }

    /**
     * This method is used to get the current version of the contacts
     */
    public String getCurrentContatcsVersions() {
        // Every raw contact's version is concatenated, highest first, with no separator. Any add,
        // edit or delete changes the string, so callers compare it with an earlier value. With no
        // contacts it is "no_contacts".
        Cursor allContacts = mContentResolver.query(ContactsContract.RawContacts.CONTENT_URI,
                new String[]{ContactsContract.RawContacts.VERSION}, null, null, "version DESC");
        StringBuilder sbCurrentVersion = new StringBuilder();
        if (allContacts.moveToFirst()) {
            do {
                sbCurrentVersion.append(allContacts.getString(allContacts.getColumnIndex(ContactsContract.RawContacts.VERSION)));
            } while (allContacts.moveToNext());
        } else {
            sbCurrentVersion.append("no_contacts");
        }
        allContacts.close();
        return sbCurrentVersion.toString();
    }

    /**
     * This method is used to set the reminder for a particular message
     * @param dateAndTime
     * @param contactId
     */
    public static void setReminderForNote(Calendar dateAndTime, int contactId) {
        // contactId is the request code. Action and request code decide PendingIntent equality,
        // extras do not. Setting again for the same contact replaces the earlier alarm. RTC_WAKEUP
        // fires at wall-clock time and wakes the device.
        Intent alarmIntent = new Intent("ALARM_EVENT");
        alarmIntent.putExtra("contactId", contactId);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(CustomApplication.getAppContext(), contactId, alarmIntent, 0);
        AlarmManager alarmManager = (AlarmManager) CustomApplication.getAppContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, dateAndTime.getTimeInMillis(), pendingIntent);
    }

    /**
     * This method is used to dismiss the reminder for a particular note
     * @param dateAndTime
     * @param contactId
     */
    public static void dismissReminder(Calendar dateAndTime, int contactId) {
        Intent alarmIntent = new Intent("ALARM_EVENT");
        alarmIntent.putExtra("contactId", contactId);
        // The action and request code must match setReminderForNote for the cancel to hit;
        // dateAndTime is not used.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(CustomApplication.getAppContext(), contactId, alarmIntent, 0);
        AlarmManager alarmManager = (AlarmManager) CustomApplication.getAppContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * method is used to check if the app has the given permission
     * @param  permission which has to be granted
     * @param c :context
     * @return
     */
    public static boolean checkWriteExternalPermission(String permission,Context c)
    {
        // checkCallingOrSelfPermission also grants when only the calling process holds the
        // permission during IPC.
        int res = c.checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }





    /**
     * checks if an app is installed or not
     * @param uri
     * @param con
     * @return
     */

    public static boolean appInstalledOrNot(String uri,Context con) {
        PackageManager pm = con.getPackageManager();
        boolean app_installed = false;
        try {
            // uri is a package name; NameNotFoundException means not installed.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }




    /**
     * opens the whatsapp conversation for the given whatsapp id
     * @param whatsappid
     * @param con
     */
    public static void sendWhatsAppMessageTo(String whatsappid,Context con)
    {
        Cursor c = null;
        try {
            //using the remote id to open whatsapp
            c = con.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[] { ContactsContract.Data._ID }, ContactsContract.Data.DATA1 + "=?", new String[]{ whatsappid }, null);
            c.moveToFirst();
            Intent whatsapp = new Intent(Intent.ACTION_VIEW, Uri.parse("content://com.android.contacts/data/"+c.getString(0)));
            c.close();
            if (whatsapp != null) {
                con.startActivity(whatsapp);
            }

        }
        catch(Exception e)
        {
            if(c != null && !c.isClosed()) {
                c.close();
            }

            try {
                Intent LaunchIntent = con.getPackageManager().getLaunchIntentForPackage("com.whatsapp");
                con.startActivity(LaunchIntent);
            }
            catch(Exception e1)
            {
                Toast.makeText(con,"WhatsApp not Installed",Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * method used to make a call using viber
     * @param dialNumber : the number to be dialed
     * @param con : the context
     */

    public static void callUsingViber(String dialNumber,Context con)
    {

        try {
            String url = "tel:" + dialNumber;

            // ACTION_VIEW on tel: goes to any app that handles it. ACTION_CALL in the last
            // fallback needs CALL_PHONE, and exceptions there are not caught.
            Intent callIntent = new Intent(Intent.ACTION_VIEW);
            callIntent.setData(Uri.parse(url));
            con.startActivity(callIntent);
        }
        catch(Exception e)
        {
            //no app handled the view intent, try launching viber
            try {
                Intent LaunchIntent = con.getPackageManager().getLaunchIntentForPackage("com.viber.voip");
                con.startActivity(LaunchIntent);
            }
            catch(Exception e1)
            {
                //viber is not installed on the devise
                //call the person using default dialler
                String url = "tel:" + dialNumber;
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse(url));
                con.startActivity(callIntent);
            }

        }
    }


    /**
     * gets the appropriate pixel value depending upon the density
     *
     * @param pixel value 
     * @return value which is appropriate value for this density
     *
     */
    public static int getPixelValue(int pixel) {
        // Values are relative to mdpi: 80 gives 160 at xhdpi. Any density not listed, such as
        // tvdpi or 400 dpi, is scaled by the display's density factor.
        int size = 0;
        switch (CustomApplication.getAppContext().getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                size = (int) (pixel * 0.75f);
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                size = pixel;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                size = (int) (pixel * 1.5f);
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                size = (int) (pixel * 2);
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                size = pixel * 3;
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                size = pixel * 4;
                break;
            default:
                size = (int) (pixel * CustomApplication.getAppContext().getResources().getDisplayMetrics().density);
                break;
        }

        return size;
    }



    /**
     * Returns 1 if the last number on the first line of /proc/meminfo, read as kB, exceeds 512 MB
     * (524288 kB), otherwise 0. For example, 2000000 kB is about 1953 MB, giving 1. An IOException
     * returns 0.
     */
    public int getRAMSize() {
        int val = 0;
        DecimalFormat twoDecimalForm = new DecimalFormat("#.##");
        try {
            RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
            String load = reader.readLine();

            // Get the Number value from the string
            Pattern p = Pattern.compile("(\\d+)");
            Matcher m = p.matcher(load);
            String value = "";
            while (m.find()) {
                value = m.group(1);
            }
            reader.close();

            double totRam = Double.parseDouble(value);
            double mb = totRam / 1024.0;

            if (mb > 1) {
                String ramInMB = twoDecimalForm.format(mb).concat(" MB");
                if (mb > 512) {
                    val = 1;
                }
            } else {
                String ramInKB = twoDecimalForm.format(totRam).concat(" KB");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return val;
    }


    public int getImageShowStatus() {
        // A stored value of 2 means not yet measured. The first call stores 0 or 1, so later calls
        // skip reading /proc.
        int status = preference.getInt("image_show_status", 2);
        if (status == 2) {
            status = getRAMSize();
            edit.putInt("image_show_status", status);
            edit.commit();
        }
        return status;
    }




    /**
     * used to know whether a call is in progress or not
     * @return true if call is active, false otherwise
     */
    public static boolean isCallActive(Context context){
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Only MODE_IN_CALL counts; MODE_IN_COMMUNICATION returns false.
        if(manager.getMode()==AudioManager.MODE_IN_CALL){
            return true;
        }else{
            return false;
        }
    }

    /**
     * To get the thumbnail Uri for a contact ID
     * @param contactId
     * @return
     */
    public static String getImageUri(String contactId){
        // contactId must parse as a long, or NumberFormatException is thrown. The result points at
        // the contact's photo subdirectory.
        Uri my_contact_Uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
        Uri photoUri = Uri.withAppendedPath(my_contact_Uri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
        return photoUri.toString();
    }

}
