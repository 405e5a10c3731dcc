/*
 * Fixed web addresses held as public static strings. They are not final, so any code can reassign
 * them while the app runs.
 */
package tts.hypernote.utilities;

public class WebLinks {

    public static String UPDATE_PROJECT_URL = "http://www.notes-site.example/update/updateinfo.php";
    public static String HYPERNOTE_SUPPORT_URL = "http://www.notes-site.example/support.php";
    public static String WEBSITE = "http://www.notes-site.example/";
	public static String HYPERNOTE_FAQS_URL = "http://www.notes-site.example/faqs.html";
	public static String HYPERNOTE_PRIVACY_URL = "http://www.notes-site.example/privacy.html";
	public static String HYPERNOTE_TERMS_URL = "http://www.notes-site.example/terms.html";
	public static String FACEBOOK = "https://www.facebook.com/ExampleNotesPage";
}
